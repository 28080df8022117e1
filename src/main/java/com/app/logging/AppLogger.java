package com.app.logging;

import android.util.Log;

public class AppLogger {
    /**
     * Filters compare ordinals, so the default info (1) lets through only calls whose level
     * ordinal is 1 or higher.
     */
    public static LogLevel level = LogLevel.info;
    private static String tag = "cleb";

    /**
     * Ignores the level, so it always logs.
     */
    public static void rawModule(String module, String msg) {
        Log.d(tag, "mod:" + module + "-" + msg);
    }

    public static void debug(String msg) {
        Log.d(tag,msg);
    }

    public static void debugModule(String module, String msg) {
        if (LogLevel.debug.ordinal() >= level.ordinal()) {
            Log.d(tag, "mod:" + module + "-" + msg);
        }
    }

    public static void infoModule(String module, String msg) {
        if (LogLevel.info.ordinal() >= level.ordinal()) {
            Log.i(tag, "mod:" + module + "-" + msg);
        }
    }

    public static void warnModule(String module, String msg) {
        if (LogLevel.warn.ordinal() >= level.ordinal()) {
            Log.w(tag, "mod:" + module + "-" + msg);
        }
    }

    public static void traceModule(String module, String msg) {
        if (LogLevel.debug.ordinal() >= level.ordinal()) {
            Log.d(tag, "mod:" + module + "-" + msg);
        }
    }

    public static void errorModule(String module, String msg) {
        if (LogLevel.error.ordinal() >= level.ordinal()) {
            Log.e(tag, "mod:" + module + "-" + msg);
        }
    }

    /**
     * The check uses the caller's level, but output always goes to Log.d.
     */
    public static void log(LogLevel messageLevel, String msg) {
        if (messageLevel.ordinal() >= level.ordinal()) {
            Log.d(tag, msg);
        }
    }

    public static void setLevel(String levelStr) {
        level = parseLevel(levelStr);
    }

    // Unknown or empty names fall back to impo; warn, impo and error all map to error.
    public static LogLevel parseLevel(String levelStr) {
        // levelStr must not be null, because isEmpty() is called on it.
        if (!levelStr.isEmpty()) {
            if (levelStr.equals("info")) {
                return LogLevel.info;
            } else if (levelStr.equals("debug")) {
                return LogLevel.debug;
            } else if (levelStr.equals("warn") || levelStr.equals("impo") || levelStr.equals("error")) {
                return LogLevel.error;
            }
        }
        return LogLevel.impo;
    }

    /**
     * Declaration order sets the ordinals (debug=0 up to impo=4), from the most verbose to the
     * most important, and every filter depends on them. Reordering changes what gets logged.
     */
    public enum LogLevel {
        debug,
        info,
        warn,
        error,
        impo
    }
}
