/*
 * Builds threads for an executor, all sharing one name made by prefixing "t-" and set to the
 * priority given at construction.
 */
package com.quavador.lite;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private String threadName;
    private int priority = Thread.NORM_PRIORITY;

    public NamedThreadFactory(String name, int priority) {
        this.threadName = "t-" + name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, threadName);
        if (thread.isDaemon()) {
            thread.setDaemon(true);
        }
        // setPriority is only called when the value differs from the inherited one; a value
        // outside Thread.MIN_PRIORITY to MAX_PRIORITY throws IllegalArgumentException here.
        if (thread.getPriority() != priority) {
            thread.setPriority(priority);
        }
        return thread;
    }
}
