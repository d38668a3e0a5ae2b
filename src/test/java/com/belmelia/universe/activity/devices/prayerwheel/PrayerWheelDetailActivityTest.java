package com.belmelia.universe.activity.devices.prayerwheel;

import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.universe.PracticeTestSupport;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.database.entity.SQPost;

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
    private TimeZone zone;
    private ActivityController<PrayerWheelDetailActivity> controller;

    @Before
    public void setUp() {
        zone = PracticeTestSupport.clockAtNoon();
        backend = Backend.start();
        user = PracticeTestSupport.signIn(backend, "13900000081", "转经者");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void turnsTypedInReachTheStandInAndShowInTheStatistics() throws Exception {
        SQPost wheel = PracticeTestSupport.slot(backend, user, "六字大明咒", 1);
        controller = Robolectric.buildActivity(PrayerWheelDetailActivity.class).setup();
        PrayerWheelDetailActivity a = controller.get();

        tap(a.findViewById(R.id.post_main_add));
        Dialog input = UiWait.dialog(InputNumberPrayerDialog.class);
        ((EditText) input.findViewById(R.id.et_input_number)).setText("108");
        tap(input.findViewById(R.id.btn_confirm));
        UiWait.until(() -> !input.isShowing(), "the input dialog to close after manual-add");

        JSONObject practice = PracticeTestSupport.practice(backend, user, 1, wheel.getHpid());
        assertEquals(108, practice.getLong("day_num"));

        tap(a.findViewById(R.id.tv_statistic));
        assertEquals("108", ((TextView) a.findViewById(R.id.tv_stat_day)).getText().toString());
        assertEquals("108", ((TextView) a.findViewById(R.id.tv_stat_total)).getText().toString());
    }
}
