/*
 * Sets up users without the login screen. user asks the account endpoint for a phone's record.
 * logIn writes that record's id, the phone and the purchase keys into the same files the login
 * screen writes. oss fetches an object from storage so tests can check what the app uploaded.
 */
package com.example.mylibrary.Tool;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/** Test support: a user of the server stand-in, logged in by writing what LoginActivity writes. */
public final class Accounts {
    private Accounts() {
    }

    /** The server's answer to getusermsg (made on first use): {"data": purchase keys, "id": user id}. */
    public static JSONObject user(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/APP/getusermsg").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + phone).getBytes("UTF-8"));
        return new JSONObject(FileUtils.readStream(c.getInputStream()));
    }

    /** A user the server has never seen. */
    public static JSONObject newUser() throws Exception {
        // nanoTime modulo 10^8 is padded to eight digits, so 12345 gives the phone 13900012345,
        // always eleven digits.
        return user("139" + String.format("%08d", System.nanoTime() % 100000000L));
    }

    public static String logIn(String phone, JSONObject user) throws Exception {
        FileUtils.writeStringFilePath(user.getString("id"), "/no_err");
        FileUtils.writeStringFilePath(phone, "/tu_err");
        // /tmp.f is written only when the user has purchase keys. An empty data string leaves the
        // file as it was.
        if (user.getString("data").length() > 0) {
            FileUtils.writeStringFilePath(user.getString("data"), "/tmp.f");
        }
        return user.getString("id");
    }

    /** An object of the OSS stand-in, or null when it has none. */
    public static String oss(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://appbbs.oss-cn-hangzhou.aliyuncs.com/" + key).openConnection();
            // Any status other than 200 gives null. Network errors become an AssertionError, so
            // the calling test fails at once.
            return c.getResponseCode() != 200 ? null : FileUtils.readStream(c.getInputStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
