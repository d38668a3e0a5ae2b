/*
 * Robolectric tests for a signed-in lecturer, run against the stubs Backend. setUp seeds one
 * course and chapter for the lecturer and one course for another lecturer. The chapters() helper
 * opens LecturerCoursesActivity, clicks its single course row and builds CoursesManagerActivity
 * from the intent that click started. Each test then taps a button on the chapter row and checks
 * the backend. Every opened screen goes into screens, and tearDown closes them before stopping the
 * backend.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Intent;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lecturer's courses: a course's chapters, where he hides one or sets it homework. */
@RunWith(RobolectricTestRunner.class)
public class LecturerCoursesActivityTest {
    private Backend backend;
    private JSONObject chapter;
    /**
     * Controllers in the order they were opened; tearDown walks the list backwards, so a screen is
     * destroyed before the screen that started it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start();
        Store.User guru = signIn(backend, "13900000181", "讲师");
        lecturer(backend, guru);
        // Another user's course is seeded so that the count of one awaited in chapters() shows the
        // list holds only the signed-in lecturer's course.
        course(backend, user(backend, "13900000182", "别的讲师"), "别人的课", 0, 0);
        // Kept so the tests can compare the saved task's chapter_id against this id and poll this
        // object's status.
        chapter = chapter(backend, course(backend, guru, "入门课", 0, 0), "第一讲", 0);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        backend.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // first load has begun.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** From the lecturer's own course list to the chapters of his one course. */
    private LRecyclerView chapters() {
        LecturerCoursesActivity mine = open(LecturerCoursesActivity.class, null);
        LRecyclerView courses = mine.findViewById(R.id.recommend_guru_list);
        // The course list fills asynchronously, so this polls until the single own course is there
        // before clicking row 0.
        waitFor(() -> count(courses) == 1);
        clickRow(courses, 0);
        // The manager screen is built from the intent the course click recorded, so it gets
        // whatever extras that click put in.
        CoursesManagerActivity manager = open(CoursesManagerActivity.class, shadowOf(mine).getNextStartedActivity());
        LRecyclerView list = manager.findViewById(R.id.recommend_guru_list);
        waitFor(() -> count(list) == 1);
        return list;
    }

    @Test
    public void lecturerSetsHomeworkOnAChapter() {
        LRecyclerView list = chapters();
        clickRowChild(list, 0, R.id.tv_create_work);
        // chapters() returns only the list, so the manager activity is recovered from the list's
        // context to read the intent it started.
        android.app.Activity manager = (android.app.Activity) list.getContext();
        SendHomeWorkActivity send = open(SendHomeWorkActivity.class, shadowOf(manager).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.et_work_title)).setText("作业一");
        ((EditText) send.findViewById(R.id.et_work_content)).setText("写心得");
        tap(send.findViewById(R.id.submit));
        // Submission is asynchronous; the backend's tasks table is polled until it holds exactly
        // one row before its chapter_id and task_name are checked.
        waitFor(() -> rows(backend, "tasks").size() == 1);
        assertEquals(chapter.optLong("id"), rows(backend, "tasks").get(0).optLong("chapter_id"));
        assertEquals("作业一", rows(backend, "tasks").get(0).optString("task_name"));
        // The send screen is expected to finish itself once the submit has gone through.
        waitFor(send::isFinishing);
    }

    @Test
    public void lecturerHidesAChapter() {
        LRecyclerView list = chapters();
        clickRowChild(list, 0, R.id.btnHide);
        // Hiding is judged only by the chapter's status reaching 0.
        waitFor(() -> chapter.optInt("status") == 0);
    }
}
