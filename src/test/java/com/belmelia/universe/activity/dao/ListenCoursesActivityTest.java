/*
 * Checks the listen-courses list against three seeded courses: two in category 2, one of which is
 * not recommended, and one left in category 1. The opening list holds only the recommended
 * category-2 course. Each tap on the name header lists both category-2 courses sorted by name,
 * ascending first and then descending, and the layout toggle switches the list to a grid.
 */
package com.belmelia.universe.activity.dao;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Json;
import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertTrue;

/** Listen courses: the recommended ones first; by name every one, up then down; a grid on request. */
@RunWith(RobolectricTestRunner.class)
public class ListenCoursesActivityTest {
    private Backend backend;
    private ActivityController<ListenCoursesActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000201", "学员");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void recommendedFirstThenByNameBothWaysAndAsAGrid() {
        Store.User guru = user(backend, "13900000202", "讲师");
        lecturer(backend, guru);
        Json.put(course(backend, guru, "B心经", 0, 0), "category", 2);
        // Json.put returns the row, so the two puts chain: the course goes to category 2 and is
        // not recommended.
        Json.put(Json.put(course(backend, guru, "A金刚经", 0, 0), "category", 2), "is_recommend", 0);
        course(backend, guru, "C论道", 0, 0);

        controller = Robolectric.buildActivity(ListenCoursesActivity.class).setup();
        ListenCoursesActivity a = controller.get();
        LRecyclerView list = a.findViewById(R.id.recycler_list);
        // Titles show wrapped in 《》, so each row is matched by the start of its text.
        waitFor(() -> count(list) == 1 && rowText(list, 0, R.id.course_name).startsWith("《B心经》"));

        tap(a.findViewById(R.id.rl_name));
        // The category-1 course never shows, so a count of 2 means both category-2 courses, with A
        // first on the ascending sort.
        waitFor(() -> count(list) == 2 && rowText(list, 0, R.id.course_name).startsWith("《A金刚经》"));
        tap(a.findViewById(R.id.rl_name));
        // A second tap on the same header reverses the order, putting B first.
        waitFor(() -> count(list) == 2 && rowText(list, 0, R.id.course_name).startsWith("《B心经》"));

        tap(a.findViewById(R.id.iv_change_item));
        // The layout manager is swapped at once by the tap, so it is checked without a wait.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }
}
