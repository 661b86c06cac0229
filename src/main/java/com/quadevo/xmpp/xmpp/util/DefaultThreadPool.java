/*
 * Lazily creates one shared instance under a class lock and runs each submitted task on a cached
 * pool, which starts threads on demand and reuses idle ones.
 */
package com.quadevo.xmpp.xmpp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的后台线程池
 */
public class DefaultThreadPool {

    private static DefaultThreadPool instance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private DefaultThreadPool() {
    }

    public static synchronized DefaultThreadPool getInstance() {
        if (instance == null) {
            instance = new DefaultThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
