/*
 * Drives a group notice through the app screens against a backend that GroupsFixture starts fresh
 * in setUp and stops in tearDown. The manager creates the group, the member joins it, and the
 * manager posts a notice with a voice URL. The same post made by the member is refused with
 * errcode 403. The member then opens the group, switches to the notice tab and opens the notice,
 * which checks that its voice reaches the playlist. The member likes the notice and comments on it
 * from that screen. The manager's own calls to the list and comment endpoints then confirm that
 * both reached the backend.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;

/** A member likes a notice and comments on it; the manager alone may post notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupNoticeInfoActivityTest {
    /**
     * The backend for this test, created in setUp and passed to every fixture call; tearDown stops
     * it so no users, groups or notices carry into the next test.
     */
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
    public void likesAndCommentsANotice() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000041", "Manager");
        Store.User member = GroupsFixture.user(backend, "13900000042", "Member");
        // The manager is the creator of the group, which is what the later 403 for the member's
        // post rests on.
        JSONObject g = GroupsFixture.group(backend, manager, "Notice circle", 0, 1, day(-1), day(10));
        call(backend, member, "/group/index/join-group", "group_id", g.optString("id"));
        JSONObject notice = (JSONObject) call(backend, manager, "/group/notice/add", "group_id", g.optString("id"),
                "title", "Retreat on Sunday", "voice", "https://static.example/retreat.mp3");
        // reply is used instead of call because it returns the whole response, so the errcode of
        // the refused post can be read.
        assertEquals(403, GroupsFixture.reply(backend, member, "/group/notice/add", "group_id", g.optString("id"), "title", "Mine").getInt("errcode"));

        // the member opens the group's notice tab and there the notice, whose voice plays
        GroupMainActivity group = GroupsFixture.openGroup(backend, member, g.optString("id"));
        // The notice list fills in after the tab click, so the wait polls until the recycler
        // exists and one of its rows shows the notice's title.
        group.findViewById(R.id.group_notice).performClick();
        waitFor(() -> group.findViewById(R.id.meditation_group_notice_recycler) != null
                && GroupsFixture.itemShowing(group.findViewById(R.id.meditation_group_notice_recycler), "Retreat on Sunday") != null);
        GroupsFixture.itemShowing(group.findViewById(R.id.meditation_group_notice_recycler), "Retreat on Sunday").performClick();
        // The row click started an intent, which UiWait.nextStarted takes from the group screen;
        // building the detail screen from that intent gives it whatever the list passed for this
        // notice.
        GroupNoticeInfoActivity a = Robolectric.buildActivity(GroupNoticeInfoActivity.class, UiWait.nextStarted(group)).setup().get();
        waitFor(() -> GroupsFixture.shows(a, "Retreat on Sunday") && a.findViewById(R.id.ll_voice).getVisibility() == View.VISIBLE);
        // Once the detail screen shows the voice row, the app's playlist manager has the notice's
        // voice URL as its current item.
        assertEquals("https://static.example/retreat.mp3", BaseApplication.getInstance().getPlaylistManager().getCurrentItem().getMediaUrl());

        // The like is checked through the shown count, which the wait polls until it reads 1.
        a.findViewById(R.id.iv_suixi).performClick();
        waitFor(() -> "1".contentEquals(((TextView) a.findViewById(R.id.tv_likes)).getText()));

        ((EditText) a.findViewById(R.id.edit_text)).setText("I will come");
        // The comment typed above is sent by this click; the wait holds until it appears on the
        // screen, and then the comment count must read 1.
        a.findViewById(R.id.tv_comment_edit).performClick();
        waitFor(() -> GroupsFixture.shows(a, "I will come"));
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_comments)).getText().toString());

        // Reading back as the manager checks the backend's counts, not only the screen; the group
        // has one notice, so it is item 0.
        JSONObject seen = ((JSONObject) call(backend, manager, "/group/notice/index", "group_id", g.optString("id")))
                .getJSONArray("items").getJSONObject(0);
        assertEquals(1, seen.getInt("alike_count"));
        assertEquals(1, seen.getInt("comment_count"));
        // This endpoint returns its list under "item", not "items"; the commenter's username is
        // the display name the member was created with.
        JSONArray comments = ((JSONObject) call(backend, manager, "/group/notice/get-comments", "notice_id", notice.optString("id"))).getJSONArray("item");
        assertEquals("Member", comments.getJSONObject(0).getString("username"));
    }
}
