/*
 * Robolectric tests of PrayerWheelDetailActivity against the stubs Backend. The default time zone
 * is set by clockAtNoon and put back in tearDown. Each test seeds a wheel slot for the signed-in
 * user through PracticeTestSupport. Counts typed into the input dialog or tapped on the wheel are
 * read back from the backend's practice record for that slot's hpid and from the statistics panel.
 * The ranking test gives a second user the same post with 500 turns and the user 108. It then
 * opens PrayWheelEnterActivity from the history button and checks the rank, the row count and the
 * combined total.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static com.belmelia.universe.activity.dao.CoursesFixture.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.universe.PracticeTestSupport;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.database.entity.SQPost;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

/** The prayer wheel's page: turns typed in by hand reach the stand-in and show in the statistics. */
@RunWith(RobolectricTestRunner.class)
public class PrayerWheelDetailActivityTest {
    private Backend backend;
    private Store.User user;
    /**
     * Holds the zone returned by clockAtNoon; tearDown sets it back as the default so later tests
     * do not inherit the test clock.
     */
    private TimeZone zone;
    private ActivityController<PrayerWheelDetailActivity> controller;
    private ActivityController<PrayWheelEnterActivity> ranks;

    @Before
    public void setUp() {
        zone = PracticeTestSupport.clockAtNoon();
        backend = Backend.start();
        user = PracticeTestSupport.signIn(backend, "13900000081", "转经者");
    }

    @After
    public void tearDown() {
        // The rankings screen is destroyed before the detail screen that started it.
        if (ranks != null) ranks.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void turnsTypedInReachTheStandInAndShowInTheStatistics() throws Exception {
        // Seeds the user's wheel slot; its hpid is the key for reading the practice record back.
        SQPost wheel = PracticeTestSupport.slot(backend, user, "六字大明咒", 1);
        controller = Robolectric.buildActivity(PrayerWheelDetailActivity.class).setup();
        PrayerWheelDetailActivity a = controller.get();

        tap(a.findViewById(R.id.post_main_add));
        Dialog input = UiWait.dialog(InputNumberPrayerDialog.class);
        ((EditText) input.findViewById(R.id.et_input_number)).setText("108");
        tap(input.findViewById(R.id.btn_confirm));
        // The practice record is read only after the dialog has closed following the confirm tap.
        UiWait.until(() -> !input.isShowing(), "the input dialog to close after manual-add");

        JSONObject practice = PracticeTestSupport.practice(backend, user, 1, wheel.getHpid());
        // The 108 typed by hand becomes the day's count on the backend.
        assertEquals(108, practice.getLong("day_num"));

        tap(a.findViewById(R.id.tv_statistic));
        // Day and total both read 108 because this is the only entry.
        assertEquals("108", ((TextView) a.findViewById(R.id.tv_stat_day)).getText().toString());
        assertEquals("108", ((TextView) a.findViewById(R.id.tv_stat_total)).getText().toString());
    }

    @Test
    public void turnsTappedOnTheWheelAreCountedAndReachTheStandIn() throws Exception {
        SQPost wheel = PracticeTestSupport.slot(backend, user, "六字大明咒", 1);
        controller = Robolectric.buildActivity(PrayerWheelDetailActivity.class).setup();
        PrayerWheelDetailActivity a = controller.get();

        // Three taps are counted on screen at once; the day counter shows 3 before anything has
        // been sent.
        for (int i = 0; i < 3; i++) tap(a.findViewById(R.id.post_main_btn));
        assertEquals("3", ((TextView) a.findViewById(R.id.post_day_num_6)).getText().toString());

        // leaving the wheel for the statistics sends the taps
        tap(a.findViewById(R.id.tv_statistic));
        // Polls the backend until the day's count is 3; a checked exception from practice() is
        // rethrown as an AssertionError so the lambda compiles and the test fails on it.
        UiWait.until(() -> {
            try {
                return PracticeTestSupport.practice(backend, user, 1, wheel.getHpid()).getLong("day_num") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, "the three turns on the stand-in");
    }

    @Test
    public void theRankingsPlaceTheUserAmongThoseTurningTheSameWheel() throws Exception {
        Store.User other = backend.store.newUser("13900000082", "pw");
        stubs.backend.Json.put(other.info, "fahao", "同修");
        // The other user's wheel is added on the post found by the same name, so both users are
        // ranked on one wheel.
        JSONObject otherWheel = (JSONObject) PracticeTestSupport.call(backend, other, "/post/device/add",
                "flag", 1, "sequence", 1, "post_id", PracticeTestSupport.postId(backend, other, 1, "六字大明咒"), "type", 1);
        PracticeTestSupport.call(backend, other, "/separate/device/manual-add", "hpid", otherWheel.getLong("hpid"), "number", 500);
        SQPost wheel = PracticeTestSupport.slot(backend, user, "六字大明咒", 1);
        PracticeTestSupport.call(backend, user, "/separate/device/manual-add", "hpid", wheel.getHpid(), "number", 108);

        controller = Robolectric.buildActivity(PrayerWheelDetailActivity.class).setup();
        tap(controller.get().findViewById(R.id.iv_history));
        // UiWait.nextStarted yields the intent the history tap started, and the rankings screen is
        // built from it.
        Intent next = UiWait.nextStarted(controller.get());
        ranks = Robolectric.buildActivity(PrayWheelEnterActivity.class, next).setup();
        View page = ranks.get().getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 by 1920 so the list creates child rows
        // for count() to see.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        TextView rank = page.findViewById(R.id.enter_rank);
        // With 500 turns for the other user and 108 for this one, the user's daily rank is 2.
        UiWait.until(() -> "2".contentEquals(rank.getText()), "the user's daily rank");
        LRecyclerView rows = page.findViewById(R.id.recycler_list);
        assertEquals(2, count(rows));
        // 608 is 500 plus 108, the turns of both users on this wheel.
        assertTrue(((TextView) page.findViewById(R.id.post_enter_detail)).getText().toString().contains("608"));
    }
}
