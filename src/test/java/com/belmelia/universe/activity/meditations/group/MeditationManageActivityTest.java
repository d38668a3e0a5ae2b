/*
 * Robolectric tests of a group's settings screen, MeditationManageActivity, and the screens it
 * leads to: member management, group info editing and course management. setUp builds a manager, a
 * member and a group the member has joined against a fresh stub Backend. Screens that need a
 * started intent are built by hand from the intent returned by UiWait.nextStarted. Outcomes are
 * read back through detail() as a chosen user, since fields such as is_member depend on who asks.
 * The settings screen is opened through openSettings, which delays the group's detail reply until
 * the screen is laid out.
 */
package com.belmelia.universe.activity.meditations.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.MineTestSupport;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.meditations.GroupCourseSettingDialog;
import com.belmelia.universe.activity.meditations.MeditationPostListActivity;
import com.belmelia.universe.activity.meditations.group.newchange.CourseCMnewActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Group settings; a member quits, and editing the group's info is the manager's alone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationManageActivityTest {
    private Backend backend;
    private Store.User manager;
    private Store.User member;
    /**
     * Replaced inside one test before openSettings runs, so that test's screens work on the other
     * group.
     */
    private JSONObject group;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
        manager = GroupsFixture.user(backend, "13900000071", "Manager");
        member = GroupsFixture.user(backend, "13900000072", "Member");
        group = GroupsFixture.group(backend, manager, "Settings circle", 0, 1, day(-1), day(10));
        call(backend, member, "/group/index/join-group", "group_id", group.optString("id"));
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    /**
     * Returns the group object as the given user sees it, so is_member answers for that user.
     */
    private JSONObject detail(Store.User u) throws Exception {
        return ((JSONObject) call(backend, u, "/group/index/detail", "group_id", group.optString("id"))).getJSONObject("group");
    }

    /** The group's settings as the given user sees them, the group's details held until the screen is laid out. */
    private MeditationManageActivity openSettings(Store.User u, int isManager) throws Exception {
        // The latch is set before building and counted down after setup, so the held detail reply
        // lands only once the views exist.
        GroupsFixture.signIn(u);
        CountDownLatch detailReply = GroupsFixture.hold(backend, "/group/index/detail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeditationManageActivity.class)
                .putExtra("settingGroupId", group.optString("id")).putExtra("group_version", "1").putExtra("isGroupManager", isManager);
        MeditationManageActivity a = Robolectric.buildActivity(MeditationManageActivity.class, intent).setup().get();
        detailReply.countDown();
        return a;
    }

    @Test
    public void aMemberQuitsTheGroup() throws Exception {
        // Opened with isGroupManager 0, so the delete view acts as quitting the group.
        MeditationManageActivity a = openSettings(member, 0);
        GroupsFixture.settle(300);
        a.findViewById(R.id.tv_delete_group).performClick();
        GroupsFixture.settle(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, detail(member).getInt("is_member"));
        // Only the manager remains, so the count falls from 2 to 1.
        assertEquals(1, detail(manager).getLong("people_count"));
    }

    @Test
    public void theManagerRemovesAMemberOnTheMemberScreen() throws Exception {
        MemberManageActivity m = openMembers();
        RecyclerView members = m.findViewById(R.id.group_member_recycler);
        waitFor(() -> GroupsFixture.itemShowing(members, "Member") != null);
        View delete = m.findViewById(R.id.delete_group_member);
        // The delete button stays hidden until member_remove switches the screen into delete mode.
        assertEquals(View.GONE, delete.getVisibility());

        m.findViewById(R.id.member_remove).performClick();
        GroupsFixture.settle(0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // In delete mode a row click selects that member for removal.
        GroupsFixture.itemShowing(members, "Member").performClick();
        GroupsFixture.settle(0);
        delete.performClick();
        waitFor(() -> GroupsFixture.itemShowing(members, "Member") == null);
        // A finished removal hides the delete button again.
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(0, detail(member).getInt("is_member"));
    }

    @Test
    public void aSelectionLeftInDeleteModeIsNotRemovedLater() throws Exception {
        Store.User other = GroupsFixture.user(backend, "13900000073", "Other");
        call(backend, other, "/group/index/join-group", "group_id", group.optString("id"));
        MemberManageActivity m = openMembers();
        RecyclerView members = m.findViewById(R.id.group_member_recycler);
        waitFor(() -> GroupsFixture.itemShowing(members, "Member") != null && GroupsFixture.itemShowing(members, "Other") != null);

        // Member is picked and delete mode left again; then only Other is picked and removed
        m.findViewById(R.id.member_remove).performClick();
        GroupsFixture.settle(0);
        GroupsFixture.itemShowing(members, "Member").performClick();
        GroupsFixture.settle(0);
        m.findViewById(R.id.member_remove).performClick();
        GroupsFixture.settle(0);
        m.findViewById(R.id.member_remove).performClick();
        GroupsFixture.settle(0);
        GroupsFixture.itemShowing(members, "Other").performClick();
        GroupsFixture.settle(0);
        m.findViewById(R.id.delete_group_member).performClick();
        waitFor(() -> GroupsFixture.itemShowing(members, "Other") == null);
        // Only Other is removed. Member's pick does not survive leaving delete mode.
        assertEquals(0, detail(other).getInt("is_member"));
        assertEquals(1, detail(member).getInt("is_member"));
    }

    @Test
    public void theOldCourseEditorsSettingDialogShowsACoursesTask() throws Exception {
        // A second group, made with 0 where setUp passes 1, replaces the field. For this group,
        // course management opens CourseChangeManageActivity, while setUp's group opens
        // CourseCMnewActivity in the last test.
        group = GroupsFixture.group(backend, manager, "Old circle", 0, 0, day(-1), day(10));
        MeditationManageActivity a = openSettings(manager, 1);
        waitFor(() -> a.getGroupBean() != null);
        a.findViewById(R.id.meditation_function).performClick();
        GroupsFixture.settle(0);
        a.findViewById(R.id.ll_course_manage).performClick();
        CourseChangeManageActivity courses = Robolectric.buildActivity(CourseChangeManageActivity.class, UiWait.nextStarted(a)).setup().get();
        courses.findViewById(R.id.change_course).performClick();
        MeditationPostListActivity list = Robolectric.buildActivity(MeditationPostListActivity.class, UiWait.nextStarted(courses)).setup().get();
        // Saving the post list opens GroupCourseSettingDialog, whose single task row must show
        // 10000.
        UiWait.click(list.findViewById(R.id.tv_save));
        RecyclerView rows = UiWait.dialog(GroupCourseSettingDialog.class).findViewById(R.id.recycler_list);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("10000", ((TextView) rows.getChildAt(0).findViewById(R.id.task_total)).getText().toString());
    }

    /** The manager's member screen, reached from the settings' function page as the user does. */
    private MemberManageActivity openMembers() throws Exception {
        // Opened as the manager (isGroupManager 1), and waits until the screen holds its GroupBean
        // before using the function page.
        MeditationManageActivity a = openSettings(manager, 1);
        waitFor(() -> a.getGroupBean() != null);
        a.findViewById(R.id.meditation_function).performClick();
        GroupsFixture.settle(0);
        a.findViewById(R.id.ll_member_manage).performClick();
        MemberManageActivity m = Robolectric.buildActivity(MemberManageActivity.class, UiWait.nextStarted(a)).setup().get();
        return m;
    }

    /**
     * Signs in as u and waits until the loaded name appears before typing. Otherwise the arriving
     * detail could overwrite the new name and description. Returns right after the confirm click
     * without waiting for its outcome.
     */
    private ChangeGroupInfoActivity editAs(Store.User u, String name) throws Exception {
        GroupsFixture.signIn(u);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeGroupInfoActivity.class)
                .putExtra("groupId", group.optString("id")).putExtra("group_version", "1");
        ChangeGroupInfoActivity a = Robolectric.buildActivity(ChangeGroupInfoActivity.class, intent).setup().get();
        waitFor(() -> "Settings circle".contentEquals(((TextView) a.findViewById(R.id.group_name)).getText()));
        ((TextView) a.findViewById(R.id.group_name)).setText(name);
        ((EditText) a.findViewById(R.id.group_desc)).setText("New description");
        a.findViewById(R.id.tv_change_confirm).performClick();
        return a;
    }

    @Test
    public void onlyTheManagerChangesTheGroupsInfo() throws Exception {
        ChangeGroupInfoActivity byMember = editAs(member, "Taken over");
        // The member's edit is refused: after 600 ms the screen is still open and the stored name
        // is unchanged.
        GroupsFixture.settle(600);
        assertFalse(byMember.isFinishing());
        assertEquals("Settings circle", detail(member).getString("group_name"));

        ChangeGroupInfoActivity byManager = editAs(manager, "Renamed circle");
        // The manager's edit closes the screen, and both new fields are visible to the member.
        waitFor(byManager::isFinishing);
        assertEquals("Renamed circle", detail(member).getString("group_name"));
        assertEquals("New description", detail(member).getString("group_desc"));
    }

    @Test
    public void leavingTheInfoScreenBeforeTheGroupArrivesDoesNotCrash() throws Exception {
        // Gives the group a cover image first, so the held detail reply carries a thumb when it
        // reaches the destroyed screen.
        call(backend, manager, "/group/index/do-update", "group_id", group.optString("id"), "thumb", "https://img.example/cover.png");
        GroupsFixture.signIn(manager);
        CountDownLatch detailReply = GroupsFixture.hold(backend, "/group/index/detail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeGroupInfoActivity.class)
                .putExtra("groupId", group.optString("id")).putExtra("group_version", "1");
        // The screen is destroyed before the held reply is released. There is no assertion; the
        // test passes if delivering the late reply throws nothing.
        Robolectric.buildActivity(ChangeGroupInfoActivity.class, intent).setup().pause().stop().destroy();
        detailReply.countDown();
        GroupsFixture.settle(600);
    }

    @Test
    public void anEditKeepsAHiddenAuditedGroupsSettings() throws Exception {
        // The group is first set to audited and not open, and the edit must leave both values as
        // they were.
        call(backend, manager, "/group/index/do-update", "group_id", group.optString("id"), "is_audit", 1, "is_open", 0);
        ChangeGroupInfoActivity a = editAs(manager, "Renamed circle");
        waitFor(a::isFinishing);
        assertEquals(1, detail(manager).getInt("is_audit"));
        assertEquals(0, detail(manager).getInt("is_open"));
    }

    @Test
    public void aRecreatedCourseScreenClosesTheTaskSheetItRestores() throws Exception {
        MeditationManageActivity a = openSettings(manager, 1);
        waitFor(() -> a.getGroupBean() != null);
        a.findViewById(R.id.meditation_function).performClick();
        GroupsFixture.settle(0);
        a.findViewById(R.id.ll_course_manage).performClick();
        ActivityController<CourseCMnewActivity> courses = Robolectric.buildActivity(CourseCMnewActivity.class, UiWait.nextStarted(a)).setup();
        RecyclerView list = courses.get().findViewById(R.id.choose_courses);
        waitFor(() -> GroupsFixture.itemShowing(list, "Course seven") != null);
        GroupsFixture.itemShowing(list, "Course seven").findViewById(R.id.tv_edit).performClick();
        // The edit dialog's option is picked by its label, which opens the task sheet.
        MineTestSupport.clickInLatestDialog("修改");
        courses.recreate();
        GroupsFixture.settle(0);
        // The sheet restored by recreate must be closed, so its tag no longer resolves.
        assertNull(courses.get().getSupportFragmentManager().findFragmentByTag("changePostTaskFragment"));
    }
}
