/*
 * Walks the lecturer's homework marking chain across three screens, against a backend started for
 * each test. The chain goes from the course's task list, to the work handed in for the tapped
 * task, to the marking screen. Each screen is built by open() from the intent the previous screen
 * started. open() also records its controller in screens, and tearDown destroys them newest first.
 * The seeded user_tasks row at status 1 must end with status 2 and the marking text once the form
 * is submitted, and the marking screen must finish.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lecturer marks a homework: from the course's tasks to the work handed in, to the review. */
@RunWith(RobolectricTestRunner.class)
public class CoursesWorkActivityTest {
    private Backend backend;
    /**
     * Records every opened screen in order so teardown can close them all, however far a test got.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Going in reverse destroys the marking screen before the lists that started it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        backend.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Test
    public void lecturerMarksAHandedInHomework() {
        Store.User guru = signIn(backend, "13900000151", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000152", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        // Task 901 is the one the handed-in work points to through chapter_task_id.
        add(backend, "tasks", Json.obj("id", 901, "chapter_id", chapter.optLong("id"), "course_id", course.optLong("id"),
                "task_name", "作业一", "task_content", "写心得", "add_time", 1));
        // The test later reads status and correction_content from this same object, so it relies
        // on the stored row being updated in place.
        JSONObject work = add(backend, "user_tasks", Json.obj("id", 902, "chapter_task_id", 901, "chapter_id", chapter.optLong("id"),
                "course_id", course.optLong("id"), "user_id", student.id, "homework", "我的心得", "status", 1, "add_time", 1,
                "correction_content", "", "correction_add_time", ""));

        CoursesWorkActivity works = open(CoursesWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CoursesWorkActivity.class).putExtra("CourseId", course.optString("id")));
        // Both list screens use the recommend_guru_list id for their lists.
        LRecyclerView tasks = works.findViewById(R.id.recommend_guru_list);
        waitFor(() -> count(tasks) == 1);
        clickRow(tasks, 0);
        CoursesTaskListActivity handedIn = open(CoursesTaskListActivity.class, shadowOf(works).getNextStartedActivity());
        LRecyclerView list = handedIn.findViewById(R.id.recommend_guru_list);
        waitFor(() -> count(list) == 1);
        clickRowChild(list, 0, R.id.tv_operation);

        ReviewUserTaskActivity review = open(ReviewUserTaskActivity.class, shadowOf(handedIn).getNextStartedActivity());
        assertEquals("我的心得", ((android.widget.TextView) review.findViewById(R.id.tv_task_content)).getText().toString());
        ((EditText) review.findViewById(R.id.et_review_content)).setText("写得很好");
        tap(review.findViewById(R.id.tv_submit_review));
        // The status must move from 1 to 2 once the marking text is submitted.
        waitFor(() -> work.optInt("status") == 2);
        assertEquals("写得很好", work.optString("correction_content"));
        waitFor(review::isFinishing);
    }
}
