package com.quavador.auth;

/**
 * The licence module; must exist before any LiteAuthProxy is used (AuthProxy creates it first).
 */
public class Auth {
    private static volatile boolean initialized;

    public Auth() {
        // Building any Auth sets the flag for the whole process; nothing clears it.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
