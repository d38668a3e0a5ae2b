/*
 * Stand-in for the voice SDK's native DNS helper ("ddsdns", a local resolver the kernel queries).
 * Plain Java: start() holds the resolver open until stop(); names are resolved by
 * DDSDnsClient through the platform resolver.
 */
package com.quavador;

import java.util.concurrent.CountDownLatch;

public class ddsdns {
    private static CountDownLatch running;

    /**
     * Runs the resolver for the given address ("127.0.0.1:5353") until stop(); returns 0 then.
     */
    public static int start(String addr) {
        CountDownLatch latch;
        synchronized (ddsdns.class) {
            if (running != null) {
                return -1;
            }
            latch = running = new CountDownLatch(1);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    /**
     * Ends a running start(); returns 0, or -1 when it was not running.
     */
    public static synchronized int stop() {
        if (running == null) {
            return -1;
        }
        running.countDown();
        running = null;
        return 0;
    }
}
