/*
 * Sends one unbind request and reports the outcome through the given AccountBase. On success the
 * parsed account replaces manager.currentUser, the Facebook session is logged out and
 * onUnbindFinish is called. Code 20019 also logs out of Facebook but is still reported as a
 * failure. Other codes, an empty reply and unparseable JSON all go to notifyResult with false as
 * its last argument.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;
import com.dravorio.sdk.facebook.FacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
  Unbind Account Task.
 */
class UnbindAccountTask implements Runnable {

    final AccountBase manager;

    final JSONObject requestJson;
    final UserInfo.SocialData callbackInfo;

    UnbindAccountTask(AccountBase manager, JSONObject requestJson, UserInfo.SocialData callbackInfo) {
        this.manager     = manager;
        this.requestJson = requestJson;
        this.callbackInfo = callbackInfo;
    }

    @Override
    public void run() {
        Logger.debug("PZAccount unbindAccount requestJsonString=" + requestJson.toString());
        String response = TlsHttpUtils.post(ApiUrls.unbindUrl, this.requestJson);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount unbindAccount response received=" + !TextUtils.isEmpty(response));
        if (TextUtils.isEmpty(response)) {
            // UNBIND_ACCOUNT passes false as the last argument, unlike bind and update-bind.
            manager.notifyResult(AccountBase.UNBIND_ACCOUNT, 10000,
                    "Unbind account request, http connect error !", callbackInfo, false);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as 0 and is handled as success.
            int code = json.optInt("code");
            if (code == 0) {
                manager.currentUser = manager.parseLoginResponse(json.optString("data"));
                // Runs before the listener, so the Facebook session is already logged out by the
                // time onUnbindFinish is called.
                FacebookManager.getInstance().logout();
                if (manager.listener != null) {
                    manager.listener.onUnbindFinish(0, "Unbind account successful !", manager.currentUser);
                }
            } else {
                // The one failure code that still ends the Facebook session.
                if (code == 20019) {
                    FacebookManager.getInstance().logout();
                }
                manager.notifyResult(AccountBase.UNBIND_ACCOUNT, code, json.optString("msg"), callbackInfo, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Code 20011 marks a reply that is not valid JSON.
            manager.notifyResult(AccountBase.UNBIND_ACCOUNT, 20011,
                    "Parse data exception !", callbackInfo, false);
        }
    }
}
