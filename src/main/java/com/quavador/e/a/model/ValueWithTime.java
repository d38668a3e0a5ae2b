/*
 * Pairs a string value with a long timestamp; both are fixed by the constructor and only exposed
 * through getters.
 */
package com.quavador.e.a.model;

public class ValueWithTime {
    private String value;
    private long timestamp;

    public ValueWithTime(String value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
