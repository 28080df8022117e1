/*
 * Sends a prepared social login request, built from a signed-in Facebook account, to the server on
 * the single executor thread. On code 0 the reply becomes the owner's current user and is reported
 * through onSocialLoginFinish; each failure goes through notifyResult with the Facebook profile
 * from callbackInfo, so the listener still learns which Facebook account was tried.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.account.UserInfo.SocialData;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SocialLoginTask implements Runnable {
    final AccountBase owner;
    /**
     * Facebook profile handed back on failure, wrapped by notifyResult in an otherwise empty
     * UserInfo.
     */
    final SocialData callbackInfo;
    final JSONObject requestJson;


    SocialLoginTask(AccountBase accountBase, JSONObject body, SocialData socialData) {
        this.owner = accountBase;
        this.requestJson = body;
        this.callbackInfo = socialData;
    }

    @Override
    public void run() {
        Logger.debug("PZAccount socialLogin requestJsonString=" + requestJson.toString());
        String response = TlsHttpUtils.post(ApiUrls.socialLoginUrl, requestJson);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount socialLogin response received=" + !TextUtils.isEmpty(response));

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);

                int code = responseObj.optInt("code");

                if (code == 0) {
                    // Parsing also saves the user and sets loggedIn; if it throws, the catch below
                    // reports 20011 and the current user keeps its old value.
                    owner.currentUser = owner.parseLoginResponse(responseObj.optString("data"));

                    if (owner.listener != null) {
                        owner.listener.onSocialLoginFinish(code, "Social login successful !",
                                owner.currentUser);
                    }

                    // newAccount comes from the isNew flag just parsed, so a reply with isNew true
                    // also records a new user.
                    EventTracker.trackSessionStart();
                    if (owner.newAccount) {
                        EventTracker.trackNewUser();
                    }
                } else {
                    // retry true logs Facebook out so the next attempt
                    // starts from a fresh Facebook login.
                    owner.notifyResult(AccountBase.SOCIAL_LOGIN, code, responseObj.optString("msg"),
                            callbackInfo, true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                owner.notifyResult(AccountBase.SOCIAL_LOGIN, 20011,
                        "Parse data exception !", callbackInfo, true);
            }
        } else {
            // No reply gives 10000, and Facebook is logged out as on the other failures.
            owner.notifyResult(AccountBase.SOCIAL_LOGIN, 10000,
                    "Social login request, http connect error !", callbackInfo, true);
        }
    }
}
