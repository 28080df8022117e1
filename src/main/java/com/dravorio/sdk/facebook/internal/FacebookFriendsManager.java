package com.dravorio.sdk.facebook.internal;

import android.app.Activity;

import com.dravorio.sdk.facebook.FacebookManager.FbFriendInfo;
import com.dravorio.sdk.facebook.FacebookManager.FriendsCallback;
import com.dravorio.stubs.FacebookPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler, so the avatar size set through setMaxImageSize sizes the friends' avatars too.
 */
public class FacebookFriendsManager extends AbstractFacebookHandler {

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
    private List<FbFriendInfo> friends;

    /**
     * Reads the signed-in person's friends from the platform, each avatar at the handlers' image
     * size. Nobody signed in is a failure.
     */
    private void requestFriends() {
        if (!FacebookPlatform.isSignedIn()) {
            onFriendsResult(-1, "Facebook not logged in !");
            return;
        }
        friends = new ArrayList<>();
        for (FacebookPlatform.Person person : FacebookPlatform.friends()) {
            FbFriendInfo friend = new FbFriendInfo();
            friend.setId(person.id);
            friend.setName(person.name);
            friend.setAvatar(person.avatar(maxImageWidth, maxImageHeight));
            friends.add(friend);
        }
        onFriendsResult(0, "Get friends successful !");
    }

    /**
     * 0 answers with the friends just read; any other code answers with none.
     */
    public void onFriendsResult(final int resultCode, final String message) {
        if (callback != null) {
            callback.onFriends(resultCode, message, resultCode == 0 ? friends : null);
        }
    }

    /**
     * A handler's request result is the friends result here.
     */
    @Override
    public void onRequestResult(final int resultCode, final String message) {
        onFriendsResult(resultCode, message);
    }

    /**
     * Stores the callback and requests the friends, signing in first when nobody is signed in.
     */
    public void fetchFriends(final Activity activity, final FriendsCallback callback) {
        this.callback = callback;
        if (!FacebookPlatform.isSignedIn()) {
            // No answer is needed here: a failed sign-in makes the platform refuse below.
            FacebookLoginManager.getInstance().login(activity, null);
        }
        requestFriends();
    }
}
