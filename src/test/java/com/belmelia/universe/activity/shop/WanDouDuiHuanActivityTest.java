/*
 * Drives the redemption screen under Robolectric against the Backend server. It seeds a lecturer's
 * course, a gift for that course and an unused code owned by a third user, then signs in a
 * different user and taps redeem with the code typed in lower case inside spaces. The test then
 * checks three things: the code's status moves from "1" to "2", the new purchase row belongs to
 * the signed-in user, and closing the success dialog finishes the activity.
 */
package com.belmelia.universe.activity.shop;

import android.content.Intent;
import android.widget.EditText;

import com.belmelia.universe.R;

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

/** Redeeming a gift card's code buys its course for the one who redeems it, once. */
@RunWith(RobolectricTestRunner.class)
public class WanDouDuiHuanActivityTest {
    private Backend backend;
    private ActivityController<WanDouDuiHuanActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // controller is null when a test fails before building the activity, so only a started
        // activity is wound down, and always before the backend stops.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void redeemsAGiftCodeForItsCourse() {
        Store.User friend = signIn(backend, "13900000091", "学员");
        Store.User guru = user(backend, "13900000092", "讲师");
        Store.User giver = user(backend, "13900000093", "施主");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        add(backend, "gifts", Json.obj("gift_id", 79, "course_id", course.optString("id"), "name", "课程卡",
                "title", "经论课", "img_url", "", "price", 9.9, "peas_price", 100, "content", "赠送好友"));
        JSONObject code = add(backend, "gift_codes", Json.obj("exchange_id", "5", "exchange_code", "AB12CD", "gift_id", "79",
                "course_id", course.optString("id"), "owner", giver.id, "status", "1", "exchange_name", ""));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WanDouDuiHuanActivity.class)
                .putExtra("courseId", course.optString("id"));
        controller = Robolectric.buildActivity(WanDouDuiHuanActivity.class, intent).setup();
        WanDouDuiHuanActivity a = controller.get();
        ((EditText) a.findViewById(R.id.et_duihuanma)).setText(" ab12cd ");
        tap(a.findViewById(R.id.btn_duihuan));
        waitFor(() -> dialogText().contains("恭喜您，兑换成功！"));

        // This reads the JSONObject that add returned, so it expects the backend to update that
        // same row in place when the code is used.
        assertEquals("2", code.optString("status"));
        // Exactly one purchase is expected, so row 0 is the redeemer's and not the giver's.
        assertEquals(friend.id, rows(backend, "purchases").get(0).optLong("user_id"));
        clickInDialog("完成");
        waitFor(() -> a.isFinishing());
    }
}
