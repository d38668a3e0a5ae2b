/*
 * Drives the all-courses screen against a Backend that each test seeds afresh, running the main
 * looper until each network answer shows before asserting. One test seeds three courses, one of
 * them with a join row, and checks three things: the default order, the order after the sort
 * toggle, and the second category tab's filter. The other test opens the screen with nothing
 * seeded and toggles the sort.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;

/** All courses: a category tab lists its courses, most joined first, and the sort flips the order. */
@RunWith(RobolectricTestRunner.class)
public class AllCoursesActivityTest {
    private Backend backend;
    private ActivityController<AllCoursesActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        // signIn also clears the app's tap debounce, so the first tap in each test is accepted.
        signIn(backend, "13900000191", "学员");
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before building the screen; the activity is
        // wound down before the backend stops.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void categoryTabListsItsCoursesByJoinsAndTheSortFlipsThem() {
        Store.User guru = user(backend, "13900000192", "讲师");
        lecturer(backend, guru);
        course(backend, guru, "入门课", 0, 0);
        JSONObject popular = course(backend, guru, "经论课", 1, 30);
        // configure_type 2 keeps this course out of the first tab, which shows two rows, and puts
        // it alone under the second tab.
        Json.put(course(backend, guru, "心经讲解", 1, 30), "configure_type", 2);
        // One join for the popular course against none for 入门课, so with most joined first it heads
        // the list.
        add(backend, "joins", Json.obj("id", 1, "course_id", popular.optLong("id"), "user_id", guru.id, "status", 1));

        controller = Robolectric.buildActivity(AllCoursesActivity.class).setup();
        AllCoursesActivity a = controller.get();
        LRecyclerView list = a.findViewById(R.id.right_content);
        // The rows arrive from a network answer, so the count and the first title are polled
        // rather than read once.
        waitFor(() -> count(list) == 2 && "经论课".equals(rowText(list, 0, R.id.course_name)));

        tap(a.findViewById(R.id.iv_content_type));
        waitFor(() -> count(list) == 2 && "入门课".equals(rowText(list, 0, R.id.course_name)));

        RecyclerView tabs = a.findViewById(R.id.left_tabs);
        // RecyclerView makes view holders only during layout, so the tab list is measured and laid
        // out before the second tab's holder is looked up.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 300, 2000);
        tap(tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_item));
        waitFor(() -> count(list) == 1 && "心经讲解".equals(rowText(list, 0, R.id.course_name)));
    }

    @Test
    public void withNoCategoriesTheScreenOpensAndTheSortToggleKeepsIt() {
        controller = Robolectric.buildActivity(AllCoursesActivity.class).setup();
        AllCoursesActivity a = controller.get();
        // With no rows to wait for, the wait ends when OkHttp has no call running, that is once
        // the screen's requests have answered.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);

        tap(a.findViewById(R.id.iv_content_type));
        // Toggling the sort on an empty list leaves the screen up with zero rows.
        assertEquals(0, count(a.findViewById(R.id.right_content)));
    }
}
