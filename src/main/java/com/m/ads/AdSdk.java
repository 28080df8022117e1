/*
 * Starts the ad layer on an activity and forwards the game's ad calls to one BaseAdManager. start
 * records the cache directory, creates the AdNetworkManager, publishes the new AdSdk in sInstance
 * and links the manager back to it. It then posts the SKU setup and the ad config request to the
 * main looper. The config arrives asynchronously, so show calls made before it is applied work
 * with whatever AdConfigManager already holds.
 */
package com.m.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.logging.AppConfig;
import com.app.logging.AppLogger;
import com.app.logging.CacheStorage;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.stubs.AdNetworkManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.m.a.DataManager;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * 广告层入口.
 * The running ad layer, started by MyMainActivity: it creates the ad network's manager, then, on
 * the main looper, starts the SKU config (SkuManager) and loads the ad config into
 * AdConfigManager. The game's ad calls go through sInstance to the manager.
 */
public class AdSdk {
    public static final String TAG = "AdSdk";

    /**
     * 当前运行的广告层, 未启动时为 null. BaseAdManager.showPosAd reads it on every call.
     */
    public static AdSdk sInstance;

    /**
     * Created in the constructor and never replaced; every public call below forwards to it.
     */
    private final BaseAdManager adProvider;

    private AdSdk(Activity activity) {
        this.adProvider = new AdNetworkManager(activity);
    }

    /**
     * 启动广告层
     *
     * @param activity 游戏 Activity, 广告展示在其上
     * @return 新的广告层, 也存入 sInstance
     */
    public static AdSdk start(Activity activity) {
        // SkuManager reads and writes its cache file under CACHE_DIR.
        CacheStorage.CACHE_DIR = activity.getCacheDir().getPath();
        // Each call of start builds a new AdSdk with a new manager, and sInstance keeps the latest
        // one.
        final AdSdk adSdk = new AdSdk(activity);
        // sInstance is set before setAdManager and before the posted work runs, so any reader of
        // sInstance from here on sees this instance.
        sInstance = adSdk;
        adSdk.adProvider.setAdManager(adSdk);
        final String packageName = activity.getPackageName();
        // Posted, so it runs once the activity's onCreate has returned: ChannelConfig reads its
        // file through SdkContext, which AppLifecycle.onCreate sets after MyMainActivity.onCreate.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SkuManager.init(packageName, ChannelConfig.getInstance().getPackageChannel());
                adSdk.loadAdConfig();
            }
        });
        return adSdk;
    }

    /**
     * Requests the ad config; a 200 reply is applied through JsonParser.parseAdConfig. Any other
     * reply or a failure is logged and leaves the current config.
     */
    private void loadAdConfig() {
        // The system property dravorio.ad.url overrides the URL when it is set; otherwise
        // AppConfig.ISSUED_API_URL is used.
        final String url = System.getProperty("dravorio.ad.url", AppConfig.ISSUED_API_URL);
        // A new client is made for each request. The handlers below run when the reply arrives,
        // after loadAdConfig has returned.
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // onSuccess also receives 2xx codes other than 200 and an empty body. These are
                // only logged, and the old config stays.
                if (statusCode != HttpURLConnection.HTTP_OK || responseBody == null) {
                    AppLogger.infoModule(TAG, "ad config reply " + statusCode);
                    return;
                }
                try {
                    // The body is decoded as UTF-8 before parsing. A parse error is caught and
                    // logged here instead of propagating from the reply callback.
                    DataManager.getJsonParser().parseAdConfig(new String(responseBody, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    AppLogger.errorModule(TAG, "ad config not applied: " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.errorModule(TAG, "ad config request failed: " + statusCode + " " + error);
            }
        });
    }

    /**
     * 展示广告位
     *
     * @param posName 广告位名
     * @param param   游戏传入的参数
     */
    public void showPosAd(String posName, String param) {
        adProvider.showPosAd(posName, param);
    }

    public boolean isVideoReady(String posName) {
        return adProvider.isVideoReady(posName);
    }

    public void hideBanner() {
        adProvider.hideBanner();
    }

    public void hideInterstitial() {
        adProvider.hideInterstitial();
    }

    public void hideNativeAd() {
        adProvider.hideNativeAd();
    }

    public void destroyAll() {
        adProvider.destroyAll();
    }
}
