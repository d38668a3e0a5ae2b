/*
 * Mutable holder for the Android context, template string and string parameters that
 * LuaScriptLoader.init reads; each getter returns what the matching setter last stored, or null if
 * it was never set.
 */
package com.quavador.boot;

import android.content.Context;

import java.util.Map;

public class DaemonConfig {
    private Context context;
    private String template;
    private Map<String, String> params;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
