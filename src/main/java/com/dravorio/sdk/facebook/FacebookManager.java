/*
 * Public entry point for the Facebook features. Each call is handed to a singleton in the internal
 * package (login, friends, app requests, sharing) or to FacebookPlatform, and results come back
 * through the nested callback interfaces with a result code, 0 for success. FbUserInfo and
 * FbFriendInfo carry profile data and are Parcelable, so they can travel in Intents or Bundles.
 * The internal managers keep only the latest callback of each kind, so overlapping calls of the
 * same kind answer only the last caller. The avatar size set through setSize applies to later
 * friend and login results.
 */
package com.dravorio.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.m.ads.AdConfigManager;
import com.app.logging.AppLogger;
import com.dravorio.sdk.facebook.internal.FacebookFriendsManager;
import com.dravorio.sdk.facebook.internal.FacebookImageSharer;
import com.dravorio.sdk.facebook.internal.FacebookLoginManager;
import com.dravorio.sdk.facebook.internal.FacebookRequestManager;
import com.dravorio.stubs.FacebookPlatform;

import java.util.List;

/**
 * FB管理
 */
public class FacebookManager {

    /**
     * Holder-class idiom: the JVM creates the instance when getInstance first touches this class,
     * and class initialization keeps two threads from creating it twice.
     */
    private static final class SingletonHolder {
        public static FacebookManager instance = new FacebookManager();
    }

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        return SingletonHolder.instance;
    }

    public void logEventValue(final float value, final String key, final Bundle params) {}

    /**
     * Profile handed to LoginCallback; FacebookLoginManager fills all five fields from the
     * platform, or leaves them all null when it reports a bare success.
     */
    public static class FbUserInfo implements Parcelable {

        public static final Creator<FbUserInfo> CREATOR = new FbUserInfoCreator();
        private String id;
        private String name;
        private String email;
        private String avatar;
        private String token;

        /**
         * Reads in the same order writeToParcel writes (id, name, email, avatar, token); changing
         * either order shifts values into the wrong fields.
         */
        protected FbUserInfo(final Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.email = in.readString();
            this.avatar = in.readString();
            this.token = in.readString();
        }

        public FbUserInfo(final String id, final String name, final String email, final String avatar, final String token) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.avatar = avatar;
            this.token = token;
        }

        /**
         * Leaves every field null; onLoginResult uses this when login succeeds without a profile
         * request.
         */
        public FbUserInfo() {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(final String avatar) {
            this.avatar = avatar;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(final String email) {
            this.email = email;
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        /**
         * 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public String getToken() {
            return token;
        }

        public void setToken(final String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return "FBUserInfo{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", email='" + email + '\''
                + ", avatar='" + avatar + '\''
                + ", token='" + token + '\''
                + '}';
        }
        /**
         * Must keep the read order of the Parcel constructor.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.email);
            dest.writeString(this.avatar);
            dest.writeString(this.token);
        }
    }

    /**
     * One friend entry built by FacebookFriendsManager, with the avatar string taken at the
     * current max image size.
     */
    public static class FbFriendInfo implements Parcelable {

        public static final Creator<FbFriendInfo> CREATOR = new FbFriendInfoCreator();
        private String id;
        private String name;
        private String avatar;

        /**
         * Reads id, name, avatar in the order writeToParcel writes them.
         */
        protected FbFriendInfo(final Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.avatar = in.readString();
        }

        /**
         * Fields start null and are filled through the setters.
         */
        public FbFriendInfo() {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(final String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "FBFriendInfo{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + ", avatar='" + avatar + '\''
                + '}';
        }
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.avatar);
        }
    }

    /**
     * resultCode 0 comes with an FbUserInfo; any other code comes with null userInfo.
     */
    public interface LoginCallback {
        void onLogin(int resultCode, String message, FbUserInfo userInfo);
    }

    /**
     * resultCode 0 comes with the list just read, which may be empty; other codes, such as -1 when
     * nobody is signed in, come with null.
     */
    public interface FriendsCallback {
        void onFriends(int resultCode, String message, List<FbFriendInfo> friends);
    }

    /**
     * Receives 0 with the request id in the message on success, -1 when the platform returns no
     * request id.
     */
    public interface RequestCallback {
        void requestCallback(int resultCode, String message);
    }

    /**
     * Receives 0 with the post id in the message, or -1 when the platform returns no post id.
     */
    public interface ShareLinkCallback {
        void shareLinkCallback(int resultCode, String message);
    }

    /**
     * Receives -1 when the image from a URL cannot be downloaded or decoded.
     */
    public interface SharePhotoCallback {
        void sharePhotoCallback(int resultCode, String message);
    }

    /**
     * Signs in first if needed, then sends the app request; the request manager keeps only this
     * latest callback.
     */
    public void sendRequest(final Activity activity, final String message, final String title,
        final RequestCallback callback) {
        FacebookRequestManager.getInstance().sendRequest(activity, message, title, callback);
    }

    public void sendRequestFiltered(final Activity activity, final String message,
        final String title, final String filter, final List<String> friendsId, final int friendsNum,
        final RequestCallback callback) {
        FacebookRequestManager.getInstance().sendRequestFiltered(activity, message, title, filter,
            friendsId, friendsNum, callback);
    }

    /**
     * Raw bytes win: imageData is decoded when it is non-null and imgLength is positive; otherwise
     * a non-empty imageUrl is fetched on a new thread. With neither, the callback is never called.
     */
    public void sharePhoto(final Activity activity, final byte[] imageData, final int imgLength,
        final String imageUrl, final String caption, final SharePhotoCallback callback) {
        FacebookImageSharer.getInstance().sharePhoto(activity, imageData, imgLength, imageUrl,
            caption, callback);
    }

    /**
     * caption becomes the shared link's quote, and the answer reports the post id.
     */
    public void shareLink(final Activity activity, final String caption, final String link,
        final ShareLinkCallback callback) {
        FacebookImageSharer.getInstance().shareLink(activity, caption, link, callback);
    }

    /**
     * Signs in first if nobody is signed in, then answers once with the friends, avatars sized by
     * setSize.
     */
    public void fetchFriends(final Activity activity, final FriendsCallback callback) {
        FacebookFriendsManager.getInstance().fetchFriends(activity, callback);
    }

    /**
     * Stores the callback and, since requiresLogin returns true, signs in on the platform and
     * answers with the full profile and code 0.
     */
    public void login(final Activity activity, final LoginCallback callback) {
        FacebookLoginManager.getInstance().login(activity, callback);
    }

    /**
     * Logs every event, then forwards two names to AdConfigManager under fixed spellings, matching
     * case-insensitively: STARTLEVEL logs StartLevel, levelsuccess logs LevelSuccess, and anything
     * else is only logged. A null eventName throws NullPointerException at the first comparison.
     */
    public void traceEvent(final String eventName, final Bundle logData) {
        AppLogger.debugModule("FB traceEvent", eventName);
        if (eventName.equalsIgnoreCase("startlevel")) {
            AdConfigManager.getInstance().logEvent("StartLevel", "StartLevel");
        }
        if (eventName.equalsIgnoreCase("LevelSuccess")) {
            AdConfigManager.getInstance().logEvent("LevelSuccess", "LevelSuccess");
        }
    }

    public void setEnabled(final Activity activity, final boolean isEnabled) {}


    /**
     * Reports the fixed version string 1.
     */
    public String getVersion() {
        return "1";
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Goes through the login options with a profile request and no publish flag, so success also
     * answers with the full profile.
     */
    public void loginReadPermissions(Activity activity, LoginCallback callback) {
        FacebookLoginManager.getInstance().loginReadPermissions(activity, callback);
    }

    /**
     * Like loginReadPermissions, the profile is fetched; publish permission is asked for as well.
     */
    public void loginPublishPermissions(Activity activity, LoginCallback callback) {
        FacebookLoginManager.getInstance().loginWithPublish(activity, true, callback);
    }


    /**
     * Signs out on the platform only; callbacks stored in the internal managers stay as they are.
     */
    public void logout() {
        FacebookPlatform.logOut();
    }

    /**
     * Returns FacebookLoginManager.requiresLogin(), which returns true.
     */
    public boolean isLoggedIn() {
        return FacebookLoginManager.getInstance().requiresLogin();
    }

    /**
     * Sets the size of the avatars given back, for friends and for the signed-in user alike.
     */
    public void setSize(int width, int height) {
        FacebookFriendsManager.getInstance().setMaxImageSize(width, height);
    }
}
