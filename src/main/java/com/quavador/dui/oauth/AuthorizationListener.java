/*
 * Callback contract that receives either an authorization result or an error message.
 */
package com.quavador.dui.oauth;

public interface AuthorizationListener {

    void onSuccess(AuthorizationResult result);

    void onError(String error);

}
