package com.belmelia.universe.utils;

/**
 * Tap debounce: isClick() is true for a tap at least MIN_CLICK_DELAY_TIME ms after the last
 * accepted one.
 */
public class Tools {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * The time is shared by every caller: a tap on any view within 500 ms of the last accepted tap
     * anywhere is refused.
     */
    public static synchronized boolean isClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
