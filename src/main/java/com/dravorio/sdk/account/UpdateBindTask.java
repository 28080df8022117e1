/*
 * Sends one update-bind request and reports its outcome through the given AccountBase, following
 * the bind flow but with no special failure code. Success replaces manager.currentUser and calls
 * onUpdateBindFinish. Other codes, empty replies and unparseable JSON go to notifyResult as
 * UPDATE_BIND with true as the last argument.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Update bind task.
 */
class UpdateBindTask implements Runnable {

    final AccountBase manager;

    final JSONObject requestJson;
    final UserInfo.SocialData callbackInfo;

    UpdateBindTask(AccountBase manager, JSONObject requestJson, UserInfo.SocialData callbackInfo) {
        this.manager     = manager;
        this.requestJson = requestJson;
        this.callbackInfo = callbackInfo;
    }

    @Override
    public void run() {
        Logger.debug("PZAccount updateBind requestJsonString=" + requestJson.toString());
        // Blocking POST. A null or empty reply is reported as UPDATE_BIND with code 10000.
        String response = TlsHttpUtils.post(ApiUrls.updateBindUrl, this.requestJson);
        // the response carries the session key, so only its presence is logged
        Logger.debug("PZAccount updateBind response received=" + !TextUtils.isEmpty(response));
        if (TextUtils.isEmpty(response)) {
            manager.notifyResult(AccountBase.UPDATE_BIND, 10000,
                    "Update bind request, http connect error !", callbackInfo, true);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 for a missing code, which lands in the success branch.
            int code = json.optInt("code");
            if (code == 0) {
                // Assigned before the listener call so the callback and later readers see the same
                // updated user.
                manager.currentUser = manager.parseLoginResponse(json.optString("data"));
                if (manager.listener != null) {
                    manager.listener.onUpdateBindFinish(0, "Update bind successful !", manager.currentUser);
                }
            } else {
                // The server's msg is passed on; optString gives an empty string when it is
                // absent.
                manager.notifyResult(AccountBase.UPDATE_BIND, code, json.optString("msg"), callbackInfo, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 20011 is used for any reply that fails JSON parsing.
            manager.notifyResult(AccountBase.UPDATE_BIND, 20011,
                    "Parse data exception !", callbackInfo, true);
        }
    }
}
