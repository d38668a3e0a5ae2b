package com.quavador.dui.dds.exceptions;

/**
 * Thrown by the SDK API when it is called before DDS finished its initialisation.
 */
public class DDSNotInitCompleteException extends Exception {
    /**
     * A checked exception, so every API method that throws it must be handled or declared by its
     * callers.
     */
    public DDSNotInitCompleteException() {
        super("DDS is not init complete");
    }
}
