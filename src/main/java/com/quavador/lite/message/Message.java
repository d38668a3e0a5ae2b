/*
 * Pairs an integer code with an optional payload, which stays null under the one-argument
 * constructor.
 */
package com.quavador.lite.message;

public class Message {
    public int code;
    public Object payload;

    public Message(int code) {
        this.code = code;
    }

    public Message(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

}
