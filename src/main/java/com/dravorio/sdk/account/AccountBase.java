package com.dravorio.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dravorio.sdk.SdkConfig;
import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.account.UserInfo.SocialData;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.device.ActivityUtils;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.HexSerializer;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.device.ThreadPoolHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds account state shared with the package's callbacks and tasks. Tasks write currentUser,
 * loggedIn and newAccount on the executor thread, while public methods read them on the caller's
 * thread.
 */
public class AccountBase {
    /**
     * Preference name for account data.
     */
    static final String PREFS_NAME = "com.dravorio.sdk.account";
    /**
     * Preference key for current user info.
     */
    private static final String CURRENT_USER_KEY = "pz_current_user";
    /**
     * Indicate first ever login key.
     */
    static final String FIRST_ONLINE_LOGIN_KEY = "pz_first_online_login";
    /**
     * Result types for notifyResult.
     */
    static final int SOCIAL_LOGIN = 2;
    static final int BIND_ACCOUNT = 3;
    static final int UNBIND_ACCOUNT = 4;
    static final int UPDATE_BIND = 5;
    static final int SWITCH_ACCOUNT = 1;
    /**
     * Indicate whether user is new account or not.
     */
    public boolean newAccount;
    /**
     * Global sdk configuration.
     */
    SdkConfig config = null;
    /**
     * Current user's login info.
     */
    volatile UserInfo currentUser = null;
    /**
     * Global sdk config whether initialized or not.
     */
    boolean sdkInitialized = false;
    /**
     * Indicate the first ever online login.
     */
    boolean firstOnlineLogin = false;
    /**
     * Indicate whether current user has logged in.
     */
    volatile boolean loggedIn = false;
    /**
     * Account callback listener.
     */
    AccountListener listener = null;


    /**
     * Returns null when nothing is stored or the stored string cannot be turned back into a
     * UserInfo. Errors are printed, never thrown.
     */
    public UserInfo loadCurrentUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String serializeString = sp.getString(CURRENT_USER_KEY, null);
        if (!TextUtils.isEmpty(serializeString)) {
            try {
                return (UserInfo) HexSerializer.deserialize(serializeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Login to puzzle server
     *
     * @param callback login callback to sdk client
     */
    public void login(LoginListener callback) {
        // The same check and code, 10003, guard reset.
        if (!sdkInitialized) {
            Logger.debug("Please call init before login.");
            if (callback != null) {
                callback.onLoginFinish(10003, "PZAccount not initialize !",
                        null);
            }
            return;
        }

        // Without network the offline login decides. Otherwise LoginTask asks the server and falls
        // back to the offline login only when no reply comes.
        boolean networkAvailable = ActivityUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
        if (!networkAvailable) {
            Logger.info("Network not available.");
            fallbackLogin(callback);
            return;
        }
        ThreadPoolHolder.singleExecutor.execute(new LoginTask(this, callback));
    }

    /**
     * Check whether use old puzzle account,callback to account SDK client.
     *
     * @param data response data.
     */
    public void checkFirstOnlineLogin(String data) {
        Logger.debug("handleFirstOnlineLoginCheck data=" + data);
        // An empty response means no old account exists, and nothing is reported.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataObj = new JSONObject(data);
                if (dataObj.optInt("code") == 0) {
                    // The data field holds JSON as a string, so it is parsed a second time.
                    JSONObject resData = new JSONObject(dataObj.optString("data"));
                    String clientUuid = resData.optString("clientUuid");
                    String fpid = resData.optString("fpid");
                    String deviceUuid = PlatformUtils.readDeviceUuid(SdkContext.getInstance().getContext());
                    // With no local uuid, the server's clientUuid is adopted and nothing is
                    // reported. When a local uuid differs from it, the server's account goes to
                    // onCheckAccountFinish so the game can decide. An equal uuid reports nothing.
                    if (TextUtils.isEmpty(deviceUuid)) {
                        PlatformUtils.persistDeviceUuid(SdkContext.getInstance().getContext(), clientUuid);
                    } else {
                        if (listener != null && !PlatformUtils.readDeviceUuid(SdkContext
                                .getInstance().getContext()).equals(clientUuid)) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setClientId(clientUuid);
                            userInfo.setUserId(fpid);
                            listener.onCheckAccountFinish(0, "Check account data successful !", userInfo);
                        }
                    }
                } else {
                    Logger.debug("Check account data failed.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("Not find old account data.");
        }
    }

    /**
     * Save current user info to shared preferences.
     *
     * @param context context to Sp
     * @param user    current user info
     */
    public void saveCurrentUser(Context context, UserInfo user) {
        // Failures are only printed. apply() writes in the background, so a read right after may
        // still see the old value.
        try {
            String serializeString = HexSerializer.serialize(user);
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(CURRENT_USER_KEY, serializeString).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parse current user info from http response data.
     *
     * @param data http response of login or bind or switch or social login.
     * @return current user info.
     */
    public UserInfo parseLoginResponse(String data) throws JSONException {
        // Missing fields come back as "" or 0. If parsing throws, the exception reaches the
        // caller, and nothing is saved and loggedIn is left as it was.
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject object = new JSONObject(data);
            userInfo.setUserId(object.optString("fpid"));
            userInfo.setSessionKey(object.optString("sessionKey"));
            userInfo.setUserIdCreateTs(object.optLong("createTimeMs"));
            userInfo.setClientId(object.optString("clientUuid"));
            newAccount = object.optBoolean("isNew");
            // Overwrites the stored device uuid with the server's clientUuid on every successful
            // parse.
            PlatformUtils.persistDeviceUuid(SdkContext.getInstance().getContext(), userInfo.getClientId());
            // Bind info is read only on KitKat and later. Below that, the user carries no social
            // data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                JSONArray bindInfos = object.optJSONArray("bindInfos");
                if (bindInfos != null && bindInfos.length() > 0) {
                    for (int i = 0; i < bindInfos.length(); i++) {
                        JSONObject obj = new JSONObject(bindInfos.get(i).toString());
                        int bindType = Integer.valueOf(obj.optString("bindType"));

                        // Only a type 10 entry gives the social data; entries of other types
                        // leave it as it is, so types [10, 5] keep the Facebook binding.
                        SocialData socialData = null;
                        if (bindType == AccountConstants.DEFAULT_TYPE) {
                            socialData = new SocialData();
                            JSONObject bindInfo = new JSONObject(obj.optString("bindInfo"));
                            socialData.setId(bindInfo.optString("id"));
                            socialData.setName(bindInfo.optString("name"));
                            socialData.setEmail(bindInfo.optString("email"));
                            socialData.setAvatar(bindInfo.optString("avatar"));
                            userInfo.setSocialData(socialData);
                        }
                    }
                } else {
                    Logger.debug("Current user not bound facebook !");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        saveCurrentUser(SdkContext.getInstance().getContext(), userInfo);
        loggedIn = true;
        return userInfo;
    }

    /**
     * Parse new puzzle account from http response data.
     *
     * @param data http response data about puzzle account.
     * @return new puzzle account.
     */
    public UserInfo parseClientUser(String data) {
        // Unlike parseLoginResponse, nothing is persisted and login state is left unchanged.
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject object = new JSONObject(data);
            userInfo.setUserId(object.optString("fpid"));
            userInfo.setClientId(object.optString("clientUuid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Report offline login success, or an http error when offline mode is off.
     *
     * @param callback puzzle account login callback.
     */
    public void fallbackLogin(LoginListener callback) {
        // Requires config to have been set by init. In offline mode the saved user is reused, or a
        // new one is built from the device uuid, and the result is reported with code 30.
        if (config.isOfflineMode()) {
            Logger.info("PZAccount login offlineMode.");

            currentUser = loadCurrentUser(SdkContext.getInstance().getContext());
            if (currentUser == null) {
                currentUser = new UserInfo();
                currentUser.setClientId(
                        PlatformUtils.getDeviceUuid(SdkContext.getInstance().getContext()));
            }

            if (callback != null) {
                callback.onLoginFinish(30,
                        "Offline login successful !", currentUser);
            }
            return;
        }

        // Outside offline mode the result is 10000 with a null user: no network, or no reply.
        if (callback != null) {
            callback.onLoginFinish(10000,
                    "Account login request, http connect error !", null);
        }
    }

    /**
     * Request a client id from the server and report the init result to the listener.
     */
    public void acquireClientId() {
        // Without network, the init failure (10000) is reported synchronously on the caller's
        // thread.
        boolean networkAvailable = ActivityUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
        if (!networkAvailable) {
            Logger.info("Network not available.");
            if (listener != null) {
                listener.onAccountInitFinish(10000,
                        "PZAccount init failed ! Network not available.");
            }
            return;
        }
        ThreadPoolHolder.singleExecutor.execute(new AcquireClientIdTask(this));
    }

    /**
     * Http request for account social login.
     *
     * @param body         request body for http.
     * @param callbackInfo it may need when login failed .
     */
    public void requestSocialLoginAsync(JSONObject body, SocialData callbackInfo) {
        // Every request task shares singleExecutor, so the tasks run one at a time in submission
        // order.
        ThreadPoolHolder.singleExecutor.execute(new SocialLoginTask(this, body, callbackInfo));
    }

    /**
     * Http request for account bind.
     *
     * @param body         request body for http.
     * @param callbackInfo it may need when bind failed .
     */
    public void requestBindAsync(final JSONObject body, final SocialData callbackInfo) {
        ThreadPoolHolder.singleExecutor.execute(new BindAccountTask(this, body, callbackInfo));
    }

    /**
     * Http request for account bind update.
     *
     * @param body         request body for http.
     * @param callbackInfo it may need when update bind failed .
     */
    public void requestUpdateBindAsync(final JSONObject body, final SocialData callbackInfo) {
        ThreadPoolHolder.singleExecutor.execute(new UpdateBindTask(this, body, callbackInfo));
    }

    /**
     * Http request for account unbind.
     *
     * @param body         request body for http.
     * @param callbackInfo it may need when unbind failed .
     */
    public void requestUnbindAsync(final JSONObject body, final SocialData callbackInfo) {
        ThreadPoolHolder.singleExecutor.execute(new UnbindAccountTask(this, body, callbackInfo));
    }

    /**
     * Http request for account switch.
     *
     * @param body         request body for http.
     * @param callbackInfo it may need when switch failed .
     */
    public void requestSwitchAccountAsync(final JSONObject body, final SocialData callbackInfo) {
        ThreadPoolHolder.singleExecutor.execute(new SwitchAccountTask(this, body, callbackInfo));
    }

    /**
     * Reset to a new local account when the server cannot be reached.
     */
    public void resetAccount() {
        // In offline mode a fresh device uuid is generated, making a new local identity, and it is
        // saved with code 30. Otherwise 10000 is reported with no user.
        if (config.isOfflineMode()) {
            Logger.info("PZAccount reset offlineMode.");
            currentUser = new UserInfo();
            currentUser.setClientId(PlatformUtils.createDeviceUuid(SdkContext.getInstance().getContext()));
            saveCurrentUser(SdkContext.getInstance().getContext(), currentUser);
            if (listener != null) {
                listener.onResetFinish(30, "Offline reset account successful !", currentUser);
            }
            return;
        }

        if (listener != null) {
            listener.onResetFinish(10000, "Account reset request, http connect error !", null);
        }
    }

    /**
     * Http request for account reset.
     */
    public void resetAccountAsync() {
        ThreadPoolHolder.singleExecutor.execute(new ResetAccountTask(this));
    }


    /**
     * Callback to sdk client.
     *
     * @param type     SWITCH_ACCOUNT = 1; SOCIAL_LOGIN = 2; BIND_ACCOUNT = 3;
     *                 UNBIND_ACCOUNT = 4; UPDATE_BIND = 5
     * @param code     server return code
     * @param message  description message about return code
     * @param bindInfo FB profile info
     * @param retry    Indicate whether the user need logout facebook .
     */
    public void notifyResult(final int type, final int code, final String message,
                             final SocialData bindInfo, final boolean retry) {

        // When retry is set, Facebook is logged out before the listener hears of the failure.
        if (retry) {
            FacebookManager.getInstance().logout();
        }

        if (listener != null) {
            // The listener receives a UserInfo holding only the social data. Its other fields keep
            // their defaults.
            UserInfo info = new UserInfo();
            info.setSocialData(bindInfo);

            // A type outside 1 to 5 notifies nothing.
            if (type == SWITCH_ACCOUNT) {
                listener.onSwitchAccountFinish(code, message, info);

            } else if (type == SOCIAL_LOGIN) {
                listener.onSocialLoginFinish(code, message, info);

            } else if (type == BIND_ACCOUNT) {
                listener.onBindFinish(code, message, info);

            } else if (type == UNBIND_ACCOUNT) {
                listener.onUnbindFinish(code, message, info);
            } else if (type == UPDATE_BIND) {
                listener.onUpdateBindFinish(code, message, info);
            }
        }
    }

    /**
     * Create http request object from the device info.
     *
     * @param type     request type.
     * @param userInfo FB profile info.
     * @param extra    Extra message for http request.
     * @return return http request object.
     */
    public JSONObject createBaseRequest(int type, FacebookManager.FbUserInfo userInfo, Map<String,
            String> extra) {
        // The device info JSON, plus the Facebook account the request is about (bindType 10) and
        // any extra values. type is not sent.
        JSONObject body = DeviceInfo.getInstance().toJsonObject();
        try {
            if (userInfo != null) {
                body.put("bindType", AccountConstants.DEFAULT_TYPE);
                body.put("bindInfo", toAccountBindInfo(userInfo).toJson());
                body.put("token", userInfo.getToken());
            }
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Convert to SocialData object from FbUserInfo.
     *
     * @param userInfo active login facebook user info.
     * @return Social account info object.
     */
    public SocialData toAccountBindInfo(FacebookManager.FbUserInfo userInfo) {
        // userInfo must be non-null.
        SocialData socialData = new SocialData();
        socialData.setId(userInfo.getId());
        socialData.setName(userInfo.getName());
        socialData.setEmail(userInfo.getEmail());
        socialData.setAvatar(userInfo.getAvatar());

        return socialData;
    }

    /**
     * Source retention with no members, so this has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {
    }
}
