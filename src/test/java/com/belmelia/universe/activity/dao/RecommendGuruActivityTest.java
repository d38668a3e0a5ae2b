/*
 * Checks the recommended-lecturer list against a backend started for each test, with a student
 * signed in. One test seeds 25 lecturers and expects 20 rows on the first load. A scroll to the
 * end must then bring the remaining 5, and a further scroll must set the no-more flag. The other
 * test seeds one lecturer, follows the row into GuruDetailActivity and taps follow there. It
 * expects the label to switch and one collections row. The single controller field always points
 * at the current screen, so tearDown destroys only that one.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lecturers: the list pages through the stand-in's pages; a lecturer's page follows him. */
@RunWith(RobolectricTestRunner.class)
public class RecommendGuruActivityTest {
    private Backend backend;
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000061", "学员");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void pagesThroughAllLecturers() {
        // The numbers run from 13700001000 to 13700001024, so all 25 users are distinct.
        for (int i = 0; i < 25; i++) lecturer(backend, user(backend, "1370000" + (1000 + i), "讲师" + i));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendGuruActivity.class)
                .putExtra("RequestRecommend", true);
        ActivityController<RecommendGuruActivity> c = Robolectric.buildActivity(RecommendGuruActivity.class, intent).setup();
        controller = c;
        LRecyclerView list = c.get().findViewById(R.id.recommend_guru_list);
        // 20 rows out of 25 on the first load show that the first page stops at 20.
        waitFor(() -> count(list) == 20);

        scrollToEnd(list);
        waitFor(() -> count(list) == 25);
        // The second scroll finds nothing left, which sets the flag checked next, and the count
        // staying at 25 shows no row was loaded twice.
        scrollToEnd(list);
        assertTrue(list.isNoMore());
        assertEquals(25, count(list));
    }

    @Test
    public void followsALecturerFromHisPage() {
        Store.User guru = user(backend, "13900000062", "讲师");
        lecturer(backend, guru);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendGuruActivity.class);
        ActivityController<RecommendGuruActivity> c = Robolectric.buildActivity(RecommendGuruActivity.class, intent).setup();
        controller = c;
        LRecyclerView list = c.get().findViewById(R.id.recommend_guru_list);
        waitFor(() -> count(list) == 1);
        clickRow(list, 0);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(GuruDetailActivity.class.getName(), next.getComponent().getClassName());
        // The list is destroyed here and controller is reassigned next, so tearDown tears down
        // only the detail screen.
        c.pause().stop().destroy();

        ActivityController<GuruDetailActivity> d = Robolectric.buildActivity(GuruDetailActivity.class, next).setup();
        controller = d;
        android.widget.TextView focus = d.get().findViewById(R.id.tv_focus);
        waitFor(() -> "+ 关注".contentEquals(focus.getText()));
        tap(focus);
        waitFor(() -> "已关注".contentEquals(focus.getText()));
        // One follow must store exactly one collections row.
        assertEquals(1, rows(backend, "collections").size());
    }
}
