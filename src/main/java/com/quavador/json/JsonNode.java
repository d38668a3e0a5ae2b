/*
 * Holds one Gson element, which JsonMapper and JsonArrayNode read through the package-private
 * field.
 */
package com.quavador.json;

import com.google.gson.JsonElement;

/**
 * A parsed JSON value (Gson tree underneath).
 */
public class JsonNode {
    final JsonElement element;

    public JsonNode(JsonElement element) {
        this.element = element;
    }

    public JsonArrayNode asArray() {
        // Gson throws IllegalStateException here when the element is not an array.
        return new JsonArrayNode(element.getAsJsonArray());
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
