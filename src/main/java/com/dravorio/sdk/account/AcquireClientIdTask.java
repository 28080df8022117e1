/*
 * Runs on the SDK's single executor thread when no device UUID is stored: it posts device info
 * with the game and device ids to the client-UUID endpoint, stores the returned clientUuid and
 * reports the outcome to the owner's account listener. Each path through run makes one
 * onAccountInitFinish call when a listener is set: 0 on a code 0 reply, 10000 otherwise.
 */
package com.dravorio.sdk.account;

import android.text.TextUtils;

import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AcquireClientIdTask implements Runnable {
    final AccountBase owner;

    AcquireClientIdTask(AccountBase accountBase) {
        owner = accountBase;
    }

    @Override
    public void run() {
        // Starts from the device info JSON; if adding an id throws, the error is printed and the
        // request goes out without the remaining fields.
        JSONObject requestJsonObject = DeviceInfo.getInstance().toJsonObject();
        try {
            requestJsonObject.put("gameId", owner.config.getGameId());
            requestJsonObject.put("deviceId", DeviceInfo.getDeviceId(SdkContext.getInstance().getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("PZAccount acquire requestJsonString=" + requestJsonObject.toString());
        // Blocking POST on this background thread; a null or empty response is handled as no
        // reply.
        String response = TlsHttpUtils.post(ApiUrls.clientUuidUrl, requestJsonObject);
        Logger.debug("PZAccount acquire response=" + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);

                // optInt gives 0 for a missing code, so a reply with no code field counts as
                // success.
                if (responseObj.optInt("code") == 0) {
                    JSONObject resData = new JSONObject(responseObj.optString("data"));

                    String clientUuid = resData.optString("clientUuid");
                    // An empty clientUuid is not stored, yet init still reports 0 below.
                    if (!TextUtils.isEmpty(clientUuid)) {
                        PlatformUtils.persistDeviceUuid(SdkContext.getInstance().getContext(), clientUuid);
                    }

                    if (owner.listener != null) {
                        owner.listener.onAccountInitFinish(0, "PZAccount init successful !");
                    }
                } else {
                    // Server refusal: the server's msg text is passed on with code 10000.
                    if (owner.listener != null) {
                        owner.listener.onAccountInitFinish(10000,
                                responseObj.optString("msg"));
                    }
                }

            } catch (JSONException e) {
                // An unparseable body or data field also ends as 10000.
                e.printStackTrace();
                if (owner.listener != null) {
                    owner.listener.onAccountInitFinish(10000,
                            "PZAccount init failed ! Parse data exception.");
                }
            }
        } else {
            Logger.warn("Acquire clientId failed !");
            if (owner.listener != null) {
                owner.listener.onAccountInitFinish(10000,
                        "PZAccount init failed ! Request Server Exception.");
            }
        }
    }
}
