/*
 * Posts the current time in milliseconds as clientTime to ApiUrls.responseTimeUrl and logs the
 * reply; NetworkTools.reportClientTime runs it off the caller's thread on the bounded pool.
 */
package com.dravorio.sdk.device;

import com.dravorio.sdk.account.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientTimeReporter implements Runnable {
    @Override
    public void run() {
        try {
            JSONObject params = new JSONObject();
            long clientTime = System.currentTimeMillis();
            params.put("clientTime", clientTime);
            String result = TlsHttpUtils.post(ApiUrls.responseTimeUrl, params);
            // This time is read after post returns, so its gap to clientTime covers the whole
            // request.
            Logger.debug("result="+ result + ", time="+ System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
