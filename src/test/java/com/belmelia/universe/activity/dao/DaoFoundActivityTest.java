/*
 * Drives the course-finding screen and its search screen under Robolectric, against an in-process
 * HTTP backend that setUp starts and tearDown stops. setUp signs in a student before any screen
 * opens, so every request the screens make carries that user. The first test seeds three courses
 * and clears is_recommend on one, so two are expected on the found list. It then follows the
 * search tap into SearchCourseActivity, submits a query with Enter, and checks both the results
 * and the saved history. The second test breaks the list endpoint mid-paging to show that the
 * retry footer lets paging resume.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding courses: the recommended talks, then a search by name that is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class DaoFoundActivityTest {
    private Backend backend;
    /**
     * Each screen is held in a field so tearDown can destroy whatever a test managed to open, even
     * when the test fails partway.
     */
    private ActivityController<?> found;
    private ActivityController<?> search;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000071", "学员");
    }

    @After
    public void tearDown() {
        // The search screen is destroyed before the found screen, the reverse of the order they
        // were opened.
        if (search != null) search.pause().stop().destroy();
        if (found != null) found.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void listsRecommendedCoursesAndSearchesByName() {
        Store.User guru = user(backend, "13900000072", "讲师");
        lecturer(backend, guru);
        course(backend, guru, "禅修入门", 0, 0);
        course(backend, guru, "经论导读", 1, 30);
        // The third course gets is_recommend 0, which is why the wait below expects only the other
        // two rows.
        Json.put(course(backend, guru, "禅定次第", 0, 0), "is_recommend", 0);

        ActivityController<DaoFoundActivity> f = Robolectric.buildActivity(DaoFoundActivity.class).setup();
        found = f;
        LRecyclerView list = f.get().findViewById(R.id.recycler_list);
        // The list loads asynchronously, so waitFor polls until the row count reaches 2 instead of
        // asserting at once.
        waitFor(() -> count(list) == 2);

        tap(f.get().findViewById(R.id.search_view));
        Intent next = shadowOf(f.get()).getNextStartedActivity();
        assertEquals(SearchCourseActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchCourseActivity> s = Robolectric.buildActivity(SearchCourseActivity.class, next).setup();
        search = s;
        EditText edit = s.get().findViewById(R.id.search_toolbar_edit);
        // Focus is both requested on the field and reported to the shadow activity, so the field
        // counts as the current focus when the Enter key event arrives.
        edit.requestFocus();
        shadowOf(s.get()).setCurrentFocus(edit);
        edit.setText("禅");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        LRecyclerView results = s.get().findViewById(R.id.recycler_list);
        waitFor(() -> count(results) == 2);

        // The query must have been stored in private shared preferences under historySearchData;
        // with the empty default, the contains check fails if nothing was written.
        String history = SPPrivateUtils.getString(RuntimeEnvironment.getApplication(), "historySearchData", "");
        assertTrue(history, history.contains("禅"));
    }

    @Test
    public void aPageLoadRetriedAfterANetworkErrorLetsPagingGoOn() {
        Store.User guru = user(backend, "13900000073", "讲师");
        lecturer(backend, guru);
        // 21 courses: the wait below shows the first page holds 20, leaving exactly one course for
        // the second page.
        for (int i = 0; i < 21; i++) course(backend, guru, "课程" + i, 0, 0);
        ActivityController<DaoFoundActivity> f = Robolectric.buildActivity(DaoFoundActivity.class).setup();
        found = f;
        LRecyclerView list = f.get().findViewById(R.id.recycler_list);
        waitFor(() -> count(list) == 20);

        // The working handler is kept so it can be routed back in once the failure has been shown.
        Backend.Handler pages = backend.handler("/course/index/course-list");
        backend.route("/course/index/course-list", r -> {
            throw new IllegalStateException("down");
        });
        scrollToEnd(list);
        // The toast is the visible sign that the failed page load was reported before the route is
        // restored.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        backend.route("/course/index/course-list", pages);
        clickRow(list, 20); // the footer below the 20 rows: "tap to retry"
        waitFor(() -> count(list) == 21);
        scrollToEnd(list);
        // After the 21st row arrives, scrolling again must reach a list marked as having no more
        // pages, so the paging state recovered from the error.
        assertTrue(list.isNoMore());
    }
}
