package com.dravorio.sdk.facebook.internal;

import android.app.Activity;

import com.dravorio.sdk.facebook.FacebookManager.RequestCallback;

import java.util.List;

public class FacebookRequestManager {

    private static FacebookRequestManager instance;
    private FacebookRequestManager() {}

    /**
     * Lazy singleton. The inner null check stops a second construction when two threads pass the
     * outer check together.
     */
    public static FacebookRequestManager getInstance() {
        if (instance == null) {
            synchronized (FacebookRequestManager.class) {
                if (instance == null) {
                    instance = new FacebookRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty body: the request returns without calling the callback.
     */
    public void sendRequest(final Activity activity, final String message, final String title,
        final RequestCallback callback) {}

    public void onFriendsResult(final int resultCode, final String message) {}

    public void sendRequestFiltered(final Activity activity, final String message,
        final String title, final String filter, final List<String> friendsId, final int friendsNum,
        final RequestCallback callback) {}
}
