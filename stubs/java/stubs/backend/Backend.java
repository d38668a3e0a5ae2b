/*
 * Stand-in for the app's backend server, which cannot be had: one small in-memory HTTP server
 * (JDK HttpServer on 127.0.0.1) that routes by path only and answers {errcode, errmsg, data}.
 * Tests and the start command run it in-process; the system property universe.server points the
 * app's HTTP clients at it. Each area registers its endpoints in its own *Api class.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {
    private static Backend current;
    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final Store store = new Store();
    private static final String FILES = "/files/";
    private final Map<String, byte[]> files = new java.util.HashMap<>();

    /** Answers one request: returns the reply's data, or throws Fail for an error reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        route("/store/ossupload/index", this::upload);
        AccountApi.register(this);
        MainApi.register(this);
        PracticeApi.register(this);
        CoursesApi.register(this);
        GroupsApi.register(this);
        DevicesApi.register(this);
        VoiceApi.register(this);
        MineApi.register(this);
        server.start();
    }

    /** Starts a fresh server and points the app at it through the universe.server property. */
    public static synchronized Backend start() {
        if (current != null) current.stop();
        try {
            current = new Backend();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("universe.server", current.url());
        return current;
    }

    public void stop() {
        server.stop(0);
        if (current == this) {
            current = null;
            System.clearProperty("universe.server");
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler registered for a path, or null (so a module can chain a shared path). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(this, ex);
            Handler h = path.startsWith(FILES) ? this::file : routes.get(path);
            Object out;
            if (h == null) {
                out = reply(404, "no such endpoint: " + path, null);
            } else {
                try {
                    Object data = h.handle(req);
                    if (data instanceof Raw) {
                        type = ((Raw) data).type;
                        body = ((Raw) data).bytes;
                        send(ex, 200, type, body);
                        return;
                    }
                    out = reply(0, "success", data);
                } catch (Fail f) {
                    out = reply(f.errcode, f.getMessage(), f.data);
                }
            }
            body = out.toString().getBytes(StandardCharsets.UTF_8);
            send(ex, 200, type, body);
        } catch (Exception e) {
            body = reply(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
            send(ex, 500, type, body);
        }
    }

    /** Stores the multipart field imageFile; data.url is where this server then serves it. */
    private Object upload(Req req) {
        byte[] bytes = req.file("imageFile");
        if (bytes == null) throw new Fail(400, "imageFile missing");
        String name = store.nextId() + "-" + String.valueOf(req.fileName("imageFile")).replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (files) {
            files.put(name, bytes);
        }
        return Json.obj("url", url() + FILES + name);
    }

    private Object file(Req req) {
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(req.path.substring(FILES.length()));
        }
        if (bytes == null) throw new Fail(404, "no such file");
        String type = java.net.URLConnection.guessContentTypeFromName(req.path);
        return new Raw(type == null ? "application/octet-stream" : type, bytes);
    }

    private static JSONObject reply(int errcode, String errmsg, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("errcode", errcode);
            o.put("errmsg", errmsg);
            o.put("data", Json.wrap(data));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A reply that is not JSON (an uploaded file served back). */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
