package com.dravorio.sdk;

import com.dravorio.sdk.tracking.EventTracker;

/**
 * Posted to the main looper by AbstractSdkListener; run only records the first launch.
 */
class InitDelayTask implements Runnable {
    final AbstractSdkListener listener;

    InitDelayTask(AbstractSdkListener abstractSdkListener) {
        listener = abstractSdkListener;
    }

    @Override
    public void run() {
        EventTracker.trackFirstLaunch();
    }
}
