/*
 * Pairs a string label with a long timestamp, both fixed by the constructor and readable only
 * through getters.
 */
package com.quavador.http.model;

public class LabeledTimestamp {
    private String label;

    private long timestamp;

    public LabeledTimestamp(String label, long timestamp) {
        this.label = label;
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
