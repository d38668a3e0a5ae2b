/*
 * Plugs authentication into the base init framework: construction builds and starts an
 * AuthController, release tears it down, and isEnable always reports enabled.
 */
package com.quavador.libauth;

import com.quavador.libbase.IBaseInit;

public class InitAuth extends IBaseInit {

    private AuthController authController;

    public InitAuth() {
        authController = new AuthController();
    }

    @Override
    public void release() {
        if (authController != null) {
            authController.release();
        }
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
