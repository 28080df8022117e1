/*
 * Loads SKU configuration once per process. The first init call stores the app and channel ids.
 * Creating the singleton applies any cached response, then requests fresh data over HTTP, which
 * SkuResponseHandler caches and applies. Later init calls only change the stored ids and send no
 * new request.
 */
package com.m.ads;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.m.a.DataManager;
import com.app.logging.CacheStorage;
import com.app.logging.RandomUtils;
import com.app.logging.TagLogger;

import org.json.JSONException;

public class SkuManager {
    public static final String TAG   = "SKUManager";

    private static final Object        LOCK = new Object();
    private static SkuManager instance = null;
    private static String appId = "";
    private static String channelId = "";

    /**
     * Creates the instance under LOCK, so two threads calling init together build it, and send its
     * request, only once.
     */
    private static SkuManager getInstance() {
        synchronized (LOCK) {
            if (instance == null)
            instance = new SkuManager();

        }
        return instance;
    }

    /**
     * Resolves to SkuManager.txt. SkuResponseHandler writes the cache to this file, and the
     * constructor reads it on the next start.
     */
    static final String CACHE_FILE = SkuManager.class.getSimpleName() + ".txt";
    TagLogger           log        = TagLogger.getInstance(SkuManager.class.getSimpleName());


    private SkuManager() {
        final Object cacheData = CacheStorage.get(CacheStorage.CACHE_DIR, CACHE_FILE);
        if (cacheData != null) {
            applyJson(cacheData.toString());
        }
        // true 会让客户端信任所有证书
        boolean fixNoHttpResponseException = false;
        int httpPort = 80, httpsPort = 443;
        final AsyncHttpClient client = new AsyncHttpClient(fixNoHttpResponseException, httpPort, httpsPort);
        RequestParams   params        = new RequestParams();
        params.put("app_id", appId);
        params.put("channel_id", channelId);
        // A random value in 0..999999, sent with each request.
        int nonce = RandomUtils.nextRandomInt(1_000_000);
        params.put("nonce", nonce);
        final String requestUrl = System.getProperty("dravorio.sku.url", "https://sku-config.example/") + appId;
        client.get(requestUrl, params, new SkuResponseHandler(this));
    }

    /**
     * Parse failures are printed and swallowed, so neither the constructor nor the response
     * handler sees them.
     */
    final void applyJson(final String jsonString) {
        try {
            DataManager.getJsonParser().parseSkuInfo(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void init(final String appId, final String channelId)
    {
        SkuManager.appId = appId;
        SkuManager.channelId = channelId;
        SkuManager.getInstance();
    }
}
