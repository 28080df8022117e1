/*
 * Runnable that posts one prepared event JSON to the given URL, blocking whatever thread runs it.
 * It only logs the reply; failures are neither retried nor reported.
 */
package com.dravorio.sdk.tracking;

import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONObject;

class PostRealTimeDataTask implements Runnable {

    final RealTimeDataReporter reporter;
    final String url;
    final JSONObject eventJson;

    PostRealTimeDataTask(RealTimeDataReporter reporter, String url, JSONObject eventJson) {
        this.reporter = reporter;
        this.url = url;
        this.eventJson = eventJson;
    }

    @Override
    public void run() {
        String retString = TlsHttpUtils.post(url, eventJson);
        Logger.debug("Post RealTimeData result: " + retString);
    }
}
