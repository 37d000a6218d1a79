/*
 * Logs an error-level message under the fixed tag "TLog".
 */
package com.example.mylibrary.Tool;

import android.util.Log;

public class TLog {

    public static void error(String msg) {
        Log.e("TLog", msg);
    }
}
