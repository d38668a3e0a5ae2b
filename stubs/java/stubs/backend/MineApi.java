/*
 * Stand-in backend: the mine, fellows and shop area. Keeps the dedication boards (/circle/index/
 * back-list and friends), the day's dedication clicks, the community feed (posts, topic labels,
 * comments and replies, likes, follows, reports, pea rewards), the shop's goods view of the courses
 * that CoursesApi keeps, the student card (college/user) and the share cards' data.
 *
 * Tables (Store.table(name), JSON rows; tests may seed the first three directly):
 *   ded_images    id, img_url                      (the dedication banner)
 *   ded_messages  content                          (the four verses of the dedication screen, data.list)
 *   labels        label_id, label_title            (topics; a few are there from the start)
 *   ded_boards    back_id, uid, type (1 living, 2 celestial), content (comma-joined names), add_time
 *   ded_clicks    uid, time
 *   dynamics      dynamic_id, uid, label_id, title, img_url (comma-joined), is_show "1"/"0", add_time
 *   comments      comment_id, dynamic_id, user_id, comment_content, replied_uid, add_time
 *   likes         likes_id, dynamic_id, uid
 *   follows       uid, focus_user
 *   reports       dynamic_id, uid, reason, content
 *   rewards       dynamic_id, give_uid, num
 * Goods are CoursesApi's courses that carry a numeric goods_id and a goods_price (peas); buying
 * is CoursesApi's goods-pay, pea balances are CoursesApi's (balance / addPeas): a reward moves peas
 * from the giver to the author and is refused above the giver's balance.
 * Deleting a board, a post or a comment is allowed to its owner or to a manager (is_manage 1 in
 * the user's info); a comment also to the post's author.
 * Paging: 0-based start_page, data.items and data._meta (Paging.meta).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class MineApi {
    private static final String C = "/circle/index/";

    private MineApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        synchronized (s.table("labels")) {
            if (s.table("labels").isEmpty()) {
                String[] topics = {"修行心得", "共修打卡", "经典分享", "日常随喜"};
                for (String t : topics) s.table("labels").add(Json.obj("label_id", s.nextId(), "label_title", t));
            }
        }

        synchronized (s.table("ded_messages")) {
            if (s.table("ded_messages").isEmpty()) {
                // The screen shows four texts (tv_content1..4), in this order.
                String[] verses = {"<p>愿以此功德，庄严佛净土。</p>", "<p>上报四重恩，下济三途苦。</p>",
                        "<p>若有见闻者，悉发菩提心。</p>", "<p>尽此一报身，同生极乐国。</p>"};
                for (String v : verses) s.table("ded_messages").add(Json.obj("content", v));
            }
        }

        // ---------------------------------------------------------------- dedication boards
        b.route(C + "img-list", r -> Paging.meta(r, all(s, "ded_images"), 20, "items"));
        b.route(C + "message-list", r -> {
            r.needUser();
            JSONObject data = Paging.meta(r, all(s, "ded_messages"), 20, "list");
            return Json.put(data, "click_num", todayClicks(s));
        });
        b.route(C + "add-click", r -> {
            Store.User u = r.needUser();
            add(s, "ded_clicks", Json.obj("uid", u.id, "time", System.currentTimeMillis()));
            return Json.obj("click_num", todayClicks(s));
        });
        b.route(C + "back-list", r -> {
            r.needUser();
            int type = r.intParam("type", 1);
            List<JSONObject> boards = select(s, "ded_boards", x -> x.optInt("type") == type);
            boards.sort(Comparator.comparingLong((JSONObject x) -> x.optLong("back_id")).reversed());
            return Paging.meta(r, boards, 20, "items");
        });
        b.route(C + "take-content", r -> {
            Store.User u = r.needUser();
            int type = r.intParam("type", 1);
            JSONObject last = null;
            for (JSONObject x : select(s, "ded_boards", x -> x.optLong("uid") == u.id && x.optInt("type") == type)) last = x;
            return Json.obj("content", last == null ? "" : last.optString("content"),
                    "back_id", last == null ? "" : last.optString("back_id"));
        });
        b.route(C + "add-back", r -> {
            Store.User u = r.needUser();
            int type = r.intParam("type", 0);
            String content = r.param("content", "").trim();
            if (type != 1 && type != 2) throw new Fail(1, "type must be 1 or 2");
            if (content.isEmpty()) throw new Fail(1, "请添加姓名");
            JSONObject board = Json.obj("back_id", String.valueOf(s.nextId()), "uid", u.id, "type", type,
                    "content", content, "add_time", System.currentTimeMillis());
            add(s, "ded_boards", board);
            return board;
        });
        b.route(C + "update-back", r -> {
            Store.User u = r.needUser();
            JSONObject board = board(s, r.param("back_id", ""));
            if (board.optLong("uid") != u.id) throw new Fail(403, "只能修改自己的回向牌");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new Fail(1, "请添加姓名");
            Json.put(board, "content", content);
            return board;
        });
        b.route(C + "delete-back", r -> {
            Store.User u = r.needUser();
            JSONObject board = board(s, r.param("back_id", ""));
            mayDelete(u, board.optLong("uid"));
            remove(s, "ded_boards", board);
            return Json.obj("back_id", board.optString("back_id"));
        });

        // ---------------------------------------------------------------- the community feed
        b.route(C + "label-list", r -> {
            r.needUser();
            return Paging.meta(r, all(s, "labels"), 20, "items");
        });
        b.route(C + "add-dynamic", r -> {
            Store.User u = r.needUser();
            String title = r.param("title", "").trim();
            String img = r.param("img_url", "");
            if (title.isEmpty() && img.isEmpty()) throw new Fail(1, "内容不能为空");
            if (!img.isEmpty() && img.split(",").length > 9) throw new Fail(1, "最多九张图片");
            JSONObject d = Json.obj("dynamic_id", String.valueOf(s.nextId()), "uid", u.id,
                    "label_id", r.param("label_id", "0"), "title", title, "img_url", img, "is_show", "1",
                    "add_time", System.currentTimeMillis());
            add(s, "dynamics", d);
            return view(s, u, d);
        });
        b.route(C + "dynamic-list", r -> {
            Store.User u = r.needUser();
            int type = r.intParam("type", 0);
            String label = r.param("label_id", "0");
            boolean personal = r.intParam("is_personal", 0) == 1;
            long who = r.longParam("user_id", u.id);
            List<JSONObject> posts = select(s, "dynamics", d -> {
                if (personal) return d.optLong("uid") == who && (who == u.id || shown(d));
                if (!shown(d) && d.optLong("uid") != u.id) return false;
                return type != 2 || "0".equals(label) || label.equals(d.optString("label_id"));
            });
            newestFirst(posts);
            if (!personal && type == 1) {
                // Recommended: the posts with the most likes, comments and rewards first.
                posts.sort(Comparator.comparingInt((JSONObject d) -> -(likes(s, d).size() + comments(s, d).size() + rewards(s, d))));
            }
            JSONObject data = Paging.meta(r, views(s, u, posts), 20, "items");
            if (personal) {
                Store.User owner = s.users.get(who);
                if (owner == null) throw new Fail(404, "no such user");
                JSONObject info = AccountApi.info(owner);
                Json.put(data, "user", Json.obj("uid", owner.id, "fahao", fahao(owner), "head_url", info.optString("head_url"),
                        "photo_wall", info.optString("photo_wall"), "sign", info.optString("sign")));
            }
            return data;
        });
        b.route(C + "follow-dynamic", r -> {
            Store.User u = r.needUser();
            List<JSONObject> posts = select(s, "dynamics", d -> shown(d) && follows(s, u.id, d.optLong("uid")));
            newestFirst(posts);
            return Paging.meta(r, views(s, u, posts), 20, "items");
        });
        b.route(C + "add-likes", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            JSONObject mine = find(s, "likes", l -> l.optString("dynamic_id").equals(d.optString("dynamic_id")) && l.optLong("uid") == u.id);
            if (mine != null) remove(s, "likes", mine);
            else add(s, "likes", Json.obj("likes_id", s.nextId(), "dynamic_id", d.optString("dynamic_id"), "uid", u.id));
            return Json.obj("is_fabulous", mine == null ? "1" : "0", "likes_num", likes(s, d).size());
        });
        b.route(C + "likes-list", r -> {
            r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject l : likes(s, d)) {
                Store.User who = s.users.get(l.optLong("uid"));
                items.add(Json.obj("likes_id", l.optLong("likes_id"), "uid", l.optLong("uid"), "fahao", fahao(who), "head_url", head(who)));
            }
            return Paging.meta(r, items, 20, "items");
        });
        b.route(C + "add-follow", r -> {
            Store.User u = r.needUser();
            long focus = r.longParam("focus_user", 0);
            if (s.users.get(focus) == null) throw new Fail(404, "no such user");
            if (focus == u.id) throw new Fail(1, "不能关注自己");
            JSONObject f = find(s, "follows", x -> x.optLong("uid") == u.id && x.optLong("focus_user") == focus);
            if (f != null) remove(s, "follows", f);
            else add(s, "follows", Json.obj("uid", u.id, "focus_user", focus));
            return Json.obj("is_follow", f == null ? "1" : "0");
        });
        b.route(C + "set-show", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            if (d.optLong("uid") != u.id) throw new Fail(403, "只能设置自己的动态");
            Json.put(d, "is_show", shown(d) ? "0" : "1");
            return Json.obj("is_show", d.optString("is_show"));
        });
        b.route(C + "delete-dynamic", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            mayDelete(u, d.optLong("uid"));
            remove(s, "dynamics", d);
            return Json.obj("dynamic_id", d.optString("dynamic_id"));
        });
        b.route(C + "add-report", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            String reason = r.param("reason", "").trim();
            if (reason.isEmpty()) throw new Fail(1, "请选择举报原因");
            add(s, "reports", Json.obj("dynamic_id", d.optString("dynamic_id"), "uid", u.id, "reason", reason,
                    "content", r.param("content", "")));
            return Json.obj("report_num", reports(s, d));
        });
        b.route(C + "comment-list", r -> {
            r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : comments(s, d)) {
                Store.User who = s.users.get(c.optLong("user_id"));
                Store.User replied = s.users.get(c.optLong("replied_uid"));
                items.add(Json.obj("comment_id", c.optString("comment_id"), "dynamic_id", c.optString("dynamic_id"),
                        "user_id", c.optLong("user_id"), "comment_content", c.optString("comment_content"),
                        "comment_likes_num", 0, "is_fabulous", 0, "add_time", date(c.optLong("add_time")),
                        "fahao", fahao(who), "head_url", head(who), "level", level(who),
                        "replied_uid", c.optLong("replied_uid"), "replied_fahao", replied == null ? "" : fahao(replied)));
            }
            return Paging.meta(r, items, 20, "items");
        });
        b.route(C + "add-comment", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            String text = r.param("comment_content", "").trim();
            if (text.isEmpty()) throw new Fail(1, "评论不能为空");
            long replied = 0;
            String to = r.param("comment_id", "");
            if (!to.isEmpty()) {
                JSONObject c = find(s, "comments", x -> x.optString("comment_id").equals(to));
                if (c == null) throw new Fail(404, "评论不存在");
                replied = c.optLong("user_id");
            }
            JSONObject c = Json.obj("comment_id", String.valueOf(s.nextId()), "dynamic_id", d.optString("dynamic_id"),
                    "user_id", u.id, "comment_content", text, "replied_uid", replied, "add_time", System.currentTimeMillis());
            add(s, "comments", c);
            return Json.obj("comment_id", c.optString("comment_id"), "comments_num", comments(s, d).size());
        });
        b.route(C + "delete-comment", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            String id = r.param("comment_id", "");
            JSONObject c = find(s, "comments", x -> x.optString("comment_id").equals(id));
            if (c == null) throw new Fail(404, "评论不存在");
            if (d.optLong("uid") != u.id) mayDelete(u, c.optLong("user_id"));
            remove(s, "comments", c);
            return Json.obj("comments_num", comments(s, d).size());
        });
        b.route(C + "add-peas", r -> {
            Store.User u = r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            int num = r.intParam("num", 0);
            if (num <= 0) throw new Fail(1, "请输入打赏数量");
            synchronized (s.table("peas")) {
                if (CoursesApi.balance(s, u.id) < num) throw new Fail(2, "豌豆不足");
                CoursesApi.addPeas(s, u.id, -num);
                CoursesApi.addPeas(s, d.optLong("uid"), num);
            }
            add(s, "rewards", Json.obj("dynamic_id", d.optString("dynamic_id"), "give_uid", u.id, "num", num));
            return Json.obj("give_num", rewards(s, d), "remnant", String.valueOf(CoursesApi.balance(s, u.id)));
        });
        b.route(C + "peas-list", r -> {
            r.needUser();
            JSONObject d = dynamic(s, r.param("dynamic_id", ""));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject x : select(s, "rewards", x -> x.optString("dynamic_id").equals(d.optString("dynamic_id")))) {
                Store.User who = s.users.get(x.optLong("give_uid"));
                items.add(Json.obj("dynamic_id", d.optLong("dynamic_id"), "give_uid", x.optLong("give_uid"),
                        "level", level(who), "fahao", fahao(who), "head_url", head(who)));
            }
            return Paging.meta(r, items, 24, "items");
        });

        // ---------------------------------------------------------------- shop (goods are courses)
        b.route("/course/index/goods-list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> recommend = new ArrayList<>(), item = new ArrayList<>();
            for (JSONObject c : select(s, "courses", c -> goodsId(c) > 0)) {
                (c.optInt("is_recommend") == 1 ? recommend : item).add(good(s, u, c));
            }
            return Json.obj("recommend", recommend, "item", item);
        });
        b.route("/course/index/search-list", r -> {
            Store.User u = r.needUser();
            String kw = r.param("keyword", "").trim();
            boolean recommend = r.intParam("is_recommend", 0) == 1;
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject c : select(s, "courses", c -> goodsId(c) > 0
                    && (kw.isEmpty() || c.optString("title").contains(kw))
                    && (!recommend || c.optInt("is_recommend") == 1))) {
                goods.add(good(s, u, c));
            }
            if ("name".equals(r.param("order_type", ""))) {
                Comparator<JSONObject> byName = Comparator.comparing(g -> g.optString("goods_name"));
                goods.sort("DESC".equalsIgnoreCase(r.param("sort", "ASC")) ? byName.reversed() : byName);
            }
            return Paging.meta(r, goods, 20, "items");
        });
        b.route("/course/index/goods-detail", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("goods_id", 0);
            JSONObject c = find(s, "courses", x -> goodsId(x) == id && id > 0);
            if (c == null) throw new Fail(404, "商品不存在");
            return good(s, u, c);
        });

        // ---------------------------------------------------------------- student card, user info
        b.route("/college/user/info", r -> {
            Store.User u = r.needUser();
            JSONObject card = u.info.optJSONObject("college");
            JSONObject info = AccountApi.info(u);
            if (card == null) {
                card = Json.obj("fahao", info.optString("fahao"), "mobile", u.phone, "sex", info.optInt("sex"),
                        "classroom", "", "number", "", "enrolment", "");
            }
            return card;
        });
        b.route("/college/user/do-update", r -> {
            Store.User u = r.needUser();
            JSONObject card = Json.obj("fahao", r.param("fahao", ""), "mobile", r.param("mobile", ""),
                    "sex", r.intParam("sex", 0), "classroom", r.param("classroom", ""),
                    "number", r.param("number", ""), "enrolment", r.param("enrolment", ""), "cid", r.param("cid", ""));
            for (String k : new String[]{"fahao", "mobile", "classroom", "number", "enrolment"}) {
                if (card.optString(k).trim().isEmpty()) throw new Fail(1, "请填写完整");
            }
            Json.put(u.info, "college", card);
            Json.put(u.info, "fahao", card.optString("fahao"));
            return card;
        });
        b.route("/main/index/info", r -> Json.put(Json.put(AccountApi.info(r.needUser()), "dev", new JSONArray()),
                "remnant", String.valueOf(CoursesApi.balance(s, r.needUser().id))));

        // ---------------------------------------------------------------- share cards
        b.route("/separate/device/general-share", r -> share(s, r.needUser(), false));
        b.route("/separate/device/year-share", r -> share(s, r.needUser(), true));
        // The count server's figure for the platform card: today's counts of every user, as text.
        b.route("/searchTodayNum", r -> {
            long sum = 0;
            for (Store.User u : s.users.values()) {
                for (JSONObject h : PracticeApi.hpsOf(s, u.id)) sum += PracticeApi.view(s, h).optLong("day_num");
            }
            return String.valueOf(sum);
        });
    }

    // ==================================================================== helpers

    /** The card data: the user, the date and each practice's count (this year's or all). */
    private static JSONObject share(Store s, Store.User u, boolean year) {
        JSONArray items = new JSONArray();
        long sum = 0;
        for (JSONObject h : PracticeApi.hpsOf(s, u.id)) {
            JSONObject v = PracticeApi.view(s, h);
            long n = year ? v.optLong("year_num") : v.optLong("total_num");
            sum += n;
            items.put(Json.obj("title", v.optString("title"), "day_num", String.valueOf(v.optLong("day_num")),
                    "year_num", String.valueOf(n)));
        }
        JSONObject info = AccountApi.info(u);
        return Json.obj("fahao", fahao(u), "head_url", info.optString("head_url"), "img_url", "",
                "date", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date()),
                "description", (year ? "本年度" : "累计") + "共修 " + items.length() + " 项，合计 " + sum, "item", items);
    }

    private static JSONObject good(Store s, Store.User u, JSONObject c) {
        long courseId = c.optLong("id");
        boolean paid = find(s, "purchases", p -> p.optLong("user_id") == u.id && p.optLong("course_id") == courseId) != null;
        return Json.obj("goods_id", goodsId(c), "goods_name", c.optString("title"), "goods_price", c.optString("goods_price", "0"),
                "img_small", c.optString("img_url"), "img_url", c.optString("img_long", c.optString("img_url")),
                "introduction", c.optString("introduce"), "goods_content", c.optString("content"),
                "start_time", c.optString("start_time", ""), "expire_time", c.optString("expire_time", ""),
                "remnant", String.valueOf(CoursesApi.balance(s, u.id)), "pay_status", paid ? 1 : 0,
                "course_id", String.valueOf(courseId), "link_url", c.optString("link_url", ""));
    }

    /** The numeric goods id of a course sold in the shop, or 0. */
    private static long goodsId(JSONObject c) {
        try {
            return Long.parseLong(c.optString("goods_id", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void mayDelete(Store.User u, long owner) {
        if (owner != u.id && u.info.optInt("is_manage") != 1) throw new Fail(403, "无权删除");
    }

    private static JSONObject board(Store s, String id) {
        JSONObject x = find(s, "ded_boards", b -> b.optString("back_id").equals(id));
        if (x == null) throw new Fail(404, "回向牌不存在");
        return x;
    }

    private static JSONObject dynamic(Store s, String id) {
        JSONObject x = find(s, "dynamics", d -> d.optString("dynamic_id").equals(id));
        if (x == null) throw new Fail(404, "动态不存在");
        return x;
    }

    private static List<JSONObject> views(Store s, Store.User u, List<JSONObject> posts) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : posts) out.add(view(s, u, d));
        return out;
    }

    /** A post as the feed shows it to u. */
    private static JSONObject view(Store s, Store.User u, JSONObject d) {
        Store.User who = s.users.get(d.optLong("uid"));
        JSONObject info = who == null ? new JSONObject() : AccountApi.info(who);
        JSONObject label = find(s, "labels", l -> l.optString("label_id").equals(d.optString("label_id")));
        boolean liked = false;
        for (JSONObject l : likes(s, d)) liked |= l.optLong("uid") == u.id;
        return Json.obj("dynamic_id", d.optString("dynamic_id"), "uid", d.optLong("uid"), "label_id", d.optString("label_id"),
                "label_title", label == null ? "" : label.optString("label_title"), "title", d.optString("title"),
                "img_url", d.optString("img_url"), "comments_num", String.valueOf(comments(s, d).size()),
                "likes_num", likes(s, d).size(), "give_num", String.valueOf(rewards(s, d)),
                "report_num", String.valueOf(reports(s, d)), "level", level(who),
                "add_time", date(d.optLong("add_time")), "default_time", String.valueOf(d.optLong("add_time") / 1000),
                "is_follow", follows(s, u.id, d.optLong("uid")) ? "1" : "0", "is_show", d.optString("is_show"),
                "is_fabulous", liked ? "1" : "0", "fahao", fahao(who), "sign", info.optString("sign"),
                "photo_wall", info.optString("photo_wall"), "head_url", info.optString("head_url"));
    }

    private static boolean shown(JSONObject d) {
        return "1".equals(d.optString("is_show"));
    }

    private static void newestFirst(List<JSONObject> posts) {
        posts.sort(Comparator.comparingLong((JSONObject d) -> d.optLong("add_time")).reversed()
                .thenComparing(Comparator.comparingLong((JSONObject d) -> d.optLong("dynamic_id")).reversed()));
    }

    private static boolean follows(Store s, long uid, long other) {
        return find(s, "follows", f -> f.optLong("uid") == uid && f.optLong("focus_user") == other) != null;
    }

    private static List<JSONObject> likes(Store s, JSONObject d) {
        return select(s, "likes", l -> l.optString("dynamic_id").equals(d.optString("dynamic_id")));
    }

    private static List<JSONObject> comments(Store s, JSONObject d) {
        return select(s, "comments", c -> c.optString("dynamic_id").equals(d.optString("dynamic_id")));
    }

    private static int rewards(Store s, JSONObject d) {
        int n = 0;
        for (JSONObject x : select(s, "rewards", x -> x.optString("dynamic_id").equals(d.optString("dynamic_id")))) n += x.optInt("num");
        return n;
    }

    private static int reports(Store s, JSONObject d) {
        return select(s, "reports", x -> x.optString("dynamic_id").equals(d.optString("dynamic_id"))).size();
    }

    private static int todayClicks(Store s) {
        long zero = PracticeApi.zero(System.currentTimeMillis(), 0);
        return select(s, "ded_clicks", c -> c.optLong("time") >= zero).size();
    }

    private static String fahao(Store.User u) {
        if (u == null) return "";
        JSONObject info = AccountApi.info(u);
        String f = info.optString("fahao", "");
        if (f.isEmpty()) f = info.optString("nickname", "");
        return f.isEmpty() ? String.valueOf(u.phone) : f;
    }

    private static String head(Store.User u) {
        return u == null ? "" : AccountApi.info(u).optString("head_url", "");
    }

    private static int level(Store.User u) {
        return u == null ? 0 : AccountApi.info(u).optInt("level", 1);
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    private static List<JSONObject> all(Store s, String table) {
        List<JSONObject> t = s.table(table);
        synchronized (t) {
            return new ArrayList<>(t);
        }
    }

    private static List<JSONObject> select(Store s, String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : all(s, table)) if (p.test(x)) out.add(x);
        return out;
    }

    private static JSONObject find(Store s, String table, Predicate<JSONObject> p) {
        for (JSONObject x : all(s, table)) if (p.test(x)) return x;
        return null;
    }

    private static void add(Store s, String table, JSONObject row) {
        List<JSONObject> t = s.table(table);
        synchronized (t) {
            t.add(row);
        }
    }

    private static void remove(Store s, String table, JSONObject row) {
        List<JSONObject> t = s.table(table);
        synchronized (t) {
            t.remove(row);
        }
    }
}
