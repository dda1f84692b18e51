/*
 * Holds one process-wide single-thread ExecutorService, built when the class loads, so tasks
 * handed to getExecutor() run one at a time in the order they were submitted.
 */
package com.nortatec.app.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行器, 任务按提交顺序依次执行
 */
public class SerialExecutor {

    private static final SerialExecutor INSTANCE = new SerialExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SerialExecutor() {
    }

    public static SerialExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
