/*
 * Stand-in for the voice SDK's native speech kernel ("lasa": the Lua kernel and its local message
 * bus). Plain Java, just enough for the SDK's Java code to start: the bus server that BusClient
 * talks to (join, subscribe, request/response, publish, sticky publish, keepalive, exit), the
 * kernel's key store "/local_keys/..." (kept in DATA_HOME/keys.json), and "sys.kernel.ready".
 * No wakeup, recognition, dialogue or TTS nodes run in it.
 */
package com.quavador;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class lasa {
    public static final String DEFAULT_ADDR = "127.0.0.1:50001";
    private static Kernel kernel;

    /**
     * Runs a kernel script. The "bus-server" script starts the bus; any other script (the SDK's
     * "bootloader") starts the bus if needed and then the kernel, which answers "/local_keys" and
     * publishes "sys.kernel.ready". The script's settings are read from its "playerconf" table
     * (KEY='value'; entries): LBRIDGE_ADDR (bus address) and DATA_HOME (key store).
     *
     * @return 0 when running, -1 when the bus address cannot be bound
     */
    public static synchronized int execute(String script, String name) {
        Map<String, String> conf = parseConf(script);
        String addr = conf.containsKey("LBRIDGE_ADDR") ? conf.get("LBRIDGE_ADDR") : DEFAULT_ADDR;
        try {
            if (kernel == null || !kernel.running) {
                kernel = new Kernel(addr);
                kernel.start();
            }
        } catch (IOException e) {
            System.err.println("lasa: cannot start bus on " + addr + ": " + e);
            return -1;
        }
        if (!"bus-server".equals(name)) {
            kernel.boot(conf.get("DATA_HOME"));
        }
        return 0;
    }

    /**
     * Reloads the kernel scripts: the kernel announces itself ready again.
     */
    public static synchronized void reLoad() {
        if (kernel != null && kernel.running) {
            kernel.publishSticky("sys.kernel.ready", new byte[0][]);
        }
    }

    /**
     * Stops the bus (as "/bus/exit" does); for tests and shutdown.
     */
    public static synchronized void stop() {
        if (kernel != null) {
            kernel.shutdown();
            kernel = null;
        }
    }

    static Map<String, String> parseConf(String script) {
        Map<String, String> conf = new HashMap<>();
        if (script == null) {
            return conf;
        }
        Matcher m = Pattern.compile("(\\w+)='([^']*)';").matcher(script);
        while (m.find()) {
            conf.put(m.group(1), m.group(2));
        }
        return conf;
    }

    /**
     * The bus framing: each part is its decimal length, CRLF, the bytes, CRLF; an empty line ends
     * the message.
     */
    public static final class Frames {
        private Frames() {
        }

        public static void write(OutputStream out, List<byte[]> parts) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (byte[] p : parts) {
                buf.write(String.valueOf(p.length).getBytes(StandardCharsets.US_ASCII));
                buf.write('\r');
                buf.write('\n');
                buf.write(p);
                buf.write('\r');
                buf.write('\n');
            }
            buf.write('\r');
            buf.write('\n');
            out.write(buf.toByteArray());
            out.flush();
        }

        /**
         * @return the parts, or null at end of stream
         */
        public static List<byte[]> read(InputStream in) throws IOException {
            List<byte[]> parts = new ArrayList<>();
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return null;
                }
                if (line.isEmpty()) {
                    return parts;
                }
                int len = Integer.parseInt(line.trim());
                byte[] b = new byte[len];
                int off = 0;
                while (off < len) {
                    int n = in.read(b, off, len - off);
                    if (n < 0) {
                        return null;
                    }
                    off += n;
                }
                parts.add(b);
                if (readLine(in) == null) {
                    return null;
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    byte[] b = line.toByteArray();
                    int n = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                    return new String(b, 0, n, StandardCharsets.US_ASCII);
                }
                line.write(c);
            }
            return null;
        }
    }

    private static byte[] bytes(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    private static List<byte[]> msg(String... parts) {
        List<byte[]> m = new ArrayList<>();
        for (String p : parts) {
            m.add(bytes(p));
        }
        return m;
    }

    /** One connected bus client. */
    private static final class Conn {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        String name;
        final Set<String> topics = new HashSet<>();
        /** Requesters waiting for this client's answers, oldest first. */
        final Deque<Conn> waiting = new ArrayDeque<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        void send(List<byte[]> parts) {
            synchronized (out) {
                try {
                    Frames.write(out, parts);
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Kernel {
        final String addr;
        volatile boolean running;
        ServerSocket server;
        final List<Conn> conns = new CopyOnWriteArrayList<>();
        final Map<String, List<byte[]>> sticky = new LinkedHashMap<>();
        final Map<String, String> keys = new HashMap<>();
        String dataHome;
        Timer keepalive;

        Kernel(String addr) {
            this.addr = addr;
        }

        void start() throws IOException {
            String[] hp = addr.split(":");
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(hp[0]), Integer.parseInt(hp[1])));
            running = true;
            Thread accept = new Thread("lasa-bus") {
                @Override
                public void run() {
                    while (running) {
                        try {
                            final Conn c = new Conn(server.accept());
                            conns.add(c);
                            Thread t = new Thread("lasa-conn") {
                                @Override
                                public void run() {
                                    serve(c);
                                }
                            };
                            t.setDaemon(true);
                            t.start();
                        } catch (IOException e) {
                            break;
                        }
                    }
                }
            };
            accept.setDaemon(true);
            accept.start();
            keepalive = new Timer("lasa-keepalive", true);
            keepalive.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (Conn c : conns) {
                        c.send(msg("keepalive"));
                    }
                }
            }, 1000, 3000);
        }

        /** The kernel proper: key store from DATA_HOME/keys.json, then ready. */
        synchronized void boot(String home) {
            dataHome = home;
            loadKeys();
            publishSticky("sys.kernel.ready", new byte[0][]);
        }

        void shutdown() {
            running = false;
            if (keepalive != null) {
                keepalive.cancel();
            }
            try {
                server.close();
            } catch (IOException ignored) {
            }
            for (Conn c : conns) {
                c.close();
            }
            conns.clear();
            if (dataHome != null) {
                try {
                    OutputStream out = new FileOutputStream(new File(dataHome, "exit_flag"), true);
                    out.write('@');
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void serve(Conn c) {
            try {
                List<byte[]> m;
                while (running && (m = Frames.read(c.in)) != null) {
                    if (m.isEmpty()) {
                        continue;
                    }
                    handle(c, m);
                }
            } catch (IOException | RuntimeException e) {
                // connection gone or malformed frame: drop the client
            } finally {
                drop(c);
            }
        }

        private void drop(Conn c) {
            conns.remove(c);
            c.close();
            synchronized (c.waiting) {
                for (Conn requester : c.waiting) {
                    requester.send(msg("response", "", "node exited: " + c.name));
                }
                c.waiting.clear();
            }
        }

        private static String str(List<byte[]> m, int i) {
            return i < m.size() ? new String(m.get(i), StandardCharsets.UTF_8) : "";
        }

        private void handle(Conn c, List<byte[]> m) {
            String type = str(m, 0);
            switch (type) {
                case "request":
                    request(c, m);
                    break;
                case "response":
                    Conn requester;
                    synchronized (c.waiting) {
                        requester = c.waiting.poll();
                    }
                    if (requester != null) {
                        requester.send(m);
                    }
                    break;
                case "publish":
                    publish(m);
                    break;
                case "publishsticky": {
                    List<byte[]> p = new ArrayList<>(m);
                    p.set(0, bytes("publish"));
                    synchronized (sticky) {
                        sticky.put(str(m, 1), p);
                    }
                    publish(p);
                    break;
                }
                case "removesticky":
                    synchronized (sticky) {
                        sticky.remove(str(m, 1));
                    }
                    break;
                default:
                    break;
            }
        }

        void publishSticky(String topic, byte[][] parts) {
            List<byte[]> p = new ArrayList<>(msg("publish", topic));
            p.addAll(Arrays.asList(parts));
            synchronized (sticky) {
                sticky.put(topic, p);
            }
            publish(p);
        }

        private void publish(List<byte[]> m) {
            String topic = str(m, 1);
            for (Conn c : conns) {
                boolean subscribed;
                synchronized (c.topics) {
                    subscribed = c.topics.contains(topic);
                }
                if (subscribed) {
                    c.send(m);
                }
            }
        }

        private void request(Conn c, List<byte[]> m) {
            String target = str(m, 1);
            List<String> args = new ArrayList<>();
            for (int i = 2; i < m.size(); i++) {
                args.add(str(m, i));
            }
            switch (target) {
                case "/bus/join":
                    c.name = args.isEmpty() ? "" : args.get(0).split(",")[0];
                    c.send(msg("response", ""));
                    return;
                case "/bus/subscribe": {
                    synchronized (c.topics) {
                        c.topics.addAll(args);
                    }
                    c.send(msg("response", ""));
                    List<List<byte[]>> stored = new ArrayList<>();
                    synchronized (sticky) {
                        for (String t : args) {
                            if (sticky.containsKey(t)) {
                                stored.add(sticky.get(t));
                            }
                        }
                    }
                    for (List<byte[]> s : stored) {
                        c.send(s);
                    }
                    return;
                }
                case "/bus/unsubscribe":
                    synchronized (c.topics) {
                        c.topics.removeAll(args);
                    }
                    c.send(msg("response", ""));
                    return;
                case "/bus/exit":
                    c.send(msg("response", ""));
                    new Thread("lasa-exit") {
                        @Override
                        public void run() {
                            synchronized (lasa.class) {
                                if (kernel == Kernel.this) {
                                    kernel = null;
                                }
                            }
                            shutdown();
                        }
                    }.start();
                    return;
                default:
                    break;
            }
            if (target.startsWith("/local_keys/")) {
                c.send(keyStore(target.substring("/local_keys/".length()), args));
                return;
            }
            String node = target.length() > 1 ? target.substring(1).split("/")[0] : "";
            Conn owner = null;
            for (Conn x : conns) {
                if (node.equals(x.name) && x != c) {
                    owner = x;
                }
            }
            if (owner == null) {
                c.send(msg("response", "", "no such node: " + node));
                return;
            }
            synchronized (owner.waiting) {
                owner.waiting.add(c);
                owner.send(m);
            }
        }

        /** "get" answers the value ("" when unset); "set", value[, "true" to keep it in keys.json]. */
        private synchronized List<byte[]> keyStore(String key, List<String> args) {
            String op = args.isEmpty() ? "get" : args.get(0);
            if ("set".equals(op)) {
                String value = args.size() > 1 ? args.get(1) : "";
                keys.put(key, value);
                if (args.size() > 2 && "true".equals(args.get(2))) {
                    saveKeys();
                }
                return msg("response", "");
            }
            if ("get".equals(op)) {
                String v = keys.get(key);
                return msg("response", v == null ? "" : v);
            }
            return msg("response", "", "unknown operation: " + op);
        }

        private void loadKeys() {
            if (dataHome == null) {
                return;
            }
            File f = new File(dataHome, "keys.json");
            if (!f.isFile()) {
                return;
            }
            try {
                InputStream in = new FileInputStream(f);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    keys.put(k, json.optString(k));
                }
            } catch (IOException | JSONException e) {
                // unreadable store: start empty
            }
        }

        private void saveKeys() {
            if (dataHome == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                File f = new File(dataHome, "keys.json");
                if (f.isFile()) {
                    InputStream in = new FileInputStream(f);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    try {
                        json = new JSONObject(out.toString("UTF-8"));
                    } catch (JSONException ignored) {
                    }
                }
                for (Map.Entry<String, String> e : keys.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
                OutputStream out = new FileOutputStream(f, false);
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            } catch (IOException | JSONException e) {
                // store not writable: keep the value in memory only
            }
        }
    }
}
