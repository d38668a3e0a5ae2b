/* Stand-in backend: small helpers for building replies with org.json. */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Json {
    private Json() {
    }

    /** {k1: v1, k2: v2, ...}; values go through wrap. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static JSONObject put(JSONObject o, String k, Object v) {
        try {
            o.put(k, wrap(v));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Maps, collections and arrays to org.json; JSON values and null stay as they are. */
    public static Object wrap(Object v) {
        if (v == null) return JSONObject.NULL;
        if (v instanceof JSONObject || v instanceof JSONArray) return v;
        Object w = JSONObject.wrap(v);
        return w == null ? String.valueOf(v) : w;
    }
}
