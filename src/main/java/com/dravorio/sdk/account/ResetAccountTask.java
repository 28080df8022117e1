/*
 * Asks the server for a fresh account on the single executor, sending device info with the game
 * id, device id and a hashed UUID. On code 0 the reply is parsed into the owner's current user,
 * reported through onResetFinish, and session events are recorded. With no reply it falls back to
 * AccountBase.resetAccount, which makes a local account in offline mode or reports 10000.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ResetAccountTask implements Runnable {
    final AccountBase owner;

    ResetAccountTask(AccountBase accountBase) {
        owner = accountBase;
    }

    @Override
    public void run() {
        JSONObject requestJsonObject = DeviceInfo.getInstance().toJsonObject();
        try {
            requestJsonObject.put("gameId", owner.config.getGameId());
            requestJsonObject.put("deviceId",
                    DeviceInfo.getDeviceId(SdkContext.getInstance().getContext()));
            requestJsonObject.put("clientUuid", PlatformUtils.generateHashedUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("PZAccount resetAccount requestJsonString=" + requestJsonObject.toString());
        String response = TlsHttpUtils.post(ApiUrls.newAccountUrl, requestJsonObject);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount resetAccount response received=" + !TextUtils.isEmpty(response));

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);

                int code = responseObj.optInt("code");

                if (code == 0) {
                    // parseLoginResponse also saves the user to preferences, stores its clientUuid
                    // as the device UUID and sets loggedIn, so a reset leaves the SDK logged in as
                    // the new account.
                    owner.currentUser = owner.parseLoginResponse(responseObj.optString("data"));

                    if (owner.listener != null) {
                        owner.listener.onResetFinish(code, "Reset account successful !",
                                owner.currentUser);
                    }

                    // Runs after the listener call; newAccount was just set from the reply's isNew
                    // flag.
                    EventTracker.trackSessionStart();
                    if (owner.newAccount) {
                        EventTracker.trackNewUser();
                    }
                } else {
                    if (owner.listener != null) {
                        // A server refusal passes the server's own code and msg, with no user.
                        owner.listener.onResetFinish(code, responseObj.optString("msg"), null);
                    }
                }

            } catch (JSONException e) {
                // Also reached when parseLoginResponse rethrows, so nothing is saved, currentUser
                // keeps its old value and the result is 20011.
                e.printStackTrace();
                if (owner.listener != null) {
                    owner.listener.onResetFinish(20011,
                            "Parse data exception !", null);
                }
            }
        } else {
            // An empty or missing reply counts as an unreachable server.
            owner.resetAccount();
        }
    }
}
