/*
 * Stand-in backend: the endpoints of the main screens (start, main screen, home tabs, side screens).
 *
 * Tables (Store.table(name), JSON rows; tests and the start command seed the content ones):
 *   main.spread    the splash setting: screenTime, openUrl, content (file url), fileType ("image" or
 *                  "video"), route_type, tag_id, isShowNewIcon; the last row is the current one
 *   main.banners   place ("home" new-calendar, "shop" get-product and get-setting, "dao" course index),
 *                  imageUrl, imageVisited, imageTitle, clickable, route_type, tag_id, group_id, ...
 *   main.messages  system messages: id, user_id, title, brief, content, status (0 unread, 1 read),
 *                  create_time (seconds)
 *   main.version   min_version (below it: errcode 10003, the app must be updated), latest_version
 *                  (below it: errcode 10004, a notice), msg
 *   main.products  the shop's products: title, link, img_url, type, hot (1: the chan-pin header)
 *   main.calendar  the day calendar: date (yyyy-MM-dd), calendar, lunar, tibetan, festival_id, content
 *   main.temples   the partner temples of the third-party screen: name, icon
 *   main.gifts     user_id, hpid: the worship practice /post/index/gift made for a user
 * The worship and zazen channels are the user's practices in the practice area's tables.
 * Read from the courses area's tables: "courses", "lecturers", "news" (course messages, unread while
 * status is not 1); the temple of a user is SQUser.temple_id (1: no temple).
 * Paging as each caller reads it: start_page (0 first) and pages/per-page.
 */
package stubs.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class MainApi {
    static final String SPREAD = "main.spread", BANNERS = "main.banners", MESSAGES = "main.messages",
            VERSION = "main.version", PRODUCTS = "main.products",
            CALENDAR = "main.calendar", GIFTS = "main.gifts",
            TEMPLES = "main.temples";

    private MainApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- start: the splash setting SpreadDownLoadService caches, the shop banner
        b.route("/post/index/get-setting", r -> {
            JSONObject config = last(s, SPREAD);
            return Json.obj("config", config, "banner", select(s, BANNERS, x -> "shop".equals(x.optString("place"))),
                    "activity", new ArrayList<>(), "ceremony", new ArrayList<>());
        });
        b.route("/post/index/get-product", r ->
                Json.obj("banner", select(s, BANNERS, x -> "shop".equals(x.optString("place")))));

        // ---- main screen: unread counts, system messages, the version check
        b.route("/universe/user/message", r -> {
            Store.User u = r.needUser();
            int type = r.intParam("type", 1);
            List<JSONObject> mine = select(s, MESSAGES, m -> m.optLong("user_id") == u.id);
            Collections.reverse(mine);
            int unreadSystem = 0;
            for (JSONObject m : mine) if (m.optInt("status") != 1) unreadSystem++;
            int unreadDao = select(s, "news", n -> n.optLong("user_id") == u.id && n.optInt("status") != 1).size();
            List<JSONObject> items = type == 1 ? mine : new ArrayList<>();
            int page = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("per-page", 10));
            JSONObject meta = Json.obj("currentPage", page + 1, "pageCount", (items.size() + size - 1) / size,
                    "totalCount", items.size(), "perPage", size,
                    "unread_total", unreadSystem + unreadDao, "unread_lundao", unreadDao);
            return Json.obj("items", slice(items, page * size, size), "_meta", meta);
        });
        b.route("/universe/user/msg-info", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("msg_id", 0);
            synchronized (s.table(MESSAGES)) {
                for (JSONObject m : s.table(MESSAGES)) {
                    if (m.optLong("id") == id && m.optLong("user_id") == u.id) {
                        Json.put(m, "status", 1);
                        return new JSONObject(m.toString());
                    }
                }
            }
            throw new Fail(1, "no such message");
        });
        b.route("/universe/index/version", r -> {
            int version = r.intParam("version", 0);
            JSONObject v = last(s, VERSION);
            if (v != null) {
                if (version < v.optInt("min_version")) throw new Fail(10003, v.optString("msg"));
                if (version < v.optInt("latest_version")) throw new Fail(10004, v.optString("msg"));
            }
            return null;
        });

        // ---- home: the worship and zazen channels (the user's practices of the catalogue's
        // worship (type 9) and zazen (type 8) entries, made on first call); a worship the user
        // deleted from the home list stays deleted: del_flag "1"
        b.route("/post/index/gift", r -> {
            Store.User u = r.needUser();
            JSONObject c = paboEntry(s, 9);
            JSONObject h = practiceOf(s, u.id, c);
            boolean given = !select(s, GIFTS, g -> g.optLong("user_id") == u.id).isEmpty();
            if (h == null && given) {
                return Json.obj("post_id", c.optLong("post_id"), "title", c.optString("title"), "type", 9,
                        "hpid", 0, "del_flag", "1");
            }
            if (h == null) {
                h = PracticeApi.addHp(s, u.id, c, 0, 0);
                synchronized (s.table(GIFTS)) {
                    s.table(GIFTS).add(Json.obj("user_id", u.id, "hpid", h.optLong("hpid")));
                }
            }
            return Json.put(PracticeApi.view(s, h), "del_flag", "0");
        });
        b.route("/post/index/zazen", r -> {
            Store.User u = r.needUser();
            JSONObject c = paboEntry(s, 8);
            JSONObject h = practiceOf(s, u.id, c);
            if (h == null) h = PracticeApi.addHp(s, u.id, c, 0, 0);
            return PracticeApi.view(s, h);
        });

        // ---- home: banner, day calendar
        b.route("/post/index/new-calendar", r -> {
            r.needUser();
            return Json.obj("items", select(s, BANNERS, x -> "home".equals(x.optString("place"))));
        });
        b.route("/post/index/day-calendar", r -> {
            r.needUser();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            List<JSONObject> days = select(s, CALENDAR, d -> today.equals(d.optString("date")));
            if (days.isEmpty()) {
                return Json.obj("calendar", today, "lunar", "", "tibetan", "", "festival_id", "", "content", "");
            }
            return days.get(days.size() - 1);
        });

        // ---- shop tab
        b.route("/shipment/index/chan-pin", r -> {
            r.needUser();
            return select(s, PRODUCTS, p -> p.optInt("hot") == 1);
        });
        b.route("/shipment/index/index", r -> {
            r.needUser();
            List<JSONObject> all = select(s, PRODUCTS, p -> p.optInt("hot") != 1);
            int start = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("pages", 20));
            return Json.obj("list", slice(all, start, size), "total_pages", all.size());
        });

        // ---- dao tab: banners, lecturers and temple; modules; courses to listen to
        b.route("/course/index/index", r -> {
            Store.User u = r.needUser();
            int temple = r.intParam("temple_id", 1);
            List<JSONObject> gurus = select(s, "lecturers", l -> l.optInt("is_recommend") == 1
                    && (temple == 1 || l.optInt("temple_id") == temple));
            JSONObject out = Json.obj("newbanner", select(s, BANNERS, x -> "dao".equals(x.optString("place"))),
                    "lecturer", gurus);
            if (temple != 1) {
                Json.put(out, "temple", Json.obj("name", u.info.optString("temple_name"),
                        "img_url", u.info.optString("temple_img"), "description", ""));
            }
            return out;
        });
        b.route("/course/index/new-configure", r -> {
            Store.User u = r.needUser();
            List<JSONObject> modules = new ArrayList<>();
            int[] types = {1, 2};
            String[] titles = {"论道", "听经"};
            for (int i = 0; i < types.length; i++) {
                final int category = types[i];
                List<JSONObject> courses = select(s, "courses", c -> c.optInt("category") == category);
                if (courses.isEmpty()) continue;
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject c : courses) shown.add(CoursesApi.courseFor(s, u, c));
                modules.add(Json.obj("type", category, "title", titles[i], "img_url", "", "link_all", "",
                        "course", shown));
            }
            int page = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("per-page", 20));
            JSONObject meta = Json.obj("currentPage", page + 1, "pageCount", (modules.size() + size - 1) / size,
                    "totalCount", modules.size(), "perPage", size);
            return Json.obj("items", slice(modules, page * size, size), "_meta", meta);
        });
        b.route("/course/index/temple-list", r -> {
            r.needUser();
            return select(s, TEMPLES, t -> true);
        });
        b.route("/course/index/read", r -> {
            Store.User u = r.needUser();
            // courses to listen to (category 2): a different set of up to four on each call
            List<JSONObject> listen = select(s, "courses", c -> c.optInt("category") == 2);
            Collections.shuffle(listen);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : slice(listen, 0, 4)) out.add(CoursesApi.courseFor(s, u, c));
            return out;
        });
    }

    /** The catalogue's practice entry (kind "pabo") of the given type: 9 worship, 8 zazen. */
    private static JSONObject paboEntry(Store s, int type) {
        List<JSONObject> rows = s.table(PracticeApi.CATALOG);
        synchronized (rows) {
            for (JSONObject c : rows) {
                if (c.optInt("kind") == PracticeApi.KIND_PABO && c.optInt("type") == type) return c;
            }
        }
        throw new Fail(1, "no practice of type " + type);
    }

    /** The user's practice of catalogue entry c, or null. */
    private static JSONObject practiceOf(Store s, long uid, JSONObject c) {
        for (JSONObject h : PracticeApi.hpsOf(s, uid)) {
            if (h.optLong("post_id") == c.optLong("post_id")) return h;
        }
        return null;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> select(Store s, String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rows = s.table(table);
        synchronized (rows) {
            for (JSONObject o : rows) if (p.test(o)) out.add(copy(o));
        }
        return out;
    }

    static JSONObject last(Store s, String table) {
        List<JSONObject> rows = s.table(table);
        synchronized (rows) {
            return rows.isEmpty() ? null : copy(rows.get(rows.size() - 1));
        }
    }

    static List<JSONObject> slice(List<JSONObject> all, int from, int size) {
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
