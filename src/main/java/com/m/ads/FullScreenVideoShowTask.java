/*
 * Runnable that calls showFullScreenVideo on the given manager when it runs.
 */
package com.m.ads;

class FullScreenVideoShowTask implements Runnable {
    final BaseAdManager  adManager;
    FullScreenVideoShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showFullScreenVideo();
    }
}
