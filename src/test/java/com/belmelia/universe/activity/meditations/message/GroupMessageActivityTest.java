/*
 * Drives GroupMessageActivity under Robolectric against a stub backend that each test starts
 * fresh. Tests seed groups and messages through backend calls, tap through the screen, and then
 * check both the views and the backend's own lists. Each test calls joinedGroup first, which
 * stores the manager and member in fields that later calls read. open then signs a user in and
 * hands the activity the group's detail as a parcelable GroupBean. It keeps the controller so a
 * test can destroy the activity mid-request. Tests about leaving early hold a backend route on a
 * latch, destroy the activity, and only then release the reply onto the dead screen.
 */
package com.belmelia.universe.activity.meditations.message;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CoursesFixture;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.entity.GroupBean;

import java.util.concurrent.CountDownLatch;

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

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;

/** Messages in a group: read and accept a manager invitation; reply to a message and delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupMessageActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so no store contents carry over between tests.
     */
    private Backend backend;
    /**
     * Set by open and kept so a test can pause, stop and destroy the activity while a held request
     * is still waiting.
     */
    private ActivityController<GroupMessageActivity> controller;
    /**
     * Filled by joinedGroup and null until it runs; manager and member are read by every test
     * after that call.
     */
    private Store.User manager;
    private Store.User member;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void readsAndAcceptsAManagerInvitation() throws Exception {
        String id = joinedGroup("13900000061", "13900000062", "Message circle");
        // The manager invites the member to take over the role. The member's own attempt on the
        // same route, aimed back at the manager, is expected to come back with errcode 403.
        call(backend, manager, "/group/index/change-manager", "group_id", id, "invited_uid", member.id, "content", "Please take over");
        assertEquals(403, GroupsFixture.reply(backend, member, "/group/index/change-manager", "group_id", id,
                "invited_uid", manager.id, "content", "no").getInt("errcode"));

        // Before the screen opens, the invitation counts as one unread item in the member's group
        // detail; opening it must bring the count to "0".
        assertEquals("1", ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group").getString("unread_count"));
        GroupMessageActivity a = open(member, id);
        waitFor(() -> GroupsFixture.shows(a, "Please take over"));

        RecyclerView inbox = a.findViewById(R.id.group_sms_recycle);
        // Tapping the row opens the invitation's detail. Waiting for the confirm button and the
        // "Manager" text also gives the read mark time to reach the backend before the unread
        // count is checked.
        GroupsFixture.itemShowing(inbox, "Please take over").performClick();
        waitFor(() -> a.findViewById(R.id.tv_sms_receive_confirm) != null && GroupsFixture.shows(a, "Manager"));
        assertEquals("0", ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group").getString("unread_count"));

        // Accepting moves the role rather than sharing it: the member's is_manager becomes 1 and
        // the former manager's drops to 0.
        a.findViewById(R.id.tv_sms_receive_confirm).performClick();
        // The accept request is asynchronous, so the flag is polled. The lambda cannot throw
        // checked exceptions, so a failing backend call is rethrown as IllegalStateException.
        waitFor(() -> {
            try {
                return ((JSONObject) call(backend, member, "/group/index/detail", "group_id", id)).getJSONObject("group").getInt("is_manager") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(0, ((JSONObject) call(backend, manager, "/group/index/detail", "group_id", id)).getJSONObject("group").getInt("is_manager"));
    }

    @Test
    public void repliesToAMessageAndDeletesItFromTheInbox() throws Exception {
        String id = joinedGroup("13900000063", "13900000064", "Reply circle");
        // The recipient id goes out as a string under access_uid.
        call(backend, manager, "/group/message/send", "group_id", id, "access_uid", String.valueOf(member.id),
                "title", "Evening sitting", "content", "Join at seven");
        GroupMessageActivity a = open(member, id);
        RecyclerView inbox = a.findViewById(R.id.group_sms_recycle);
        waitFor(() -> GroupsFixture.shows(inbox, "Evening sitting"));

        GroupsFixture.itemShowing(inbox, "Evening sitting").performClick();
        waitFor(() -> GroupsFixture.shows(a, "Join at seven"));
        a.findViewById(R.id.message_reply).performClick();
        // The pause gives the reply fragment time to be added; before that, getFragments may not
        // hold it yet and the text would never be set.
        GroupsFixture.settle(50);
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageEditReplyFragment) ((EditText) f.requireView().findViewById(R.id.message_content)).setText("I will come");
        }
        // tv_sms_next sends the reply. ll_box becoming visible is the sign that the screen is back
        // on the inbox. The reply is then the first item, index 0, of the manager's access list.
        a.findViewById(R.id.tv_sms_next).performClick();
        waitFor(() -> a.findViewById(R.id.ll_box).getVisibility() == android.view.View.VISIBLE);
        JSONArray managerInbox = ((JSONObject) call(backend, manager, "/group/message/access-list", "group_id", id)).getJSONArray("items");
        assertEquals("I will come", managerInbox.getJSONObject(0).getString("content"));

        // The row is looked up again because the inbox reloads after the reply screen closes, and
        // old item views may be gone.
        waitFor(() -> GroupsFixture.itemShowing(inbox, "Evening sitting") != null);
        GroupsFixture.itemShowing(inbox, "Evening sitting").performClick();
        waitFor(() -> a.findViewById(R.id.message_delete).getVisibility() == android.view.View.VISIBLE);
        a.findViewById(R.id.message_delete).performClick();
        // The short pause lets the confirmation MaterialDialog show before getLatestDialog reads
        // it; otherwise it could return an earlier dialog or null.
        GroupsFixture.settle(20);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !GroupsFixture.shows(inbox, "Evening sitting"));
        // Checks that the message was deleted on the backend, not only hidden from the list.
        assertEquals(0, ((JSONObject) call(backend, member, "/group/message/access-list", "group_id", id)).getJSONArray("items").length());
    }

    /** A group of a new manager's that a new member has joined; both users are kept in fields. */
    private String joinedGroup(String managerPhone, String memberPhone, String name) throws Exception {
        // The display names "Manager" and "Member" are the texts that later shows() checks look
        // for on screen.
        manager = GroupsFixture.user(backend, managerPhone, "Manager");
        member = GroupsFixture.user(backend, memberPhone, "Member");
        // The group's window runs from day(-1) to day(10), so today falls inside it.
        String id = GroupsFixture.group(backend, manager, name, 0, 1, day(-1), day(10)).optString("id");
        call(backend, member, "/group/index/join-group", "group_id", id);
        return id;
    }

    /**
     * The parameter shadows the member field, so any user may be opened as, not only the field's
     * member.
     */
    private GroupMessageActivity open(Store.User member, String groupId) throws Exception {
        GroupsFixture.signIn(member);
        // The group detail is mapped to a GroupBean with fastjson and passed under the "GroupBean"
        // extra, which is where the activity reads its group from. The Parcelable cast picks the
        // matching putExtra overload.
        JSONObject detail = ((JSONObject) call(backend, member, "/group/index/detail", "group_id", groupId)).getJSONObject("group");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMessageActivity.class)
                .putExtra("GroupBean", (android.os.Parcelable) JSON.parseObject(detail.toString(), GroupBean.class));
        // setup drives create, start and resume, so the views exist when the activity is returned.
        controller = Robolectric.buildActivity(GroupMessageActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void leavingBeforeASentMessageLoadsDoesNotCrash() throws Exception {
        String id = joinedGroup("13900000065", "13900000066", "Sent circle");
        call(backend, member, "/group/message/send", "group_id", id, "access_uid", String.valueOf(manager.id),
                "title", "Morning sitting", "content", "At six");
        GroupMessageActivity a = open(member, id);
        // The member's own sent message appears only under the outbox tab.
        a.findViewById(R.id.group_outbox).performClick();
        waitFor(() -> GroupsFixture.shows(a, "Morning sitting"));
        RecyclerView outbox = null;
        // The outbox list shares the id group_sms_recycle with the inbox. Searching inside
        // MessageOutboxFragment's own view makes sure the outbox row is the one tapped.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageOutboxFragment) outbox = f.requireView().findViewById(R.id.group_sms_recycle);
        }
        // Replies to /group/message/info are held until the latch is counted down. The detail
        // screen opened by the tap is therefore still waiting when the activity is destroyed.
        CountDownLatch info = GroupsFixture.hold(backend, "/group/message/info");
        GroupsFixture.itemShowing(outbox, "Morning sitting").performClick();
        GroupsFixture.settle(50);
        // The held reply is released only after destroy, and settle(500) gives it time to arrive.
        // The test passes if nothing throws.
        controller.pause().stop().destroy();
        info.countDown();
        GroupsFixture.settle(500);
    }

    @Test
    public void aLongPressThenTheNextPageDeletesOnlyThePickedMessageEvenIfTheUserLeaves() throws Exception {
        String id = joinedGroup("13900000067", "13900000068", "Paged circle");
        // Twenty-one messages is one more than the first page of 20 that the wait below expects,
        // so the last one loads only with the next page.
        for (int i = 1; i <= 21; i++) {
            call(backend, manager, "/group/message/send", "group_id", id, "access_uid", String.valueOf(member.id), "title", "Notice " + i, "content", "Text");
        }
        GroupMessageActivity a = open(member, id);
        com.github.jdsjlzx.recyclerview.LRecyclerView inbox = a.findViewById(R.id.group_sms_recycle);
        waitFor(() -> CoursesFixture.count(inbox) == 20);
        // Measuring and laying out at 1080 by 800 gives the list a size, so view holders get bound
        // and can be found by position.
        inbox.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        inbox.layout(0, 0, 1080, 800);
        // getAdapterPosition(false, 0) turns data position 0 into the wrapped adapter's position,
        // allowing for its header. The long press picks the first message.
        inbox.findViewHolderForAdapterPosition(((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) inbox.getAdapter()).getAdapterPosition(false, 0)).itemView.performLongClick();
        // Scrolling to the end loads page two, bringing the count to 21; the pick made on page one
        // must survive that load.
        CoursesFixture.scrollToEnd(inbox);
        waitFor(() -> CoursesFixture.count(inbox) == 21);

        // The delete reply is held so the activity is destroyed before it arrives. A totalCount of
        // 20 out of 21 afterwards shows that exactly one message was removed.
        CountDownLatch delete = GroupsFixture.hold(backend, "/group/message/delete-msg");
        a.findViewById(R.id.tv_select_remove).performClick();
        GroupsFixture.settle(20);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        GroupsFixture.settle(50);
        controller.pause().stop().destroy();
        delete.countDown();
        GroupsFixture.settle(500);
        assertEquals(20, ((JSONObject) call(backend, member, "/group/message/access-list", "group_id", id)).getJSONObject("_meta").getInt("totalCount"));
    }

    @Test
    public void aTapUnpicksAMessageLongPressedTwiceSoItIsNotDeleted() throws Exception {
        String id = joinedGroup("13900000069", "13900000070", "Picked circle");
        call(backend, manager, "/group/message/send", "group_id", id, "access_uid", String.valueOf(member.id), "title", "Kept notice", "content", "Text");
        call(backend, manager, "/group/message/send", "group_id", id, "access_uid", String.valueOf(member.id), "title", "Dropped notice", "content", "Text");
        GroupMessageActivity a = open(member, id);
        RecyclerView inbox = a.findViewById(R.id.group_sms_recycle);
        waitFor(() -> GroupsFixture.shows(inbox, "Kept notice") && GroupsFixture.shows(inbox, "Dropped notice"));

        // The two long presses followed by a tap leave "Kept notice" unpicked, so only "Dropped
        // notice", picked by the tap below, is removed.
        GroupsFixture.itemShowing(inbox, "Kept notice").performLongClick();
        GroupsFixture.itemShowing(inbox, "Kept notice").performLongClick();
        GroupsFixture.itemShowing(inbox, "Kept notice").performClick(); // unpicks it
        GroupsFixture.itemShowing(inbox, "Dropped notice").performClick();
        a.findViewById(R.id.tv_select_remove).performClick();
        GroupsFixture.settle(20);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !GroupsFixture.shows(inbox, "Dropped notice"));
        // Only "Kept notice" must remain on the backend.
        JSONArray left = ((JSONObject) call(backend, member, "/group/message/access-list", "group_id", id)).getJSONArray("items");
        assertEquals(1, left.length());
        assertEquals("Kept notice", left.getJSONObject(0).getString("title"));
    }

    @Test
    public void aRefreshAfterSelectAllSendsToEachMemberOnceAndNotToTheUnpickedManager() throws Exception {
        String id = joinedGroup("13900000071", "13900000072", "Chosen circle");
        // A third user joins, so the member's recipient list holds both the manager and "Other".
        Store.User other = GroupsFixture.user(backend, "13900000073", "Other");
        call(backend, other, "/group/index/join-group", "group_id", id);
        GroupMessageActivity a = open(member, id);
        // group_sms_edit opens the recipient picker that contains group_member_recycler.
        a.findViewById(R.id.group_sms_edit).performClick();
        waitFor(() -> a.findViewById(R.id.group_member_recycler) != null && GroupsFixture.shows(a.findViewById(R.id.group_member_recycler), "Other"));

        // After select all, the list is refreshed to show that reloading rows neither duplicates
        // recipients nor loses the selection.
        a.findViewById(R.id.iv_select_all).performClick();
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) a.findViewById(R.id.group_member_recycler)).refresh();
        waitFor(() -> GroupsFixture.shows(a.findViewById(R.id.group_member_recycler), "Other"));
        GroupsFixture.settle(50);
        // Only the manager is unpicked; select all still covers "Other".
        a.findViewById(R.id.manager_headimg).performClick(); // unpicks the manager
        // The first tv_sms_next moves from the picker to MessageEditFragment, and the second one
        // sends the message.
        a.findViewById(R.id.tv_sms_next).performClick();
        GroupsFixture.settle(50);
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageEditFragment) {
                ((EditText) f.requireView().findViewById(R.id.message_title)).setText("Evening sitting");
                ((EditText) f.requireView().findViewById(R.id.message_content)).setText("Join at seven");
            }
        }
        a.findViewById(R.id.tv_sms_next).performClick();
        waitFor(() -> a.findViewById(R.id.ll_box).getVisibility() == android.view.View.VISIBLE);
        JSONArray sent = ((JSONObject) call(backend, member, "/group/message/send-list", "group_id", id)).getJSONArray("items");
        // The send list's newest entry must name "Other" exactly once and leave out the unpicked
        // manager, so access_uids reads "[" + other.id + "]".
        assertEquals("[" + other.id + "]", sent.getJSONObject(0).getJSONArray("access_uids").toString());
    }
}
