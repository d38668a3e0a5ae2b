package com.quavador.dui.dds;

/**
 * Result of the licence check, reported from the "local_auth.finish" topic.
 */
public interface DDSAuthListener {
    void onAuthSuccess();

    /**
     * errId is a string here, unlike the int ids of AIError and VprintError.
     */
    void onAuthFailed(String errId, String error);
}
