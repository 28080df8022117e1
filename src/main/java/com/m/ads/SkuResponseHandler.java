/*
 * Receives the result of the SKU request. A body with status 200 is written to the cache file and
 * then applied through the manager. Other statuses are only logged, and failures log a fixed
 * message.
 */
package com.m.ads;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.app.logging.CacheStorage;

import java.net.HttpURLConnection;

class SkuResponseHandler extends AsyncHttpResponseHandler {

    final SkuManager skuManager;

    SkuResponseHandler(SkuManager skuManager) {
        super();
        this.skuManager = skuManager;
    }

    /**
     * Fired when a request is retried
     */
    @Override
    public void onRetry(final int retryNo) {
    }

    @Override
    public void onStart() {
    }

    /**
     * Fired when a request returns, stores and applies the body on status 200
     */
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        try {
            // Decodes the body with the platform default charset.
            final String jsonString  = new String(responseBody);
            final String message     = "return code: " + String.valueOf(statusCode) + jsonString;
            if (statusCode != HttpURLConnection.HTTP_OK) {
                skuManager.log.logVerbose(message);
                return;
            }
            // Written to the cache before applying, so the next SkuManager construction can use
            // this body even if parsing fails now.
            CacheStorage.put(CacheStorage.CACHE_DIR, SkuManager.CACHE_FILE, jsonString);
           skuManager.applyJson(jsonString);
        } catch (Exception e) {
            // Any exception, including one from writing the cache, is logged by its message only.
            skuManager.log.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Fired when a request fails
     */
    @Override
    public void onFailure(final int statusCode, Header[] headers, byte[] responseBody,
                               final Throwable error)
    {
        // Only this fixed text is logged; the status, body and error are not.
        skuManager.log.logErrorMessage(" SKUManager get data onFailure: ");
    }


}
