/*
 * Posts a prepared switch-account request on the single executor and turns the reply into the
 * owner's new current user. Success is reported through onSwitchAccountFinish and records a
 * session start; server refusals, unparseable replies and missing replies all go through
 * notifyResult as SWITCH_ACCOUNT with the tried Facebook profile.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.account.UserInfo.SocialData;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SwitchAccountTask implements Runnable {
    final AccountBase owner;
    final SocialData callbackInfo;
    final JSONObject requestJson;

    SwitchAccountTask(AccountBase accountBase, JSONObject body, SocialData socialData) {
        owner = accountBase;
        requestJson = body;
        callbackInfo = socialData;
    }

    @Override
    public void run() {
        Logger.debug("PZAccount switchAccount requestJsonString=" + requestJson.toString());
        String response = TlsHttpUtils.post(ApiUrls.switchUrl, requestJson);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount switchAccount response received=" + !TextUtils.isEmpty(response));

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);

                int code = responseObj.optInt("code");

                if (code == 0) {
                    // The account switched to comes from the reply; parsing saves it and sets
                    // loggedIn, replacing the earlier user.
                    owner.currentUser = owner.parseLoginResponse(responseObj.optString("data"));

                    if (owner.listener != null) {
                        owner.listener.onSwitchAccountFinish(code, "Switch account successful !",
                                owner.currentUser);
                    }

                    // Unlike social login and reset, no new-user event is recorded here, even when
                    // isNew is set.
                    EventTracker.trackSessionStart();
                } else {
                    // retry true logs Facebook out on every failure
                    // path.
                    owner.notifyResult(AccountBase.SWITCH_ACCOUNT, code, responseObj.optString("msg"),
                            callbackInfo, true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // 20011 also covers parseLoginResponse throwing, in which case currentUser is left
                // unchanged.
                owner.notifyResult(AccountBase.SWITCH_ACCOUNT, 20011,
                        "Parse data exception !", callbackInfo, true);
            }
        } else {
            // An empty reply gets no offline fallback here, unlike login and reset.
            owner.notifyResult(AccountBase.SWITCH_ACCOUNT, 10000,
                    "Switch account request, http connect error !", callbackInfo, true);
        }
    }
}
