package com.m.ads;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.app.logging.CacheStorage;

/**
 * Receives the SKU config reply for SkuManager.
 */
class SkuResponseHandler extends AsyncHttpResponseHandler {

    final SkuManager outer;

    SkuResponseHandler(SkuManager outer) {
        super();
        this.outer = outer;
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
            final String jStr        = new String(responseBody);
            final String header      = "return code: " + String.valueOf(statusCode) + jStr;
            // A non-200 reply is only logged verbosely, and the cache and config are left
            // unchanged.
            if (statusCode != 200) {
                outer.log.logVerbose(header);
                return;
            }
            // The body is cached before it is applied, so the next start reloads it from cache
            // even if parsing fails now.
            CacheStorage.put(CacheStorage.CACHE_DIR, SkuManager.CACHE_FILE, (Object) jStr);
           outer.applyJson(jStr);
        } catch (Exception e) {
            final String errMsg = e.getMessage();
            outer.log.logErrorMessage(errMsg);
        }
    }

    /**
     * Fired when a request fails
     */
    @Override
    public void onFailure(final int statusCode, Header[] headers, byte[] responseBody,
                               final Throwable error)
    {
        // Only a fixed message is logged, without the status or the error.
        final String header = " SKUManager get data onFailure: ";
        outer.log.logErrorMessage(header);
    }


}
