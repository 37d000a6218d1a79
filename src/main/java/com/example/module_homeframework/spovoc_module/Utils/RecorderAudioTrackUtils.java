/*
 * Reads a PCM file from external storage into memory. It then starts a new Thread that runs a
 * MyThread built from those bytes and the caller's Handler. The thread and data are held in static
 * fields shared by every call, so plays replaces any earlier run and stop acts on the latest
 * MyThread.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RecorderAudioTrackUtils {
    static MyThread myThread;
    static Thread mThread;
    /**
     * The path is resolved once, when the class loads, under the external storage root.
     */
    static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/msc/ise.pcm";
    static byte[] data =null;
    /**
     * Reloads the file on every call and interrupts and drops any previous thread before starting
     * a new one. data is null if the file could not be read.
     */
    public static void plays(final Handler mHandler) {
        data = getPCMData();
        if (mThread!=null){
            mThread.interrupt();
            mThread = null;
        }
        if (mThread==null){
            myThread = new MyThread(data,mHandler);
            mThread = new Thread(myThread);
            mThread.start();
        }
    }
    public static void stop(){
        if (myThread!=null){
            myThread.release();
        }
    }
    /**
     * Loads the whole file into an array sized by the file's length. Returns null if the file
     * cannot be opened.
     */
    public static byte[] getPCMData(){
        File file = new File(filePath);
        if(file==null){
            return null;
        }
        try (FileInputStream inStream = new FileInputStream(file)) {
            if ( inStream != null ){
                long size = file.length();
                byte[] data = new byte[(int) size];
                inStream.read(data);
                return data;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
