/* Stand-in for the speaker SDK (JL): an error of the Bluetooth layer or of a command. */
package com.jieli.bluetooth.bean.base;

public class BaseError {
    public static final int ERR_NOT_CONNECTED = 0x1001;

    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message='" + message + "'}";
    }
}
