/*
 * Stand-in for EasyThread (com.lzh.easythread, not served by any registry here), written from the app's
 * calls: Builder.createSingle().build() gives a single-thread executor.
 */
package com.lzh.easythread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EasyThread {
    private final ExecutorService executor;

    private EasyThread(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static class Builder {
        private Builder() {
        }

        public static Builder createSingle() {
            return new Builder();
        }

        public EasyThread build() {
            return new EasyThread(Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "EasyThread");
                    t.setDaemon(true);
                    return t;
                }
            }));
        }
    }
}
