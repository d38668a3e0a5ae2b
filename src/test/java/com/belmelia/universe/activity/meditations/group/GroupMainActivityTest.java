/*
 * Robolectric tests that drive GroupMainActivity against a stub Backend, which is started fresh in
 * setUp and stopped in tearDown. Each test seeds data with direct backend calls, mostly made by a
 * manager who owns a group and a member who has joined it. It then opens the screen, usually as
 * that member, and acts on its views and dialogs. Results are checked on the views, or read back
 * from the backend through detail or record-list calls and raw store tables. Replies arrive
 * asynchronously, so the tests poll with waitFor or let the looper run with settle before each
 * check, and one test also reads the GroupRecordControl singleton.
 */
package com.belmelia.universe.activity.meditations.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.activity.meditations.group.newchange.CounterOffDialog;
import com.belmelia.universe.activity.meditations.group.newchange.GroupRecordControl;
import com.belmelia.universe.entity.GroupBean;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inside a group, the course's today/history totals and reporting a count for a new group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupMainActivityTest {
    /**
     * Replaced for every test, so store tables and handler routes never carry over between tests.
     */
    private Backend backend;
    private Store.User manager;
    private Store.User member;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
        // Each user needs a distinct phone string; the names are what the tests later look for on
        // screen rows.
        manager = GroupsFixture.user(backend, "13900000011", "Manager");
        member = GroupsFixture.user(backend, "13900000012", "Member");
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    /**
     * Creates the group as the manager, starting on st and ending 30 days from today, and has the
     * member join it. The creation reply is returned, and tests read its first entry in posts for
     * the gpost id that record calls need.
     */
    private JSONObject groupWithMember(String st) throws Exception {
        JSONObject g = GroupsFixture.group(backend, manager, "Morning circle", 0, 1, st, day(30));
        call(backend, member, "/group/index/join-group", "group_id", g.optString("id"));
        return g;
    }

    /**
     * Opens the screen as the member, so any count reported through its dialog is credited to the
     * member rather than the manager.
     */
    private GroupMainActivity open(JSONObject g) throws Exception {
        return GroupsFixture.openGroup(backend, member, g.optString("id"));
    }

    @Test
    public void showsTheCourseTotalsAndReportsTodaysCount() throws Exception {
        // The course starts three days ago, so both today's and yesterday's reports fall inside
        // it.
        JSONObject g = groupWithMember(day(-3));
        long gpost = g.getJSONArray("posts").getJSONObject(0).getLong("id");
        // Today's group total counts only the manager's 20, and the history total is 20 + 50 = 70.
        call(backend, manager, "/group/index/record-add", "gpost_id", gpost, "add_time", day(0), "num", 20);
        call(backend, member, "/group/index/record-add", "gpost_id", gpost, "add_time", day(-1), "num", 50);

        GroupMainActivity a = open(g);
        TextView today = a.findViewById(R.id.today_total);
        TextView history = a.findViewById(R.id.history_total);
        waitFor(() -> today.getText().toString().contains("20") && history.getText().toString().contains("70"));
        waitFor(() -> GroupsFixture.shows(a, "Manager") && GroupsFixture.shows(a, "Member"));
        // the member rows show each one's count today and in all: Manager 20 and 20, Member 0 and 50
        androidx.recyclerview.widget.RecyclerView members = a.findViewById(R.id.member_details);
        // The pattern means non-digits, 20, at least one non-digit, then 20, i.e. today's count
        // followed by the all-time count. The member's row must show 0 today and 50 in all.
        assertTrue(((TextView) GroupsFixture.itemShowing(members, "Manager").findViewById(R.id.group_num)).getText().toString().matches("\\D*20\\D+20"));
        assertTrue(((TextView) GroupsFixture.itemShowing(members, "Member").findViewById(R.id.group_num)).getText().toString().matches("\\D*0\\D+50"));

        a.findViewById(R.id.tv_add_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CounterOffDialog);
        ((EditText) dialog.findViewById(R.id.edit_num)).setText("30");
        dialog.findViewById(R.id.tv_report_today).performClick();
        // The dialog closing is the sign that the report was accepted, so the backend is queried
        // only after that.
        waitFor(() -> !dialog.isShowing());
        JSONObject detail = ((JSONObject) call(backend, member, "/group/index/detail", "group_id", g.optString("id"))).getJSONObject("group");
        // These figures are group-wide, not the member's: today 20 + 30 = 50, and in all 70 + 30 =
        // 100. The member's own figures would be 30 and 80.
        assertEquals(50, detail.getLong("day_num"));
        assertEquals(100, detail.getLong("total_num"));
    }

    @Test
    public void countsBeforeTheVowStartsAreRefused() throws Exception {
        // The course starts two days from now, so today lies before its start.
        JSONObject g = groupWithMember(day(2));
        long gpost = g.getJSONArray("posts").getJSONObject(0).getLong("id");
        GroupMainActivity a = open(g);
        // Waiting for the total makes the click land after the group's details have been applied
        // to the screen.
        waitFor(() -> ((TextView) a.findViewById(R.id.today_total)).getText().length() > 0);

        // the screen does not open the report dialog before the start date
        a.findViewById(R.id.tv_add_record).performClick();
        assertEquals("发愿还未开始，暂不能报数。", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CounterOffDialog);

        // and the server refuses such a count when it is sent anyway
        GroupBean bean = JSON.parseObject(((JSONObject) call(backend, member, "/group/index/detail", "group_id", g.optString("id")))
                .getJSONObject("group").toString(), GroupBean.class);
        // Building the dialog directly from the member's first post skips the screen's start-date
        // check, so only the server's answer decides the outcome.
        CounterOffDialog dialog = new CounterOffDialog(a, bean.getMy_posts().get(0));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_num)).setText("5");
        dialog.findViewById(R.id.tv_report_today).performClick();
        // At least two toasts are required, so the refusal seen here is a second one from the
        // dialog's send and not the earlier one from the click.
        waitFor(() -> "发愿还未开始，暂不能报数。".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() >= 2);
        // A refused report leaves the dialog open.
        assertTrue(dialog.isShowing());
        // The year and month come from day(0) as yyyy-MM-dd: substring(0, 4) is the year, and
        // substring(5, 7) is the two-digit month, which parseInt turns from "03" into 3. An empty
        // list proves nothing was stored for this month.
        JSONArray items = ((JSONObject) call(backend, member, "/group/index/record-list", "gpost_id", gpost,
                "year", Integer.parseInt(day(0).substring(0, 4)), "month", Integer.parseInt(day(0).substring(5, 7)))).getJSONArray("items");
        assertEquals(0, items.length());
    }

    @Test
    public void sendsADedicationFromTheGroup() throws Exception {
        JSONObject g = groupWithMember(day(-1));
        GroupMainActivity a = open(g);
        // The group_back view opens the dedication form, and the test waits until its chosen title
        // has been filled in.
        a.findViewById(R.id.group_back).performClick();
        waitFor(() -> a.findViewById(R.id.post_cback_choice_title) != null
                && ((TextView) a.findViewById(R.id.post_cback_choice_title)).getText().length() > 0);
        // Fetches the same first page of answers the screen uses, to learn which entry it
        // preselects.
        JSONObject first = ((JSONObject) call(backend, member, "/dedication/index/post-answer", "start_page", 0, "pages", 15))
                .getJSONArray("list").getJSONObject(0);
        assertEquals(first.getString("title"), ((TextView) a.findViewById(R.id.post_cback_choice_title)).getText().toString());

        ((EditText) a.findViewById(R.id.post_cback_edit_content)).setText("May all be well");
        // Lets the text change reach the form before the send button reads it.
        GroupsFixture.settle(0);
        a.findViewById(R.id.post_cback_btn).performClick();
        // This is the backend's live table, so its size is read while holding the list's monitor
        // rather than from a copy.
        java.util.List<JSONObject> sent = backend.store.table("groups.dedications");
        waitFor(() -> {
            synchronized (sent) {
                return sent.size() == 1;
            }
        });
        // The stored row must tie the group, the member's uid, the preselected answer and the
        // typed words together.
        JSONObject d = sent.get(0);
        assertEquals(g.optString("id"), d.getString("group_id"));
        assertEquals(member.id, d.getLong("uid"));
        assertEquals(first.getLong("anslid"), d.getLong("anslid"));
        assertEquals("May all be well", d.getString("words"));
    }

    @Test
    public void theReportCalendarLoadsEachMonthOnce() throws Exception {
        // Gives the first day of last month. %tF formats it as yyyy-MM-dd, and Locale.US keeps the
        // digits ASCII.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        String lastMonth = String.format(java.util.Locale.US, "%tF", c);
        // The course starts on that day, so records in both last month and this month are inside
        // it.
        JSONObject g = groupWithMember(lastMonth);
        long gpost = g.getJSONArray("posts").getJSONObject(0).getLong("id");
        call(backend, member, "/group/index/record-add", "gpost_id", gpost, "add_time", lastMonth, "num", 9);
        call(backend, member, "/group/index/record-add", "gpost_id", gpost, "add_time", day(0), "num", 4);
        // Wraps the original record-list handler to count requests while returning its replies
        // unchanged. It must be routed before the screen opens, or the first load would go
        // uncounted.
        java.util.concurrent.atomic.AtomicInteger loads = new java.util.concurrent.atomic.AtomicInteger();
        Backend.Handler list = backend.handler("/group/index/record-list");
        backend.route("/group/index/record-list", r -> {
            loads.incrementAndGet();
            return list.handle(r);
        });
        GroupMainActivity a = open(g);
        waitFor(() -> ((TextView) a.findViewById(R.id.today_total)).getText().length() > 0);
        a.findViewById(R.id.tv_add_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_calendar).performClick();
        GroupsFixture.settle(0);
        // The report calendar is a DialogFragment found by its tag once the click has settled.
        androidx.fragment.app.DialogFragment calendar = (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NumberOffFragment");
        com.haibin.calendarview.CalendarView days = calendar.getDialog().findViewById(R.id.calendarView);
        // The list holds one entry per day that has a record: 1 after this month loads (today's
        // 4), and 2 once last month's first day is added.
        waitFor(() -> GroupRecordControl.getInstance().getRecordDateList().size() == 1);

        // back to last month, forward to this one and back again: each month is asked for once
        days.scrollToPre();
        waitFor(() -> GroupRecordControl.getInstance().getRecordDateList().size() == 2);
        days.scrollToNext();
        days.scrollToPre();
        GroupsFixture.settle(500);
        // Two requests, one per month. Scrolling back to a month already seen must not ask again.
        assertEquals(2, loads.get());
        assertEquals(2, GroupRecordControl.getInstance().getRecordDateList().size());
        // Calendar.MONTH is zero-based, so + 1 gives the 1-12 month the control expects, and day 1
        // of last month holds the 9 reported there.
        assertEquals("9", GroupRecordControl.getInstance().getRecordFormDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1));
    }

    @Test
    public void leavingBeforeTheGroupDetailArrives() throws Exception {
        JSONObject g = groupWithMember(day(-1));
        GroupsFixture.signIn(member);
        // The detail is fetched before the hold, so the intent can carry a parsed GroupBean while
        // the screen's own detail request stays held.
        JSONObject detail = ((JSONObject) call(backend, member, "/group/index/detail", "group_id", g.optString("id"))).getJSONObject("group");
        // Until the latch counts down, the screen's detail request gets no reply.
        CountDownLatch reply = GroupsFixture.hold(backend, "/group/index/detail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMainActivity.class)
                .putExtra("GroupBean", (Parcelable) JSON.parseObject(detail.toString(), GroupBean.class));
        ActivityController<GroupMainActivity> screen = Robolectric.buildActivity(GroupMainActivity.class, intent).setup();

        // the member backs out while the group's details are still on their way
        screen.pause().stop().destroy();
        // The reply is released only after destroy, so it reaches a screen that is already gone.
        // Settling lets that late delivery run, and the test passes as long as nothing throws.
        reply.countDown();
        GroupsFixture.settle(1000);
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void aMemberIsLikedOnceADay() throws Exception {
        GroupMainActivity a = open(groupWithMember(day(-3)));
        waitFor(() -> a.findViewById(R.id.member_details) != null
                && GroupsFixture.itemShowing(a.findViewById(R.id.member_details), "Manager") != null);
        View row = GroupsFixture.itemShowing(a.findViewById(R.id.member_details), "Manager");
        TextView likes = row.findViewById(R.id.post_enter_like_num);
        // The second click on the same row must change neither the shown count nor the one stored
        // like.
        row.findViewById(R.id.post_enter_like_btn).performClick();
        waitFor(() -> "1".contentEquals(likes.getText()));
        row.findViewById(R.id.post_enter_like_btn).performClick();
        GroupsFixture.settle(500);
        assertEquals("1", likes.getText().toString());
        assertEquals(1, backend.store.table("groups.likes").size());
    }

    @Test
    public void aRecreatedGroupScreenClosesTheReportCalendarItRestores() throws Exception {
        JSONObject g = groupWithMember(day(-3));
        ActivityController<GroupMainActivity> screen = Robolectric.buildActivity(GroupMainActivity.class,
                GroupsFixture.groupIntent(backend, member, g.optString("id"))).setup();
        waitFor(() -> ((TextView) screen.get().findViewById(R.id.today_total)).getText().length() > 0);
        screen.get().findViewById(R.id.tv_add_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report_calendar).performClick();
        GroupsFixture.settle(0);
        // The calendar is open when the activity is recreated. The restored fragment must be
        // closed rather than kept under its tag.
        screen.recreate();
        GroupsFixture.settle(0);
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("NumberOffFragment"));
    }
}
