/*
 * Runnable that calls showNativeAd on the given manager when it runs.
 */
package com.m.ads;

class NativeShowTask implements Runnable {
    final BaseAdManager  adManager;
    NativeShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showNativeAd();
    }
}
