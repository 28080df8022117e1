/*
 * Runnable that calls showInterstitial on the given manager, which shows the Inline controller.
 */
package com.m.ads;

class InterstitialShowTask implements Runnable {
    final BaseAdManager  adManager;
    InterstitialShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showInterstitial();
    }
}
