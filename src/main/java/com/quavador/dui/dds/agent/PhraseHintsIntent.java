package com.quavador.dui.dds.agent;

import java.util.Arrays;
import java.util.List;

/**
 * Words the recogniser should favour, of one type (e.g. "vocab"); encoded as JSON by
 * PhraseHintsEncoder.
 */
public class PhraseHintsIntent {
    private String type;
    private List<String> data;

    public PhraseHintsIntent setType(String type) {
        this.type = type;
        return this;
    }

    public PhraseHintsIntent setData(String... data) {
        // Arrays.asList wraps the array without copying it: the list is fixed-size, and later
        // changes to the array show through.
        this.data = Arrays.asList(data);
        return this;
    }

    public String getType() {
        return type;
    }

    public List<String> getData() {
        return data;
    }
}
