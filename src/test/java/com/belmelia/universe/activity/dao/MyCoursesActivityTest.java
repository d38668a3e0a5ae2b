/*
 * Checks the my-courses screen: its talk tab lists the courses the user has an accepted join for,
 * and its listen tab lists the courses the user has a purchase row for. The list helper reaches
 * each tab's list through the fragment manager, so the test polls until that fragment's view
 * exists and then counts its rows. Sign-in happens inside the test instead of in setUp.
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

import androidx.fragment.app.Fragment;

import com.belmelia.universe.activity.dao.fragments.MyListenCoursesFragment;

/** My courses: the talks joined (not those pending) and, on the second tab, the listen courses bought. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesActivityTest {
    private Backend backend;
    private ActivityController<MyCoursesActivity> controller;

    @Before
    public void setUp() {
        // No sign-in here; the test signs in before it seeds anything.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Picks the first fragment with a view whose type matches the tab asked for; it returns null
     * while none is built yet, which the waits allow for.
     */
    private static LRecyclerView list(MyCoursesActivity a, boolean listen) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if ((f instanceof MyListenCoursesFragment) == listen && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void listsJoinedTalksAndBoughtListenCourses() {
        Store.User user = signIn(backend, "13900000131", "学员");
        Store.User guru = user(backend, "13900000132", "讲师");
        lecturer(backend, guru);
        JSONObject joined = course(backend, guru, "入门课", 0, 0);
        JSONObject pending = course(backend, guru, "次第课", 0, 0);
        JSONObject bought = Json.put(course(backend, guru, "心经讲解", 1, 30), "category", 2);
        add(backend, "joins", Json.obj("id", 1, "course_id", joined.optLong("id"), "user_id", user.id, "status", 1));
        // Status 0 is a pending join, so this course must not show in the talk list.
        add(backend, "joins", Json.obj("id", 2, "course_id", pending.optLong("id"), "user_id", user.id, "status", 0));
        // A purchase row, not a join, puts the category-2 course in the listen tab.
        add(backend, "purchases", Json.obj("user_id", user.id, "course_id", bought.optLong("id"), "goods_id", bought.optString("goods_id")));

        controller = Robolectric.buildActivity(MyCoursesActivity.class).setup();
        MyCoursesActivity a = controller.get();
        // The talk tab holds only the joined course; the pending one and the bought one are left
        // out, hence 1.
        waitFor(() -> list(a, false) != null && count(list(a, false)) == 1);

        tap(a.findViewById(R.id.tv_listen));
        waitFor(() -> list(a, true) != null && count(list(a, true)) == 1);
        // Switching tabs leaves the talk list built with its one row.
        assertEquals(1, count(list(a, false)));
    }
}
