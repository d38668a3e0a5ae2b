/*
 * Base for cloneable config objects; clone delegates to copy, which does Object's shallow field
 * copy.
 */
package com.quavador.lite.config;

import org.json.JSONObject;

public class BaseConfig implements Cloneable {

    private boolean enabled = true;
    private boolean debug = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Subclass fields are copied too, but referenced objects are shared.
     */
    public BaseConfig copy() throws CloneNotSupportedException {
        return (BaseConfig) super.clone();
    }

    public JSONObject toJson() {
        return null;
    }

}
