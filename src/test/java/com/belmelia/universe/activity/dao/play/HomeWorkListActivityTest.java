/*
 * Robolectric tests of the student's homework screens, run against the stubs Backend with a
 * signed-in student. The first test builds an AfterCourseTaskBean by hand and opens
 * HomeWorkListActivity with it. It follows the leave-message button into HomeWorkActivity and
 * checks the row that the submit adds to user_tasks. The second test seeds a classmate's corrected
 * work. It reaches the homework list the way a student does, through CoursePlayActivity's second
 * page, then opens the classmate's detail screen to find the lecturer's review. The list and write
 * fields hold the opened controllers so tearDown can close the writer before the list.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.AfterCourseTaskBean;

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

/** Homework: from the classmates' list the student writes and hands in his own. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkListActivityTest {
    private Backend backend;
    private Store.User user;
    /**
     * Each of list and write holds at most one controller; the second test puts the course player
     * in write so tearDown destroys it too.
     */
    private ActivityController<?> list;
    private ActivityController<?> write;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000051", "学员");
    }

    @After
    public void tearDown() {
        if (write != null) write.pause().stop().destroy();
        if (list != null) list.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void studentHandsInHomework() {
        Store.User guru = user(backend, "13900000052", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        // The task row's id 900 matches the bean built below, so the screen's task and the
        // backend's task are the same record.
        add(backend, "tasks", Json.obj("id", 900, "chapter_id", chapter.optLong("id"), "course_id", course.optLong("id"),
                "task_name", "作业一", "task_content", "写心得", "add_time", 1));

        // The bean is handed to the screen directly as the HomeWorkItem extra, skipping the course
        // player.
        AfterCourseTaskBean task = new AfterCourseTaskBean();
        task.setId(900);
        // The course id is narrowed to int and the chapter id is passed as a string, the types
        // these setters take.
        task.setCourse_id((int) course.optLong("id"));
        task.setChapter_id(chapter.optString("id"));
        task.setTask_name("作业一");
        task.setTask_content("写心得");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkListActivity.class)
                .putExtra("HomeWorkItem", task);
        ActivityController<HomeWorkListActivity> lc = Robolectric.buildActivity(HomeWorkListActivity.class, intent).setup();
        list = lc;
        // No classmate has handed in work yet, so the screen should show the header with a zero
        // count.
        waitFor(() -> "同学作业（0）".contentEquals(((android.widget.TextView) lc.get().findViewById(R.id.tv_work_num)).getText()));
        assertEquals(View.VISIBLE, lc.get().findViewById(R.id.btn_leave_msg).getVisibility());

        tap(lc.get().findViewById(R.id.btn_leave_msg));
        // Robolectric records the intent the tap would have launched instead of starting it; the
        // writing screen is built from that intent.
        Intent next = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(HomeWorkActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeWorkActivity> wc = Robolectric.buildActivity(HomeWorkActivity.class, next).setup();
        write = wc;
        ((EditText) wc.get().findViewById(R.id.et_homework)).setText("今日心得");
        tap(wc.get().findViewById(R.id.tv_commint));
        // The submit lands asynchronously; the test polls until user_tasks holds exactly one row,
        // then checks its user_id and homework text.
        waitFor(() -> rows(backend, "user_tasks").size() == 1);

        JSONObject work = rows(backend, "user_tasks").get(0);
        assertEquals(user.id, work.optLong("user_id"));
        assertEquals("今日心得", work.optString("homework"));
        // The writing screen is expected to finish itself after a successful submit.
        waitFor(() -> wc.get().isFinishing());
    }

    /**
     * Scans the player's fragments for an AfterCourseFragment whose view exists and returns its
     * list. It returns null until the pager has built that page, so callers must check before
     * using the result, as the wait in the second test does.
     */
    private static com.github.jdsjlzx.recyclerview.LRecyclerView homework(CoursePlayActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterCourseFragment && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    @Test
    public void classmatesMarkedWorkOpensWithTheLecturersReview() {
        Store.User guru = user(backend, "13900000053", "讲师");
        Store.User mate = user(backend, "13900000054", "同学");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        // A joins row links the signed-in student to the course.
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        add(backend, "tasks", Json.obj("id", 903, "chapter_id", chapter.optLong("id"), "course_id", course.optLong("id"),
                "task_name", "作业一", "task_content", "写心得", "add_time", 1));
        // The classmate's submission for task 903, with status 2 and the correction_content that
        // the detail screen must show.
        add(backend, "user_tasks", Json.obj("id", 904, "chapter_task_id", 903, "chapter_id", chapter.optLong("id"),
                "course_id", course.optLong("id"), "user_id", mate.id, "homework", "同学的心得", "status", 2, "add_time", 1,
                "correction_content", "写得很好", "correction_add_time", "2026-01-01 08:00"));

        // The player opens at part 0 of the course; the course id goes in as a string extra.
        ActivityController<CoursePlayActivity> pc = Robolectric.buildActivity(CoursePlayActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CoursePlayActivity.class).putExtra("CurrentPartItem", 0)
                .putExtra("CurrentCourseId", course.optString("id"))).setup();
        write = pc;
        CoursePlayActivity player = pc.get();
        ((androidx.viewpager.widget.ViewPager) player.findViewById(R.id.pager)).setCurrentItem(1);
        // homework(player) is called afresh on each poll, and the null check comes first because
        // the fragment view may not exist yet.
        waitFor(() -> homework(player) != null && count(homework(player)) == 1);
        clickRow(homework(player), 0);
        ActivityController<HomeWorkListActivity> lc = Robolectric.buildActivity(HomeWorkListActivity.class,
                shadowOf(player).getNextStartedActivity()).setup();
        list = lc;
        com.github.jdsjlzx.recyclerview.LRecyclerView works = lc.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(works) == 1);

        clickRow(works, 0);
        ActivityController<StudentHomeWorkDetailActivity> dc = Robolectric.buildActivity(StudentHomeWorkDetailActivity.class,
                shadowOf(lc.get()).getNextStartedActivity()).setup();
        // The detail controller is not kept in a field, so the finally block destroys it even when
        // an assertion fails.
        try {
            assertEquals(View.VISIBLE, dc.get().findViewById(R.id.ll_guru_review).getVisibility());
            assertEquals("写得很好", ((android.widget.TextView) dc.get().findViewById(R.id.tv_correction_content)).getText().toString());
        } finally {
            dc.pause().stop().destroy();
        }
    }
}
