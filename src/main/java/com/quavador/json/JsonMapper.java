/*
 * Converts between objects and JSON text or a JsonNode tree with one Gson instance; parse failures
 * are printed and returned as null.
 */
package com.quavador.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Object mapping on Gson; text that does not fit the class gives null.
 */
public class JsonMapper {
    private final Gson gson = new Gson();

    public String toJson(Object data) {
        return gson.toJson(data);
    }

    public <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> T fromTree(JsonNode node, Class<T> clz) {
        try {
            // Reads the node's Gson element directly, so a tree that is already parsed is mapped
            // without being rendered back to text.
            return gson.fromJson(node.element, clz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
