/*
 * Lets the ad layer drive an ad network. Show calls take no position, while the video check works
 * per position. setAdManager gives the network its link back to the AdSdk that owns it.
 */
package com.m.ads;

/**
 * 广告提供方接口, 每个广告网络的管理器实现它 (见 BaseAdManager).
 * What one ad network offers the ad layer: the show and hide calls per format, the video check
 * and the link back to AdSdk.
 */
public interface AdProvider {

    /**
     * 广告网络名
     */
    String getAdName();

    /**
     * 设置所属的 AdSdk
     */
    void setAdManager(AdSdk adManager);

    /**
     * 广告位的视频是否可播放
     *
     * @param adPosition 广告位名
     */
    boolean isVideoReady(String adPosition);

    void hideBanner();

    void hideInterstitial();

    void hideNativeAd();

    /**
     * 销毁全部广告
     */
    void destroyAll();

    void showBanner();

    void showFullScreenVideo();

    void showInterstitial();

    void showNativeAd();

    void showRewardVideo();

    void showVideo();

    void showYx();
}
