/*
 * Runnable that calls showYx on the given manager when it runs.
 */
package com.m.ads;

class YxShowTask implements Runnable {
    final BaseAdManager  adManager;
    YxShowTask(BaseAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        adManager.showYx();
    }
}
