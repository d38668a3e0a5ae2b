/*
 * Checks the path from the all-courses screen into search against a backend started for each test.
 * The backend holds three courses by one lecturer, two of them with 禅 in the title, and the stored
 * search history holds that word. Tapping the toolbar search on AllCoursesActivity must start a
 * search with category_id "all", and the search screen built from that intent must show the
 * history block. Tapping the history word must then put one course in each of the two result
 * lists.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.view.View;

import com.belmelia.universe.R;
import com.belmelia.universe.utils.SPPrivateUtils;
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
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching all courses (from the all-courses screen) again by a word of the history: talks and listens apart. */
@RunWith(RobolectricTestRunner.class)
public class SearchCourseActivityTest {
    private Backend backend;
    private ActivityController<?> all;
    private ActivityController<?> search;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000171", "学员");
    }

    @After
    public void tearDown() {
        if (search != null) search.pause().stop().destroy();
        if (all != null) all.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void historyWordSearchesAllCoursesIntoTalksAndListens() {
        Store.User guru = user(backend, "13900000172", "讲师");
        lecturer(backend, guru);
        course(backend, guru, "禅修入门", 0, 0);
        // Of the two courses containing 禅, one is free and one is priced with category 2 set. The
        // test expects one result in each list, while the third course, which lacks the word,
        // appears in neither.
        Json.put(course(backend, guru, "禅诗选听", 1, 30), "category", 2);
        course(backend, guru, "经论导读", 1, 30);
        // The history is written to private preferences under historySearchData before any screen
        // is opened, so the search screen already finds it when it is built.
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "historySearchData", SPPrivateUtils.toJsonArray(
                new java.util.ArrayList<>(java.util.Arrays.asList("禅"))));

        ActivityController<AllCoursesActivity> a = Robolectric.buildActivity(AllCoursesActivity.class).setup();
        all = a;
        tap(a.get().findViewById(R.id.toolbar_search));
        Intent next = shadowOf(a.get()).getNextStartedActivity();
        // category_id "all" is what the all-courses screen passes on, so the search covers every
        // course.
        assertEquals("all", next.getStringExtra("category_id"));
        ActivityController<SearchCourseActivity> s = Robolectric.buildActivity(SearchCourseActivity.class, next).setup();
        search = s;
        SearchCourseActivity screen = s.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_history).getVisibility());

        // The history tag is found by its text inside the history flow layout and tapped to run
        // the search.
        tap(withText(screen.findViewById(R.id.fl_history), "禅"));
        LRecyclerView talks = screen.findViewById(R.id.recycler_list);
        LRecyclerView listens = screen.findViewById(R.id.listen_list);
        // Both lists are awaited in one condition because either response may arrive first.
        waitFor(() -> count(talks) == 1 && count(listens) == 1);
        assertEquals(View.VISIBLE, talks.getVisibility());
        assertEquals(View.VISIBLE, listens.getVisibility());
    }
}
