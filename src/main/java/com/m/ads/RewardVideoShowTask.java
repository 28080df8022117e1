/*
 * Runnable that calls showRewardVideo on the given manager when it runs.
 */
package com.m.ads;

class RewardVideoShowTask implements Runnable {
    final BaseAdManager  adManager;
    RewardVideoShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showRewardVideo();
    }
}
