/*
 * IOException subtype that the fallback client hands to onFailure for every request.
 */
package com.quavador.http.client;

import java.io.IOException;

public class NoImplementHttpException extends IOException {

    public NoImplementHttpException() {
    }

    public NoImplementHttpException(String message) {
        super(message);
    }
}
