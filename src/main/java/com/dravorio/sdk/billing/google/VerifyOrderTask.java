/*
 * Posts a verify request built from the map and reports the server's code and message to the
 * callback on the worker thread. optInt reads a missing code as 0, and the text comes from the
 * "message" key, not the "msg" key used when creating an order. An unparsable response reports
 * 50001 and an empty one reports 10000.
 */
package com.dravorio.sdk.billing.google;

import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.device.TlsHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyOrderTask  implements Runnable {
    final Map map;
    final PayHelper.VerifyOrderCallback callback;

    VerifyOrderTask(Map map, PayHelper.VerifyOrderCallback callback) {
        this.map = map;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject request = TlsHttpUtils.toJsonObject(map);
        Log.d("PayHelper", "verifyOrder request=" +request);
        String result = TlsHttpUtils.post(PaymentUrls.callbackUrl, request);
        Log.d("PayHelper", "verifyOrder result=" +result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject top = new JSONObject(result);
                int code = top.optInt("code");
                String message = top.optString("message");
                if(callback != null) { callback.onVerified(code, message); }
            } catch (JSONException e) {
                if(callback != null) { callback.onVerified(50001, "Parse verify order data exception !"); }
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onVerified(10000, "Verify order failed !");
            }
        }
    }
}
