/*
 * Stand-in backend: the courses area (/course/index/...). Keeps courses, chapters, lecturers, joins
 * (pending until the lecturer approves), pea balances (credited only by a payment notice for an
 * order issued here), purchases, gift cards, gift orders and exchange codes, chapter messages,
 * evaluations, notices, homework, listens, likes, follows, recommendations and course messages,
 * and computes every list and count from them.
 *
 * Tables (Store.table(name), JSON rows; tests may seed the first four directly):
 *   courses    id, title, content, introduce, img_url, img_long, lecturer_id (a user id), category
 *              (1 talk, 2 listen), configure_type (category tab), is_recommend, course_isfree (1 paid
 *              with peas, 0 join-only), goods_price, goods_id, is_gift, add_time
 *   chapters   id, course_id, chapter_title, audio_url, audio_time, img_url, chapter_content,
 *              is_free (0 free to try, 1 only after paying), status (1 on, 0 off), add_time
 *   lecturers  uid, fahao, head_url, introduce, sign, is_recommend
 *   categories id, name, type
 *   gifts      gift_id, course_id, name, title, img_url, price (money), peas_price, content
 *   recommends id, recommend_batch, chapter_id, title, content
 * Paging: start_page is the last currentPage the caller got (0 first); replies carry
 * data.items and data._meta {currentPage, pageCount, totalCount, perPage}.
 * Payments: top-up and gift orders by Alipay get an order string
 * "out_trade_no=..&total_amount=..&subject=.."; the billing stand-in (PayTask), once a test has set
 * it paid, posts out_trade_no and trade_status=TRADE_SUCCESS to /alipay/notify. Only then are peas
 * credited or gift codes issued; an order number this server did not issue is refused.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class CoursesApi {
    private static final String P = "/course/index/";

    private CoursesApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---------------------------------------------------------------- finding courses
        b.route(P + "course-category", r -> {
            List<JSONObject> categories = all(s, "categories");
            if (!categories.isEmpty()) return categories;
            // No categories stored: one tab for each configure_type the courses use.
            List<JSONObject> derived = new ArrayList<>();
            java.util.Set<Integer> seen = new java.util.TreeSet<>();
            for (JSONObject c : all(s, "courses")) seen.add(c.optInt("configure_type", 1));
            for (int type : seen) derived.add(Json.obj("id", type, "name", "分类" + type, "type", type));
            return derived;
        });
        b.route(P + "course-list", r -> {
            Store.User u = r.user();
            String keyword = r.param("keyword", "");
            String category = r.param("category_id", "");
            String lecturer = r.param("lecturer_id", "");
            List<JSONObject> list = select(s, "courses", c ->
                    (keyword.isEmpty() || c.optString("title").contains(keyword))
                            && (category.isEmpty() || "all".equals(category) || category.equals(c.optString("category"))
                            || category.equals(c.optString("configure_type")))
                            && (lecturer.isEmpty() || lecturer.equals(c.optString("lecturer_id")))
                            && (!"1".equals(r.param("is_recommend")) || c.optInt("is_recommend") == 1));
            sortCourses(s, list, r.param("order_type", ""), r.param("sort", "ASC"));
            return page(r, courses(s, u, list), null);
        });
        b.route(P + "new-course-list", r -> {
            String type = r.param("configure_type", "");
            List<JSONObject> list = select(s, "courses", c -> type.isEmpty() || type.equals(c.optString("configure_type")));
            sortCourses(s, list, r.param("order_type", "hot"), r.param("sort", "DESC"));
            return page(r, courses(s, r.user(), list), null);
        });
        b.route(P + "course-detail", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            JSONObject out = courseFor(s, u, c);
            put(out, "remnant", String.valueOf(balance(s, u.id)));
            int unread = 0;
            for (JSONObject n : select(s, "notices", n -> n.optLong("course_id") == c.optLong("id"))) {
                if (find(s, "notice_reads", x -> x.optLong("user_id") == u.id && x.optLong("notice_id") == n.optLong("id")) == null) {
                    unread++;
                }
            }
            put(out, "is_read", unread);
            return out;
        });

        // ---------------------------------------------------------------- chapters
        Backend.Handler chapterList = r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            boolean lecturerView = r.path.endsWith("lecturer-chapter-list");
            List<JSONObject> list = select(s, "chapters", ch -> ch.optLong("course_id") == c.optLong("id")
                    && (lecturerView || ch.optInt("status", 1) == 1));
            list.sort(Comparator.comparingLong(ch -> ch.optLong("id")));
            if ("DESC".equalsIgnoreCase(r.param("sort", "ASC"))) java.util.Collections.reverse(list);
            if ("1".equals(r.param("no_learned"))) {
                list.removeIf(ch -> listened(s, u.id, ch.optLong("id")));
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject ch : list) items.add(chapterFor(s, u, c, ch));
            JSONObject lecturer = lecturer(s, c.optString("lecturer_id"));
            int total = count(s, "chapters", ch -> ch.optLong("course_id") == c.optLong("id") && ch.optInt("status", 1) == 1);
            int learned = count(s, "chapters", ch -> ch.optLong("course_id") == c.optLong("id")
                    && ch.optInt("status", 1) == 1 && listened(s, u.id, ch.optLong("id")));
            int progress = total == 0 ? 0 : learned * 100 / total;
            long last = 0;
            for (JSONObject l : select(s, "listens", x -> x.optLong("user_id") == u.id && x.optLong("course_id") == c.optLong("id"))) {
                last = Math.max(last, l.optLong("at"));
            }
            // fahao: the one who studies (the certificate's name); lecturer_name: who teaches.
            return page(r, items, Json.obj("name", c.optString("title"),
                    "fahao", fahao(u),
                    "lecturer_name", lecturer.optString("fahao"),
                    "autograph_url", lecturer.optString("autograph_url"),
                    "progress", progress,
                    "is_finish", total > 0 && learned == total ? "1" : "0",
                    "is_common", c.optInt("course_isfree") == 0 ? "1" : "0",
                    "finish_time", last == 0 ? "" : date(last).substring(0, 10)));
        };
        b.route(P + "new-chapter-list", chapterList);
        b.route(P + "chapter-list", chapterList);
        b.route(P + "lecturer-chapter-list", chapterList);
        b.route(P + "chapter-content", r -> {
            r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            return Json.obj("chapter_id", ch.optLong("id"), "chapter_title", ch.optString("chapter_title"),
                    "chapter_content", ch.optString("chapter_content"));
        });
        b.route(P + "chapter-status", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            mustLecture(u, course(s, ch.optString("course_id")));
            synchronized (s.table("chapters")) {
                put(ch, "status", r.intParam("type", 1));
            }
            return Json.obj("status", ch.optInt("status"));
        });
        b.route(P + "start-listen", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            List<JSONObject> t = s.table("listens");
            synchronized (t) {
                t.removeIf(x -> x.optLong("user_id") == u.id && x.optLong("chapter_id") == ch.optLong("id"));
                t.add(Json.obj("user_id", u.id, "course_id", ch.optLong("course_id"), "chapter_id", ch.optLong("id"),
                        "time", System.nanoTime(), "at", now()));
            }
            add(s, "plays", Json.obj("user_id", u.id, "chapter_id", ch.optLong("id")));
            return null;
        });
        b.route(P + "set-fabulous", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            if (find(s, "fabulous", x -> x.optLong("user_id") == u.id && x.optLong("chapter_id") == ch.optLong("id")) == null) {
                add(s, "fabulous", Json.obj("user_id", u.id, "chapter_id", ch.optLong("id")));
            }
            return Json.obj("fabulous_num", likes(s, ch.optLong("id")), "is_click", 1);
        });
        b.route(P + "listen", r -> {
            Store.User u = r.needUser();
            List<JSONObject> mine = select(s, "listens", x -> x.optLong("user_id") == u.id);
            mine.sort((a, c) -> Long.compare(c.optLong("time"), a.optLong("time")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject l : mine) {
                JSONObject ch = find(s, "chapters", x -> x.optLong("id") == l.optLong("chapter_id"));
                JSONObject c = find(s, "courses", x -> x.optLong("id") == l.optLong("course_id"));
                if (ch == null || c == null) continue;
                items.add(Json.obj("course_id", c.optLong("id"), "chapter_id", ch.optLong("id"),
                        "lecturer_id", c.optLong("lecturer_id"), "title", c.optString("title"),
                        "chapter_title", ch.optString("chapter_title"), "chapter_url", ch.optString("audio_url"),
                        "img_url", c.optString("img_url"), "author", lecturer(s, c.optString("lecturer_id")).optString("fahao"),
                        "audio_time", ch.optString("audio_time"), "fabulous_num", likes(s, ch.optLong("id")),
                        "is_click", liked(s, u.id, ch.optLong("id")) ? 1 : 0,
                        "is_content", ch.optString("chapter_content").isEmpty() ? 0 : 1));
            }
            return page(r, items, null);
        });

        // ---------------------------------------------------------------- joining and paying
        b.route(P + "join-course", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            JSONObject j = join(s, u.id, c.optLong("id"));
            if (j != null && j.optInt("status") != 2) {
                throw new Fail(1, j.optInt("status") == 1 ? "已加入该课程" : "申请审核中");
            }
            if (j == null) {
                add(s, "joins", Json.obj("id", s.nextId(), "course_id", c.optLong("id"), "user_id", u.id,
                        "status", 0, "add_time", now()));
            } else {
                synchronized (s.table("joins")) {
                    put(j, "status", 0);
                    put(j, "add_time", now());
                }
            }
            return Json.obj("status", 0);
        });
        b.route(P + "apply-list", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            mustLecture(u, c);
            int status = r.intParam("status", 0);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject j : select(s, "joins", x -> x.optLong("course_id") == c.optLong("id") && x.optInt("status") == status)) {
                Store.User who = s.users.get(j.optLong("user_id"));
                items.add(Json.obj("id", j.optLong("id"), "course_id", c.optLong("id"), "user_id", j.optLong("user_id"),
                        "status", status, "add_time", date(j.optLong("add_time")),
                        "fahao", fahao(who), "head_url", head(who)));
            }
            return page(r, items, null);
        });
        b.route(P + "apply-review", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            mustLecture(u, c);
            int status = r.intParam("status", 0);
            if (status != 1 && status != 2) throw new Fail(1, "bad status");
            JSONObject j = join(s, r.longParam("user_id", -1), c.optLong("id"));
            if (j == null || j.optInt("status") != 0) throw new Fail(1, "没有待审核的申请");
            synchronized (s.table("joins")) {
                put(j, "status", status);
            }
            return Json.obj("status", status);
        });
        b.route(P + "goods-pay", r -> {
            Store.User u = r.needUser();
            String goodsId = r.param("goods_id", "");
            JSONObject c = find(s, "courses", x -> goodsId.equals(goodsId(x)));
            if (c == null) throw new Fail(404, "no such goods");
            if (paid(s, u.id, c)) throw new Fail(1, "已购买");
            int price = c.optInt("goods_price");
            // The price is the course's own, whatever the caller sends; the balance must cover it.
            synchronized (s.table("peas")) {
                if (balance(s, u.id) < price) throw new Fail(2, "豌豆不足");
                addPeas(s, u.id, -price);
            }
            add(s, "purchases", Json.obj("user_id", u.id, "course_id", c.optLong("id"), "goods_id", goodsId, "add_time", now()));
            return Json.obj("pay_status", 1, "remnant", String.valueOf(balance(s, u.id)));
        });
        b.route(P + "top-up", r -> {
            Store.User u = r.needUser();
            int score = r.intParam("score", 0);
            double money = Double.parseDouble(r.param("money", "0"));
            if (score <= 0 || money <= 0) throw new Fail(1, "bad amount");
            JSONObject order = order(s, u, "top-up", money, Json.obj("score", score));
            return r.intParam("type", 1) == 1 ? aliOrder(r, order, "豌豆充值") : wxOrder(order);
        });
        b.route("/alipay/notify", r -> {
            // No signature on the notice is checked. Any post naming an order this server issued,
            // with a paid trade_status, marks it paid. Alipay's own notices are signed, and a
            // server has to verify them before acting.
            String no = r.param("out_trade_no", "");
            JSONObject order = find(s, "orders", o -> no.equals(o.optString("out_trade_no")));
            if (order == null) throw new Fail(404, "no such order");
            String state = r.param("trade_status", "");
            if (!"TRADE_SUCCESS".equals(state) && !"SUCCESS".equals(state)) throw new Fail(1, "not paid");
            synchronized (s.table("orders")) {
                if (order.optInt("status") == 1) return "success";
                put(order, "status", 1);
            }
            if ("top-up".equals(order.optString("kind"))) {
                synchronized (s.table("peas")) {
                    addPeas(s, order.optLong("user_id"), order.optInt("score"));
                }
            } else if ("gift".equals(order.optString("kind"))) {
                issueCodes(s, order.optLong("user_id"), gift(s, order.optString("gift_id")), order.optInt("num"));
            }
            return "success";
        });

        // ---------------------------------------------------------------- evaluations and messages
        b.route(P + "course-evaluate", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            if (find(s, "evaluations", e -> e.optLong("user_id") == u.id && e.optLong("course_id") == c.optLong("id")) != null) {
                throw new Fail(1, "已评价");
            }
            String content = r.param("content", "");
            if (content.trim().isEmpty()) throw new Fail(1, "请输入评价内容");
            add(s, "evaluations", Json.obj("id", s.nextId(), "course_id", c.optLong("id"), "user_id", u.id,
                    "level", r.intParam("level", 5), "content", content, "status", 0, "add_time", now()));
            return null;
        });
        b.route(P + "evaluate-list", r -> {
            JSONObject c = course(s, r.param("course_id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject e : select(s, "evaluations", x -> x.optLong("course_id") == c.optLong("id") && x.optInt("status") == 1)) {
                items.add(evaluation(s, e));
            }
            return page(r, items, null);
        });
        b.route(P + "lecturer-evaluate-list", r -> review(s, r, "evaluations"));
        b.route(P + "lecturer-message-list", r -> review(s, r, "messages"));
        b.route(P + "lecturer-evaluate-review", r -> decide(s, r, "evaluations"));
        b.route(P + "lecturer-message-review", r -> decide(s, r, "messages"));
        b.route(P + "chapter-message", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            String content = r.param("content", "");
            if (content.trim().isEmpty()) throw new Fail(1, "请输入留言内容");
            add(s, "messages", Json.obj("id", s.nextId(), "course_id", ch.optLong("course_id"), "chapter_id", ch.optLong("id"),
                    "user_id", u.id, "content", content, "status", 0, "reply", "", "add_time", now()));
            return null;
        });
        b.route(P + "message-list", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            JSONObject c = course(s, ch.optString("course_id"));
            boolean manager = lectures(u, c);
            // Approved messages for everyone; the lecturer also sees the pending ones, a user his own.
            List<JSONObject> msgs = select(s, "messages", m -> m.optLong("chapter_id") == ch.optLong("id")
                    && (m.optInt("status") == 1 || (m.optInt("status") == 0 && (manager || m.optLong("user_id") == u.id))));
            msgs.sort((a, x) -> Long.compare(x.optLong("id"), a.optLong("id")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : msgs) {
                Store.User who = s.users.get(m.optLong("user_id"));
                items.add(Json.obj("id", m.optLong("id"), "user_id", m.optLong("user_id"), "fahao", fahao(who),
                        "head_url", head(who), "content", m.optString("content"), "add_time", date(m.optLong("add_time")),
                        "reply", m.optString("reply").isEmpty() ? new JSONArray()
                                : new JSONArray().put(Json.obj("reply_content", m.optString("reply"), "add_time", m.optString("reply_time"))),
                        "lecturer_head", lecturer(s, c.optString("lecturer_id")).optString("head_url")));
            }
            return page(r, items, Json.obj("is_manager", manager ? 1 : 0));
        });
        b.route(P + "chapter-reply", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("message_id", -1);
            JSONObject m = find(s, "messages", x -> x.optLong("id") == id);
            if (m == null) throw new Fail(404, "no such message");
            mustLecture(u, course(s, m.optString("course_id")));
            synchronized (s.table("messages")) {
                put(m, "reply", r.param("reply_content", ""));
                put(m, "reply_time", date(now()));
                put(m, "status", 1);
            }
            return null;
        });

        // ---------------------------------------------------------------- notices
        b.route(P + "notice-list", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            List<JSONObject> list = select(s, "notices", n -> n.optLong("course_id") == c.optLong("id"));
            list.sort((a, x) -> a.optInt("is_top") != x.optInt("is_top") ? x.optInt("is_top") - a.optInt("is_top")
                    : Long.compare(x.optLong("id"), a.optLong("id")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject n : list) {
                JSONObject o = copy(n);
                put(o, "add_time", date(n.optLong("add_time")));
                put(o, "create_time", n.optLong("add_time"));
                put(o, "is_read", find(s, "notice_reads", x -> x.optLong("user_id") == u.id
                        && x.optLong("notice_id") == n.optLong("id")) == null ? 0 : 1);
                items.add(o);
            }
            return page(r, items, Json.obj("is_manager", lectures(u, c) ? 1 : 0));
        });
        b.route(P + "add-notice", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            mustLecture(u, c);
            String title = r.param("title", "");
            if (title.trim().isEmpty()) throw new Fail(1, "请输入公告内容");
            JSONObject n = Json.obj("id", s.nextId(), "course_id", c.optLong("id"), "title", title,
                    "content", r.param("content", title), "img_url", r.param("thumb", ""),
                    "audio_url", r.param("voice", ""), "is_top", r.intParam("is_top", 0), "add_time", now());
            add(s, "notices", n);
            return Json.obj("id", n.optLong("id"));
        });
        b.route(P + "delete-notice", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            mustLecture(u, c);
            long id = r.longParam("notice_id", -1);
            synchronized (s.table("notices")) {
                if (!s.table("notices").removeIf(n -> n.optLong("id") == id && n.optLong("course_id") == c.optLong("id"))) {
                    throw new Fail(404, "no such notice");
                }
            }
            return null;
        });
        b.route(P + "notice-read", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("notice_id", -1);
            if (find(s, "notices", n -> n.optLong("id") == id) == null) throw new Fail(404, "no such notice");
            if (find(s, "notice_reads", x -> x.optLong("user_id") == u.id && x.optLong("notice_id") == id) == null) {
                add(s, "notice_reads", Json.obj("user_id", u.id, "notice_id", id));
            }
            return null;
        });

        // ---------------------------------------------------------------- homework
        b.route(P + "chapter-task", r -> {
            Store.User u = r.needUser();
            JSONObject ch = chapter(s, r.param("chapter_id"));
            mustLecture(u, course(s, ch.optString("course_id")));
            String name = r.param("task_name", "");
            if (name.trim().isEmpty()) throw new Fail(1, "请输入作业题目");
            JSONObject t = Json.obj("id", s.nextId(), "chapter_id", ch.optLong("id"), "course_id", ch.optLong("course_id"),
                    "task_name", name, "task_content", r.param("task_content", ""), "add_time", now());
            add(s, "tasks", t);
            return Json.obj("id", t.optLong("id"));
        });
        Backend.Handler taskList = r -> {
            Store.User u = r.needUser();
            long chapterId = r.longParam("chapter_id", -1);
            int status = r.intParam("status", 3);
            List<JSONObject> items = new ArrayList<>();
            long lecturerId = 0;
            for (JSONObject t : select(s, "tasks", x -> chapterId < 0 || x.optLong("chapter_id") == chapterId)) {
                JSONObject c = find(s, "courses", x -> x.optLong("id") == t.optLong("course_id"));
                if (c != null) lecturerId = c.optLong("lecturer_id");
                JSONObject w = work(s, u.id, t.optLong("id"));
                int st = w == null ? 0 : w.optInt("status");
                // status 3 asks for every task; 0, 1 and 2 for the tasks in that state.
                if (status != 3 && st != status) continue;
                items.add(Json.obj("id", t.optLong("id"), "course_id", t.optLong("course_id"), "chapter_id", t.optLong("chapter_id"),
                        "task_name", t.optString("task_name"), "task_content", t.optString("task_content"),
                        "add_time", date(t.optLong("add_time")),
                        "num", count(s, "user_tasks", x -> x.optLong("chapter_task_id") == t.optLong("id")),
                        "homework", w == null ? "" : w.optString("homework"),
                        "correction_content", w == null ? "" : w.optString("correction_content"),
                        "correction_add_time", w == null ? "" : w.optString("correction_add_time"),
                        "status", st));
            }
            return page(r, items, Json.obj("lecturer_id", lecturerId));
        };
        b.route(P + "task-list", taskList);
        b.route(P + "after-course-list", taskList);
        b.route(P + "user-task", r -> {
            Store.User u = r.needUser();
            long taskId = r.longParam("chapter_task_id", -1);
            JSONObject t = find(s, "tasks", x -> x.optLong("id") == taskId);
            if (t == null) throw new Fail(404, "no such task");
            String homework = r.param("homework", "");
            if (homework.trim().isEmpty()) throw new Fail(1, "请输入作业内容");
            JSONObject w = work(s, u.id, taskId);
            if (w != null && w.optInt("status") == 2) throw new Fail(1, "作业已批改");
            if (w == null) {
                add(s, "user_tasks", Json.obj("id", s.nextId(), "chapter_task_id", taskId, "chapter_id", t.optLong("chapter_id"),
                        "course_id", t.optLong("course_id"), "user_id", u.id, "homework", homework, "status", 1,
                        "add_time", now(), "correction_content", "", "correction_add_time", ""));
            } else {
                synchronized (s.table("user_tasks")) {
                    put(w, "homework", homework);
                    put(w, "add_time", now());
                }
            }
            return Json.obj("status", 1);
        });
        b.route(P + "task-all", r -> {
            Store.User u = r.needUser();
            long taskId = r.longParam("chapter_task_id", -1);
            JSONObject t = find(s, "tasks", x -> x.optLong("id") == taskId);
            if (t == null) throw new Fail(404, "no such task");
            JSONObject c = course(s, t.optString("course_id"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject w : select(s, "user_tasks", x -> x.optLong("chapter_task_id") == taskId)) {
                Store.User who = s.users.get(w.optLong("user_id"));
                items.add(Json.obj("id", w.optLong("id"), "status", w.optInt("status"), "homework", w.optString("homework"),
                        "user_id", w.optLong("user_id"), "add_time", date(w.optLong("add_time")), "fahao", fahao(who),
                        "head_url", head(who), "correction_content", w.optString("correction_content"),
                        "correction_add_time", w.optString("correction_add_time")));
            }
            JSONObject mine = work(s, u.id, taskId);
            JSONObject lecturer = lecturer(s, c.optString("lecturer_id"));
            return page(r, items, Json.obj("status", mine == null ? 0 : mine.optInt("status"),
                    "author", lecturer.optString("fahao"), "author_url", lecturer.optString("head_url"),
                    "lecturer_id", c.optLong("lecturer_id"), "course", courseFor(s, u, c)));
        });
        b.route(P + "lecturer-work-list", r -> {
            Store.User u = r.needUser();
            JSONObject c = course(s, r.param("course_id"));
            mustLecture(u, c);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject t : select(s, "tasks", x -> x.optLong("course_id") == c.optLong("id"))) {
                JSONObject ch = find(s, "chapters", x -> x.optLong("id") == t.optLong("chapter_id"));
                items.add(Json.obj("id", t.optLong("chapter_id"), "chapter_id", t.optLong("chapter_id"),
                        "chapter_task_id", t.optLong("id"), "course_id", c.optLong("id"), "task_name", t.optString("task_name"),
                        "chapter_title", ch == null ? "" : ch.optString("chapter_title"), "add_time", date(t.optLong("add_time")),
                        "chapter_num", count(s, "user_tasks", x -> x.optLong("chapter_task_id") == t.optLong("id"))));
            }
            return page(r, items, null);
        });
        b.route(P + "lecturer-task-list", r -> {
            Store.User u = r.needUser();
            long taskId = r.longParam("chapter_task_id", -1);
            JSONObject t = find(s, "tasks", x -> x.optLong("id") == taskId);
            if (t == null) throw new Fail(404, "no such task");
            mustLecture(u, course(s, t.optString("course_id")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject w : select(s, "user_tasks", x -> x.optLong("chapter_task_id") == taskId)) {
                Store.User who = s.users.get(w.optLong("user_id"));
                items.add(Json.obj("id", w.optLong("id"), "chapter_id", w.optLong("chapter_id"), "chapter_task_id", taskId,
                        "course_id", w.optLong("course_id"), "user_id", w.optLong("user_id"), "homework", w.optString("homework"),
                        "content", w.optString("correction_content"), "status", w.optInt("status"),
                        "add_time", date(w.optLong("add_time")), "fahao", fahao(who), "head_url", head(who)));
            }
            return page(r, items, null);
        });
        b.route(P + "lecturer-task-review", r -> {
            Store.User u = r.needUser();
            long taskId = r.longParam("chapter_task_id", -1);
            JSONObject t = find(s, "tasks", x -> x.optLong("id") == taskId);
            if (t == null) throw new Fail(404, "no such task");
            mustLecture(u, course(s, t.optString("course_id")));
            JSONObject w = work(s, r.longParam("user_id", -1), taskId);
            if (w == null) throw new Fail(404, "no such homework");
            String text = r.param("correction_content", "");
            if (text.trim().isEmpty()) throw new Fail(1, "请输入点评内容");
            synchronized (s.table("user_tasks")) {
                put(w, "correction_content", text);
                put(w, "correction_add_time", date(now()));
                put(w, "status", 2);
            }
            return null;
        });

        // ---------------------------------------------------------------- my courses, plans, lecturers
        b.route(P + "my-course", r -> {
            Store.User u = r.needUser();
            String category = r.param("category_id", "");
            List<JSONObject> list = select(s, "courses", c -> (category.isEmpty() || "all".equals(category) || category.equals(c.optString("category")))
                    && (joinStatus(s, u.id, c) == 1 || paid(s, u.id, c)));
            return page(r, courses(s, u, list), null);
        });
        b.route(P + "lecturer-course-list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> list = select(s, "courses", c -> c.optLong("lecturer_id") == u.id);
            return page(r, courses(s, u, list), null);
        });
        b.route(P + "recommend-list", r -> {
            Store.User u = r.needUser();
            int batch = r.intParam("recommend_batch", 0);
            if (batch == 0) {
                for (JSONObject x : all(s, "recommends")) batch = Math.max(batch, x.optInt("recommend_batch"));
            }
            final int current = batch;
            List<JSONObject> items = new ArrayList<>();
            String title = "";
            String content = "";
            for (JSONObject rec : select(s, "recommends", x -> x.optInt("recommend_batch") == current)) {
                JSONObject ch = find(s, "chapters", x -> x.optLong("id") == rec.optLong("chapter_id"));
                if (ch == null) continue;
                JSONObject c = course(s, ch.optString("course_id"));
                JSONObject lecturer = lecturer(s, c.optString("lecturer_id"));
                if (title.isEmpty()) {
                    title = rec.optString("title");
                    content = rec.optString("content");
                }
                items.add(Json.obj("recommend_id", rec.optLong("id"), "recommend_batch", current, "course_id", c.optLong("id"),
                        "chapter_id", ch.optLong("id"), "lecturer_id", c.optString("lecturer_id"),
                        "course_title", c.optString("title"), "chapter_title", ch.optString("chapter_title"),
                        "audio_time", ch.optString("audio_time"), "audio_url", ch.optString("audio_url"),
                        "img_url", c.optString("img_url"), "fabulous_num", String.valueOf(likes(s, ch.optLong("id"))),
                        "is_free", ch.optInt("is_free"), "head_url", lecturer.optString("head_url"),
                        "is_content", ch.optString("chapter_content").isEmpty() ? 0 : 1, "is_start", 1,
                        "is_click", liked(s, u.id, ch.optLong("id")) ? 1 : 0,
                        "recommend_listen", find(s, "recommend_listens", x -> x.optLong("user_id") == u.id
                                && x.optLong("recommend_id") == rec.optLong("id")) == null ? 0 : 1));
            }
            return page(r, items, Json.obj("title", title, "content", content));
        });
        b.route(P + "recommend-listen", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("recommend_id", -1);
            if (find(s, "recommends", x -> x.optLong("id") == id) == null) throw new Fail(404, "no such recommendation");
            if (find(s, "recommend_listens", x -> x.optLong("user_id") == u.id && x.optLong("recommend_id") == id) == null) {
                add(s, "recommend_listens", Json.obj("user_id", u.id, "recommend_id", id));
            }
            return null;
        });
        b.route(P + "recommend-share", r -> {
            Store.User u = r.needUser();
            int batch = r.intParam("recommend_batch", -1);
            boolean listenedAny = false;
            for (JSONObject rec : select(s, "recommends", x -> x.optInt("recommend_batch") == batch)) {
                if (find(s, "recommend_listens", x -> x.optLong("user_id") == u.id && x.optLong("recommend_id") == rec.optLong("id")) != null) {
                    listenedAny = true;
                }
            }
            if (!listenedAny) throw new Fail(1, "请先学习推荐的课程");
            add(s, "recommend_shares", Json.obj("user_id", u.id, "recommend_batch", batch, "add_time", now()));
            return Json.obj("share_num", count(s, "recommend_shares", x -> x.optInt("recommend_batch") == batch));
        });
        Backend.Handler lecturers = r -> {
            Store.User u = r.needUser();
            boolean followed = r.path.endsWith("collection-list");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject l : all(s, "lecturers")) {
                boolean follows = follows(s, u.id, l.optString("uid"));
                if (followed ? !follows : l.optInt("is_recommend", 1) != 1) continue;
                items.add(guru(l, follows));
            }
            return page(r, items, null);
        };
        b.route(P + "lecturer-list", lecturers);
        b.route(P + "collection-list", lecturers);
        b.route(P + "lecturer-detail", r -> {
            Store.User u = r.needUser();
            JSONObject l = lecturer(s, r.param("lecturer_id", ""));
            if (l.length() == 0) throw new Fail(404, "no such lecturer");
            return guru(l, follows(s, u.id, l.optString("uid")));
        });
        b.route(P + "is-collection", r -> {
            Store.User u = r.needUser();
            JSONObject l = lecturer(s, r.param("lecturer_id", ""));
            if (l.length() == 0) throw new Fail(404, "no such lecturer");
            String uid = l.optString("uid");
            boolean now;
            synchronized (s.table("collections")) {
                now = !s.table("collections").removeIf(x -> x.optLong("user_id") == u.id && uid.equals(x.optString("lecturer_id")));
                if (now) s.table("collections").add(Json.obj("user_id", u.id, "lecturer_id", uid));
            }
            return Json.obj("is_collection", now ? "1" : "0");
        });

        // ---------------------------------------------------------------- course messages
        b.route(P + "message-news-list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> list = select(s, "news", n -> n.optLong("user_id") == u.id);
            list.sort((a, x) -> Long.compare(x.optLong("id"), a.optLong("id")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject n : list) {
                JSONObject o = copy(n);
                put(o, "create_time", n.optLong("add_time"));
                put(o, "add_time", date(n.optLong("add_time")));
                items.add(o);
            }
            return page(r, items, null);
        });
        b.route(P + "message-news-set", r -> {
            Store.User u = r.needUser();
            List<String> ids = java.util.Arrays.asList(r.param("id", "").split(","));
            int type = r.intParam("type", 1);
            synchronized (s.table("news")) {
                if (type == 2) {
                    s.table("news").removeIf(n -> n.optLong("user_id") == u.id && ids.contains(n.optString("id")));
                } else {
                    for (JSONObject n : s.table("news")) {
                        if (n.optLong("user_id") == u.id && ids.contains(n.optString("id"))) put(n, "status", 1);
                    }
                }
            }
            return null;
        });

        // ---------------------------------------------------------------- gift cards
        b.route(P + "gift-list", r -> {
            r.needUser();
            String courseId = r.param("course_id", "");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject g : select(s, "gifts", g -> courseId.isEmpty() || courseId.equals(g.optString("course_id")))) {
                items.add(copy(g));
            }
            return page(r, items, null);
        });
        b.route(P + "gift-detail", r -> {
            Store.User u = r.needUser();
            JSONObject g = copy(gift(s, r.param("gift_id", "")));
            put(g, "remnant", balance(s, u.id));
            return g;
        });
        b.route(P + "order-pay", r -> {
            Store.User u = r.needUser();
            JSONObject g = gift(s, r.param("gift_id", ""));
            int num = r.intParam("order_num", 0);
            if (num < 1 || num > 50) throw new Fail(1, "数量应为1到50");
            int pay = r.intParam("order_pay", 0);
            if (pay == 1) {
                int peas = g.optInt("peas_price") * num;
                synchronized (s.table("peas")) {
                    if (balance(s, u.id) < peas) throw new Fail(2, "豌豆不足");
                    addPeas(s, u.id, -peas);
                }
                issueCodes(s, u.id, g, num);
                return Json.obj("remnant", balance(s, u.id));
            }
            if (pay != 2 && pay != 3) throw new Fail(1, "bad pay type");
            JSONObject order = order(s, u, "gift", g.optDouble("price") * num,
                    Json.obj("gift_id", g.optString("gift_id"), "num", num));
            return pay == 3 ? aliOrder(r, order, g.optString("name")) : wxOrder(order);
        });
        b.route(P + "my-order", r -> {
            Store.User u = r.needUser();
            String courseId = r.param("course_id", "");
            String type = r.param("type", "1");
            List<JSONObject> items = new ArrayList<>();
            // type 1: the codes still to give (unused); otherwise every code bought.
            for (JSONObject code : select(s, "gift_codes", x -> x.optLong("owner") == u.id
                    && (courseId.isEmpty() || courseId.equals(x.optString("course_id")))
                    && (!"1".equals(type) || "1".equals(x.optString("status"))))) {
                JSONObject g = gift(s, code.optString("gift_id"));
                items.add(Json.obj("exchange_id", code.optString("exchange_id"), "gift_id", g.optString("gift_id"),
                        "name", g.optString("name"), "title", g.optString("title"), "img_url", g.optString("img_url"),
                        "status", code.optString("status"), "expire_time", code.optString("expire_time"),
                        "exchange_name", code.optString("exchange_name")));
            }
            return page(r, items, null);
        });
        b.route(P + "share-detail", r -> {
            Store.User u = r.needUser();
            String id = r.param("exchange_id", "");
            JSONObject code = find(s, "gift_codes", x -> id.equals(x.optString("exchange_id")));
            if (code == null || code.optLong("owner") != u.id) throw new Fail(404, "no such gift");
            JSONObject g = gift(s, code.optString("gift_id"));
            JSONObject c = course(s, code.optString("course_id"));
            return Json.obj("exchange_id", id, "exchange_code", code.optString("exchange_code"),
                    "course_id", c.optString("id"), "gift_id", g.optString("gift_id"), "img_url", g.optString("img_url"),
                    "content", g.optString("content"), "title", c.optString("title"),
                    "lecturer_name", lecturer(s, c.optString("lecturer_id")).optString("fahao"));
        });
        b.route(P + "gift-exchange", r -> {
            Store.User u = r.needUser();
            String codeText = r.param("exchange_code", "").trim();
            String courseId = r.param("course_id", "");
            JSONObject code = find(s, "gift_codes", x -> codeText.equalsIgnoreCase(x.optString("exchange_code")));
            if (code == null) throw new Fail(1, "兑换码无效");
            if (!courseId.isEmpty() && !courseId.equals(code.optString("course_id"))) throw new Fail(1, "兑换码不属于本课程");
            JSONObject c = course(s, code.optString("course_id"));
            synchronized (s.table("gift_codes")) {
                if (!"1".equals(code.optString("status"))) throw new Fail(1, "兑换码已使用");
                if (paid(s, u.id, c)) throw new Fail(1, "已购买");
                put(code, "status", "2");
                put(code, "exchange_name", fahao(u));
                put(code, "exchange_user", u.id);
            }
            add(s, "purchases", Json.obj("user_id", u.id, "course_id", c.optLong("id"), "goods_id", goodsId(c), "add_time", now()));
            return Json.obj("course_id", c.optLong("id"), "pay_status", 1);
        });
    }

    // ==================================================================== helpers

    /** A user's pea balance (the balance is kept in table "peas"; callers lock that table to change it). */
    static int balance(Store s, long uid) {
        JSONObject row = find(s, "peas", x -> x.optLong("user_id") == uid);
        return row == null ? 0 : row.optInt("balance");
    }

    static void addPeas(Store s, long uid, int delta) { // package access: MineApi moves peas for rewards
        List<JSONObject> t = s.table("peas");
        synchronized (t) {
            for (JSONObject x : t) {
                if (x.optLong("user_id") == uid) {
                    put(x, "balance", x.optInt("balance") + delta);
                    return;
                }
            }
            t.add(Json.obj("user_id", uid, "balance", delta));
        }
    }

    private static JSONObject order(Store s, Store.User u, String kind, double money, JSONObject extra) {
        JSONObject o = Json.obj("out_trade_no", "U" + s.nextId(), "user_id", u.id, "kind", kind,
                "money", String.format(Locale.US, "%.2f", money), "status", 0, "add_time", now());
        for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
            String k = it.next();
            put(o, k, extra.opt(k));
        }
        add(s, "orders", o);
        return o;
    }

    /** The Alipay order string the app hands to PayTask.payV2. */
    private static String aliOrder(Req r, JSONObject order, String subject) {
        try {
            // This string holds only three fields and no signature. The string Alipay's app
            // payment takes is signed and carries app_id, method and biz_content besides.
            return "out_trade_no=" + order.optString("out_trade_no")
                    + "&total_amount=" + order.optString("money")
                    + "&subject=" + java.net.URLEncoder.encode(subject, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WeChat prepay data the app reads as a WxPayBean; prepayid is the order number. */
    private static JSONObject wxOrder(JSONObject order) {
        // The sign is the fixed text "unsigned" and prepayid is this server's own order number.
        // WeChat Pay instead gives a prepay id from its own order call, and its app parameters
        // carry a signature made over the other fields with the merchant key.
        return Json.obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", order.optString("out_trade_no"),
                "noncestr", Long.toHexString(order.optLong("add_time") * 31 + order.optString("out_trade_no").hashCode()),
                "timestamp", String.valueOf(order.optLong("add_time")), "sign", "unsigned");
    }

    private static void issueCodes(Store s, long uid, JSONObject g, int num) {
        for (int i = 0; i < num; i++) {
            long id = s.nextId();
            add(s, "gift_codes", Json.obj("exchange_id", String.valueOf(id),
                    "exchange_code", Long.toString(id * 7919 + 100000, 36).toUpperCase(Locale.US),
                    "gift_id", g.optString("gift_id"), "course_id", g.optString("course_id"), "owner", uid,
                    "status", "1", "exchange_name", "", "expire_time", date(now() + 365L * 24 * 3600)));
        }
    }

    private static JSONObject review(Store s, Req r, String table) {
        Store.User u = r.needUser();
        JSONObject c = course(s, r.param("course_id"));
        mustLecture(u, c);
        int status = r.intParam("status", 0);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject e : select(s, table, x -> x.optLong("course_id") == c.optLong("id") && x.optInt("status") == status)) {
            Store.User who = s.users.get(e.optLong("user_id"));
            items.add(Json.obj("id", e.optLong("id"), "course_id", c.optLong("id"), "chapter_id", e.optLong("chapter_id"),
                    "user_id", e.optLong("user_id"), "content", e.optString("content"), "status", e.optInt("status"),
                    "add_time", date(e.optLong("add_time")), "fahao", fahao(who), "head_url", head(who)));
        }
        return page(r, items, null);
    }

    private static Object decide(Store s, Req r, String table) {
        Store.User u = r.needUser();
        long id = r.longParam("id", -1);
        JSONObject e = find(s, table, x -> x.optLong("id") == id);
        if (e == null) throw new Fail(404, "no such item");
        mustLecture(u, course(s, e.optString("course_id")));
        int status = r.intParam("status", 0);
        if (status != 1 && status != 2) throw new Fail(1, "bad status");
        synchronized (s.table(table)) {
            put(e, "status", status);
        }
        return null;
    }

    private static JSONObject evaluation(Store s, JSONObject e) {
        Store.User who = s.users.get(e.optLong("user_id"));
        return Json.obj("id", e.optLong("id"), "fahao", fahao(who), "head_url", head(who), "content", e.optString("content"),
                "level", e.optInt("level"), "add_time", date(e.optLong("add_time")));
    }

    private static List<JSONObject> courses(Store s, Store.User u, List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list) out.add(courseFor(s, u, c));
        return out;
    }

    /** A course as one user sees it: lecturer, counts, join and pay state, progress. */
    static JSONObject courseFor(Store s, Store.User u, JSONObject c) {
        JSONObject o = copy(c);
        long id = c.optLong("id");
        JSONObject l = lecturer(s, c.optString("lecturer_id"));
        put(o, "course_id", String.valueOf(id));
        put(o, "goods_id", goodsId(c));
        put(o, "fahao", l.optString("fahao"));
        put(o, "author", l.optString("fahao"));
        put(o, "head_url", l.optString("head_url"));
        put(o, "sign", l.optString("sign"));
        if (!o.has("introduce")) put(o, "introduce", l.optString("introduce"));
        int chapters = count(s, "chapters", ch -> ch.optLong("course_id") == id && ch.optInt("status", 1) == 1);
        put(o, "chapter_num", chapters);
        put(o, "people_num", count(s, "joins", j -> j.optLong("course_id") == id && j.optInt("status") == 1)
                + count(s, "purchases", p -> p.optLong("course_id") == id));
        put(o, "playTotal", count(s, "plays", p -> {
            JSONObject ch = find(s, "chapters", x -> x.optLong("id") == p.optLong("chapter_id"));
            return ch != null && ch.optLong("course_id") == id;
        }));
        int levels = 0;
        List<JSONObject> evaluations = select(s, "evaluations", e -> e.optLong("course_id") == id && e.optInt("status") == 1);
        for (JSONObject e : evaluations) levels += e.optInt("level");
        put(o, "score", evaluations.isEmpty() ? 0 : (double) levels / evaluations.size());
        if (u != null) {
            put(o, "status", joinStatus(s, u.id, c));
            put(o, "pay_status", paid(s, u.id, c) ? 1 : 0);
            put(o, "is_evaluate", find(s, "evaluations", e -> e.optLong("user_id") == u.id && e.optLong("course_id") == id) == null ? 0 : 1);
            int learned = count(s, "chapters", ch -> ch.optLong("course_id") == id && ch.optInt("status", 1) == 1 && listened(s, u.id, ch.optLong("id")));
            put(o, "progress", chapters == 0 ? 0 : learned * 100 / chapters);
        }
        return o;
    }

    private static JSONObject chapterFor(Store s, Store.User u, JSONObject c, JSONObject ch) {
        JSONObject o = copy(ch);
        long id = ch.optLong("id");
        JSONObject task = find(s, "tasks", t -> t.optLong("chapter_id") == id);
        put(o, "chapter_id", id);
        put(o, "course_id", c.optString("id"));
        put(o, "lecturer_id", c.optString("lecturer_id"));
        put(o, "fabulous_num", likes(s, id));
        put(o, "is_click", liked(s, u.id, id) ? 1 : 0);
        put(o, "listen_num", count(s, "plays", p -> p.optLong("chapter_id") == id));
        put(o, "play_amount", count(s, "plays", p -> p.optLong("chapter_id") == id));
        put(o, "is_content", ch.optString("chapter_content").isEmpty() ? 0 : 1);
        put(o, "is_start", listened(s, u.id, id) ? 1 : 0);
        put(o, "audio_status", ch.optInt("status", 1));
        put(o, "add_time", date(ch.optLong("add_time")));
        if (task != null) {
            put(o, "chapter_task_id", task.optLong("id"));
            put(o, "task_name", task.optString("task_name"));
        }
        return o;
    }

    private static JSONObject guru(JSONObject l, boolean follows) {
        return Json.obj("uid", l.optString("uid"), "lecturer_id", l.optString("uid"), "fahao", l.optString("fahao"),
                "head_url", l.optString("head_url"), "introduce", l.optString("introduce"), "sign", l.optString("sign"),
                "is_collection", follows ? "1" : "0");
    }

    private static void sortCourses(Store s, List<JSONObject> list, String orderType, String sort) {
        Comparator<JSONObject> cmp;
        if ("name".equals(orderType)) {
            cmp = Comparator.comparing(c -> c.optString("title"));
        } else if ("hot".equals(orderType)) {
            cmp = Comparator.comparingInt(c -> count(s, "joins", j -> j.optLong("course_id") == c.optLong("id") && j.optInt("status") == 1)
                    + count(s, "purchases", p -> p.optLong("course_id") == c.optLong("id")));
        } else {
            cmp = Comparator.comparingLong(c -> c.optLong("id"));
        }
        list.sort("DESC".equalsIgnoreCase(sort) ? cmp.reversed() : cmp);
    }

    /** data = {items, _meta} for one page; start_page is the page to give (0 = first), per-page its size. */
    private static JSONObject page(Req r, List<JSONObject> all, JSONObject extra) {
        int per = Math.max(1, r.intParam("per-page", 20));
        int start = Math.max(0, r.intParam("start_page", 0));
        int total = all.size();
        int pages = (total + per - 1) / per;
        JSONArray items = new JSONArray();
        for (int i = start * per; i < Math.min(total, (start + 1) * per); i++) items.put(all.get(i));
        JSONObject data = Json.obj("items", items, "_meta", Json.obj("currentPage", Math.min(start + 1, Math.max(pages, 1)),
                "pageCount", pages, "totalCount", total, "perPage", per));
        if (extra != null) {
            for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String k = it.next();
                put(data, k, extra.opt(k));
            }
        }
        return data;
    }

    private static JSONObject course(Store s, String id) {
        JSONObject c = find(s, "courses", x -> x.optString("id").equals(String.valueOf(id)));
        if (c == null) throw new Fail(404, "课程不存在");
        return c;
    }

    private static JSONObject chapter(Store s, String id) {
        JSONObject c = find(s, "chapters", x -> x.optString("id").equals(String.valueOf(id)));
        if (c == null) throw new Fail(404, "章节不存在");
        return c;
    }

    private static JSONObject gift(Store s, String id) {
        JSONObject g = find(s, "gifts", x -> x.optString("gift_id").equals(String.valueOf(id)));
        if (g == null) throw new Fail(404, "礼品卡不存在");
        return g;
    }

    /** The lecturer row for a user id, or the user's own sign-in info, or an empty object. */
    private static JSONObject lecturer(Store s, String uid) {
        JSONObject l = find(s, "lecturers", x -> x.optString("uid").equals(uid));
        return l == null ? new JSONObject() : l;
    }

    private static String goodsId(JSONObject c) {
        return c.optString("goods_id", "").isEmpty() ? "course-" + c.optLong("id") : c.optString("goods_id");
    }

    private static JSONObject join(Store s, long uid, long courseId) {
        return find(s, "joins", j -> j.optLong("user_id") == uid && j.optLong("course_id") == courseId);
    }

    /** 1 joined, 0 pending, 2 refused, -1 never asked. */
    private static int joinStatus(Store s, long uid, JSONObject c) {
        JSONObject j = join(s, uid, c.optLong("id"));
        return j == null ? -1 : j.optInt("status");
    }

    private static boolean paid(Store s, long uid, JSONObject c) {
        return find(s, "purchases", p -> p.optLong("user_id") == uid && p.optLong("course_id") == c.optLong("id")) != null;
    }

    private static boolean lectures(Store.User u, JSONObject c) {
        return c.optLong("lecturer_id") == u.id;
    }

    private static void mustLecture(Store.User u, JSONObject c) {
        if (!lectures(u, c)) throw new Fail(403, "只有讲师可以操作");
    }

    private static boolean follows(Store s, long uid, String lecturer) {
        return find(s, "collections", x -> x.optLong("user_id") == uid && lecturer.equals(x.optString("lecturer_id"))) != null;
    }

    private static boolean listened(Store s, long uid, long chapterId) {
        return find(s, "listens", x -> x.optLong("user_id") == uid && x.optLong("chapter_id") == chapterId) != null;
    }

    private static boolean liked(Store s, long uid, long chapterId) {
        return find(s, "fabulous", x -> x.optLong("user_id") == uid && x.optLong("chapter_id") == chapterId) != null;
    }

    private static int likes(Store s, long chapterId) {
        return count(s, "fabulous", x -> x.optLong("chapter_id") == chapterId);
    }

    private static JSONObject work(Store s, long uid, long taskId) {
        return find(s, "user_tasks", x -> x.optLong("user_id") == uid && x.optLong("chapter_task_id") == taskId);
    }

    private static String fahao(Store.User u) {
        if (u == null) return "";
        String f = u.info.optString("fahao", "");
        if (f.isEmpty()) f = u.info.optString("nickname", "");
        return f.isEmpty() ? String.valueOf(u.phone) : f;
    }

    private static String head(Store.User u) {
        return u == null ? "" : u.info.optString("head_url", "");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date(seconds * 1000));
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

    private static int count(Store s, String table, Predicate<JSONObject> p) {
        return select(s, table, p).size();
    }

    private static void add(Store s, String table, JSONObject row) {
        List<JSONObject> t = s.table(table);
        synchronized (t) {
            t.add(row);
        }
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject o, String k, Object v) {
        Json.put(o, k, v);
    }
}
