package com.sz.ndspadf.uitls;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread.
 */
public class ThreadPoolUtils {

    public enum Type {
        /**
         * Threads are made as needed and reused; idle ones end after 60 s.
         */
        CachedThread
    }

    private final ExecutorService exec;

    /**
     * corePoolSize is not used by a cached pool, which grows as needed.
     */
    public ThreadPoolUtils(Type type, int corePoolSize) {
        exec = Executors.newCachedThreadPool();
    }

    public void execute(Runnable command) {
        exec.execute(command);
    }
}
