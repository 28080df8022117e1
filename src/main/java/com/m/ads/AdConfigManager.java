/*
 * Holds the ad and SKU config in one process-wide holder: setters store values when a config is
 * applied, and the ad layer reads them through the getters and getAdPoint. The fields are
 * volatile, so a value set on a network thread is seen by later reads on any thread. The map
 * getters return the stored maps themselves, so changes made through them reach every reader.
 */
package com.m.ads;

import com.app.logging.AppLogger;

import java.util.HashMap;

/**
 * 广告配置管理器 (单例).
 * Holds what the ad config and SKU config replies set: the ad switch, the app id, the ad points by
 * name and the SKU values. Each setter replaces the whole value, so a reader sees either the old
 * or the new config.
 */
public class AdConfigManager {

    public static final String TAG = "AdConfigManager";

    private static final AdConfigManager instance = new AdConfigManager();

    /**
     * 广告总开关
     */
    private volatile int adSwitch;

    /**
     * 应用ID
     */
    private volatile int appId;

    /**
     * 广告位, 以广告位名为键
     */
    private volatile HashMap<String, AdPoint> adPoints = new HashMap<>();

    /**
     * SKU 配置
     */
    private volatile HashMap<String, Integer> skuInfo = new HashMap<>();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    public int getAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(int adSwitch) {
        this.adSwitch = adSwitch;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public HashMap<String, AdPoint> getAdPoints() {
        return adPoints;
    }

    public void setAdPoints(HashMap<String, AdPoint> adPoints) {
        // null is stored as an empty map, so getAdPoint can always query the map and then answers
        // null for every name.
        this.adPoints = adPoints == null ? new HashMap<String, AdPoint>() : adPoints;
    }

    public HashMap<String, Integer> getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(HashMap<String, Integer> skuInfo) {
        // As with the ad points, null becomes an empty map, so getSkuInfo never returns null.
        this.skuInfo = skuInfo == null ? new HashMap<String, Integer>() : skuInfo;
    }

    /**
     * 按名称取广告位
     *
     * @param name 广告位名
     * @return 广告位, 未配置时为 null
     */
    public AdPoint getAdPoint(String name) {
        // Reads whichever map is current at this moment; a name that is not configured gives null,
        // and callers must check for it.
        return adPoints.get(name);
    }

    /**
     * 记录一个事件 (写入日志)
     *
     * @param event 事件名
     * @param value 事件值
     */
    public void logEvent(String event, String value) {
        AppLogger.infoModule(TAG, "logEvent " + event + ":" + value);
    }
}
