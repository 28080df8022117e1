/*
 * Creates pool threads named "Thread #n" from a per-factory counter starting at 0;
 * ThreadPoolHolder shares one instance, so the numbers run on across its pools.
 */
package com.dravorio.sdk.device;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement keeps numbers distinct when several pools create threads at the same
        // moment.
        int counter = threadCounter.getAndIncrement();
        Thread thread = new Thread(runnable, "Thread #" + counter);
        // Set explicitly because a new thread otherwise inherits its creator's priority.
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
