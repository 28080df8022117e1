/*
 * Runnable that calls showBanner on the given manager when it runs.
 */
package com.m.ads;

class BannerShowTask implements Runnable {
    final BaseAdManager  adManager;
    BannerShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showBanner();
    }
}
