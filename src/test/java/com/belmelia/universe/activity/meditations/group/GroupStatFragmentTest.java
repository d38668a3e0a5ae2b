/*
 * Robolectric tests of the statistics page inside GroupMainActivity, opened as the group's manager
 * against a stub Backend that setUp starts and tearDown stops. Each test creates its own users and
 * group, seeds counts through backend calls, and opens statistics by clicking group_statistics.
 * The first test checks the totals, switches between today's reported and unreported members, and
 * sends a message to the unreported ones through MessageEditActivity, checking inboxes on the
 * backend. The second checks that statistics load correctly again after the activity is recreated.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.listTexts;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics of a course (totals, who reported today and who did not) and a message to chosen members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupStatFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void showsTotalsAndTodaysReportedAndUnreportedMembers() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000051", "Manager");
        Store.User diligent = GroupsFixture.user(backend, "13900000052", "Diligent");
        Store.User resting = GroupsFixture.user(backend, "13900000053", "Resting");
        JSONObject g = GroupsFixture.group(backend, manager, "Stat circle", 0, 1, day(-5), day(10));
        call(backend, diligent, "/group/index/join-group", "group_id", g.optString("id"));
        call(backend, resting, "/group/index/join-group", "group_id", g.optString("id"));
        long gpost = g.getJSONArray("posts").getJSONObject(0).getLong("id");
        // Diligent reports 108 today and 21 yesterday, and Resting reports 7 two days ago, so only
        // Diligent has reported today.
        call(backend, diligent, "/group/index/record-add", "gpost_id", gpost, "add_time", day(0), "num", 108);
        call(backend, diligent, "/group/index/record-add", "gpost_id", gpost, "add_time", day(-1), "num", 21);
        call(backend, resting, "/group/index/record-add", "gpost_id", gpost, "add_time", day(-2), "num", 7);
        // The manager adds a history of 1000 for the post, which counts toward the completed
        // total: 108 + 21 + 7 + 1000 = 1136.
        call(backend, manager, "/group/setting/set-post-history", "group_id", g.optString("id"), "post_id", 7, "history", 1000);

        GroupMainActivity a = GroupsFixture.openGroup(backend, manager, g.optString("id"));
        a.findViewById(R.id.group_statistics).performClick();

        // The list first shows today's reported members, which is Diligent alone.
        waitFor(() -> a.findViewById(R.id.stat_data_recycle) != null
                && listTexts(a.findViewById(R.id.stat_data_recycle), R.id.group_stat_nickname).equals(Collections.singletonList("Diligent")));
        TextView today = a.findViewById(R.id.group_today_total);
        TextView total = a.findViewById(R.id.group_total_completed);
        TextView members = a.findViewById(R.id.group_member_total);
        assertTrue(today.getText().toString(), today.getText().toString().contains("108"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("1136"));
        // Three members: the manager plus the two who joined.
        assertTrue(members.getText().toString(), members.getText().toString().contains("3"));

        // The unreported view lists everyone without a report today, the manager included, which
        // gives Manager and Resting.
        a.findViewById(R.id.today_unreported).performClick();
        RecyclerView list = a.findViewById(R.id.stat_data_recycle);
        waitFor(() -> listTexts(list, R.id.group_stat_nickname).size() == 2
                && listTexts(list, R.id.group_stat_nickname).containsAll(Arrays.asList("Manager", "Resting")));

        // the manager writes to the members who have not reported yet
        a.findViewById(R.id.tv_edit_msg).performClick();
        GroupsFixture.settle(0);
        // Select all picks both listed rows, so the message goes to Manager and Resting only.
        a.findViewById(R.id.tv_select_all).performClick();
        GroupsFixture.settle(0);
        a.findViewById(R.id.tv_confirm_edit).performClick();
        // Robolectric records the started intent without running it, so the editor is built by
        // hand from that intent.
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageEditActivity.class.getName(), write.getComponent().getClassName());
        MessageEditActivity editor = Robolectric.buildActivity(MessageEditActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.message_title)).setText("Reminder");
        ((EditText) editor.findViewById(R.id.message_content)).setText("Please report today's count");
        GroupsFixture.settle(0);
        editor.findViewById(R.id.tv_send_confirm).performClick();
        waitFor(editor::isFinishing);
        // Resting, who was selected, gets exactly one message with the given title. Diligent, who
        // was never in the unreported list, gets none.
        JSONArray inbox = ((JSONObject) call(backend, resting, "/group/message/access-list", "group_id", g.optString("id"))).getJSONArray("items");
        assertEquals(1, inbox.length());
        assertEquals("Reminder", inbox.getJSONObject(0).getString("title"));
        assertEquals(0, ((JSONObject) call(backend, diligent, "/group/message/access-list", "group_id", g.optString("id"))).getJSONArray("items").length());
    }

    @Test
    public void aRecreatedGroupScreenShowsTheCourseStatisticsAgain() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000054", "Manager");
        Store.User diligent = GroupsFixture.user(backend, "13900000055", "Diligent");
        JSONObject g = GroupsFixture.group(backend, manager, "Turning circle", 0, 1, day(-5), day(10));
        call(backend, diligent, "/group/index/join-group", "group_id", g.optString("id"));
        call(backend, diligent, "/group/index/record-add", "gpost_id", g.getJSONArray("posts").getJSONObject(0).getLong("id"), "add_time", day(0), "num", 108);
        ActivityController<GroupMainActivity> screen = Robolectric.buildActivity(GroupMainActivity.class,
                GroupsFixture.groupIntent(backend, manager, g.optString("id"))).setup();
        screen.get().findViewById(R.id.group_statistics).performClick();
        waitFor(() -> screen.get().findViewById(R.id.stat_data_recycle) != null
                && listTexts(screen.get().findViewById(R.id.stat_data_recycle), R.id.group_stat_nickname).contains("Diligent"));

        // After recreate the page is opened again. The equality with a one-item list rules out
        // both an empty list and doubled rows.
        screen.recreate();
        GroupsFixture.settle(0);
        screen.get().findViewById(R.id.group_statistics).performClick();
        waitFor(() -> screen.get().findViewById(R.id.stat_data_recycle) != null
                && listTexts(screen.get().findViewById(R.id.stat_data_recycle), R.id.group_stat_nickname).equals(Collections.singletonList("Diligent")));
    }
}
