/*
 * Static wrappers over android.util.Log. Concatenating with "" turns a null tag or message into
 * the text "null" before it reaches Log.
 */
package com.melneren.towners.utils;

import android.util.Log;

public class Logger {
    public Logger() {
    }

    /**
     * Logs an error.
     */
    public static void logError(String tag, String msg){
         Log.e(tag + "","" + msg);
    }

    /**
     * Logs an info message.
     */
    public static void logInfo(String tag, String msg){
            Log.i(tag + "","" + msg);
    }
}
