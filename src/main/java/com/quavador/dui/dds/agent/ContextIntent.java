/*
 * Holds one key and a value of any of the constructor types, plus an optional skill id and option
 * that are set afterwards through setters. toString writes only key and value into a JSON object,
 * so skillId and option never appear in it.
 */
package com.quavador.dui.dds.agent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextIntent {
    private String key ;
    /**
     * Typed as Object so the constructors can store strings, boxed primitives, JSONObject or
     * JSONArray alike.
     */
    private Object value;
    private String skillId ; //与哪个skill关联
    private String option; //针对指定skillID的操作

    /**
     * 一条key/value信息，一般用于key-value简单数据
     *
     * @param key 键
     * @param value 值
     */
    public ContextIntent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, double value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, float value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, long value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, JSONObject value) {
        this.key = key;
        this.value = value;
    }

    public ContextIntent(String key, JSONArray value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    @Override
    public String toString() {
        JSONObject callIntent = new JSONObject();
        // A NaN or infinite double or float makes put throw; the exception is printed and the JSON
        // then lacks the value, e.g. {"key":"k"}. A null value is left out by put.
        try {
            callIntent.put("key",key);
            callIntent.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callIntent.toString();
    }
}
