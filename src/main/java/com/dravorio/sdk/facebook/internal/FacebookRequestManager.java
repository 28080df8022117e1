package com.dravorio.sdk.facebook.internal;

import android.app.Activity;

import com.dravorio.sdk.facebook.FacebookManager.RequestCallback;
import com.dravorio.stubs.FacebookPlatform;

import java.util.List;

public class FacebookRequestManager {

    private static FacebookRequestManager instance;
    private RequestCallback callback;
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
     * Stores the callback and sends the app request, signing in first when nobody is signed in.
     * The platform refuses a request without a message.
     */
    public void sendRequest(final Activity activity, final String message, final String title,
        final RequestCallback callback) {
        this.callback = callback;
        if (!FacebookPlatform.isSignedIn()) {
            // No answer is needed here: a failed sign-in makes the platform refuse below.
            FacebookLoginManager.getInstance().login(activity, null);
        }
        String requestId = FacebookPlatform.appRequest(title, message);
        if (requestId == null) {
            onRequestResult(-1, "Facebook request failed !");
        } else {
            onRequestResult(0, "Facebook request sent ! requestId=" + requestId);
        }
    }

    /**
     * The request's result, passed to the stored callback.
     */
    public void onRequestResult(final int resultCode, final String message) {
        if (callback != null) {
            callback.requestCallback(resultCode, message);
        }
    }

    public void sendRequestFiltered(final Activity activity, final String message,
        final String title, final String filter, final List<String> friendsId, final int friendsNum,
        final RequestCallback callback) {}
}
