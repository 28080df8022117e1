/*
 * Runnable that posts the device description, with game id, device id and client uuid added, to
 * the login URL. It turns the answer into the owner's currentUser. When no answer comes, it falls
 * back to the owner's offline login; every other outcome reaches the optional LoginListener on the
 * executor thread.
 */
package com.dravorio.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.device.TlsHttpUtils;
import com.dravorio.sdk.tracking.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the device's account in on the server. Runs on singleExecutor, so the callback is called on
 * that thread.
 */
class LoginTask implements Runnable {
    final AccountBase owner;
    final LoginListener callback;

    LoginTask(AccountBase accountBase, LoginListener callback) {
        this.owner = accountBase;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The body starts from the device JSON. If a put fails, the error is only printed and the
        // request goes out with the fields added so far.
        JSONObject requestJsonObject = DeviceInfo.getInstance().toJsonObject();
        try {
            requestJsonObject.put("gameId", owner.config.getGameId());
            requestJsonObject.put("deviceId",
                    DeviceInfo.getDeviceId(SdkContext.getInstance().getContext()));
            requestJsonObject.put("clientUuid",
                    PlatformUtils.readDeviceUuid(SdkContext.getInstance().getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("PZAccount login requestJsonString=" + requestJsonObject.toString());
        String response = TlsHttpUtils.post(ApiUrls.loginUrl, requestJsonObject);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount login response received=" + !TextUtils.isEmpty(response));

        if (TextUtils.isEmpty(response)) {
            // No reply: the offline login decides (code 30 in offline mode, else 10000).
            owner.fallbackLogin(callback);
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(response);
            int code = responseObj.optInt("code");
            // Only code 0 logs in. Any other code reaches the callback with the server's msg and
            // no user, and no session is tracked.
            if (code == 0) {
                // On the first ever online login the server's account is checked against the
                // local uuid before parseLoginResponse overwrites it.
                if (owner.firstOnlineLogin) {
                    owner.checkFirstOnlineLogin(response);
                    owner.firstOnlineLogin = false;
                    // The false flag is saved so the first-login check never runs again on this
                    // install, even after a restart.
                    SharedPreferences sp = SdkContext.getInstance().getContext()
                            .getSharedPreferences(AccountBase.PREFS_NAME, Context.MODE_PRIVATE);
                    sp.edit().putBoolean(AccountBase.FIRST_ONLINE_LOGIN_KEY, false).apply();
                }
                owner.currentUser = owner.parseLoginResponse(responseObj.optString("data"));
                if (callback != null) {
                    callback.onLoginFinish(code, "Login successful !", owner.currentUser);
                }
                // The session start is tracked even when callback is null. newAccount is read only
                // after parseLoginResponse has run.
                EventTracker.trackSessionStart();
                if (owner.newAccount) {
                    EventTracker.trackNewUser();
                }
            } else if (callback != null) {
                callback.onLoginFinish(code, responseObj.optString("msg"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                // 20011 is this task's own code for an answer that is not valid JSON.
                callback.onLoginFinish(20011, "Parse data exception !", null);
            }
        }
    }
}
