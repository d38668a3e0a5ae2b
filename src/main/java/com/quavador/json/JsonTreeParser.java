package com.quavador.json;

/**
 * Parses JSON text into a JsonNode tree.
 */
public class JsonTreeParser {
    public JsonNode parse(String json) {
        // Malformed text throws JsonSyntaxException here, unlike JsonMapper, which returns null.
        return new JsonNode(com.google.gson.JsonParser.parseString(json));
    }
}
