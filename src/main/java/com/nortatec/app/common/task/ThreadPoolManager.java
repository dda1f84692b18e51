/*
 * Shares one cached thread pool across the process through a singleton built when the class loads;
 * execute and submit pass runnables straight to it, and getExecutor exposes the same pool.
 */
package com.nortatec.app.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 全局后台线程池
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so the number of
     * threads has no cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
