package com.dravorio.sdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.SdkConfig;
import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.device.ActivityUtils;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;

import java.util.function.BiConsumer;

import org.json.JSONObject;

public class AccountManager extends AccountBase {


    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        public static AccountManager INSTANCE = new AccountManager();
    }

    private AccountManager() {
    }

    /**
     * Get AccountManager instance.
     *
     * @return AccountManager instance
     */
    public static AccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Whether SDK login is enabled in the config.
     */
    private boolean sdkLoginEnabled = false;

    /**
     * Initialize SDK AccountManager
     *
     * @param sdkConfig    SDK basic config
     * @param callback     Account initialize callback
     */
    public void init(final SdkConfig sdkConfig, AccountListener callback) {
        // The config must be non-null. fallbackLogin and resetAccount read it later without a
        // check.
        config = sdkConfig;
        sdkLoginEnabled = sdkConfig.isSdkLoginEnabled();
        listener = callback;

        // check if device unique id exists
        String deviceUuid = PlatformUtils.readDeviceUuid(SdkContext.getInstance().getContext());
        // With no stored device uuid, the client id is fetched on the executor, and
        // AcquireClientIdTask reports the init result to the listener from that thread.
        if (TextUtils.isEmpty(deviceUuid)) {
            Logger.debug("Acquire client id form server.");
            acquireClientId();
        } else {
            if (listener != null) {
                listener.onAccountInitFinish(0, "PZAccount init successful !");
            }
        }

        SharedPreferences sp = SdkContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, as on a fresh install.
        firstOnlineLogin = sp.getBoolean(FIRST_ONLINE_LOGIN_KEY, true);

        // login and reset check only this flag, not whether the client id request has finished.
        // The init result was reported above, once.
        sdkInitialized = true;
    }

    /**
     * Never returns null. After logout clears currentUser, the next call hands back a new empty
     * UserInfo.
     */
    public UserInfo getCurrentUser() {
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        return currentUser;
    }

    /**
     * Get current user or default value
     */
    public UserInfo getUserOrDefault() {
        // Reads the persisted user rather than currentUser. When none is stored or it cannot be
        // read, the fallback carries only the device uuid as client id.
        UserInfo storedUser = loadCurrentUser(SdkContext.getInstance().getContext());
        if (storedUser != null) {
            return storedUser;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setClientId(PlatformUtils.getDeviceUuid(SdkContext.getInstance().getContext()));
        return userInfo;
    }

    /**
     * Unbind Facebook account.
     *
     * @param accountType current user's facebook account type
     */
    public void unbindSocial(final int accountType) {
        // Bound means currentUser has social data with a non-empty id. Failure is reported with
        // code 20016 and no user.
        if (!isSocialBound()) {
            Logger.warn("Current User not bound !");
            if (listener != null) {
                listener.onUnbindFinish(20016, "Current User not bound !", null);
            }
            return;
        }

        // Type 10 is the only type handled, the same value parseLoginResponse reads as a Facebook
        // binding. Facebook is logged out, then logged in again, and UnbindCallback checks the
        // returned id against the bound one.
        if (accountType == AccountConstants.DEFAULT_TYPE) {
            FacebookManager.getInstance().logout();
            FacebookManager.getInstance().loginPublishPermissions(AppLifecycle.getInstance().getActivity(),
                    new UnbindCallback(this));
        } else {
            Logger.warn("Only support unbind facebook account !");
        }
    }

    /**
     * FBSDK callback.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        Intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the host activity's onActivityResult, or Facebook login results
        // never reach UnbindCallback or UpdateBindCallback.
        FacebookManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bind facebook account.
     **/
    public void bindSocial(int accountType) {
        // On a successful Facebook login, UpdateBindCallback sends the update-bind request. Other
        // types only log a warning.
        if (accountType == AccountConstants.DEFAULT_TYPE) {
            FacebookManager.getInstance().login(AppLifecycle.getInstance().getActivity(),
                    new UpdateBindCallback(this));
        } else {
            Logger.warn("Only support bind facebook account !");
        }
    }


    /**
     * Log in first if needed, then handle the social login.
     *
     * @param accountType current user's facebook account type
     */
    public void socialLogin(final int accountType, final boolean isBind) {
        if (loggedIn) {
            onSocialLoginDone(accountType, isBind);
            return;
        }
        login(new SocialLoginCallback(this, accountType, isBind));
    }

    /**
     * First user login and then bind account
     *
     * @param accountType current user's facebook account type
     */
    public void bindSocialDeferred(final int accountType) {
        // When not logged in, BindLoginCallback calls bindSocial only after a login that returns
        // code 0 with a user.
        if (loggedIn) {
            bindSocial(accountType);
        } else {
            login(new BindLoginCallback(this, accountType));
        }
    }


    /**
     * First login then retry unbind account .
     *
     * @param accountType current user's facebook account type
     */
    public void unbindSocialDeferred(final int accountType) {
        // When not logged in, UnbindLoginCallback calls unbindSocial only after a login that
        // returns code 0 with a user.
        if (loggedIn) {
            unbindSocial(accountType);
        } else {
            login(new UnbindLoginCallback(this, accountType));
        }
    }

    /**
     * Log in again, reporting to the account listener.
     */
    public void retryUnbind() {
        // Results go only to the account listener; no unbind step follows this login.
        login(listener);
    }

    /**
     * Logs in to Facebook, then asks the server for the account bound to that Facebook account
     * (a new one when none is). Only Facebook (10) is supported.
     */
    public void onSocialLoginDone(int accountType, boolean isBind) {
        if (accountType != AccountConstants.DEFAULT_TYPE) {
            Logger.warn("Only support social login facebook account !");
            return;
        }
        loginFacebookThen(accountType, this::requestSocialLoginAsync,
                (resultCode, message) -> listener.onSocialLoginFinish(resultCode, message, null));
    }

    /**
     * Logs in to Facebook; the signed-in account goes to the request, a failed login to the
     * listener through onFailure.
     */
    public void loginFacebookThen(final int type, final BiConsumer<JSONObject, UserInfo.SocialData> request,
                                  final BiConsumer<Integer, String> onFailure) {
        FacebookManager.getInstance().login(AppLifecycle.getInstance().getActivity(),
                new FacebookManager.LoginCallback() {
                    @Override
                    public void onLogin(int code, String message, FacebookManager.FbUserInfo userInfo) {
                        if (code == 0 && userInfo != null) {
                            request.accept(createBaseRequest(type, userInfo, null), toAccountBindInfo(userInfo));
                        } else if (listener != null) {
                            onFailure.accept(code, message);
                        }
                    }
                });
    }

    public void onBindDone(int code, boolean isBind) {
    }

    public void onUnbindDone(int code, boolean isBind) {
    }


    /**
     * Indicate whether current user bind social account.
     *
     * @return true if current user bind social account else false.
     */
    public boolean isSocialBound() {
        // Null-safe at every level, so this works before login and after logout.
        return currentUser != null && currentUser.getSocialData() != null
                && !TextUtils.isEmpty(currentUser.getSocialData().getId());
    }

    /**
     * Indicate whether current user has logged in.
     *
     * @return true if logged in, otherwise false
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Check whether SDK login is enabled.
     *
     * @return true if SDK login is enabled else false
     */
    public boolean isSdkLoginEnabled() {
        return sdkLoginEnabled;
    }

    /**
     * log out of current user. you need to handle the result in your callback.
     */
    public void logout() {
        // Only memory and the Facebook session are cleared. The user saved in preferences stays,
        // so loadCurrentUser and getUserOrDefault still return it.
        FacebookManager.getInstance().logout();
        currentUser = null;
        loggedIn = false;

        if (listener != null) {
            listener.onLogoutFinish(0, "PZAccount logout successful !");
        }
    }

    /**
     * Reset to a new account.
     */
    public void reset() {
        // Same precondition and code, 10003, as login.
        if (!sdkInitialized) {
            Logger.debug("Please call init before reset.");

            if (listener != null) {
                listener.onResetFinish(10003,
                        "PZAccount not initialize !", null);
            }
            return;
        }

        // With no network, only offline mode can reset, locally. resetAccountAsync also falls back
        // to resetAccount when the server returns nothing.
        boolean networkAvailable = ActivityUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
        if (!networkAvailable) {
            Logger.info("Network not available.");
            resetAccount();
        } else {
            resetAccountAsync();
        }
    }
}
