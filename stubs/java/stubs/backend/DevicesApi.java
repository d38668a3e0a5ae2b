/*
 * Stand-in backend: the devices and players endpoints. Bound counters are rows of
 * "devices.bound" {uid, dev_id, dev_address, device_name, device_color, color}; the user's
 * profile (dev, dev_id, dev_address) is rebuilt from them on every change. The my-list player's
 * list is "devices.playlist" {uid, post_id, add_time} over the practice catalogue's posts that
 * have audio. Firmware images are rows of "devices.firmware" {type, firmware_code, description,
 * image (base64)}, served at /firmware/<type>.bin.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class DevicesApi {
    static final String BOUND = "devices.bound", PLAYLIST = "devices.playlist", FIRMWARE = "devices.firmware";

    /** The pictures a user may give a counter (type 1) or a clip counter (SQN, type 2). */
    private static final String[][] PICTURES = {
            {"https://files.example/devices/counter_gold.png", "https://files.example/devices/counter_red.png",
                    "https://files.example/devices/counter_black.png"},
            {"https://files.example/devices/clip_counter_brown.png", "https://files.example/devices/clip_counter_white.png"}};
    private static final String[][] COLORS = {{"#D4AF37", "#C62828", "#212121"}, {"#8D6E63", "#FFFFFF"}};

    private DevicesApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- binding a counter
        b.route("/universe/index/find-device", r -> {
            Store.User u = r.needUser();
            JSONObject row = bound(s, r.param("dev_id", ""), r.param("dev_address", ""));
            return Json.obj("status", row != null && row.optLong("uid") != u.id ? 1 : 0);
        });
        b.route("/universe/device/bind-device", r -> {
            Store.User u = r.needUser();
            String id = need(r, "dev_id"), address = r.param("dev_address", "");
            List<JSONObject> t = s.table(BOUND);
            synchronized (t) {
                JSONObject row = bound(s, id, address);
                if (row != null && row.optLong("uid") != u.id) throw new Fail(20001, "device already bound by another user");
                if (row == null) {
                    t.add(Json.obj("uid", u.id, "dev_id", id, "dev_address", address, "device_name", id,
                            "device_color", "", "color", "", "slots", slotsOf(s, u.id)));
                }
            }
            refreshProfile(s, u);
            return Json.obj("dev_id", id, "dev_address", address);
        });
        // the device's slots counted for the practices they held at its last sync: a slot whose
        // practice has changed since is named with the practice its counts belong to ("0": gone)
        b.route("/universe/device/connect-device", r -> {
            Store.User u = r.needUser();
            JSONObject row = bound(s, r.param("dev_id", ""), r.param("dev_address", ""));
            if (row == null || row.optLong("uid") != u.id) return Json.obj("is_clear", 0);
            JSONObject now = slotsOf(s, u.id), clear = new JSONObject();
            synchronized (s.table(BOUND)) {
                JSONObject was = row.optJSONObject("slots");
                JSONArray slots = was == null ? null : was.names();
                for (int i = 0; slots != null && i < slots.length(); i++) {
                    String slot = slots.optString(i);
                    long hpid = was.optLong(slot);
                    if (hpid == now.optLong(slot)) continue;
                    Json.put(clear, slot, PracticeApi.hpAny(s, hpid) == null ? "0" : String.valueOf(hpid));
                }
                Json.put(row, "slots", now);
            }
            return clear.length() == 0 ? Json.obj("is_clear", 0) : Json.obj("is_clear", 1, "sequence", clear);
        });
        b.route("/universe/device/device-url", r -> {
            r.needUser();
            int type = r.intParam("type", 1) == 2 ? 1 : 0;
            JSONArray urls = new JSONArray(), colors = new JSONArray();
            for (int i = 0; i < PICTURES[type].length; i++) {
                urls.put(PICTURES[type][i]);
                colors.put(COLORS[type][i]);
            }
            return Json.obj("url", urls, "color", colors);
        });
        b.route("/universe/device/device-color", r -> {
            Store.User u = r.needUser();
            JSONObject row = own(s, u, r);
            synchronized (s.table(BOUND)) {
                Json.put(row, "device_color", r.param("device_color", ""));
                Json.put(row, "color", r.param("device_color", ""));
            }
            refreshProfile(s, u);
            return Json.obj("dev_id", row.optString("dev_id"), "color", row.optString("color"));
        });
        b.route("/universe/device/device-name", r -> {
            Store.User u = r.needUser();
            String name = r.param("device_name", "").trim();
            if (name.isEmpty()) throw new Fail(10010, "device name missing");
            JSONObject row = own(s, u, r);
            synchronized (s.table(BOUND)) {
                Json.put(row, "device_name", name);
            }
            refreshProfile(s, u);
            return Json.obj("dev_id", row.optString("dev_id"), "device_name", name);
        });
        b.route("/universe/device/update-device", r -> {
            Store.User u = r.needUser();
            JSONObject row = own(s, u, r);
            Object havepost = r.json() == null ? null : r.json().opt("dev_havepost");
            synchronized (s.table(BOUND)) {
                Json.put(row, "dev_havepost", havepost == null ? new JSONArray() : havepost);
            }
            return Json.obj("dev_id", row.optString("dev_id"));
        });
        b.route("/universe/index/unbind-device", r -> {
            Store.User u = r.needUser();
            JSONObject row = own(s, u, r);
            synchronized (s.table(BOUND)) {
                s.table(BOUND).remove(row);
            }
            refreshProfile(s, u);
            return Json.obj("dev_id", row.optString("dev_id"));
        });
        // the administrator's unbind: the device is taken from the user named by userId
        b.route("/universe/index/manage-unbind", r -> {
            r.needUser();
            String id = need(r, "dev_id");
            long uid = r.longParam("userId", 0);
            JSONObject found = null;
            synchronized (s.table(BOUND)) {
                for (JSONObject row : s.table(BOUND)) {
                    if (row.optLong("uid") == uid && id.equals(row.optString("dev_id"))) found = row;
                }
                if (found == null) throw new Fail(20002, "no such bound device");
                s.table(BOUND).remove(found);
            }
            Store.User owner = userById(s, uid);
            if (owner != null) refreshProfile(s, owner);
            return Json.obj("dev_id", id, "userId", uid);
        });
        b.route("/post/index/firmware-version", r -> {
            r.needUser();
            String type = r.param("type", "");
            JSONObject fw = firmware(s, type);
            if (fw == null) return Json.obj("firmware_code", 0, "description", "", "firmware_url", "");
            return Json.obj("firmware_code", fw.optInt("firmware_code"), "description", fw.optString("description"),
                    "firmware_url", b.url() + "/firmware/" + type + ".bin");
        });
        for (String type : new String[]{"SQB", "SQC", "SQD", "SQN"}) {
            b.route("/firmware/" + type + ".bin", r -> {
                JSONObject fw = firmware(s, type);
                if (fw == null) throw new Fail(404, "no firmware");
                return new Backend.Raw("application/octet-stream", Base64.getDecoder().decode(fw.optString("image")));
            });
        }

        // ---- the my-list player
        b.route("/post/index/play-list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> items = new ArrayList<>();
            synchronized (s.table(PLAYLIST)) {
                for (JSONObject row : s.table(PLAYLIST)) {
                    if (row.optLong("uid") != u.id) continue;
                    JSONObject c = PracticeApi.catalogById(s, row.optLong("post_id"));
                    if (c != null) items.add(audioItem(c, 1));
                }
            }
            return page(items, r.intParam("start_page", 0), r.intParam("per-page", 10));
        });
        b.route("/post/index/set-add", r -> {
            Store.User u = r.needUser();
            long postId = r.longParam("post_id", 0);
            if (PracticeApi.catalogById(s, postId) == null) throw new Fail(1, "no such post");
            boolean add = r.intParam("type", 1) == 1;
            List<JSONObject> t = s.table(PLAYLIST);
            synchronized (t) {
                JSONObject found = null;
                for (JSONObject row : t) {
                    if (row.optLong("uid") == u.id && row.optLong("post_id") == postId) found = row;
                }
                if (add && found == null) t.add(Json.obj("uid", u.id, "post_id", postId, "add_time", System.currentTimeMillis()));
                if (!add && found != null) t.remove(found);
            }
            return Json.obj("post_id", postId, "is_exist", add ? 1 : 0);
        });
        b.route("/post/index/audio-list", r -> {
            Store.User u = r.needUser();
            int kind = r.intParam("type", 1) == 2 ? PracticeApi.KIND_COUNTER : PracticeApi.KIND_RECITE;
            String keyword = r.param("keyword", "");
            List<JSONObject> items = new ArrayList<>();
            synchronized (s.table(PracticeApi.CATALOG)) {
                for (JSONObject c : s.table(PracticeApi.CATALOG)) {
                    if (c.optInt("kind") != kind || c.optString("audio_url").isEmpty()) continue;
                    if (c.optLong("uid") != 0 && c.optLong("uid") != u.id) continue;
                    if (!keyword.isEmpty() && !c.optString("title").contains(keyword)) continue;
                    items.add(audioItem(c, inPlaylist(s, u, c.optLong("post_id")) ? 1 : 0));
                }
            }
            return page(items, r.intParam("start_page", 0), r.intParam("per-page", 10));
        });
    }

    private static JSONObject audioItem(JSONObject c, int exist) {
        return Json.obj("post_id", c.optLong("post_id"), "title", c.optString("title"), "remark", c.optString("remark"),
                "audio_url", c.optString("audio_url"), "img_url", c.optString("img_url"), "is_exist", exist);
    }

    private static boolean inPlaylist(Store s, Store.User u, long postId) {
        synchronized (s.table(PLAYLIST)) {
            for (JSONObject row : s.table(PLAYLIST)) {
                if (row.optLong("uid") == u.id && row.optLong("post_id") == postId) return true;
            }
        }
        return false;
    }

    /** data = {items, _meta}; start_page is the 0-based page to give, currentPage the next one to ask. */
    private static JSONObject page(List<JSONObject> all, int start, int size) {
        size = Math.max(1, size);
        start = Math.max(0, start);
        int pages = (all.size() + size - 1) / size;
        List<JSONObject> items = new ArrayList<>();
        for (int i = start * size; i < Math.min(all.size(), (start + 1) * size); i++) items.add(all.get(i));
        return Json.obj("items", items, "_meta", Json.obj("currentPage", start + 1, "pageCount", pages,
                "totalCount", all.size(), "perPage", size));
    }

    private static String need(Req r, String name) {
        String v = r.param(name, "").trim();
        if (v.isEmpty()) throw new Fail(10010, name + " missing");
        return v;
    }

    /** The bound row with this address (or, without an address, this id), or null. */
    static JSONObject bound(Store s, String id, String address) {
        synchronized (s.table(BOUND)) {
            for (JSONObject row : s.table(BOUND)) {
                if (!address.isEmpty() ? address.equalsIgnoreCase(row.optString("dev_address"))
                        : id.equals(row.optString("dev_id"))) return row;
            }
        }
        return null;
    }

    private static JSONObject own(Store s, Store.User u, Req r) {
        JSONObject row = bound(s, r.param("dev_id", ""), r.param("dev_address", ""));
        if (row == null || row.optLong("uid") != u.id) throw new Fail(20002, "no such bound device");
        return row;
    }

    private static JSONObject firmware(Store s, String type) {
        synchronized (s.table(FIRMWARE)) {
            for (JSONObject fw : s.table(FIRMWARE)) if (type.equals(fw.optString("type"))) return fw;
        }
        return null;
    }

    private static Store.User userById(Store s, long id) {
        synchronized (s) {
            return s.users.get(id);
        }
    }

    /** The user's counter slots now: {"slot": hpid}. */
    private static JSONObject slotsOf(Store s, long uid) {
        JSONObject slots = new JSONObject();
        for (JSONObject h : PracticeApi.hpsOf(s, uid)) {
            if (h.optInt("kind") == PracticeApi.KIND_COUNTER && h.optInt("flag") == 1 && h.optInt("sequence") > 0) {
                Json.put(slots, String.valueOf(h.optInt("sequence")), h.optLong("hpid"));
            }
        }
        return slots;
    }

    /** The profile's device fields, from the user's bound rows. */
    static void refreshProfile(Store s, Store.User u) {
        JSONArray dev = new JSONArray();
        StringBuilder ids = new StringBuilder(), addresses = new StringBuilder();
        synchronized (s.table(BOUND)) {
            for (JSONObject row : s.table(BOUND)) {
                if (row.optLong("uid") != u.id) continue;
                dev.put(Json.obj("dev_id", row.optString("dev_id"), "dev_address", row.optString("dev_address"),
                        "device_name", row.optString("device_name"), "device_color", row.optString("device_color"),
                        "color", row.optString("color")));
                ids.append('#').append(row.optString("dev_id"));
                addresses.append('#').append(row.optString("dev_address"));
            }
        }
        synchronized (u) {
            Json.put(u.info, "dev", dev);
            Json.put(u.info, "dev_id", ids.toString());
            Json.put(u.info, "dev_address", addresses.toString());
        }
    }
}
