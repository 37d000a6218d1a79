/*
 * Reads and writes UTF-8 text files at paths relative to the storage roots from SingleInstance,
 * and canshu decides which root holds or receives each path. Reads use the first root that has the
 * file, and writes use the first writable root with free space. A file read and a file written
 * under the same relative path can therefore sit on different roots. Every method catches its own
 * exceptions, prints them, and returns "" or false, or just returns, instead of throwing.
 */
package com.example.mylibrary.Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//文件读写工具
public class FileUtils {

    /**
     * Drains the stream into memory in 4 KB chunks, closes it and decodes the bytes as UTF-8. Any
     * read error gives "" rather than partial text.
     */
    public static String readStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.size() == 0 ? "" : out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A missing or unreadable file gives "" because the open failure is caught here; readStream
     * closes the stream it is handed.
     */
    public static String readfromFile(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the asset through the context stored by UIUtils.init, so init must have run first.
     */
    public static String readfromAssert(String assetPath) {
        try {
            return readStream(UIUtils.getContext().getAssets().open(assetPath));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Text of relPath under the first storage root that has it, else "".
    public static String readLocal(String relPath) {
        String path = canshu.CheckFilePath(relPath, SingleInstance.getInstance().getSdCardsList());
        // An empty path means no root holds the file, so the result is "", the same value an
        // existing empty file gives.
        return path == "" ? "" : readfromFile(path);
    }

    /**
     * Creates any missing parent folders, then overwrites f with the UTF-8 bytes of content.
     * Failures are only printed, so callers never learn that a write failed.
     */
    public static void writeToFile(String content, File f) {
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(f);
            os.write(content.getBytes("UTF-8"));
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes <writable root>+relPath.
    public static void writeStringFilePath(String content, String relPath) {
        // When no root qualifies, getFilePath returns relPath unchanged, e.g. "/checkcode", and
        // the file is written at that path.
        writeToFile(content, new File(canshu.getFilePath(SingleInstance.getInstance().getSdCardsList(), relPath)));
    }

    /**
     * Prefixes the name with "/" to make it root-relative; writeDataFileToFile does exactly the
     * same.
     */
    public static void writeStringInTempFile(String content, String name) {
        writeStringFilePath(content, "/" + name);
    }

    public static void writeDataFileToFile(String content, String name) {
        writeStringFilePath(content, "/" + name);
    }

    // Marks the score file as changed until postChengji uploads it.
    public static void createTempChengjiFile() {
        // postChengji only checks that this file exists; it never reads the "1" written here.
        writeStringFilePath("1", "/chengjitemp");
    }

    /**
     * Increments a counter stored as text. A missing file counts as 0, so the first call writes
     * "1", and non-numeric content such as "abc" also restarts from 0 and becomes "1".
     */
    public static void setNumToFile(String name) {
        String path = canshu.CheckFilePath("/" + name, SingleInstance.getInstance().getSdCardsList());
        int num = 0;
        if (path != "") {
            try {
                // trim removes surrounding whitespace or a trailing newline, which would otherwise
                // make parseInt fail.
                num = Integer.parseInt(readfromFile(path).trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        writeStringFilePath(String.valueOf(num + 1), "/" + name);
    }

    public static void deleteFile(String name) {
        String path = canshu.CheckFilePath("/" + name, SingleInstance.getInstance().getSdCardsList());
        if (path != "") {
            // Deletes only the first copy found; files of the same name on later roots remain.
            new File(path).delete();
        }
    }

    /**
     * Extracts every entry of zipPath under destDir and returns false at the first error, leaving
     * the entries already written in place.
     */
    public static boolean unzip(String zipPath, String destDir) {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created because a file entry may come before its folder's
                // entry, or the archive may have no folder entry at all.
                f.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(f);
                int len;
                while ((len = zin.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.close();
            }
            zin.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
