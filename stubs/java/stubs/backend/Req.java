/*
 * Stand-in backend: one request. Parameters come from the query, a form body, a JSON body (top-level
 * keys; Volley's bodies are text templates, so numbers may stand unquoted) or multipart fields;
 * uploaded files by field name. The user is found by the access_token parameter.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Req {
    public final Backend backend;
    public final String path;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private JSONObject json = new JSONObject();

    Req(Backend backend, HttpExchange ex) throws IOException {
        this.backend = backend;
        this.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = new JSONObject(text);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        params.put(k, String.valueOf(json.get(k)));
                    }
                } catch (org.json.JSONException e) {
                    throw new Fail(400, "bad json: " + e.getMessage());
                }
            } else {
                parseForm(text);
            }
        }
    }

    /** A parameter as text, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The names of all parameters sent. */
    public java.util.Set<String> paramNames() {
        return params.keySet();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The JSON body (empty when the body was not JSON). */
    public JSONObject json() {
        return json;
    }

    public byte[] file(String field) {
        return files.get(field);
    }

    /** The file name an upload gave for the field, or null. */
    public String fileName(String field) {
        return fileNames.get(field);
    }

    /** The signed-in user, or null. */
    public Store.User user() {
        return backend.store.userByToken(params.get("access_token"));
    }

    /** The signed-in user, or the reply that a sign-in is needed. */
    public Store.User needUser() {
        Store.User u = user();
        if (u == null) throw new Fail(401, "please sign in");
        return u;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (f.find()) {
                files.put(m.group(1), bytes);
                fileNames.put(m.group(1), f.group(1));
            } else {
                params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
