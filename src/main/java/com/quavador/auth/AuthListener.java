package com.quavador.auth;

import com.quavador.error.AuthError;

/**
 * Outcome of the licence check.
 */
public interface AuthListener {
    /**
     * Called at most once per check, with the reason that check stopped.
     */
    void onError(AuthError.Type error);

    void onSuccess();
}
