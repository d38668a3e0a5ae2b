package com.quavador.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON encoder of the SDK's beans and maps (config dump, phrase hints, custom audio lists), on
 * Gson. The one PhraseHintsEncoder the SDK's callers point at.
 */
public class PhraseHintsEncoder {
    private final Gson gson = new Gson();

    /**
     * encode and toJson give the same output; Gson leaves out null fields by default.
     */
    public String encode(Object data) {
        return gson.toJson(data);
    }

    public String toJson(Object data) {
        return gson.toJson(data);
    }

    /**
     * The Type form lets callers decode generic targets such as a List of beans; bad text gives
     * null.
     */
    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
