/*
 * Process-wide JSON helper wrapping one JsonMapper behind a lazily created singleton; every
 * conversion method synchronizes on that instance, so calls run one at a time.
 */
package com.quavador.libbase;

import com.quavador.json.JsonArrayNode;
import com.quavador.json.JsonMapper;
import com.quavador.json.JsonNode;
import com.quavador.json.JsonTreeParser;

import java.util.ArrayList;
import java.util.List;

public class JsonParser<T> {
    private static volatile JsonParser instance;
    /**
     * Static, but assigned in the private constructor, so it is set once when getInstance first
     * builds the singleton.
     */
    private static JsonMapper mapper;

    public static JsonParser getInstance() {
        if (instance == null) {
            synchronized (JsonParser.class) {
                if (instance == null) {
                    instance = new JsonParser();
                }
            }
        }
        return instance;
    }

    private JsonParser() {
        mapper = new JsonMapper();
    }

    public synchronized String toJson(Object data) {
        return mapper.toJson(data);
    }

    public synchronized T fromJson(String json, Class<T> clz) {
        return mapper.fromJson(json, clz);
    }

    /**
     * Parses the text into a tree, treats the root as an array and maps each element to clz in
     * order; an empty array gives an empty list.
     */
    public synchronized List<T> fromJsonList(String json, Class<T> clz) {
        JsonArrayNode list = new JsonTreeParser().parse(json).asArray();
        List<T> dataList = new ArrayList<>();
        for (JsonNode e : list) {
            dataList.add(mapper.fromTree(e, clz));
        }
        return dataList;
    }
}
