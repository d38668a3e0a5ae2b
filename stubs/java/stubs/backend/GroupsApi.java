/*
 * Stand-in backend: the practice-group endpoints (group/index, group/setting, group/manager,
 * group/notice, group/message, group/team). It keeps groups, their courses ("gposts"), members,
 * audit requests, counts reported per member and day, pre-join history, likes, notices, comments,
 * messages and teams, and computes every total, list and statistic from those rows.
 * Times go out in seconds (the app's beans turn them into milliseconds).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class GroupsApi {
    static final String GROUPS = "groups.groups", GPOSTS = "groups.gposts", MEMBERS = "groups.members",
            APPLIES = "groups.applies", RECORDS = "groups.records", HISTORY = "groups.history",
            LIKES = "groups.likes", NOTICES = "groups.notices", COMMENTS = "groups.comments",
            MESSAGES = "groups.messages", TEAMS = "groups.teams", DEDICATIONS = "groups.dedications";

    /** Message themes: 1 to all members, 2 to chosen members, 3 manager invitation (4 accepted, 5 void). */
    static final int THEME_ALL = 1, THEME_CHOSEN = 2, THEME_INVITE = 3, THEME_ACCEPTED = 4, THEME_VOID = 5;
    /** Audit request states, as audit-user posts them: 1 passed, 3 refused; 0 waiting. */
    static final int APPLY_WAITING = 0, APPLY_PASSED = 1, APPLY_REFUSED = 3;

    private GroupsApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- browse, search, my groups
        b.route("/group/index/list", r -> {
            Store.User u = r.needUser();
            String key = r.param("keyword", "").trim();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : rows(s, GROUPS, g -> g.optInt("status") == 0)) {
                if (g.optInt("is_open") == 0 && !isMember(s, g, u.id)) continue;
                if (!key.isEmpty() && !g.optString("group_name").contains(key) && !g.optString("group_num").equals(key)) continue;
                out.add(group(s, g, u));
            }
            Comparator<JSONObject> order;
            if (r.intParam("is_recommend", 0) == 1) {
                order = Comparator.comparingLong((JSONObject g) -> g.optLong("people_count")).reversed()
                        .thenComparing(Comparator.comparingLong((JSONObject g) -> g.optLong("create_time")).reversed());
            } else {
                String type = r.param("order_type", "");
                if ("name".equals(type)) order = Comparator.comparing(g -> g.optString("group_name"));
                else if ("hot".equals(type)) order = Comparator.comparingLong(g -> g.optLong("people_count"));
                else order = Comparator.comparingLong(g -> g.optLong("create_time"));
                if ("DESC".equalsIgnoreCase(r.param("sort", "ASC"))) order = order.reversed();
            }
            out.sort(order);
            return page(r, out, "per-page", "items");
        });
        b.route("/group/index/index", r -> {
            Store.User u = r.needUser();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : rows(s, MEMBERS, m -> m.optLong("uid") == u.id)) {
                JSONObject g = groupById(s, m.optString("group_id"));
                if (g != null && g.optInt("status") == 0) out.add(group(s, g, u));
            }
            out.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("is_show")).reversed()
                    .thenComparing(Comparator.comparingLong((JSONObject g) -> g.optLong("join_seq")).reversed()));
            return page(r, out, "per-page", "items");
        });
        b.route("/group/index/detail", r -> {
            Store.User u = r.needUser();
            return Json.obj("group", group(s, needGroup(s, r), u));
        });
        b.route("/group/share", r -> {
            JSONObject g = groupById(s, r.param("group_id", ""));
            if (g == null) throw new Fail(404, "no such group");
            return Json.obj("group_id", g.optString("id"), "group_name", g.optString("group_name"));
        });

        // ---- join, apply, audit, quit
        b.route("/group/index/join-group", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (isMember(s, g, u.id)) throw new Fail(1, "already a member");
            List<Long> gposts = chosenGposts(s, g, r);
            if (g.optInt("is_audit") == 1) {
                JSONObject a = apply(s, g, u.id);
                if (a == null) {
                    a = Json.obj("id", s.nextId(), "group_id", g.optString("id"), "uid", u.id);
                    synchronized (s.table(APPLIES)) {
                        s.table(APPLIES).add(a);
                    }
                }
                Json.put(a, "status", APPLY_WAITING);
                Json.put(a, "gposts", new JSONArray(gposts));
                Json.put(a, "apply_time", now());
                throw new Fail(2, "the request waits for the manager's audit");
            }
            addMember(s, g, u.id, gposts);
            return group(s, g, u);
        });
        b.route("/group/manager/review-users", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : rows(s, APPLIES, a -> a.optString("group_id").equals(g.optString("id"))
                    && a.optInt("status") == APPLY_WAITING)) {
                Store.User au = s.users.get(a.optLong("uid"));
                JSONObject o = person(au, a.optLong("uid"));
                Json.put(o, "apply_time", a.optLong("apply_time"));
                Json.put(o, "status", a.optInt("status"));
                out.add(o);
            }
            return page(r, out, "pages", "items");
        });
        b.route("/group/manager/audit-user", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            long uid = r.longParam("audit_uid", 0);
            int status = r.intParam("status", 0);
            JSONObject a = apply(s, g, uid);
            if (a == null || a.optInt("status") != APPLY_WAITING) throw new Fail(1, "no waiting request");
            if (status != APPLY_PASSED && status != APPLY_REFUSED) throw new Fail(1, "bad status");
            Json.put(a, "status", status);
            if (status == APPLY_PASSED && !isMember(s, g, uid)) {
                List<Long> gposts = new ArrayList<>();
                JSONArray ga = a.optJSONArray("gposts");
                for (int i = 0; ga != null && i < ga.length(); i++) gposts.add(ga.optLong(i));
                addMember(s, g, uid, gposts.isEmpty() ? allGposts(s, g) : gposts);
            }
            return Json.obj("status", status);
        });
        b.route("/group/index/quit", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (g.optLong("manager_uid") == u.id) throw new Fail(1, "the manager hands the group over before leaving");
            JSONObject m = member(s, g, u.id);
            if (m == null) throw new Fail(1, "not a member");
            synchronized (s.table(MEMBERS)) {
                s.table(MEMBERS).remove(m);
            }
            return null;
        });
        b.route("/group/index/change-nickname", r -> {
            Store.User u = r.needUser();
            JSONObject m = member(s, needGroup(s, r), u.id);
            if (m == null) throw new Fail(1, "not a member");
            Json.put(m, "fahao", r.param("fahao", ""));
            return null;
        });
        b.route("/post/index/update-show", chain(b, "/post/index/update-show", r -> r.intParam("type", 0) == 2, r -> {
            Store.User u = r.needUser();
            JSONObject g = groupById(s, r.param("id", ""));
            JSONObject m = g == null ? null : member(s, g, u.id);
            if (m == null) throw new Fail(1, "not a member");
            Json.put(m, "is_show", r.intParam("is_show", 1));
            return group(s, g, u);
        }));

        // ---- create and manage a group
        b.route("/group/index/add-group", r -> {
            Store.User u = r.needUser();
            String name = r.param("group_name", "").trim();
            if (name.isEmpty()) throw new Fail(1, "the group needs a name");
            JSONArray posts = arrayParam(r, "posts");
            if (posts.length() == 0) throw new Fail(1, "the group needs a course");
            long id = s.nextId();
            JSONObject g = Json.obj("id", String.valueOf(id), "group_name", name,
                    "group_desc", r.param("group_desc", ""), "thumb", r.param("thumb", ""),
                    "initiator", r.param("initiator", ""), "is_audit", r.intParam("is_audit", 0),
                    "is_open", r.intParam("is_open", 1), "group_version", r.intParam("group_version", 0),
                    "group_num", String.valueOf(100000 + id), "master_uid", u.id, "manager_uid", u.id,
                    "create_time", now(), "status", 0, "video", "", "is_activity", 0, "t_id", 0, "t_num", "");
            synchronized (s.table(GROUPS)) {
                s.table(GROUPS).add(g);
            }
            for (int i = 0; i < posts.length(); i++) addGpost(s, g, posts.optJSONObject(i));
            addMember(s, g, u.id, allGposts(s, g));
            return group(s, g, u);
        });
        b.route("/group/index/do-update", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            JSONArray posts = r.json().optJSONArray("posts");
            if (posts != null) {
                // old-style groups: the course list is replaced; kept courses keep their ids and counts
                Set<Integer> keep = new HashSet<>();
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject p = posts.optJSONObject(i);
                    keep.add(p.optInt("post_id"));
                    JSONObject gp = gpostByPost(s, g, p.optInt("post_id"));
                    if (gp == null) {
                        gp = addGpost(s, g, p);
                        for (JSONObject m : rows(s, MEMBERS, m -> m.optString("group_id").equals(g.optString("id")))) {
                            m.optJSONArray("gposts").put(gp.optLong("id"));
                        }
                    } else {
                        setTask(gp, p);
                    }
                }
                for (JSONObject gp : gposts(s, g)) if (!keep.contains(gp.optInt("post_id"))) deleteGpost(s, gp);
            } else {
                for (String k : new String[]{"group_name", "group_desc", "thumb", "initiator"}) {
                    if (r.param(k) != null) Json.put(g, k, r.param(k));
                }
                if (r.param("is_audit") != null) Json.put(g, "is_audit", r.intParam("is_audit", 0));
                if (r.param("is_open") != null) Json.put(g, "is_open", r.intParam("is_open", 1));
            }
            return group(s, g, u);
        });
        b.route("/group/index/close", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            Json.put(g, "status", 1);
            return null;
        });
        b.route("/group/index/user-list", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            String key = r.param("keyword", "").trim();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : members(s, g)) {
                if (m.optLong("uid") == g.optLong("manager_uid")) continue;
                JSONObject p = memberPerson(s, m);
                if (!key.isEmpty() && !p.optString("fahao").contains(key)) continue;
                out.add(p);
            }
            JSONObject data = page(r, out, "per-page", "items");
            JSONObject manager = member(s, g, g.optLong("manager_uid"));
            Json.put(data, "manager", manager == null ? person(s.users.get(g.optLong("manager_uid")), g.optLong("manager_uid")) : memberPerson(s, manager));
            Json.put(data, "initiator", g.optString("initiator"));
            return data;
        });
        b.route("/group/index/remove-member", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            int removed = 0;
            for (String id : r.param("ids", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                long uid = Long.parseLong(id.trim());
                if (uid == g.optLong("manager_uid")) throw new Fail(1, "the manager cannot be removed");
                JSONObject m = member(s, g, uid);
                if (m == null) continue;
                synchronized (s.table(MEMBERS)) {
                    s.table(MEMBERS).remove(m);
                }
                removed++;
            }
            return Json.obj("removed", removed);
        });
        b.route("/group/index/change-manager", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            long invited = r.longParam("invited_uid", 0);
            if (invited == u.id || !isMember(s, g, invited)) throw new Fail(1, "only another member can be invited");
            JSONObject msg = message(s, g, u, "群管理员邀请", r.param("content", ""), THEME_INVITE, Collections.singletonList(invited));
            return Json.obj("msg_id", msg.optString("msg_id"));
        });
        b.route("/group/index/do-invitation", r -> {
            Store.User u = r.needUser();
            JSONObject msg = messageById(s, r.param("msg_id", ""));
            if (msg == null || msg.optInt("theme") != THEME_INVITE || !recipients(msg).contains(u.id)) {
                throw new Fail(1, "no valid invitation");
            }
            JSONObject g = groupById(s, msg.optString("group_id"));
            if (g == null || g.optLong("manager_uid") != msg.optLong("send_uid") || !isMember(s, g, u.id)) {
                Json.put(msg, "theme", THEME_VOID);
                throw new Fail(1, "the invitation is no longer valid");
            }
            Json.put(g, "manager_uid", u.id);
            Json.put(msg, "theme", THEME_ACCEPTED);
            for (JSONObject other : rows(s, MESSAGES, m -> m != msg && m.optInt("theme") == THEME_INVITE
                    && m.optString("group_id").equals(g.optString("id")))) {
                Json.put(other, "theme", THEME_VOID);
            }
            return group(s, g, u);
        });

        // ---- courses of a group
        b.route("/group/setting/check-post", r -> {
            r.needUser();
            int postId = r.intParam("post_id", 0);
            if (rows(s, GPOSTS, gp -> gp.optInt("post_id") == postId).isEmpty()) throw new Fail(1, "no such course");
            return null;
        });
        // the courses the caller takes part in: elective-course for the manager, change-post for members
        Backend.Handler chooseCourses = r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            JSONObject m = member(s, g, u.id);
            if (m == null) throw new Fail(1, "not a member");
            JSONArray chosen = new JSONArray();
            String ids = r.param("gposts", "");
            if (ids.isEmpty()) {
                for (String p : r.param("posts", "").split(",")) {
                    JSONObject gp = p.trim().isEmpty() ? null : gpostByPost(s, g, Integer.parseInt(p.trim()));
                    if (gp != null) chosen.put(gp.optLong("id"));
                }
            } else {
                for (String id : ids.split(",")) {
                    JSONObject gp = id.trim().isEmpty() ? null : gpostById(s, Long.parseLong(id.trim()));
                    if (gp != null && gp.optString("group_id").equals(g.optString("id"))) chosen.put(gp.optLong("id"));
                }
            }
            if (chosen.length() == 0) throw new Fail(1, "choose at least one course");
            Json.put(m, "gposts", chosen);
            return group(s, g, u);
        };
        b.route("/group/setting/elective-course", chooseCourses);
        b.route("/group/index/change-post", chooseCourses);
        b.route("/group/index/ordinary-delete-post", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            JSONObject m = member(s, g, u.id);
            if (m == null) throw new Fail(1, "not a member");
            long gpid = Long.parseLong(r.param("posts", "0").split(",")[0].trim());
            JSONArray left = new JSONArray();
            JSONArray mine = m.optJSONArray("gposts");
            for (int i = 0; i < mine.length(); i++) if (mine.optLong(i) != gpid) left.put(mine.optLong(i));
            if (left.length() == 0) throw new Fail(1, "a member keeps at least one course");
            Json.put(m, "gposts", left);
            return group(s, g, u);
        });
        b.route("/group/index/group-add-post", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            JSONArray posts = arrayParam(r, "posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject gp = addGpost(s, g, posts.optJSONObject(i));
                for (JSONObject m : members(s, g)) m.optJSONArray("gposts").put(gp.optLong("id"));
            }
            return group(s, g, u);
        });
        b.route("/group/index/group-update-post", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            JSONArray posts = arrayParam(r, "posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject p = posts.optJSONObject(i);
                JSONObject gp = gpostById(s, p.optLong("gpost_id"));
                if (gp == null || !gp.optString("group_id").equals(g.optString("id"))) throw new Fail(1, "no such course in this group");
                setTask(gp, p);
            }
            return group(s, g, u);
        });
        b.route("/group/index/group-delete-post", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            if (gposts(s, g).size() <= 1) throw new Fail(1, "a group keeps at least one course");
            for (String id : r.param("posts", "").split(",")) {
                JSONObject gp = id.trim().isEmpty() ? null : gpostById(s, Long.parseLong(id.trim()));
                if (gp != null && gp.optString("group_id").equals(g.optString("id"))) deleteGpost(s, gp);
            }
            return group(s, g, u);
        });
        b.route("/group/setting/set-post-history", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            int postId = r.intParam("post_id", 0);
            long history = r.longParam("history", -1);
            if (history < 0) throw new Fail(1, "bad history");
            JSONObject h = first(s, HISTORY, x -> x.optString("group_id").equals(g.optString("id"))
                    && x.optInt("post_id") == postId && x.optLong("uid") == u.id);
            if (h == null) {
                h = Json.obj("group_id", g.optString("id"), "post_id", postId, "uid", u.id);
                synchronized (s.table(HISTORY)) {
                    s.table(HISTORY).add(h);
                }
            }
            Json.put(h, "history", history);
            return null;
        });

        // ---- counts: members of a course, reports, likes, statistics
        Backend.Handler courseMembers = r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            JSONObject gp = r.longParam("gpost_id", 0) > 0 ? gpostById(s, r.longParam("gpost_id", 0))
                    : gpostByPost(s, g, r.intParam("post_id", 0));
            if (gp == null || !gp.optString("group_id").equals(g.optString("id"))) throw new Fail(1, "no such course in this group");
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            long today = dayStart(0);
            List<JSONObject> out = new ArrayList<>();
            long dayTotal = 0, total = 0;
            for (JSONObject m : members(s, g)) {
                if (!follows(m, gp)) continue;
                long uid = m.optLong("uid");
                long day = sum(s, gp, uid, today, Long.MAX_VALUE);
                long all = sum(s, gp, uid, 0, Long.MAX_VALUE) + history(s, g, gp, uid);
                dayTotal += day;
                total += all;
                JSONObject o = memberPerson(s, m);
                Json.put(o, "title", gp.optString("post_title"));
                Json.put(o, "day_num", String.valueOf(day));
                Json.put(o, "total_num", String.valueOf(all));
                Json.put(o, "number", String.valueOf(all));
                Json.put(o, "add_time", String.valueOf(lastReport(s, gp, uid)));
                Json.put(o, "hpid", String.valueOf(gp.optLong("id")));
                Json.put(o, "alike_counts", likes(s, gp, uid));
                out.add(o);
            }
            out.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("day_num"))).reversed()
                    .thenComparing(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("total_num"))).reversed()));
            JSONObject data = page(r, out, "pages", "userList");
            Json.put(data, "day_num", String.valueOf(dayTotal));
            Json.put(data, "total_num", String.valueOf(total));
            Json.put(data, "post", gpost(s, gp, u.id));
            return data;
        };
        b.route("/group/index/group-post", courseMembers);
        b.route("/group/index/group-gpost", courseMembers);
        b.route("/group/index/group-click-post", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            JSONObject gp = gpostById(s, r.longParam("gpost_id", 0));
            long to = r.longParam("click_user", 0);
            if (gp == null || !isMember(s, g, u.id) || !isMember(s, g, to)) throw new Fail(1, "not a member");
            long today = dayStart(0) / 1000;
            if (first(s, LIKES, l -> l.optLong("gpost_id") == gp.optLong("id") && l.optLong("from_uid") == u.id
                    && l.optLong("to_uid") == to && l.optLong("time") >= today) != null) {
                throw new Fail(1, "already liked today");
            }
            synchronized (s.table(LIKES)) {
                s.table(LIKES).add(Json.obj("gpost_id", gp.optLong("id"), "from_uid", u.id, "to_uid", to, "time", now()));
            }
            return Json.obj("alike_counts", likes(s, gp, to));
        });
        b.route("/group/index/record-list", r -> {
            Store.User u = r.needUser();
            JSONObject gp = needGpost(s, r);
            int year = r.intParam("year", 0), month = r.intParam("month", 0);
            String prefix = String.format(Locale.US, "%d-%02d-", year, month);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rec : rows(s, RECORDS, x -> x.optLong("gpost_id") == gp.optLong("id") && x.optLong("uid") == u.id
                    && x.optString("day").startsWith(prefix))) {
                out.add(record(rec));
            }
            out.sort(Comparator.comparingLong(o -> o.optLong("add_time")));
            return Json.obj("items", out);
        });
        b.route("/group/index/record-add", r -> {
            Store.User u = r.needUser();
            JSONObject gp = needGpost(s, r);
            JSONObject g = groupById(s, gp.optString("group_id"));
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            String day = normalDay(r.param("add_time", ""));
            long num = r.longParam("num", 0);
            if (num <= 0) throw new Fail(1, "the count must be above zero");
            if (!gp.optString("task_st").isEmpty() && day.compareTo(normalDay(gp.optString("task_st"))) < 0) {
                throw new Fail(3, "发愿还未开始，暂不能报数。");
            }
            if (!gp.optString("task_end").isEmpty() && day.compareTo(normalDay(gp.optString("task_end"))) > 0) {
                throw new Fail(3, "the vow has ended");
            }
            if (day.compareTo(dayString(dayStart(0))) > 0) throw new Fail(3, "a day to come cannot be reported");
            if (first(s, RECORDS, x -> x.optLong("gpost_id") == gp.optLong("id") && x.optLong("uid") == u.id
                    && x.optString("day").equals(day)) != null) {
                throw new Fail(1, "this day is reported already; change it instead");
            }
            JSONObject rec = Json.obj("record_id", s.nextId(), "gpost_id", gp.optLong("id"), "post_id", gp.optInt("post_id"),
                    "group_id", gp.optString("group_id"), "uid", u.id, "day", day, "num", num, "time", now());
            synchronized (s.table(RECORDS)) {
                s.table(RECORDS).add(rec);
            }
            return record(rec);
        });
        b.route("/group/index/record-update", r -> {
            Store.User u = r.needUser();
            long id = r.longParam("record_id", 0);
            JSONObject rec = first(s, RECORDS, x -> x.optLong("record_id") == id);
            if (rec == null || rec.optLong("uid") != u.id) throw new Fail(1, "no such record");
            long num = r.longParam("num", -1);
            if (num < 0) throw new Fail(1, "bad count");
            Json.put(rec, "num", num);
            return record(rec);
        });
        Backend.Handler statistics = r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            JSONObject gp = r.longParam("gpost_id", 0) > 0 ? gpostById(s, r.longParam("gpost_id", 0))
                    : gpostByPost(s, g, r.intParam("post_id", 0));
            if (gp == null || !gp.optString("group_id").equals(g.optString("id"))) throw new Fail(1, "no such course in this group");
            int type = r.intParam("type", 1);
            long from = type == 3 ? monthStart() : type == 2 ? weekStart() : dayStart(0);
            int report = r.intParam("is_report", 1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : members(s, g)) {
                if (!follows(m, gp)) continue;
                long n = sum(s, gp, m.optLong("uid"), from, Long.MAX_VALUE);
                if (type == 1 && (report == 1) != (n > 0)) continue;
                JSONObject o = memberPerson(s, m);
                Json.put(o, "number", String.valueOf(n));
                Json.put(o, "title", gp.optString("post_title"));
                out.add(o);
            }
            out.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("number"))).reversed());
            JSONObject data = page(r, out, "per-page", "user_list");
            Json.put(data, "group", group(s, g, u));
            return data;
        };
        b.route("/group/index/statistics-post", statistics);
        b.route("/group/index/statistics-post-new", statistics);
        b.route("/dedication/index/send", chain(b, "/dedication/index/send",
                r -> groupById(s, r.param("hpid", "")) != null, r -> {
                    Store.User u = r.needUser();
                    JSONObject g = groupById(s, r.param("hpid", ""));
                    if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
                    long id = s.nextId();
                    synchronized (s.table(DEDICATIONS)) {
                        s.table(DEDICATIONS).add(Json.obj("ansid", id, "group_id", g.optString("id"), "uid", u.id,
                                "anslid", r.longParam("anslid", 0), "words", r.param("words", ""), "time", now()));
                    }
                    return Json.obj("ansid", id);
                }));

        // ---- notices and comments
        b.route("/group/notice/index", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : rows(s, NOTICES, n -> n.optString("group_id").equals(g.optString("id")))) out.add(notice(s, n, u));
            out.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("is_top")).reversed()
                    .thenComparing(Comparator.comparingLong((JSONObject n) -> n.optLong("create_time")).reversed()));
            return page(r, out, "per-page", "items");
        });
        b.route("/group/notice/add", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            String title = r.param("title", "").trim();
            if (title.isEmpty()) throw new Fail(1, "the notice needs a title");
            JSONObject n = Json.obj("id", String.valueOf(s.nextId()), "group_id", g.optString("id"), "uid", u.id,
                    "title", title, "content", r.param("content", ""), "thumb", r.param("thumb", ""),
                    "voice", r.param("voice", ""), "is_top", r.intParam("is_top", 0), "create_time", now(),
                    "alike_uids", new JSONArray(), "read_uids", new JSONArray().put(u.id));
            synchronized (s.table(NOTICES)) {
                s.table(NOTICES).add(n);
            }
            return notice(s, n, u);
        });
        b.route("/group/notice/delete-item", r -> {
            Store.User u = r.needUser();
            int n = 0;
            for (String id : r.param("ids", "").split(",")) {
                JSONObject notice = noticeById(s, id.trim());
                if (notice == null) continue;
                JSONObject g = groupById(s, notice.optString("group_id"));
                if (g.optLong("manager_uid") != u.id && notice.optLong("uid") != u.id) throw new Fail(1, "only the manager deletes notices");
                synchronized (s.table(NOTICES)) {
                    s.table(NOTICES).remove(notice);
                }
                n++;
            }
            return Json.obj("deleted", n);
        });
        b.route("/group/notice/alike", r -> {
            Store.User u = r.needUser();
            JSONObject n = needNotice(s, r, u);
            JSONArray likes = n.optJSONArray("alike_uids");
            int at = indexOf(likes, u.id);
            if (at >= 0) likes.remove(at);
            else likes.put(u.id);
            return notice(s, n, u);
        });
        b.route("/group/notice/comment", r -> {
            Store.User u = r.needUser();
            JSONObject n = needNotice(s, r, u);
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new Fail(1, "the comment is empty");
            String pid = r.param("pid", "0");
            JSONObject parent = "0".equals(pid) || pid.isEmpty() ? null : first(s, COMMENTS, c -> c.optString("id").equals(pid));
            JSONObject c = Json.obj("id", String.valueOf(s.nextId()), "notice_id", n.optString("id"),
                    "pid", parent == null ? "0" : pid, "uid", String.valueOf(u.id), "username", name(u),
                    "reply_username", parent == null ? "" : parent.optString("username"), "content", content, "create_time", now());
            synchronized (s.table(COMMENTS)) {
                s.table(COMMENTS).add(c);
            }
            return c;
        });
        b.route("/group/notice/get-comments", r -> {
            Store.User u = r.needUser();
            JSONObject n = needNotice(s, r, u);
            JSONArray read = n.optJSONArray("read_uids");
            if (indexOf(read, u.id) < 0) read.put(u.id);
            List<JSONObject> out = rows(s, COMMENTS, c -> c.optString("notice_id").equals(n.optString("id")));
            out.sort(Comparator.comparingLong(c -> c.optLong("create_time")));
            return page(r, out, "per-page", "item");
        });
        b.route("/group/notice/delete-comment", r -> {
            Store.User u = r.needUser();
            String id = r.param("comment_id", "");
            JSONObject c = first(s, COMMENTS, x -> x.optString("id").equals(id));
            if (c == null) throw new Fail(1, "no such comment");
            JSONObject n = noticeById(s, c.optString("notice_id"));
            JSONObject g = n == null ? null : groupById(s, n.optString("group_id"));
            if (!c.optString("uid").equals(String.valueOf(u.id)) && (g == null || g.optLong("manager_uid") != u.id)) {
                throw new Fail(1, "only the author deletes a comment");
            }
            synchronized (s.table(COMMENTS)) {
                s.table(COMMENTS).remove(c);
            }
            return null;
        });

        // ---- messages
        b.route("/group/message/send", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            if (!isMember(s, g, u.id)) throw new Fail(1, "not a member");
            int theme = r.intParam("theme", THEME_CHOSEN);
            List<Long> to = new ArrayList<>();
            for (String id : r.param("access_uid", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                long uid = Long.parseLong(id.trim());
                if (!isMember(s, g, uid)) throw new Fail(1, "a recipient is not a member");
                to.add(uid);
            }
            if (to.isEmpty() && theme == THEME_ALL) {
                // a mass message without recipients goes to every member; only the manager sends it
                if (g.optLong("manager_uid") != u.id) throw new Fail(403, "only the manager writes to everyone");
                for (JSONObject m : members(s, g)) if (m.optLong("uid") != u.id) to.add(m.optLong("uid"));
            }
            if (to.isEmpty()) throw new Fail(1, "no recipient");
            if (r.param("title", "").trim().isEmpty() || r.param("content", "").trim().isEmpty()) throw new Fail(1, "title and content are needed");
            return messageView(s, message(s, g, u, r.param("title", "").trim(), r.param("content", ""), theme == THEME_ALL ? THEME_ALL : THEME_CHOSEN, to), u);
        });
        b.route("/group/message/reply", r -> {
            Store.User u = r.needUser();
            JSONObject orig = messageById(s, r.param("msg_id", ""));
            if (orig == null || !recipients(orig).contains(u.id)) throw new Fail(1, "no such message");
            JSONObject g = groupById(s, orig.optString("group_id"));
            if (r.param("content", "").trim().isEmpty()) throw new Fail(1, "the reply is empty");
            return messageView(s, message(s, g, u, "回复：" + orig.optString("title"), r.param("content", ""), THEME_CHOSEN,
                    Collections.singletonList(orig.optLong("send_uid"))), u);
        });
        b.route("/group/message/access-list", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : rows(s, MESSAGES, m -> m.optString("group_id").equals(g.optString("id"))
                    && recipients(m).contains(u.id) && indexOf(m.optJSONArray("deleted_uids"), u.id) < 0)) {
                out.add(messageView(s, m, u));
            }
            out.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("create_time")).reversed());
            return page(r, out, "per-page", "items");
        });
        b.route("/group/message/send-list", r -> {
            Store.User u = r.needUser();
            JSONObject g = needGroup(s, r);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : rows(s, MESSAGES, m -> m.optString("group_id").equals(g.optString("id"))
                    && m.optLong("send_uid") == u.id && !m.optBoolean("sender_deleted"))) {
                out.add(messageView(s, m, u));
            }
            out.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("create_time")).reversed());
            return page(r, out, "per-page", "items");
        });
        b.route("/group/message/info", r -> {
            Store.User u = r.needUser();
            JSONObject m = messageById(s, r.param("msg_id", ""));
            if (m == null || (m.optLong("send_uid") != u.id && !recipients(m).contains(u.id))) throw new Fail(1, "no such message");
            if (recipients(m).contains(u.id) && indexOf(m.optJSONArray("read_uids"), u.id) < 0) m.optJSONArray("read_uids").put(u.id);
            return messageView(s, m, u);
        });
        b.route("/group/message/delete-msg", r -> {
            Store.User u = r.needUser();
            boolean outbox = r.intParam("type", 1) == 2;
            int n = 0;
            for (String id : r.param("msg_id", "").split(",")) {
                JSONObject m = messageById(s, id.trim());
                if (m == null) continue;
                if (outbox && m.optLong("send_uid") == u.id) Json.put(m, "sender_deleted", true);
                else if (!outbox && recipients(m).contains(u.id)) m.optJSONArray("deleted_uids").put(u.id);
                else throw new Fail(1, "not your message");
                n++;
            }
            return Json.obj("deleted", n);
        });

        // ---- teams (several groups practising together)
        b.route("/group/team/list", r -> {
            Store.User u = r.needUser();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : rows(s, TEAMS, t -> t.optInt("status") == 0 && t.optLong("t_uid") == u.id)) out.add(team(s, t, u));
            out.sort(Comparator.comparingLong((JSONObject t) -> t.optLong("create_time")).reversed());
            return page(r, out, "per-page", "items");
        });
        b.route("/group/team/info", r -> {
            Store.User u = r.needUser();
            return team(s, needTeam(s, r), u);
        });
        b.route("/group/team/add", r -> {
            Store.User u = r.needUser();
            if (r.param("t_name", "").trim().isEmpty()) throw new Fail(1, "the team needs a name");
            long id = s.nextId();
            JSONObject t = Json.obj("id", String.valueOf(id), "t_name", r.param("t_name", "").trim(), "desc", r.param("desc", ""),
                    "initiator", r.param("initiator", name(u)), "thumb", r.param("thumb", ""), "t_uid", u.id,
                    "t_num", String.valueOf(800000 + id), "create_time", now(), "update_time", now(), "status", 0);
            synchronized (s.table(TEAMS)) {
                s.table(TEAMS).add(t);
            }
            return team(s, t, u);
        });
        b.route("/group/team/edit", r -> {
            Store.User u = r.needUser();
            JSONObject t = needOwnTeam(s, r, u);
            for (String k : new String[]{"t_name", "desc", "initiator", "thumb"}) if (r.param(k) != null) Json.put(t, k, r.param(k));
            Json.put(t, "update_time", now());
            return team(s, t, u);
        });
        b.route("/group/team/disband", r -> {
            Store.User u = r.needUser();
            JSONObject t = needOwnTeam(s, r, u);
            Json.put(t, "status", 1);
            for (JSONObject g : rows(s, GROUPS, g -> g.optString("t_id").equals(t.optString("id")))) {
                Json.put(g, "t_id", 0);
                Json.put(g, "t_num", "");
            }
            return null;
        });
        b.route("/group/team/join", r -> {
            Store.User u = r.needUser();
            JSONObject g = needManagedGroup(s, r, u);
            String num = r.param("t_num", "").trim();
            JSONObject t = first(s, TEAMS, x -> x.optInt("status") == 0 && x.optString("t_num").equals(num));
            if (t == null) throw new Fail(1, "no team with this number");
            Json.put(g, "t_id", t.optString("id"));
            Json.put(g, "t_num", num);
            return team(s, t, u);
        });
        b.route("/group/team/remove", r -> {
            Store.User u = r.needUser();
            JSONObject t = needOwnTeam(s, r, u);
            JSONObject g = groupById(s, r.param("group_id", ""));
            if (g == null || !g.optString("t_id").equals(t.optString("id"))) throw new Fail(1, "the group is not in this team");
            Json.put(g, "t_id", 0);
            Json.put(g, "t_num", "");
            return team(s, t, u);
        });
        b.route("/group/team/communicate", r -> {
            Store.User u = r.needUser();
            JSONObject t = needOwnTeam(s, r, u);
            Set<Long> to = new HashSet<>();
            for (String id : r.param("users", "").split(",")) if (!id.trim().isEmpty()) to.add(Long.parseLong(id.trim()));
            int sent = 0;
            for (JSONObject g : rows(s, GROUPS, g -> g.optString("t_id").equals(t.optString("id")))) {
                if (!to.contains(g.optLong("manager_uid"))) continue;
                message(s, g, u, r.param("title", ""), r.param("brief", ""), THEME_CHOSEN, Collections.singletonList(g.optLong("manager_uid")));
                sent++;
            }
            if (sent == 0) throw new Fail(1, "no recipient");
            return Json.obj("sent", sent);
        });
    }

    // ---------------------------------------------------------------- views

    /** A group as GroupBean reads it, seen by u. */
    static JSONObject group(Store s, JSONObject g, Store.User u) {
        JSONObject o = copy(g);
        JSONObject me = member(s, g, u.id);
        long manager = g.optLong("manager_uid");
        Store.User mu = s.users.get(manager);
        Store.User master = s.users.get(g.optLong("master_uid"));
        List<JSONObject> members = members(s, g);
        long today = dayStart(0), day = 0, total = 0;
        JSONArray posts = new JSONArray(), mine = new JSONArray();
        for (JSONObject gp : gposts(s, g)) {
            JSONObject v = gpost(s, gp, u.id);
            posts.put(v);
            if (me != null && follows(me, gp)) mine.put(v);
            for (JSONObject m : members) {
                if (!follows(m, gp)) continue;
                day += sum(s, gp, m.optLong("uid"), today, Long.MAX_VALUE);
                total += sum(s, gp, m.optLong("uid"), 0, Long.MAX_VALUE) + history(s, g, gp, m.optLong("uid"));
            }
        }
        JSONObject managerMember = member(s, g, manager);
        String managerName = managerMember != null && !managerMember.optString("fahao").isEmpty()
                ? managerMember.optString("fahao") : name(mu);
        Json.put(o, "posts", posts);
        Json.put(o, "my_posts", mine);
        Json.put(o, "people_count", members.size());
        Json.put(o, "participants", members.size());
        Json.put(o, "day_num", day);
        Json.put(o, "total_num", total);
        Json.put(o, "manager_user", managerName);
        Json.put(o, "manager_name", managerName);
        Json.put(o, "manager_nickname", managerName);
        Json.put(o, "head_url", mu == null ? "" : mu.info.optString("head_url"));
        Json.put(o, "master_name", name(master));
        Json.put(o, "is_member", me == null ? 0 : 1);
        Json.put(o, "is_manager", manager == u.id ? 1 : 0);
        Json.put(o, "is_show", me == null ? 0 : me.optInt("is_show"));
        Json.put(o, "join_time", me == null ? 0 : me.optLong("join_time"));
        Json.put(o, "join_seq", me == null ? 0 : me.optLong("join_seq"));
        Json.put(o, "fahao", me == null ? "" : me.optString("fahao"));
        long unread = rows(s, MESSAGES, m -> m.optString("group_id").equals(g.optString("id")) && recipients(m).contains(u.id)
                && indexOf(m.optJSONArray("read_uids"), u.id) < 0 && indexOf(m.optJSONArray("deleted_uids"), u.id) < 0).size();
        Json.put(o, "unread_count", String.valueOf(unread));
        long waiting = manager != u.id ? 0 : rows(s, APPLIES, a -> a.optString("group_id").equals(g.optString("id"))
                && a.optInt("status") == APPLY_WAITING).size();
        Json.put(o, "unaudit_count", String.valueOf(waiting));
        // is_read carries the number of the group's notices the viewer has not opened yet
        Json.put(o, "is_read", rows(s, NOTICES, n -> n.optString("group_id").equals(g.optString("id"))
                && indexOf(n.optJSONArray("read_uids"), u.id) < 0).size());
        return o;
    }

    /** A course of a group as MantraPostBean reads it; history is the viewer's pre-join count. */
    static JSONObject gpost(Store s, JSONObject gp, long uid) {
        JSONObject o = copy(gp);
        JSONObject g = groupById(s, gp.optString("group_id"));
        Json.put(o, "history", g == null ? 0 : history(s, g, gp, uid));
        return o;
    }

    static JSONObject record(JSONObject rec) {
        long time = parseDay(rec.optString("day")) / 1000;
        return Json.obj("record_id", rec.optLong("record_id"), "gpost_id", rec.optLong("gpost_id"),
                "post_id", rec.optInt("post_id"), "add_time", time, "num", rec.optLong("num"));
    }

    static JSONObject notice(Store s, JSONObject n, Store.User u) {
        JSONObject o = copy(n);
        Store.User au = s.users.get(n.optLong("uid"));
        Json.put(o, "alike", indexOf(n.optJSONArray("alike_uids"), u.id) >= 0 ? 1 : 0);
        Json.put(o, "alike_count", n.optJSONArray("alike_uids").length());
        Json.put(o, "comment_count", rows(s, COMMENTS, c -> c.optString("notice_id").equals(n.optString("id"))).size());
        Json.put(o, "is_read", indexOf(n.optJSONArray("read_uids"), u.id) >= 0 ? 1 : 0);
        Json.put(o, "fahao", name(au));
        Json.put(o, "head_url", au == null ? "" : au.info.optString("head_url"));
        o.remove("alike_uids");
        o.remove("read_uids");
        return o;
    }

    static JSONObject messageView(Store s, JSONObject m, Store.User u) {
        JSONObject o = copy(m);
        JSONObject g = groupById(s, m.optString("group_id"));
        Store.User from = s.users.get(m.optLong("send_uid"));
        List<String> names = new ArrayList<>();
        for (long uid : recipients(m)) {
            JSONObject mem = g == null ? null : member(s, g, uid);
            names.add(mem != null && !mem.optString("fahao").isEmpty() ? mem.optString("fahao") : name(s.users.get(uid)));
        }
        JSONObject fromMember = g == null ? null : member(s, g, m.optLong("send_uid"));
        String sender = fromMember != null && !fromMember.optString("fahao").isEmpty() ? fromMember.optString("fahao") : name(from);
        Json.put(o, "send_user", sender);
        Json.put(o, "fahao", sender);
        Json.put(o, "uid", m.optLong("send_uid"));
        Json.put(o, "access_user", String.join(",", names));
        String content = m.optString("content");
        Json.put(o, "tip", content.length() > 20 ? content.substring(0, 20) : content);
        Json.put(o, "status", indexOf(m.optJSONArray("read_uids"), u.id) >= 0 || m.optLong("send_uid") == u.id ? "2" : "1");
        Json.put(o, "is_top", m.optInt("theme") == THEME_INVITE ? "1" : "0");
        o.remove("read_uids");
        o.remove("deleted_uids");
        return o;
    }

    static JSONObject team(Store s, JSONObject t, Store.User u) {
        JSONObject o = copy(t);
        JSONArray groups = new JSONArray(), posts = new JSONArray();
        Set<Integer> seen = new HashSet<>();
        long members = 0;
        for (JSONObject g : rows(s, GROUPS, g -> g.optInt("status") == 0 && g.optString("t_id").equals(t.optString("id")))) {
            JSONObject gv = group(s, g, u);
            groups.put(gv);
            members += gv.optLong("people_count");
            for (JSONObject gp : gposts(s, g)) if (seen.add(gp.optInt("post_id"))) posts.put(gpost(s, gp, u.id));
        }
        Store.User owner = s.users.get(t.optLong("t_uid"));
        Json.put(o, "groups", groups);
        Json.put(o, "posts", posts);
        Json.put(o, "group_num", groups.length());
        Json.put(o, "member_total", members);
        Json.put(o, "t_manager", name(owner));
        return o;
    }

    /** A member as the member lists read it (GrideAdapterBean, UserBean, GroupMemberStatBean). */
    static JSONObject memberPerson(Store s, JSONObject m) {
        JSONObject o = person(s.users.get(m.optLong("uid")), m.optLong("uid"));
        if (!m.optString("fahao").isEmpty()) Json.put(o, "fahao", m.optString("fahao"));
        return o;
    }

    static JSONObject person(Store.User u, long uid) {
        return Json.obj("uid", uid, "fahao", name(u), "nickname", u == null ? "" : u.info.optString("nickname"),
                "head_url", u == null ? "" : u.info.optString("head_url"), "name", name(u));
    }

    static String name(Store.User u) {
        if (u == null) return "";
        for (String k : new String[]{"fahao", "nickname"}) if (!u.info.optString(k).isEmpty()) return u.info.optString(k);
        return u.phone == null ? String.valueOf(u.id) : u.phone;
    }

    // ---------------------------------------------------------------- rows

    static List<JSONObject> rows(Store s, String table, Predicate<JSONObject> p) {
        List<JSONObject> t = s.table(table);
        List<JSONObject> out = new ArrayList<>();
        synchronized (t) {
            for (JSONObject o : t) if (p.test(o)) out.add(o);
        }
        return out;
    }

    static JSONObject first(Store s, String table, Predicate<JSONObject> p) {
        List<JSONObject> l = rows(s, table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject groupById(Store s, String id) {
        return first(s, GROUPS, g -> g.optString("id").equals(id));
    }

    static JSONObject needGroup(Store s, Req r) {
        JSONObject g = groupById(s, r.param("group_id", ""));
        if (g == null || g.optInt("status") != 0) throw new Fail(404, "no such group");
        return g;
    }

    /** The group named by group_id, when u manages it; manager-only actions go through here. */
    static JSONObject needManagedGroup(Store s, Req r, Store.User u) {
        JSONObject g = needGroup(s, r);
        if (g.optLong("manager_uid") != u.id) throw new Fail(403, "only the group's manager can do this");
        return g;
    }

    static List<JSONObject> members(Store s, JSONObject g) {
        List<JSONObject> l = rows(s, MEMBERS, m -> m.optString("group_id").equals(g.optString("id")));
        l.sort(Comparator.comparingLong(m -> m.optLong("join_seq")));
        return l;
    }

    static JSONObject member(Store s, JSONObject g, long uid) {
        return first(s, MEMBERS, m -> m.optString("group_id").equals(g.optString("id")) && m.optLong("uid") == uid);
    }

    static boolean isMember(Store s, JSONObject g, long uid) {
        return member(s, g, uid) != null;
    }

    static void addMember(Store s, JSONObject g, long uid, List<Long> gposts) {
        JSONObject m = Json.obj("group_id", g.optString("id"), "uid", uid, "fahao", "", "is_show", 0,
                "join_time", now(), "join_seq", s.nextId(), "gposts", new JSONArray(gposts));
        synchronized (s.table(MEMBERS)) {
            s.table(MEMBERS).add(m);
        }
    }

    static JSONObject apply(Store s, JSONObject g, long uid) {
        return first(s, APPLIES, a -> a.optString("group_id").equals(g.optString("id")) && a.optLong("uid") == uid);
    }

    static List<JSONObject> gposts(Store s, JSONObject g) {
        List<JSONObject> l = rows(s, GPOSTS, gp -> gp.optString("group_id").equals(g.optString("id")));
        l.sort(Comparator.comparingLong(gp -> gp.optLong("id")));
        return l;
    }

    static List<Long> allGposts(Store s, JSONObject g) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject gp : gposts(s, g)) ids.add(gp.optLong("id"));
        return ids;
    }

    /** The courses a joining member takes: the posted gposts (or posts), else all of them. */
    static List<Long> chosenGposts(Store s, JSONObject g, Req r) {
        List<Long> ids = new ArrayList<>();
        for (String id : r.param("gposts", "").split(",")) {
            JSONObject gp = id.trim().isEmpty() ? null : gpostById(s, Long.parseLong(id.trim()));
            if (gp != null && gp.optString("group_id").equals(g.optString("id"))) ids.add(gp.optLong("id"));
        }
        if (ids.isEmpty()) {
            for (String p : r.param("posts", "").split(",")) {
                JSONObject gp = p.trim().isEmpty() ? null : gpostByPost(s, g, Integer.parseInt(p.trim()));
                if (gp != null) ids.add(gp.optLong("id"));
            }
        }
        return ids.isEmpty() ? allGposts(s, g) : ids;
    }

    static JSONObject gpostById(Store s, long id) {
        return first(s, GPOSTS, gp -> gp.optLong("id") == id);
    }

    static JSONObject gpostByPost(Store s, JSONObject g, int postId) {
        return first(s, GPOSTS, gp -> gp.optString("group_id").equals(g.optString("id")) && gp.optInt("post_id") == postId);
    }

    static JSONObject needGpost(Store s, Req r) {
        JSONObject gp = gpostById(s, r.longParam("gpost_id", 0));
        if (gp == null) throw new Fail(404, "no such course");
        return gp;
    }

    static JSONObject addGpost(Store s, JSONObject g, JSONObject p) {
        JSONObject gp = Json.obj("id", s.nextId(), "group_id", g.optString("id"), "post_id", p.optInt("post_id"),
                "post_title", p.optString("post_title"), "custom_flag", 0, "hpid", "");
        setTask(gp, p);
        synchronized (s.table(GPOSTS)) {
            s.table(GPOSTS).add(gp);
        }
        return gp;
    }

    static void setTask(JSONObject gp, JSONObject p) {
        Json.put(gp, "task_st", p.optString("task_st", gp.optString("task_st")));
        Json.put(gp, "task_end", p.optString("task_end", gp.optString("task_end")));
        Json.put(gp, "task_target", p.optLong("task_target", gp.optLong("task_target")));
        Json.put(gp, "remark", p.optString("remark", gp.optString("remark")));
    }

    static void deleteGpost(Store s, JSONObject gp) {
        synchronized (s.table(GPOSTS)) {
            s.table(GPOSTS).remove(gp);
        }
        for (JSONObject m : rows(s, MEMBERS, m -> m.optString("group_id").equals(gp.optString("group_id")))) {
            JSONArray left = new JSONArray(), mine = m.optJSONArray("gposts");
            for (int i = 0; i < mine.length(); i++) if (mine.optLong(i) != gp.optLong("id")) left.put(mine.optLong(i));
            Json.put(m, "gposts", left);
        }
    }

    static boolean follows(JSONObject member, JSONObject gp) {
        return indexOf(member.optJSONArray("gposts"), gp.optLong("id")) >= 0;
    }

    /** A member's reported counts for a course between two day starts (ms). */
    static long sum(Store s, JSONObject gp, long uid, long from, long to) {
        long n = 0;
        for (JSONObject rec : rows(s, RECORDS, x -> x.optLong("gpost_id") == gp.optLong("id") && x.optLong("uid") == uid)) {
            long day = parseDay(rec.optString("day"));
            if (day >= from && day < to) n += rec.optLong("num");
        }
        return n;
    }

    static long lastReport(Store s, JSONObject gp, long uid) {
        long last = 0;
        for (JSONObject rec : rows(s, RECORDS, x -> x.optLong("gpost_id") == gp.optLong("id") && x.optLong("uid") == uid)) {
            last = Math.max(last, rec.optLong("time"));
        }
        return last;
    }

    static long history(Store s, JSONObject g, JSONObject gp, long uid) {
        JSONObject h = first(s, HISTORY, x -> x.optString("group_id").equals(g.optString("id"))
                && x.optInt("post_id") == gp.optInt("post_id") && x.optLong("uid") == uid);
        return h == null ? 0 : h.optLong("history");
    }

    static int likes(Store s, JSONObject gp, long uid) {
        return rows(s, LIKES, l -> l.optLong("gpost_id") == gp.optLong("id") && l.optLong("to_uid") == uid).size();
    }

    static JSONObject noticeById(Store s, String id) {
        return first(s, NOTICES, n -> n.optString("id").equals(id));
    }

    static JSONObject needNotice(Store s, Req r, Store.User u) {
        JSONObject n = noticeById(s, r.param("notice_id", ""));
        if (n == null) throw new Fail(404, "no such notice");
        JSONObject g = groupById(s, n.optString("group_id"));
        if (g == null || !isMember(s, g, u.id)) throw new Fail(1, "not a member");
        return n;
    }

    static JSONObject message(Store s, JSONObject g, Store.User from, String title, String content, int theme, List<Long> to) {
        JSONObject m = Json.obj("msg_id", String.valueOf(s.nextId()), "group_id", g.optString("id"), "send_uid", from.id,
                "title", title, "content", content, "theme", theme, "access_uids", new JSONArray(to),
                "read_uids", new JSONArray(), "deleted_uids", new JSONArray(), "sender_deleted", false, "create_time", now());
        synchronized (s.table(MESSAGES)) {
            s.table(MESSAGES).add(m);
        }
        return m;
    }

    static JSONObject messageById(Store s, String id) {
        return first(s, MESSAGES, m -> m.optString("msg_id").equals(id));
    }

    static List<Long> recipients(JSONObject m) {
        List<Long> l = new ArrayList<>();
        JSONArray a = m.optJSONArray("access_uids");
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optLong(i));
        return l;
    }

    static JSONObject needTeam(Store s, Req r) {
        String id = r.param("id", "");
        JSONObject t = first(s, TEAMS, x -> x.optString("id").equals(id) && x.optInt("status") == 0);
        if (t == null) throw new Fail(404, "no such team");
        return t;
    }

    static JSONObject needOwnTeam(Store s, Req r, Store.User u) {
        JSONObject t = needTeam(s, r);
        if (t.optLong("t_uid") != u.id) throw new Fail(403, "only the team's founder can do this");
        return t;
    }

    // ---------------------------------------------------------------- helpers

    /** Answers with mine when the request is for this area, else with the handler registered before. */
    static Backend.Handler chain(Backend b, String path, Predicate<Req> mine, Backend.Handler handler) {
        Backend.Handler before = b.handler(path);
        return r -> {
            if (mine.test(r) || before == null) return handler.handle(r);
            return before.handle(r);
        };
    }

    /** One page of rows: start_page is 0-based and answered back as currentPage, counted 1-based. */
    static JSONObject page(Req r, List<JSONObject> all, String sizeParam, String itemsKey) {
        int size = Math.max(1, r.intParam(sizeParam, 20));
        int start = Math.max(0, r.intParam("start_page", 0));
        int pageCount = (all.size() + size - 1) / size;
        List<JSONObject> items = all.subList(Math.min(all.size(), start * size), Math.min(all.size(), start * size + size));
        return Json.obj(itemsKey, new ArrayList<>(items), "_meta", Json.obj("currentPage", start + 1,
                "pageCount", pageCount, "totalCount", all.size(), "perPage", size));
    }

    static JSONArray arrayParam(Req r, String name) {
        JSONArray a = r.json().optJSONArray(name);
        if (a != null) return a;
        try {
            return new JSONArray(r.param(name, "[]"));
        } catch (org.json.JSONException e) {
            throw new Fail(400, "bad " + name);
        }
    }

    static int indexOf(JSONArray a, long v) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optLong(i) == v) return i;
        return -1;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Local midnight (ms) of today plus days. */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** "2023-4-9" or "2023-04-09" as "2023-04-09". */
    static String normalDay(String day) {
        String[] p = day.trim().split("-");
        if (p.length != 3) throw new Fail(1, "bad date: " + day);
        try {
            return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].trim()));
        } catch (NumberFormatException e) {
            throw new Fail(1, "bad date: " + day);
        }
    }

    static String dayString(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
