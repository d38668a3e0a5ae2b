package com.belmelia.universe.activity.meditations;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a group and join it; an audited group takes a request that its manager audits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupInfoActivityTest {
    private Backend backend;
    private Store.User manager;
    private Store.User member;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
        manager = GroupsFixture.user(backend, "13900000001", "Manager");
        member = GroupsFixture.user(backend, "13900000002", "Member");
        // The member is the signed-in user for the screens. The manager signs in only for the
        // audit step.
        GroupsFixture.signIn(member);
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    /**
     * Both extras are passed as strings, and group_version is converted from the group's number.
     */
    private GroupInfoActivity open(JSONObject group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("groupId", group.optString("id"))
                .putExtra("group_version", String.valueOf(group.optInt("group_version")));
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }

    private JSONObject detailFor(Store.User u, JSONObject group) throws Exception {
        return ((JSONObject) call(backend, u, "/group/index/detail", "group_id", group.optString("id"))).getJSONObject("group");
    }

    @Test
    public void joinsAnOpenGroupAndOpensIt() throws Exception {
        JSONObject group = GroupsFixture.group(backend, manager, "Open circle", 0, 1, day(-3), day(30));
        GroupInfoActivity a = open(group);
        TextView join = a.findViewById(R.id.add_group);
        // The group name appearing marks that the details have arrived and the button text
        // reflects them.
        waitFor(() -> "Open circle".contentEquals(((TextView) a.findViewById(R.id.found_group_name)).getText()));
        assertEquals(a.getString(R.string.join), join.getText().toString());

        join.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, detailFor(member, group).getInt("is_member"));
        // Two people: the manager who created the group and the member who just joined.
        assertEquals(2, detailFor(member, group).getInt("people_count"));
    }

    @Test
    public void joinTappedBeforeTheDetailsArriveDoesNothing() throws Exception {
        JSONObject group = GroupsFixture.group(backend, manager, "Slow circle", 0, 1, day(-3), day(30));
        // The detail request is held back until the latch is counted down, so the tap below lands
        // before any details exist.
        CountDownLatch gate = GroupsFixture.hold(backend, "/group/index/detail");
        GroupInfoActivity a = open(group);
        a.findViewById(R.id.add_group).performClick();
        // Released only after the tap, so the tap must not have started a join.
        gate.countDown();
        waitFor(() -> "Slow circle".contentEquals(((TextView) a.findViewById(R.id.found_group_name)).getText()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals(0, detailFor(member, group).getInt("is_member"));
    }

    @Test
    public void anAuditedGroupTakesARequestUntilTheManagerAgrees() throws Exception {
        // This group is created like the open-group tests except for the first number after the
        // name, which gives it the audited behaviour.
        JSONObject group = GroupsFixture.group(backend, manager, "Closed circle", 1, 1, day(-3), day(30));
        GroupInfoActivity a = open(group);
        waitFor(() -> "Closed circle".contentEquals(((TextView) a.findViewById(R.id.found_group_name)).getText()));
        TextView apply = a.findViewById(R.id.add_group);
        assertEquals(a.getString(R.string.meditation_add), apply.getText().toString());

        apply.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, detailFor(member, group).getInt("is_member"));
        // Applying only opens a dialog. No screen starts until the request is agreed.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());

        // a member cannot audit; the manager sees the request on the audit screen and agrees
        JSONObject refused = GroupsFixture.reply(backend, member, "/group/manager/audit-user",
                "group_id", group.optString("id"), "audit_uid", member.id, "status", 1);
        // Any nonzero errcode counts as the refusal.
        assertTrue(refused.getInt("errcode") != 0);
        // The server reports the pending count as a string.
        assertEquals("1", detailFor(manager, group).getString("unaudit_count"));
        // The audit screen uses the stored sign-in, so it must switch to the manager before the
        // screen is built.
        GroupsFixture.signIn(manager);
        Intent audit = new Intent(RuntimeEnvironment.getApplication(), GroupAuditActivity.class)
                .putExtra("groupId", group.optString("id"));
        GroupAuditActivity screen = Robolectric.buildActivity(GroupAuditActivity.class, audit).setup().get();
        waitFor(() -> screen.findViewById(R.id.audit_agree) != null && GroupsFixture.shows(screen, "Member"));
        screen.findViewById(R.id.audit_agree).performClick();
        // detailFor throws a checked exception, which the polled lambda cannot pass on, so it is
        // rethrown unchecked.
        waitFor(() -> {
            try {
                return detailFor(member, group).getInt("is_member") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("0", detailFor(manager, group).getString("unaudit_count"));
    }

    @Test
    public void anOldStyleGroupIsJoinedWithTheChosenCourses() throws Exception {
        // With group_version 0 and a list of posts, joining goes through the course selector
        // instead of joining directly.
        JSONArray posts = new JSONArray()
                .put(new JSONObject().put("post_id", 7).put("post_title", "Course seven"))
                .put(new JSONObject().put("post_id", 8).put("post_title", "Course eight"));
        JSONObject group = (JSONObject) call(backend, manager, "/group/index/add-group", "group_name", "Old circle",
                "group_desc", "old", "initiator", "Manager", "is_audit", 0, "is_open", 1, "group_version", 0, "posts", posts);
        GroupInfoActivity a = open(group);
        waitFor(() -> "Old circle".contentEquals(((TextView) a.findViewById(R.id.found_group_name)).getText()));
        a.findViewById(R.id.add_group).performClick();
        // Lets the selector dialog open before it is fetched as the latest dialog.
        GroupsFixture.settle(0);

        // the course selector: the chosen course is checked with the server, then confirmed
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector instanceof GroupCourseSelectorDialog);
        androidx.recyclerview.widget.RecyclerView courses = selector.findViewById(R.id.recycler_course_list);
        waitFor(() -> GroupsFixture.itemShowing(courses, "Course eight") != null);
        GroupsFixture.itemShowing(courses, "Course eight").findViewById(R.id.ll_all_item).performClick();
        GroupsFixture.settle(300);
        selector.findViewById(R.id.add_group).performClick();
        GroupsFixture.settle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof com.belmelia.universe.view.CourseSeletedContinueDialog);
        confirm.findViewById(R.id.start_meditation).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(GroupMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        JSONArray mine = detailFor(member, group).getJSONArray("my_posts");
        // Of the two offered courses, only the one picked is recorded for the member.
        assertEquals(1, mine.length());
        assertEquals("Course eight", mine.getJSONObject(0).getString("post_title"));
    }
}
