/*
 * Stand-in backend: the practice and counter endpoints (home slots, recite and copy lists, counts,
 * tasks, rankings, dedications, the breathing settings). Every count is computed from what the
 * app posted: each add is a row in "practice.log" with its time; day, week, month, year and total
 * are sums from the local midnight (Monday for the week, the 1st, 1 January), the same boundary the
 * app's DateUtils uses.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PracticeApi {
    /** List kinds (the "type" of index-list, personal-list and custom-add): counters, recite, copy. */
    static final int KIND_COUNTER = 1, KIND_RECITE = 2, KIND_COPY = 20, KIND_PABO = 30;

    static final String CATALOG = "practice.catalog", HP = "practice.hp", LOG = "practice.log",
            ANSWERS = "practice.answers", SENT = "practice.dedications", LIKES = "practice.likes",
            MUSIC = "practice.music", CHAN = "practice.chan";

    private static final long DAY = 24L * 3600 * 1000;

    private PracticeApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        seed(s);

        // ---- catalogue: scriptures, mantras and practices
        b.route("/post/index/index-list", r -> {
            Store.User u = r.needUser();
            int kind = r.intParam("type", KIND_COUNTER);
            String key = r.param("keywords", "");
            List<JSONObject> all = new ArrayList<>();
            synchronized (s.table(CATALOG)) {
                for (JSONObject c : s.table(CATALOG)) {
                    if (c.optInt("kind") != kind) continue;
                    if (c.optLong("uid") != 0 && c.optLong("uid") != u.id) continue;
                    if (!key.isEmpty() && !c.optString("title").contains(key)) continue;
                    all.add(copy(c));
                }
            }
            int page = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("pages", 20));
            int pageCount = (all.size() + size - 1) / size;
            return Json.obj("list", slice(all, page * size, size), "pageCount", pageCount,
                    "currentPage", page + 1, "totalCount", all.size());
        });
        b.route("/post/index/custom-add", r -> {
            Store.User u = r.needUser();
            String title = r.param("title", "").trim();
            if (title.isEmpty()) throw new Fail(1, "title is empty");
            JSONObject c = catalog(s, u.id, title, r.intParam("type", KIND_COUNTER), 0, "遍", "持咒");
            Json.put(c, "custom_flag", 1);
            return copy(c);
        });
        b.route("/post/index/update-custom", r -> {
            Store.User u = r.needUser();
            JSONObject c = customOf(s, u, r.longParam("post_id", 0));
            String title = r.param("title", "").trim();
            if (title.isEmpty()) throw new Fail(1, "title is empty");
            Json.put(c, "title", title);
            return copy(c);
        });
        b.route("/post/index/delete-custom", r -> {
            Store.User u = r.needUser();
            JSONObject c = customOf(s, u, r.longParam("post_id", 0));
            synchronized (s.table(CATALOG)) {
                s.table(CATALOG).remove(c);
            }
            synchronized (s.table(HP)) {
                s.table(HP).removeIf(h -> h.optLong("uid") == u.id && h.optLong("post_id") == c.optLong("post_id"));
            }
            return null;
        });
        b.route("/post/index/detail", r -> {
            Store.User u = r.needUser();
            JSONObject c = catalogById(s, r.longParam("post_id", 0));
            if (c == null) throw new Fail(1, "no such post");
            boolean held = false;
            for (JSONObject h : hpsOf(s, u.id)) held |= h.optLong("post_id") == c.optLong("post_id");
            // type: the list it goes to (1 home counters, 2 recite); song_exist: it has its audio
            return Json.obj("post_id", c.optLong("post_id"), "title", c.optString("title"),
                    "img_url", c.optString("img_url"), "remark", c.optString("remark"),
                    "audio_url", c.optString("audio_url"), "type", c.optInt("kind"), "is_exist", held ? 1 : 0,
                    "song_exist", c.optString("audio_url").isEmpty() ? 0 : 1);
        });
        b.route("/post/pabo/index-list", r -> {
            r.needUser();
            List<JSONObject> out = new ArrayList<>();
            synchronized (s.table(CATALOG)) {
                for (JSONObject c : s.table(CATALOG)) if (c.optInt("kind") == KIND_PABO) out.add(copy(c));
            }
            return out;
        });

        // ---- the user's practices (home posts, "hp")
        b.route("/post/index/personal-list", r -> {
            Store.User u = r.needUser();
            int kind = r.intParam("type", KIND_COUNTER);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject h : hpsOf(s, u.id)) if (h.optInt("kind") == kind) mine.add(view(s, h));
            mine.sort(Comparator.comparingInt((JSONObject h) -> -h.optInt("flag"))
                    .thenComparingInt(h -> h.optInt("sequence")).thenComparingLong(h -> h.optLong("hpid")));
            int start = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("pages", 30));
            return Json.obj("list", slice(mine, start, size), "total_pages", mine.size());
        });
        b.route("/post/device/add", r -> {
            Store.User u = r.needUser();
            JSONObject c = catalogById(s, r.longParam("post_id", 0));
            if (c == null) throw new Fail(1, "no such post");
            return view(s, addHp(s, u.id, c, r.intParam("flag", 0), r.intParam("sequence", 0)));
        });
        b.route("/post/scribe/add", r -> {
            Store.User u = r.needUser();
            JSONObject c = catalogById(s, r.longParam("post_id", 0));
            if (c == null) throw new Fail(1, "no such post");
            return view(s, addHp(s, u.id, c, 0, 0));
        });
        b.route("/post/pabo/add", r -> {
            Store.User u = r.needUser();
            JSONObject c = catalogById(s, r.longParam("post_id", 0));
            if (c == null || c.optInt("kind") != KIND_PABO) throw new Fail(1, "no such practice");
            return view(s, addHp(s, u.id, c, 0, 0));
        });
        b.route("/post/pabo/list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject h : hpsOf(s, u.id)) if (h.optInt("kind") == KIND_PABO) out.add(view(s, h));
            return out;
        });
        b.route("/post/index/update-show", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("id", 0));
            Json.put(h, "is_show", r.intParam("is_show", 1));
            return view(s, h);
        });
        b.route("/post/device/change", r -> {
            Store.User u = r.needUser();
            JSONObject old = hpOf(s, u, r.longParam("hpid", 0));
            JSONObject c = catalogById(s, r.longParam("post_id", 0));
            if (c == null) throw new Fail(1, "no such post");
            int flag = old.optInt("flag"), seq = old.optInt("sequence");
            // the slot takes the new scripture; the old one leaves the slot with its counts
            Json.put(old, "flag", 0);
            Json.put(old, "sequence", 0);
            return view(s, addHp(s, u.id, c, flag, seq));
        });
        b.route("/post/index/delete", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            synchronized (s.table(HP)) {
                s.table(HP).remove(h);
            }
            return null;
        });
        b.route("/post/index/visible", r -> {
            Store.User u = r.needUser();
            long postId = r.longParam("post_id", 0);
            String v = "1".equals(r.param("is_visible")) ? "1" : "0";
            for (JSONObject h : hpsOf(s, u.id)) if (h.optLong("post_id") == postId) Json.put(h, "is_visible", v);
            return null;
        });
        b.route("/post/index/sort", r -> {
            Store.User u = r.needUser();
            long postId = r.longParam("post_id", 0);
            int sort = r.intParam("sort_type", 0);
            for (JSONObject h : hpsOf(s, u.id)) if (h.optLong("post_id") == postId) Json.put(h, "sort_type", sort);
            return null;
        });

        // ---- counts
        b.route("/separate/device/manual-add", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long n = number(r.param("number"));
            log(s, h, n, "manual", null);
            return view(s, h);
        });
        b.route("/separate/device/update-day-num", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long want = number(r.param("number"));
            if (want < 0) throw new Fail(1, "number must not be negative");
            long now = System.currentTimeMillis();
            long today = sum(s, h, zero(now, 0), Long.MAX_VALUE, null);
            if (want != today) log(s, h, want - today, "edit", null);
            return view(s, h);
        });
        b.route("/post/index/update-histroynum", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long n = number(r.param("number"));
            if (n < 0) throw new Fail(1, "number must not be negative");
            Json.put(h, "histroy_num", n);
            Json.put(h, "histroy_flag", 1);
            return view(s, h);
        });
        Backend.Handler device = r -> {
            Store.User u = r.needUser();
            Object posts = r.json().opt("havepost");
            if (!(posts instanceof JSONArray)) posts = new JSONArray(r.param("havepost", "[]"));
            JSONArray arr = (JSONArray) posts;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject p = arr.optJSONObject(i);
                if (p == null) continue;
                JSONObject h = hpOrNull(s, u, p.optLong("hpid"));
                if (h == null) continue;
                JSONArray days = firstArray(p);
                long now = System.currentTimeMillis();
                // day i of the array is the device's count i days ago; the device sends totals
                for (int d = 0; days != null && d < days.length(); d++) {
                    long from = zero(now, -d), to = zero(now, -d + 1);
                    long have = sum(s, h, from, to, "ble");
                    long dev = days.optLong(d);
                    if (dev > have) log(s, h, dev - have, "ble", null, d == 0 ? now : from + DAY / 2);
                }
                out.add(view(s, h));
            }
            return out;
        };
        b.route("/separate/device/index", device);
        b.route("/post/distribute/index", device);
        b.route("/separate/clear/clean", r -> clean(s, r));
        b.route("/post/release/clean", r -> clean(s, r));
        b.route("/post/lamp/clean", r -> clean(s, r));
        b.route("/post/thinking/clean", r -> clean(s, r));
        b.route("/post/giving/clean", r -> clean(s, r));
        b.route("/separate/statistics/task-setting", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            String st = r.param("task_st", ""), et = r.param("task_et", "");
            if (!st.isEmpty()) Json.put(h, "task_st", st);
            if (!et.isEmpty()) Json.put(h, "task_et", et);
            Json.put(h, "task_dst", number(r.param("task_dst", "0")));
            return view(s, h);
        });
        b.route("/separate/statistics/get-history-list", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            return history(s, h, r, null);
        });

        // ---- the practices with their own records
        b.route("/post/release/add", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long num = number(r.param("number"));
            double amount = money(r.param("amount"));
            long n = h.optInt("sort_type") == 1 ? num : Math.round(amount);
            log(s, h, n, "release", Json.obj("type", r.param("type", ""), "num", String.valueOf(num),
                    "price", r.param("price", ""), "amount", fmt(amount)));
            return view(s, h);
        });
        b.route("/post/lamp/add", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long num = number(r.param("number"));
            double amount = money(r.param("amount"));
            long n = h.optInt("sort_type") == 1 ? num : Math.round(amount);
            log(s, h, n, "lamp", Json.obj("type", "", "num", String.valueOf(num), "amount", fmt(amount)));
            return view(s, h);
        });
        b.route("/post/giving/add", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            double amount = money(r.param("amount"));
            log(s, h, Math.round(amount), "giving", Json.obj("type", r.param("description", ""), "num", "0",
                    "amount", fmt(amount)));
            return view(s, h);
        });
        b.route("/post/thinking/add", r -> {
            Store.User u = r.needUser();
            JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
            long num = number(r.param("number"));
            log(s, h, num, "thinking", Json.obj("course", r.param("course", ""), "num", String.valueOf(num)));
            return view(s, h);
        });
        b.route("/post/release/index", r -> history(s, hpOf(s, r.needUser(), r.longParam("hpid", 0)), r, "release"));
        b.route("/post/lamp/index", r -> history(s, hpOf(s, r.needUser(), r.longParam("hpid", 0)), r, "lamp"));
        b.route("/post/giving/index", r -> history(s, hpOf(s, r.needUser(), r.longParam("hpid", 0)), r, "giving"));
        b.route("/post/thinking/index", r -> history(s, hpOf(s, r.needUser(), r.longParam("hpid", 0)), r, "thinking"));

        // ---- rankings
        b.route("/post/index/daily-ranking", r -> ranking(s, r, false));
        b.route("/post/index/annual-ranking", r -> ranking(s, r, true));
        b.route("/post/index/click-alike", r -> {
            Store.User u = r.needUser();
            long hpid = r.longParam("hpid", 0);
            JSONObject h = hpAny(s, hpid);
            if (h == null) throw new Fail(1, "no such practice");
            String day = date(System.currentTimeMillis());
            synchronized (s.table(LIKES)) {
                for (JSONObject l : s.table(LIKES)) {
                    if (l.optLong("uid") == u.id && l.optLong("hpid") == hpid && day.equals(l.optString("day"))) {
                        throw new Fail(1, "already liked today");
                    }
                }
                s.table(LIKES).add(Json.obj("uid", u.id, "hpid", hpid, "day", day));
            }
            return Json.obj("alike_counts", likes(s, hpid, day));
        });

        // ---- sign-in share of one practice
        b.route("/separate/device/single-share", r -> {
            Store.User u = r.needUser();
            JSONObject v = view(s, hpOf(s, u, r.longParam("hpid", 0)));
            if (v.optLong("day_num") <= 0) throw new Fail(1, "no practice today");
            return Json.obj("date", date(System.currentTimeMillis()), "title", v.optString("title"),
                    "unit", v.optString("unit"), "day_num", v.optLong("day_num"), "total_num", v.optLong("total_num"),
                    "fahao", name(u), "head_url", u.info.optString("head_url"),
                    "img_url", catalogById(s, v.optLong("post_id")) == null ? "" : catalogById(s, v.optLong("post_id")).optString("img_url"));
        });

        // ---- dedications
        b.route("/dedication/index/post-answer", r -> {
            r.needUser();
            List<JSONObject> all = new ArrayList<>();
            synchronized (s.table(ANSWERS)) {
                for (JSONObject a : s.table(ANSWERS)) all.add(copy(a));
            }
            int start = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("pages", 15));
            return Json.obj("list", slice(all, start, size), "total_pages", all.size());
        });
        b.route("/dedication/index/send", r -> {
            Store.User u = r.needUser();
            long anslid = r.longParam("anslid", 0);
            JSONObject answer = null;
            synchronized (s.table(ANSWERS)) {
                for (JSONObject a : s.table(ANSWERS)) if (a.optLong("anslid") == anslid) answer = a;
            }
            if (answer == null) throw new Fail(1, "no such dedication");
            long hpid = r.longParam("hpid", 0);
            JSONObject v = hpid == 0 ? null : view(s, hpOf(s, u, hpid));
            long ansid = s.nextId();
            JSONObject sent = Json.obj("ansid", ansid, "uid", u.id, "hpid", hpid, "anslid", anslid,
                    "words", r.param("words", ""), "time", System.currentTimeMillis(),
                    "title", v == null ? "" : v.optString("title"), "day_num", v == null ? 0 : v.optLong("day_num"));
            synchronized (s.table(SENT)) {
                s.table(SENT).add(sent);
            }
            return Json.obj("ansid", ansid);
        });

        // ---- breathing meditation settings
        b.route("/separate/index/music-list", r -> {
            Store.User u = r.needUser();
            JSONObject chan = chan(s, u.id);
            List<JSONObject> out = new ArrayList<>();
            synchronized (s.table(MUSIC)) {
                for (JSONObject m : s.table(MUSIC)) {
                    JSONObject c = copy(m);
                    Json.put(c, "is_selected", m.optInt("music_id") == chan.optInt("music_id"));
                    out.add(c);
                }
            }
            int page = Math.max(0, r.intParam("start_page", 0));
            int size = Math.max(1, r.intParam("per-page", r.intParam("pages", 20)));
            return Json.obj("items", slice(out, page * size, size), "_meta", Json.obj("currentPage", page + 1,
                    "pageCount", (out.size() + size - 1) / size, "totalCount", out.size(), "perPage", size));
        });
        b.route("/separate/index/get-chan", r -> {
            Store.User u = r.needUser();
            JSONObject chan = chan(s, u.id);
            JSONObject out = copy(music(s, chan.optInt("music_id")));
            Json.put(out, "music_id", chan.optInt("music_id"));
            Json.put(out, "is_open", chan.optInt("is_open"));
            Json.put(out, "is_play", chan.optInt("is_play"));
            Json.put(out, "is_bright", chan.optInt("is_bright"));
            return out;
        });
        b.route("/separate/index/set-chan", r -> {
            Store.User u = r.needUser();
            JSONObject chan = chan(s, u.id);
            int musicId = r.intParam("music_id", chan.optInt("music_id"));
            if (music(s, musicId).optInt("music_id") != musicId) throw new Fail(1, "no such music");
            Json.put(chan, "music_id", musicId);
            Json.put(chan, "is_open", r.intParam("is_open", chan.optInt("is_open")));
            Json.put(chan, "is_play", r.intParam("is_play", chan.optInt("is_play")));
            Json.put(chan, "is_bright", r.intParam("is_bright", chan.optInt("is_bright")));
            return null;
        });
    }

    // ------------------------------------------------------------------ data

    /** The starting catalogue, dedication texts and breathing music (the data a fresh server holds). */
    private static void seed(Store s) {
        String[][] counters = {{"六字大明咒", "0"}, {"百字明", "0"}, {"金刚萨埵心咒", "0"}, {"阿弥陀佛圣号", "9"}};
        for (String[] c : counters) catalog(s, 0, c[0], KIND_COUNTER, Integer.parseInt(c[1]), "遍", "持咒");
        String[] recite = {"心经", "金刚经", "普贤行愿品", "药师经"};
        for (String t : recite) catalog(s, 0, t, KIND_RECITE, 0, "遍", "念诵");
        String[] copy = {"抄写心经", "抄写金刚经"};
        for (String t : copy) catalog(s, 0, t, KIND_COPY, 0, "遍", "抄写");
        Object[][] pabo = {{"供灯", 3, "盏", "供灯"}, {"放生", 5, "元", "放生"}, {"思维", 6, "次", "思维"},
                {"布施", 7, "元", "布施"}, {"禅修", 8, "分钟", "禅修"}, {"礼拜", 9, "拜", "礼拜"},
                {"诵经", 10, "遍", "念诵"}, {"抄经", 11, "遍", "抄写"}};
        for (Object[] p : pabo) catalog(s, 0, (String) p[0], KIND_PABO, (Integer) p[1], (String) p[2], (String) p[3]);
        String[][] answers = {
                {"回向众生", "愿以此功德，普及于一切", "我等与众生，皆共成佛道"},
                {"回向父母", "愿以此功德，回向父母师长", "身体康健，福慧增长"},
                {"回向世界和平", "愿以此功德，回向世界和平", "风调雨顺，国泰民安"}};
        synchronized (s.table(ANSWERS)) {
            for (String[] a : answers) {
                s.table(ANSWERS).add(Json.obj("anslid", s.nextId(), "title", a[0], "content", a[1], "words", a[2]));
            }
        }
        String[] music = {"流水", "鸟鸣", "雨声"};
        synchronized (s.table(MUSIC)) {
            for (int i = 0; i < music.length; i++) {
                s.table(MUSIC).add(Json.obj("music_id", i + 1, "title", music[i], "is_free", 1,
                        "img_url", "https://files.example/breath/" + (i + 1) + ".png",
                        "img_long", "https://files.example/breath/" + (i + 1) + "_long.png",
                        "audio_url", "https://files.example/breath/" + (i + 1) + ".mp3",
                        "sound_url", "https://files.example/breath/bell.mp3"));
            }
        }
    }

    static JSONObject catalog(Store s, long uid, String title, int kind, int type, String unit, String unitName) {
        long id = s.nextId();
        JSONObject c = Json.obj("post_id", id, "uid", uid, "title", title, "kind", kind, "type", type,
                "unit", unit, "unitName", unitName, "sort_type", 0, "custom_flag", 0,
                "ico_url", "https://files.example/post/" + id + ".png",
                "img_url", "https://files.example/post/" + id + "_method.png",
                "remark", title, "audio_url", "");
        synchronized (s.table(CATALOG)) {
            s.table(CATALOG).add(c);
        }
        return c;
    }

    static JSONObject catalogById(Store s, long postId) {
        synchronized (s.table(CATALOG)) {
            for (JSONObject c : s.table(CATALOG)) if (c.optLong("post_id") == postId) return c;
        }
        return null;
    }

    private static JSONObject customOf(Store s, Store.User u, long postId) {
        JSONObject c = catalogById(s, postId);
        if (c == null || c.optLong("uid") != u.id) throw new Fail(1, "not your own entry");
        return c;
    }

    /**
     * Adds a practice of catalogue entry c for the user. A practice of the same entry the user
     * already holds is taken instead (covered). A slot (flag 1, sequence n) already held by another
     * practice is freed first: that practice keeps its counts but leaves the slot.
     */
    static JSONObject addHp(Store s, long uid, JSONObject c, int flag, int sequence) {
        JSONObject h = null;
        for (JSONObject x : hpsOf(s, uid)) {
            if (x.optLong("post_id") == c.optLong("post_id")) h = x;
        }
        if (flag == 1 && sequence > 0) {
            for (JSONObject x : hpsOf(s, uid)) {
                if (x != h && x.optInt("flag") == 1 && x.optInt("sequence") == sequence) {
                    Json.put(x, "flag", 0);
                    Json.put(x, "sequence", 0);
                }
            }
        }
        if (h == null) {
            h = Json.obj("hpid", s.nextId(), "uid", uid, "post_id", c.optLong("post_id"), "kind", c.optInt("kind"),
                    "flag", flag, "sequence", sequence, "histroy_num", 0, "histroy_flag", 0, "is_visible", "1",
                    "is_show", 0, "sort_type", c.optInt("sort_type"), "task_st", "", "task_et", "", "task_dst", 0,
                    "create_time", date(System.currentTimeMillis()));
            synchronized (s.table(HP)) {
                s.table(HP).add(h);
            }
        } else if (flag == 1) {
            Json.put(h, "flag", 1);
            Json.put(h, "sequence", sequence);
        }
        return h;
    }

    static List<JSONObject> hpsOf(Store s, long uid) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (s.table(HP)) {
            for (JSONObject h : s.table(HP)) if (h.optLong("uid") == uid) out.add(h);
        }
        return out;
    }

    static JSONObject hpAny(Store s, long hpid) {
        synchronized (s.table(HP)) {
            for (JSONObject h : s.table(HP)) if (h.optLong("hpid") == hpid) return h;
        }
        return null;
    }

    private static JSONObject hpOrNull(Store s, Store.User u, long hpid) {
        JSONObject h = hpAny(s, hpid);
        return h != null && h.optLong("uid") == u.id ? h : null;
    }

    static JSONObject hpOf(Store s, Store.User u, long hpid) {
        JSONObject h = hpOrNull(s, u, hpid);
        if (h == null) throw new Fail(1, "no such practice");
        return h;
    }

    static void log(Store s, JSONObject h, long n, String src, JSONObject extra) {
        log(s, h, n, src, extra, System.currentTimeMillis());
    }

    private static void log(Store s, JSONObject h, long n, String src, JSONObject extra, long time) {
        JSONObject row = Json.obj("id", s.nextId(), "hpid", h.optLong("hpid"), "uid", h.optLong("uid"),
                "post_id", h.optLong("post_id"), "number", n, "src", src, "time", time);
        if (extra != null) Json.put(row, "extra", extra);
        synchronized (s.table(LOG)) {
            s.table(LOG).add(row);
        }
    }

    /** The sum of a practice's rows in [from, to), of one source or all (src null). */
    static long sum(Store s, JSONObject h, long from, long to, String src) {
        long n = 0;
        long hpid = h.optLong("hpid");
        synchronized (s.table(LOG)) {
            for (JSONObject l : s.table(LOG)) {
                if (l.optLong("hpid") != hpid) continue;
                long t = l.optLong("time");
                if (t < from || t >= to) continue;
                if (src != null && !src.equals(l.optString("src"))) continue;
                n += l.optLong("number");
            }
        }
        return n;
    }

    /** Local midnight, days from today (0 today, 1 tomorrow, -1 yesterday). */
    static long zero(long now, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private static long weekStart(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(zero(now, 0));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;   // Monday 0 ... Sunday 6
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    private static long monthStart(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(zero(now, 0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static long yearStart(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(zero(now, 0));
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** A practice as the app's SQPost / SQPostPractice reads it, with its counts computed now. */
    static JSONObject view(Store s, JSONObject h) {
        long now = System.currentTimeMillis();
        long max = Long.MAX_VALUE;
        JSONObject c = catalogById(s, h.optLong("post_id"));
        JSONObject v = Json.obj("hpid", h.optLong("hpid"), "post_id", h.optLong("post_id"),
                "flag", h.optInt("flag"), "sequence", h.optInt("sequence"),
                "title", c == null ? "" : c.optString("title"), "type", c == null ? 0 : c.optInt("type"),
                "unit", c == null ? "" : c.optString("unit"), "unitName", c == null ? "" : c.optString("unitName"),
                "ico_url", c == null ? "" : c.optString("ico_url"), "custom_flag", c == null ? 0 : c.optInt("custom_flag"),
                "sort_type", h.optInt("sort_type"), "is_visible", h.optString("is_visible", "1"),
                "is_show", h.optInt("is_show"), "group_id", 0, "group_version", 0, "is_activity", 0, "accumulate", 1,
                "day_num", sum(s, h, zero(now, 0), max, null),
                "week_num", sum(s, h, weekStart(now), max, null),
                "month_num", sum(s, h, monthStart(now), max, null),
                "year_num", sum(s, h, yearStart(now), max, null),
                "manual_add", sum(s, h, zero(now, 0), max, "manual"),
                "ble_today", sum(s, h, zero(now, 0), max, "ble"),
                "histroy_num", h.optLong("histroy_num"), "histroy_flag", h.optInt("histroy_flag"),
                "total_num", h.optLong("histroy_num") + sum(s, h, Long.MIN_VALUE, max, null),
                "task_st", h.optString("task_st"), "task_et", h.optString("task_et"),
                "task_dst", h.optLong("task_dst"), "task_curr", taskCurr(s, h),
                "create_time", h.optString("create_time"));
        return v;
    }

    /** What was done between the task's first and last day (both whole days). */
    static long taskCurr(Store s, JSONObject h) {
        long st = parseDate(h.optString("task_st")), et = parseDate(h.optString("task_et"));
        if (st < 0 || et < 0) return 0;
        return sum(s, h, st, zero(et, 1), null);
    }

    private static JSONObject clean(Store s, Req r) {
        Store.User u = r.needUser();
        JSONObject h = hpOf(s, u, r.longParam("hpid", 0));
        long hpid = h.optLong("hpid");
        synchronized (s.table(LOG)) {
            s.table(LOG).removeIf(l -> l.optLong("hpid") == hpid);
        }
        Json.put(h, "histroy_num", 0);
        Json.put(h, "task_st", "");
        Json.put(h, "task_et", "");
        Json.put(h, "task_dst", 0);
        return view(s, h);
    }

    /**
     * The records of one practice, newest first: src null gives one row a day with that day's sum
     * (date, number); a source gives its own rows (create_time, type, num, amount, course).
     */
    private static JSONObject history(Store s, JSONObject h, Req r, String src) {
        long hpid = h.optLong("hpid");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (s.table(LOG)) {
            for (JSONObject l : s.table(LOG)) {
                if (l.optLong("hpid") == hpid && (src == null || src.equals(l.optString("src")))) rows.add(l);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject l) -> -l.optLong("time")).thenComparingLong(l -> -l.optLong("id")));
        List<JSONObject> out = new ArrayList<>();
        if (src == null) {
            Map<String, JSONObject> byDay = new HashMap<>();
            for (JSONObject l : rows) {
                String d = date(l.optLong("time"));
                JSONObject day = byDay.get(d);
                if (day == null) {
                    day = Json.obj("date", d, "create_time", d, "number", 0L);
                    byDay.put(d, day);
                    out.add(day);
                }
                Json.put(day, "number", day.optLong("number") + l.optLong("number"));
            }
        } else {
            for (JSONObject l : rows) {
                JSONObject e = l.optJSONObject("extra");
                JSONObject row = Json.obj("id", l.optLong("id"), "create_time", date(l.optLong("time")),
                        "number", l.optLong("number"));
                if (e != null) {
                    for (java.util.Iterator<String> it = e.keys(); it.hasNext(); ) {
                        String k = it.next();
                        Json.put(row, k, e.opt(k));
                    }
                }
                out.add(row);
            }
        }
        int start = Math.max(0, r.intParam("start_page", 0));
        int size = Math.max(1, r.intParam("pages", 20));
        return Json.obj("list", slice(out, start, size), "total_pages", out.size());
    }

    /**
     * Everyone's practices of the same scripture, by today's count (daily) or this year's
     * (annual), highest first; private practices (is_visible "0") and zero counts are left out.
     */
    private static JSONObject ranking(Store s, Req r, boolean annual) {
        Store.User u = r.needUser();
        JSONObject mine = hpOf(s, u, r.longParam("hpid", 0));
        long now = System.currentTimeMillis();
        long from = annual ? yearStart(now) : zero(now, 0);
        String day = date(now);
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all;
        synchronized (s.table(HP)) {
            all = new ArrayList<>(s.table(HP));
        }
        long counts = 0;
        for (JSONObject h : all) {
            if (h.optLong("post_id") != mine.optLong("post_id")) continue;
            if ("0".equals(h.optString("is_visible"))) continue;
            long n = sum(s, h, from, Long.MAX_VALUE, null);
            if (n <= 0) continue;
            Store.User who = s.users.get(h.optLong("uid"));
            rows.add(Json.obj("uid", h.optLong("uid"), "hpid", String.valueOf(h.optLong("hpid")),
                    "fahao", who == null ? "" : name(who), "head_url", who == null ? "" : who.info.optString("head_url"),
                    "day_num", sum(s, h, zero(now, 0), Long.MAX_VALUE, null), "total_num", annual ? n : 0,
                    "count", n, "alike_counts", likes(s, h.optLong("hpid"), day),
                    "classroom", who == null ? "" : who.info.optString("classroom")));
            counts += n;
        }
        rows.sort(Comparator.comparingLong((JSONObject x) -> -x.optLong("count")).thenComparingLong(x -> x.optLong("uid")));
        String rank = "";
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).optLong("uid") == u.id) rank = String.valueOf(i + 1);
        }
        int start = Math.max(0, r.intParam("start_page", 0));
        int size = Math.max(1, r.intParam("pages", 20));
        return Json.obj("list", slice(rows, start, size), "total_pages", rows.size(), "total_counts", counts,
                "start_time", date(from),
                "user_info", Json.obj("rank", rank, "fahao", name(u), "head_url", u.info.optString("head_url")));
    }

    private static int likes(Store s, long hpid, String day) {
        int n = 0;
        synchronized (s.table(LIKES)) {
            for (JSONObject l : s.table(LIKES)) if (l.optLong("hpid") == hpid && day.equals(l.optString("day"))) n++;
        }
        return n;
    }

    private static JSONObject chan(Store s, long uid) {
        synchronized (s.table(CHAN)) {
            for (JSONObject c : s.table(CHAN)) if (c.optLong("uid") == uid) return c;
            JSONObject c = Json.obj("uid", uid, "music_id", 1, "is_open", 1, "is_play", 1, "is_bright", 0);
            s.table(CHAN).add(c);
            return c;
        }
    }

    private static JSONObject music(Store s, int id) {
        synchronized (s.table(MUSIC)) {
            for (JSONObject m : s.table(MUSIC)) if (m.optInt("music_id") == id) return m;
            return s.table(MUSIC).isEmpty() ? new JSONObject() : s.table(MUSIC).get(0);
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static String name(Store.User u) {
        String f = u.info.optString("fahao");
        return f.isEmpty() ? u.info.optString("nickname", u.phone) : f;
    }

    private static JSONArray firstArray(JSONObject o) {
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            Object v = o.opt(it.next());
            if (v instanceof JSONArray) return (JSONArray) v;
        }
        return null;
    }

    private static long number(String v) {
        try {
            return Long.parseLong(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(1, "not a number: " + v);
        }
    }

    private static double money(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(1, "not an amount: " + v);
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    /** yyyy-M-d (padded or not) to its local midnight, or -1. */
    static long parseDate(String d) {
        if (d == null || d.trim().isEmpty()) return -1;
        String[] p = d.trim().split("-");
        if (p.length != 3) return -1;
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            return c.getTimeInMillis();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> slice(List<T> all, int start, int size) {
        if (start >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }
}
