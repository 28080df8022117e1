/*
 * Signs the user in through FacebookPlatform and answers the one stored LoginCallback. login goes
 * straight to fetchProfile. loginWithPublish and loginReadPermissions go through setLoginOptions,
 * which records that a profile is wanted and reports success to onLoginResult, which then calls
 * fetchProfile. The other internal managers call login with a null callback, which replaces any
 * callback stored earlier.
 */
package com.dravorio.sdk.facebook.internal;

import android.app.Activity;

import com.dravorio.sdk.facebook.FacebookManager.FbUserInfo;
import com.dravorio.sdk.facebook.FacebookManager.LoginCallback;
import com.dravorio.stubs.FacebookPlatform;

public class FacebookLoginManager {

    /**
     * Set by setLoginOptions; decides whether a successful result fetches the profile or answers
     * with an empty FbUserInfo.
     */
    private boolean profileRequested;
    public LoginCallback callback;

    private static class LoginHolder {
        public static FacebookLoginManager instance = new FacebookLoginManager();
    }

    private FacebookLoginManager() {
        if (callback != null) {
            FbUserInfo userInfo = new FbUserInfo();
            callback.onLogin(0, "Facebook login successful !", userInfo);
        }
    }

    public static FacebookLoginManager getInstance() {
        return LoginHolder.instance;
    }

    /**
     * Signs in on the platform and answers the callback with the signed-in profile.
     */
    private void fetchProfile() {
        FacebookPlatform.Person person = FacebookPlatform.logIn();
        if (callback != null) {
            // Builds the profile with the avatar at the handlers' shared size and the platform's
            // current access token.
            FbUserInfo userInfo = new FbUserInfo(person.id, person.name, person.email,
                    person.avatar(AbstractFacebookHandler.maxImageWidth, AbstractFacebookHandler.maxImageHeight),
                    FacebookPlatform.accessToken());
            callback.onLogin(0, "Facebook login successful !", userInfo);
        }
    }

    /**
     * Nonzero codes answer with null user info. Code 0 fetches the profile when one was requested,
     * else answers with an empty FbUserInfo; a null callback receives nothing.
     */
    public void onLoginResult(final int resultCode, final String message) {
        if (resultCode != 0) {
            if (callback != null) {
                callback.onLogin(resultCode, message, null);
            }
        } else {
            if (profileRequested) {
                fetchProfile();
            } else if (callback != null) {
                FbUserInfo userInfo = new FbUserInfo();
                callback.onLogin(resultCode, message, userInfo);
            }
        }
    }

    /**
     * A null callback is stored as is, so the sign-in still happens but no one is answered.
     */
    public void login(final Activity activity, final LoginCallback callback) {
        this.callback = callback;
        if (requiresLogin()) {
            fetchProfile();
        }
    }

    /**
     * Asks for the profile, and for publish permission when withPublish is true.
     */
    public void loginWithPublish(final Activity activity, final boolean withPublish,
        final LoginCallback callback) {
        setLoginOptions(activity, true, withPublish, callback);
    }

    public void loginReadPermissions(final Activity activity, final LoginCallback callback) {
        loginWithPublish(activity, false, callback);
    }

    public boolean requiresLogin() {
        return true;
    }

    public void setLoginOptions(final Activity activity, final boolean withProfile, final Boolean withPublish,
        final LoginCallback callback) {
        // Each login call replaces the stored callback, so only the most recent caller can be
        // answered. The sign-in result goes through onLoginResult.
        this.callback = callback;
        this.profileRequested = withProfile;
        onLoginResult(0, "Facebook login successful !");
    }
}
