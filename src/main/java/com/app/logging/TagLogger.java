package com.app.logging;

import android.os.Environment;
import android.util.Log;

import java.util.Hashtable;

public class TagLogger {
    private static final String PLATFORM_TAG = "DkPlatform";
    /**
     * Holds one cached instance per tag, and nothing removes them. Hashtable rejects null keys, so
     * getInstance(null) throws NullPointerException.
     */
    private static Hashtable<String, TagLogger> instances = new Hashtable<>();
    /**
     * Read once when an instance is created, so cached instances keep that value even if
     * AppConfig.adsEnabled changes later.
     */
    public boolean enabled = AppConfig.adsEnabled;
    private String tag = null;


    private TagLogger(String tag) {
        this.tag = tag;
    }

    public static TagLogger getInstance(String tag) {
        TagLogger instance = instances.get(tag);
        if (instance == null) {
            instance = new TagLogger(tag);
            instances.put(tag, instance);
        }
        return instance;
    }

    /**
     * This method logs a message with LOGLEVEL error.
     *
     * @param msg The message that should be logged.
     * @param t   An exception whose stack trace is appended to <code>msg</code>.
     */
    public void logError(String msg, Throwable t) {
        if (enabled) {
            // Every method logs under the shared PLATFORM_TAG. The instance tag and the calling
            // thread name go into the message text instead.
            Log.e(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] "
                    + msg + "\n" + Log.getStackTraceString(t));
        }
    }

    /**
     * This method logs a message with LOGLEVEL debug.
     *
     * @param msg The message that should be logged.
     */
    public void logDebug(String msg) {
        if (enabled) {
            Log.d(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
        }
    }

    /**
     * This method logs a message with LOGLEVEL info.
     *
     * @param msg The message that should be logged.
     * @param t   An exception whose stack trace is appended to <code>msg</code>.
     */
    public void logInfo(String msg, Throwable t) {
        if (enabled) {
            Log.i(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] "
                    + msg + "\n" + Log.getStackTraceString(t));
        }
    }

    public void logErrorMessage(String msg) {
        if (enabled) {
            Log.e(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
        }
    }

    public void logWarn(String msg, Throwable t) {
        if (enabled) {
            Log.w(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] "
                    + msg + "\n" + Log.getStackTraceString(t));
        }
    }

    public void logInfoMessage(String msg) {
        if (enabled) {
            Log.i(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
        }
    }

    public void logVerbose(String msg) {
        if (enabled) {
            Log.v(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
        }
    }

    public void logWarnMessage(String msg) {
        if (enabled) {
            Log.w(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
        }
    }

    public void logToFile(String msg) {
        // Gated by CacheStorage.fileLogging rather than enabled, so it still writes when enabled
        // is false.
        if (CacheStorage.fileLogging) {
            Log.d(PLATFORM_TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag + ":] " + msg);
            CacheStorage.writeObject(CacheStorage.logDirectory, "sst.txt", msg);
        }
    }

    /**
     * Unlike logToFile, this is gated by enabled. It writes sst2.txt at the root of external
     * storage.
     */
    public void logToExternalFile(String msg) {
        if (enabled)
            CacheStorage.write(Environment.getExternalStorageDirectory().toString(), "sst2.txt", msg);
    }

}
