/*
 * Sends one bind request and turns the server reply into a callback on the given AccountBase. The
 * POST to ApiUrls.bindUrl blocks the calling thread. Code 0 replaces manager.currentUser before
 * onBindFinish is called. Code 20018 reports a separately parsed user with the request's social
 * data attached. Every other outcome goes through manager.notifyResult.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
  Bind Account Task.
 */
class BindAccountTask implements Runnable {

    final AccountBase manager;

    final JSONObject requestJson;
    /**
     * Attached to the reported user on code 20018 and handed to notifyResult on every failure
     * path.
     */
    final UserInfo.SocialData callbackInfo;

    BindAccountTask(AccountBase manager, JSONObject requestJson, UserInfo.SocialData callbackInfo) {
        this.manager     = manager;
        this.requestJson = requestJson;
        this.callbackInfo = callbackInfo;
    }

    @Override
    public void run() {
        Logger.debug("PZAccount bindAccount requestJsonString=" + requestJson.toString());
        String response = TlsHttpUtils.post(ApiUrls.bindUrl, this.requestJson);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount bindAccount response received=" + !TextUtils.isEmpty(response));
        if (TextUtils.isEmpty(response)) {
            // Reported as BIND_ACCOUNT with code 10000. The final argument is true for bind and
            // update-bind but false for unbind.
            manager.notifyResult(AccountBase.BIND_ACCOUNT, 10000,
                    "Bind account request, http connect error !", callbackInfo, true);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when code is missing or not numeric, so such a reply takes the
            // success branch.
            int code = json.optInt("code");
            // Bind account success.
            if (code == 0) {
                // Set before the listener runs, so onBindFinish and later readers of currentUser
                // see the bound account.
                manager.currentUser = manager.parseLoginResponse(json.optString("data"));
                if (manager.listener != null) {
                    manager.listener.onBindFinish(0, "Bind account successful !", manager.currentUser);
                }
            } else if (code == 20018) {
                // Parsed with parseClientUser and kept out of currentUser, so the active account
                // is unchanged on this code.
                UserInfo userInfo = manager.parseClientUser(json.optString("data"));
                userInfo.setSocialData(callbackInfo);
                if (manager.listener != null) {
                    manager.listener.onBindFinish(code, "Bind account failed !", userInfo);
                }
            } else {
                manager.notifyResult(AccountBase.BIND_ACCOUNT, code, json.optString("msg"), callbackInfo, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reply text that is not valid JSON is reported with code 20011.
            manager.notifyResult(AccountBase.BIND_ACCOUNT, 20011,
                    "Parse data exception !", callbackInfo, true);
        }
    }
}
