package com.dravorio.sdk.facebook.internal;

import android.app.Activity;

import com.dravorio.sdk.facebook.FacebookManager.FriendsCallback;

public class FacebookFriendsManager {

    /**
     * The holder class creates the instance once, on the first getInstance call.
     */
    private static class FriendsHolder {
        public static FacebookFriendsManager instance = new FacebookFriendsManager();
    }

    private FacebookFriendsManager() {
    }

    public static FacebookFriendsManager getInstance() {
        return FriendsHolder.instance;
    }

    public FriendsCallback callback;

    private void requestFriends() {
    }

    public void onFriendsResult(final int resultCode, final String message) {
    }

    /**
     * Empty body: the callback passed in is not stored and not called.
     */
    public void fetchFriends(final Activity activity, final FriendsCallback callback) {
    }
}
