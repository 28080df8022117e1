/*
 * Holds the SDK's shared executors, all created once when the class loads. Three of them share one
 * NamedThreadFactory, so their threads are numbered in a single sequence.
 */
package com.dravorio.sdk.device;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolHolder {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count plus one, but at least 3: 1 CPU gives 3 and 4 CPUs give 5.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1 <= 3 ? 3 : CPU_COUNT + 1;
    /**
     * The maximum is twice the CPU count plus one, or 5 on a single CPU: 4 CPUs give 9.
     */
    private static final int MAX_POOL_SIZE = (CPU_COUNT > 1) ? (CPU_COUNT * 2 + 1) : 5;
    private static final long THREAD_TIMEOUT_SECONDS = 1L;

    /**
     * Because the queue is bounded, threads beyond the core start only once 63 tasks are waiting.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(63);
    private static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory();

    /**
     * Tasks fill the core threads first, then the queue, then extra threads up to the maximum,
     * which exit after 1 idle second; beyond that, execute silently drops the task.
     */
    public static final ExecutorService boundedExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            THREAD_TIMEOUT_SECONDS,
            TimeUnit.SECONDS,
            WORK_QUEUE,
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardPolicy()
    );

    /**
     * A SynchronousQueue holds nothing, so each task goes to an idle thread or a new one with no
     * practical upper bound; non-core threads exit after 60 idle seconds.
     */
    public static final ExecutorService cachedExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * Fixed at the core size; scheduled tasks wait in the executor's own delay queue.
     */
    public static final ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(
            CORE_POOL_SIZE,
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardPolicy()
    );

    /**
     * Uses the default thread factory, so its thread is not named by NamedThreadFactory; its tasks
     * run one at a time in submission order.
     */
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
}
