/*
 * Gives one lazily created shared instance through which named events are logged; logEvent writes
 * only the event name to the app log under a module tag.
 */
package com.dravorio.sdk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.app.logging.AppLogger;

public class FirebaseHelper {

    private static FirebaseHelper instance;

    private FirebaseHelper(Context context) {

    }

    /**
     * Only the first caller's context reaches the constructor. Later calls return the same
     * instance, whatever context they pass.
     */
    public static FirebaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseHelper.class) {
                if (instance == null) {
                    instance = new FirebaseHelper(context);
                }
            }
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        AppLogger.infoModule("PZFirebaseHelper", name);
        if (params == null) {
            params = new Bundle();
        }
    }

    public void logScreen(String activityClass) {
    }

}
