/*
 * Runnable that calls showVideo on the given manager when it runs.
 */
package com.m.ads;

class VideoShowTask implements Runnable {
    final BaseAdManager  adManager;
    VideoShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showVideo();
    }
}
