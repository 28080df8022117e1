/*
 * Runnable posted one second after account init finishes; running it records the first-launch
 * event through EventTracker.
 */
package com.dravorio.sdk;

import com.dravorio.sdk.tracking.EventTracker;

class InitDelayTask implements Runnable {
    final AbstractSdkListener listener;

    InitDelayTask(AbstractSdkListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        EventTracker.trackFirstLaunch();
    }
}
