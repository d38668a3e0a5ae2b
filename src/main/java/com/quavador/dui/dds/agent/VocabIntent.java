/*
 * Describes one vocabulary update: a name, an action string, an optional list of entries and two
 * flags. Setters return this, so a request can be built in one chained expression. toJson, visible
 * only in this package, validates the request before writing it as a JSON string. A name and an
 * action are required, and insert, remove and clear-and-insert also need at least one entry;
 * clear-all and any other action string pass without entries.
 */
package com.quavador.dui.dds.agent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词库更新请求，action 可取 {@link #ACTION_INSERT}, {@link #ACTION_REMOVE}, {@link #ACTION_CLEAR_ALL},
 * {@link #ACTION_CLEAR_AND_INSERT}
 */
public class VocabIntent {

    public static final String ACTION_INSERT = "ACTION_INSERT";
    public static final String ACTION_REMOVE = "ACTION_REMOVE";
    public static final String ACTION_CLEAR_ALL = "ACTION_CLEAR_ALL";

    public static final String ACTION_CLEAR_AND_INSERT = "ACTION_CLEAR_AND_INSERT";

    private String action;
    private  String name ;
    /**
     * Null until set or first added to; setContents keeps the given list itself, so addContent
     * appends into the caller's list.
     */
    private List<String> contents ;
    private boolean needSegment = false;

    private boolean numberExtension = false;

    public boolean isNumberExtension() {
        return numberExtension;
    }

    public VocabIntent setNumberExtension(boolean numberExtension) {
        this.numberExtension = numberExtension;
        return this;
    }

    public boolean isNeedSegment() {
        return needSegment;
    }

    public VocabIntent setNeedSegment(boolean needSegment) {
        this.needSegment = needSegment;
        return this;
    }

    public String getAction() {
        return action;
    }

    public VocabIntent setAction(String action) {
        this.action = action;
        return this;
    }

    public String getName() {
        return name;
    }

    public VocabIntent setName(String name) {
        this.name = name;
        return this;
    }

    public List<String> getContents() {
        return contents;
    }

    public VocabIntent setContents(List<String> contents) {
        this.contents = contents;
        return this;
    }
    /**
     * Creates the list lazily, so the first call on a fresh request yields a one-element list.
     */
    public VocabIntent addContent(String content) {
        if (contents == null) {
            contents = new ArrayList<>();
        }
        contents.add(content);
        return this;
    }

    /**
     * Throws IllegalArgumentException at the first failed rule; the action is not checked against
     * the constants, so an unknown string passes.
     */
    private void validate() {
        if (name == null) {
            throw new IllegalArgumentException("Illegal Argument: null name");
        }

        if (action == null) {
            throw new IllegalArgumentException("Illegal Argument: null action");
        }

        // Null and empty contents count the same, so e.g. ACTION_INSERT with an empty list fails.
        if ((contents == null || contents.size() == 0) && ACTION_INSERT.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_INSERT without contents");
        }

        if ((contents == null || contents.size() == 0) && ACTION_REMOVE.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_REMOVE without contents");
        }

        if ((contents == null || contents.size() == 0) && ACTION_CLEAR_AND_INSERT.equals(getAction())) {
            throw new IllegalArgumentException("Illegal Argument: ACTION_CLEAR_AND_INSERT without contents");
        }
    }

    /**
     * Validation runs first, so an invalid request throws instead of producing JSON; e.g. name
     * contacts, ACTION_INSERT and entries a, b give name, action, both flags false and contents
     * ["a","b"].
     */
    String toJson() {
        validate();
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("action", action);
            json.put("needSegment", needSegment);
            json.put("numberExtension", numberExtension);

            // contents is written only when non-empty, so an ACTION_CLEAR_ALL request carries just
            // name, action and the two flags.
            if (contents != null && contents.size() != 0) {
                JSONArray array = new JSONArray();
                for (String entry: contents) {
                    array.put(entry);
                }
                json.put("contents", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Unlike toJson it does not validate, so it also works on an incomplete request and shows
        // unset fields as null.
        return "VocabIntent{" +
                "action='" + action + '\'' +
                ", name='" + name + '\'' +
                ", contents=" + contents +
                ", needSegment=" + needSegment +
                ", numberExtension=" + numberExtension +
                '}';
    }
}
