package com.m.c.a;

/**
 * 单一广告格式的控制器.
 * The controller of one ad format of an ad network; BaseAdManager keeps one per AdType and calls
 * it on the UI thread for shows.
 */
public interface AdController {

    /**
     * 展示广告
     *
     * @param posName 广告位名
     * @param param   游戏传入的参数, 可为空
     */
    void show(String posName, String param);

    /**
     * 隐藏广告
     */
    void hide();

    /**
     * 销毁广告, 释放其视图
     */
    void destroy();

    /**
     * 广告是否已加载可展示
     */
    boolean isReady();
}
