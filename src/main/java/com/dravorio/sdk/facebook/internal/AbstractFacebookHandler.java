/*
 * Base for Facebook handlers. It holds the log tag and the avatar width and height; these are
 * static, so setMaxImageSize on any handler changes the size that every handler and
 * FacebookLoginManager read. Subclasses answer results through onRequestResult.
 */
package com.dravorio.sdk.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractFacebookHandler {

    protected static final String TAG = "pz_facebook";
    protected boolean loggedIn = false;
    protected static boolean initialized = false;
    /**
     * The avatar size is 50 by 50 until setMaxImageSize is called; values are stored unchecked, so
     * zero or negative sizes pass through.
     */
    protected static int maxImageWidth = 50;
    protected static int maxImageHeight = 50;

    public void login(final Activity activity, final boolean allowPublish, final boolean silentLogin) {}

    public abstract void onRequestResult(int resultCode, String message);

    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {}

    public void setEnabled(final Activity activity, final boolean isEnabled) {
        synchronized (this) {
        }
    }

    private void initialize(final Context context) {}

    public void release() {
        synchronized (this) {
        }
    }

    public void setMaxImageSize(final int width, final int height) {
        maxImageWidth = width;
        maxImageHeight = height;
    }
}
