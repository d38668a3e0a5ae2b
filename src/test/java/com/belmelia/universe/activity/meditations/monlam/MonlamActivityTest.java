/*
 * Opens MonlamActivity under Robolectric with a group id in the intent, against a stub backend
 * started per test. prayerGroup creates a group on the course found by a keyword search and keeps
 * that course in the course field. It then signs the manager in, so the method page can be
 * compared against the course's remark. The tests check the today and history totals, the tab
 * pages, and that the activity survives being destroyed while a reply is held and being recreated.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.content.Intent;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;

/** An activity group shows its course's today and history totals and its members' counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MonlamActivityTest {
    private Backend backend;
    /**
     * Set by prayerGroup to the first search hit; the method page must show its remark.
     */
    private JSONObject course;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void showsTheActivityGroupsTotalsAndMembers() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000111", "Manager");
        Store.User member = GroupsFixture.user(backend, "13900000112", "Member");
        JSONObject g = GroupsFixture.group(backend, manager, "Great prayer", 0, 1, day(-2), day(20));
        call(backend, member, "/group/index/join-group", "group_id", g.optString("id"));
        // Records are added against the group's first post id.
        long gpost = g.getJSONArray("posts").getJSONObject(0).getLong("id");
        // The member adds 300 today and the manager adds 45 yesterday. Today's total should
        // therefore show 300, and the history total 300 + 45 = 345.
        call(backend, member, "/group/index/record-add", "gpost_id", gpost, "add_time", day(0), "num", 300);
        call(backend, manager, "/group/index/record-add", "gpost_id", gpost, "add_time", day(-1), "num", 45);

        GroupsFixture.signIn(member);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonlamActivity.class).putExtra("group_id", g.optString("id"));
        MonlamActivity a = Robolectric.buildActivity(MonlamActivity.class, intent).setup().get();
        TextView today = a.findViewById(R.id.today_total);
        TextView history = a.findViewById(R.id.history_total);
        // contains is used because the text views may hold more than the bare number.
        waitFor(() -> today.getText().toString().contains("300") && history.getText().toString().contains("345"));
        waitFor(() -> GroupsFixture.shows(a, "Member") && GroupsFixture.shows(a, "Manager"));
    }

    @Test
    public void showsTheMethodAndDescriptionPages() throws Exception {
        JSONObject g = prayerGroup("13900000113");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonlamActivity.class).putExtra("group_id", g.optString("id"));
        MonlamActivity a = Robolectric.buildActivity(MonlamActivity.class, intent).setup().get();
        // The tab strip is filled asynchronously, so the test waits for the description tab's text
        // before tapping it.
        waitFor(() -> GroupsFixture.shows(a.findViewById(R.id.tablayout), "缘起"));

        // the last tab is the description; the method page next to it shows the course's image (Fresco's view) and remark
        ((android.view.View) tab(a.findViewById(R.id.tablayout), "缘起").getParent()).performClick();
        waitFor(() -> a.findViewById(R.id.group_text) != null && GroupsFixture.shows(a, "Why we gather"));
        // contentEquals compares the remark string with the CharSequence that getText returns.
        waitFor(() -> a.findViewById(R.id.post_method_text) != null
                && course.optString("remark").contentEquals(((TextView) a.findViewById(R.id.post_method_text)).getText()));
        org.junit.Assert.assertTrue(a.findViewById(R.id.post_method_image) instanceof com.facebook.drawee.view.SimpleDraweeView);
    }

    @Test
    public void leavingBeforeTheMethodPagesReplyDoesNotCrash() throws Exception {
        JSONObject g = prayerGroup("13900000114");
        // The hold is set before the activity is built, so the method page's /post/index/detail
        // request is caught and stays unanswered.
        CountDownLatch detailReply = GroupsFixture.hold(backend, "/post/index/detail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonlamActivity.class).putExtra("group_id", g.optString("id"));
        ActivityController<MonlamActivity> screen = Robolectric.buildActivity(MonlamActivity.class, intent).setup();
        waitFor(() -> GroupsFixture.shows(screen.get().findViewById(R.id.tablayout), "缘起"));
        ((android.view.View) tab(screen.get().findViewById(R.id.tablayout), "缘起").getParent()).performClick();
        waitFor(() -> screen.get().findViewById(R.id.post_method_text) != null);
        // The activity is destroyed while the detail reply is held. It is then released, and
        // settle(600) lets it arrive; the test passes if nothing throws.
        screen.pause().stop().destroy();
        detailReply.countDown();
        GroupsFixture.settle(600);
    }

    @Test
    public void aRecreatedActivityGroupShowsItsNoticesAgain() throws Exception {
        JSONObject g = prayerGroup("13900000115");
        // prayerGroup returns only the group, so the manager is fetched back from the store by
        // phone to post the notice.
        call(backend, backend.store.userByPhone("13900000115"), "/group/notice/add", "group_id", g.optString("id"), "title", "Retreat on Sunday");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonlamActivity.class).putExtra("group_id", g.optString("id"));
        ActivityController<MonlamActivity> screen = Robolectric.buildActivity(MonlamActivity.class, intent).setup();
        waitFor(() -> GroupsFixture.shows(screen.get(), "Retreat on Sunday"));

        // recreate tears down and rebuilds the activity with the same intent, and the notice must
        // load again.
        screen.recreate();
        waitFor(() -> GroupsFixture.shows(screen.get(), "Retreat on Sunday"));
        screen.pause().stop().destroy();
    }

    /** A group on the 百字明 course (kept in course), made by a manager who is then signed in. */
    private JSONObject prayerGroup(String phone) throws Exception {
        Store.User manager = GroupsFixture.user(backend, phone, "Manager");
        // The group is built on the first entry of the keyword search's list.
        course = ((JSONObject) call(backend, manager, "/post/index/index-list", "keywords", "百字明")).getJSONArray("list").getJSONObject(0);
        // The posts array carries one task: a target of 100, running from day(-1) to day(9).
        JSONObject g = (JSONObject) call(backend, manager, "/group/index/add-group", "group_name", "Great prayer",
                "group_desc", "Why we gather", "initiator", "Manager", "is_audit", 0, "is_open", 1, "group_version", 1,
                "posts", new org.json.JSONArray().put(new JSONObject().put("post_id", course.getLong("post_id"))
                        .put("post_title", "百字明").put("task_target", 100).put("task_st", day(-1)).put("task_end", day(9))));
        GroupsFixture.signIn(manager);
        return g;
    }

    /** The tab strip's text view showing text (its parent takes the tap). */
    private static android.view.View tab(android.view.View root, String text) {
        // Depth-first search that returns the first TextView whose text equals text, or null when
        // no view in the tree matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View v = tab(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
