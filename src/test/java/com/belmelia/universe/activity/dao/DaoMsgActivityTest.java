/*
 * Tests the message screen's multi-select delete against the backend's news table. Each test signs
 * in, seeds messages owned by that user and opens DaoMsgActivity. It then measures and lays out
 * the list at a fixed size, so that rows have view holders that can be clicked. A long press
 * enters selection mode and shows the bottom bar; tapping remove and confirming the dialog sends
 * the delete, and the tests check which ids stay in the store. The cases are a single pick, a pick
 * changed by repeated presses and taps, and a pick made before the next page loads.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Course messages: a long press selects one, and deleting removes it from the stand-in and the list. */
@RunWith(RobolectricTestRunner.class)
public class DaoMsgActivityTest {
    private Backend backend;
    /**
     * One screen per test, destroyed in tearDown only if the test got far enough to build it.
     */
    private ActivityController<DaoMsgActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** Signs in with two messages (ids 11 and 12), opens the screen and lays out both rows. */
    private LRecyclerView openWithTwoMessages(String phone) {
        Store.User user = signIn(backend, phone, "学员");
        add(backend, "news", Json.obj("id", 11, "user_id", user.id, "title", "审核通过", "content", "已加入课程", "status", 0, "add_time", 1));
        add(backend, "news", Json.obj("id", 12, "user_id", user.id, "title", "新公告", "content", "周日开课", "status", 0, "add_time", 2));

        controller = Robolectric.buildActivity(DaoMsgActivity.class).setup();
        LRecyclerView rows = controller.get().findViewById(R.id.group_sms_recycle);
        waitFor(() -> count(rows) == 2);
        // The list is measured and laid out by hand at 1080 by 4000 so that both rows are
        // attached; otherwise findViewHolderForAdapterPosition would find no holder to click.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    private static android.view.View row(LRecyclerView rows, int index) {
        // getAdapterPosition(false, index) maps a data index to the wrapping adapter's position,
        // so the lookup skips any header positions the wrapper adds in front of the data rows.
        return rows.findViewHolderForAdapterPosition(
                ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) rows.getAdapter()).getAdapterPosition(false, index)).itemView;
    }

    @Test
    public void deletesALongPressedMessage() {
        LRecyclerView rows = openWithTwoMessages("13900000141");
        DaoMsgActivity a = controller.get();
        android.view.View first = row(rows, 0);
        first.performLongClick();
        // The bottom bar holding the remove action is shown only once a long press has put the
        // list into selection mode.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ll_notice_manage_bottom3).getVisibility());
        tap(a.findViewById(R.id.tv_select_remove));
        clickInDialog(a.getString(R.string.confirm_true));
        // The delete is an asynchronous request, so the test waits on the backend's rows rather
        // than on the UI.
        waitFor(() -> rows(backend, "news").size() == 1);
        // Row 0 was message 12, so 11 is left; the list therefore shows the message with the later
        // add_time first.
        assertEquals(11, rows(backend, "news").get(0).optInt("id"));
        waitFor(() -> count(rows) == 1);
    }

    @Test
    public void aMessageLongPressedTwiceThenTappedOffIsKept() {
        LRecyclerView rows = openWithTwoMessages("13900000142");
        DaoMsgActivity a = controller.get();
        android.view.View first = row(rows, 0);
        android.view.View second = row(rows, 1);

        // Two long presses on the first row, a tap on it and a tap on the second must leave only
        // the second row picked: the asserts expect message 11 (row 1) deleted and 12 kept.
        first.performLongClick();
        first.performLongClick();
        tap(first);
        tap(second);
        tap(a.findViewById(R.id.tv_select_remove));
        clickInDialog(a.getString(R.string.confirm_true));
        // The test waits for fewer than 2 rows and then asserts exactly 1, so deleting both
        // messages fails the test instead of passing or hanging.
        waitFor(() -> rows(backend, "news").size() < 2);
        assertEquals(1, rows(backend, "news").size());
        assertEquals(12, rows(backend, "news").get(0).optInt("id"));
    }

    @Test
    public void aLongPressThenTheNextPageDeletesOnlyThePickedMessage() {
        Store.User user = signIn(backend, "13900000143", "学员");
        // 21 messages: a first page of 20, then one more that loads only after scrolling to the
        // end.
        for (int i = 1; i <= 21; i++) {
            add(backend, "news", Json.obj("id", i, "user_id", user.id, "title", "消息" + i, "content", "内容", "status", 0, "add_time", i));
        }
        controller = Robolectric.buildActivity(DaoMsgActivity.class).setup();
        DaoMsgActivity a = controller.get();
        LRecyclerView rows = a.findViewById(R.id.group_sms_recycle);
        waitFor(() -> count(rows) == 20);
        // A height of 800 keeps only some rows on screen, so the next-page load is triggered by
        // scrolling while row 0 can still be long-pressed.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 800);
        // The pick is made before the second page arrives; loading that page must neither drop the
        // selection nor widen it.
        row(rows, 0).performLongClick();
        scrollToEnd(rows);
        waitFor(() -> count(rows) == 21);

        tap(a.findViewById(R.id.tv_select_remove));
        clickInDialog(a.getString(R.string.confirm_true));
        waitFor(() -> rows(backend, "news").size() < 21);
        // 21 minus the single picked message leaves 20.
        assertEquals(20, rows(backend, "news").size());
    }
}
