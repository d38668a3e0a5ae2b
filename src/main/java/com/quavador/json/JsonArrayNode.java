/*
 * Lets callers loop over a Gson array's elements as JsonNode values, in array order.
 */
package com.quavador.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array node; iterates its elements in order.
 */
public class JsonArrayNode extends JsonNode implements Iterable<JsonNode> {
    public JsonArrayNode(JsonArray array) {
        super(array);
    }

    @Override
    public Iterator<JsonNode> iterator() {
        // Each call builds a fresh list of wrappers, so changes to the array after iterator()
        // returns are not seen, and remove() affects only that list.
        List<JsonNode> nodes = new ArrayList<>();
        for (JsonElement e : element.getAsJsonArray()) {
            nodes.add(new JsonNode(e));
        }
        return nodes.iterator();
    }
}
