/*
 * Receives the outcome of a token request: tokens on success, otherwise an error code and a
 * message.
 */
package com.quavador.dui.oauth;

public interface TokenListener {
    void onSuccess(TokenResult result);

    void onError(int errorCode, String error);
}
