/*
 * Stand-in backend: the in-memory data. Users and their tokens live here; each area keeps its
 * records in named tables of JSON rows with ids from one counter.
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    public final Map<Long, User> users = new HashMap<>();

    /** A user of the app, with the fields that sign-in answers carry. */
    public static final class User {
        public final long id;
        public String phone;
        public String password;
        public String token;
        public final JSONObject info = new JSONObject();

        User(long id) {
            this.id = id;
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The rows of one table, made on first use; callers synchronize on the list. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized User newUser(String phone, String password) {
        User u = new User(nextId());
        u.phone = phone;
        u.password = password;
        u.token = newToken();
        users.put(u.id, u);
        return u;
    }

    /** A fresh access token. */
    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }
}
