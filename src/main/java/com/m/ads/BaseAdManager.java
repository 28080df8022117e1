/*
 * Base class for ad providers. showPosAd looks up a slot's AdPoint, checks that it may show, and
 * posts a task to the main looper. That task calls the matching show method, which finds the
 * AdController registered for that AdType in adsByType and shows it. The slot name and parameter
 * reach the show methods through static fields shared by every instance, and are read only when
 * the posted task runs. Hide, readiness and destroy calls use the same per-type map and log when a
 * type has no controller.
 */
package com.m.ads;

import android.os.Handler;
import android.os.Looper;

import com.app.logging.AppLogger;
import com.m.c.a.AdController;

import java.util.HashMap;

public abstract class BaseAdManager implements AdProvider {
    protected String tag;
    protected AdSdk adManager;
    protected String adName;
    /**
     * Holds one controller per ad type. It is empty after construction, so every show and hide
     * only logs until entries are added.
     */
    protected HashMap<AdType, AdController> adsByType;
    /**
     * Static, so all instances share the last slot name given to showPosAd. It is read when a
     * posted task runs, not when the task is posted.
     */
    protected static String posName = "";
    /**
     * Set only for reward, full-screen, plain video and YX slots. Banner, interstitial and native
     * shows therefore receive whatever value was stored last, starting with the empty string.
     */
    protected static String adParam = "";
    public BaseAdManager() {
       this.tag = getClass().getSimpleName();
        this.adsByType = new HashMap<>();
    }

    @Override
    public final String getAdName() {
        return this.adName;
    }

    @Override
    public final void setAdManager(AdSdk adManager) {
        this.adManager = adManager;
    }

    public void showPosAd(final String posName, final String param) {
        // Replaces any manager given through setAdManager with the shared AdSdk instance, and
        // stops when that instance is null.
        adManager = AdSdk.sInstance;
        if (adManager == null)
            return;
        // Stored before the checks below, so it changes even when no ad ends up posted.
        BaseAdManager.posName = posName;
        AppLogger.debug(getClass().getSimpleName() + " showPosAds posName:" + posName+", param:"+param);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        AdPoint adPoint = AdConfigManager.getInstance().getAdPoint(posName);
        if (adPoint == null) {
            AppLogger.infoModule(tag, "adPoint is null, adPoint:" + posName + " paramString2 :" + param);
            return;
        }
        // shouldShow includes a random percent draw, so the same slot can pass on one call and
        // fail on the next.
        if (!adPoint.shouldShow()) {
            AppLogger.infoModule(tag, "adPoint is not can show, adPoint:" + posName + " paramString2 :" + param);
            return;
        }

        // Types with no branch here, such as Splash, FullInline or a null type, fall through and
        // post nothing.
        if (adPoint.getAdType() == AdType.Banner) {
            mainHandler.post(new BannerShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.Inline) {
            mainHandler.post(new InterstitialShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.Native) {
            mainHandler.post(new NativeShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.RewardVideo) {
            adParam = param;
            mainHandler.post(new RewardVideoShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.FullScreenVideo) {
            adParam = param;
            mainHandler.post(new FullScreenVideoShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.Video) {
            adParam = param;
            mainHandler.post(new VideoShowTask(this));
            return;
        }
        if (adPoint.getAdType() == AdType.YX) {
            adParam = param;
            mainHandler.post(new YxShowTask(this));
            return;
        }
    }

    public final boolean hasAdOfType(AdType adType) {
        return this.adsByType.containsKey(adType);
    }

    @Override
    public boolean isVideoReady(String adPosition) {
        // Repeats the status and percent checks of showPosAd before asking the controller. A ready
        // controller can therefore still be reported as not ready when the draw fails.
        AdPoint adPoint = AdConfigManager.getInstance().getAdPoint(adPosition);
        if (adPoint == null)
            return false;
        if (!adPoint.shouldShow())
            return false;
        AdController adController = this.adsByType.get(adPoint.getAdType());
        if (adController == null) {
            AppLogger.infoModule(tag, "isVideoReady is null");
            return false;
        }
        return adController.isReady();
    }
    @Override
    public void hideBanner() {
        AdController adController = this.adsByType.get(AdType.Banner);
        if (adController != null) {
            adController.hide();
        }else {
            AppLogger.infoModule(tag, "hideBanner is null");
        }
    }

    @Override
    public void hideInterstitial() {
        AdController adController = this.adsByType.get(AdType.Inline);
        if (adController != null) {
            adController.hide();
        }else {
            AppLogger.infoModule(tag, "hideInterstitialAD is null");
        }
    }

    @Override
    public void hideNativeAd() {
        AdController adController = this.adsByType.get(AdType.Native);
        if (adController != null) {
            adController.hide();
        }else {
            AppLogger.infoModule(tag, "hideNativeAd is null");
        }
    }

    @Override
    public void destroyAll() {
        // Calls destroy on each controller but leaves the entries in the map.
        if (adsByType.size() < 1) return;
        for (AdType adType : adsByType.keySet()) {
            adsByType.get(adType).destroy();
        }
    }


    /**
     * Runs on the main thread when posted by BannerShowTask. It can also be called directly, and
     * then it uses whatever posName and adParam are stored at that moment.
     */
    @Override
    public void showBanner() {
        AdController adController = this.adsByType.get(AdType.Banner);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showBanner is null");
        }
    }


    @Override
    public void showFullScreenVideo() {
        AdController adController = this.adsByType.get(AdType.FullScreenVideo);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showFullScreenVideo is null");
        }
    }


    @Override
    public void showInterstitial() {
        AdController adController = this.adsByType.get(AdType.Inline);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showInterstitialAD is null");
        }
    }

    @Override
    public void showNativeAd() {
        AdController adController = this.adsByType.get(AdType.Native);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showNativeAd is null");
        }
    }

    @Override
    public void showRewardVideo() {
        AdController adController = this.adsByType.get(AdType.RewardVideo);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showRewardVideo is null");
        }
    }

    @Override
    public void showVideo() {
        AdController adController = this.adsByType.get(AdType.Video);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showVideo is null");
        }
    }
    @Override
    public void showYx() {
        AdController adController = this.adsByType.get(AdType.YX);
        if (adController != null) {
            adController.show(posName, adParam);
        }else {
            AppLogger.infoModule(tag, "showVideo is null");
        }
    }
}
