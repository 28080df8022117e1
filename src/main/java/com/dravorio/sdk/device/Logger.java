/*
 * Writes SDK messages to android.util.Log at debug, info, warning or error level; every method
 * except the two-argument debug uses the fixed DravorioSDK tag.
 */
package com.dravorio.sdk.device;

import android.util.Log;

/**
 * SDK log output, written to android.util.Log under one tag unless a tag is given.
 */
public class Logger {

    private static final String TAG = "DravorioSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
