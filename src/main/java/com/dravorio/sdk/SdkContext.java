/*
 * Process-wide holder of a single application Context.
 */
package com.dravorio.sdk;

import android.content.Context;

/**
 * Holds the application context for classes that have none of their own. AppLifecycle sets it.
 */
public class SdkContext {

    private static final SdkContext instance = new SdkContext();
    /**
     * Null until setContext first runs.
     */
    private Context context;

    public static SdkContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        // The application context is kept instead of the activity, so it outlives any one
        // activity.
        this.context = context.getApplicationContext();
    }
}
