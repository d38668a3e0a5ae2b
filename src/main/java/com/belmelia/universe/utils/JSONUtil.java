package com.belmelia.universe.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to a bean.
 */
public class JSONUtil {
    /** The bean of a JSON object text, or null when the text cannot be read as one. */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            // Any exception from parsing gives null instead of being thrown.
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
