/*
 * Tests the homework screen of one chapter, whose ViewPager holds tabs of tasks with the first tab
 * listing those not yet handed in. setUp signs in a student and seeds a lecturer's course with one
 * chapter and task 901. open() then starts MyTaskActivity with the course and chapter ids and
 * waits until that single task is listed. Tests cover a refused pull followed by an accepted one,
 * recreation of the screen, and handing in a task after the first tab's view has been dropped and
 * rebuilt.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.play.HomeWorkActivity;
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

import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My homework of a chapter: the first tab lists the tasks not handed in yet. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {
    private Backend backend;
    private ActivityController<MyTaskActivity> controller;
    private JSONObject course;
    private JSONObject chapter;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000151", "学员");
        Store.User guru = user(backend, "13900000152", "讲师");
        lecturer(backend, guru);
        course = course(backend, guru, "入门课", 0, 0);
        chapter = chapter(backend, course, "第一讲", 0);
        task(901, "作业一");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private void task(int id, String name) {
        // Tasks hang off the course and chapter created in setUp, so this helper can only run
        // after those fields are set.
        add(backend, "tasks", Json.obj("id", id, "chapter_id", chapter.optLong("id"), "course_id", course.optLong("id"),
                "task_name", name, "task_content", "写心得", "add_time", 1));
    }

    /** The list of the first tab (tasks not handed in). */
    private static LRecyclerView toDo(MyTaskActivity a) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, and
        // position 0 is the first tab; null is returned while the fragment or its view is absent,
        // which the waits poll on.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.left_msg_list);
    }

    private MyTaskActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class)
                .putExtra("CourseId", course.optString("id")).putExtra("chapter_id", (int) chapter.optLong("id"));
        controller = Robolectric.buildActivity(MyTaskActivity.class, intent).setup();
        MyTaskActivity a = controller.get();
        waitFor(() -> toDo(a) != null && count(toDo(a)) == 1);
        return a;
    }

    @Test
    public void aPullTheServerRefusesLetsTheListBePulledAgain() {
        // the second request of the first tab (the first pull) is refused
        Backend.Handler tasks = backend.handler("/course/index/after-course-list");
        AtomicInteger asked = new AtomicInteger();
        // Only requests with status 0 are counted; the second of those, the first pull after the
        // initial load, fails with a server error, and every other request goes to the saved
        // handler.
        backend.route("/course/index/after-course-list", r -> {
            if ("0".equals(r.param("status", "")) && asked.incrementAndGet() == 2) throw new Fail(1, "服务繁忙");
            return tasks.handle(r);
        });
        LRecyclerView list = toDo(open());
        // Added after the initial load, so only a pull that succeeds can show two rows.
        task(902, "作业二");

        list.refresh();
        // Waits for the refused request to finish and for no call to be in flight, so the next
        // refresh starts from an idle list instead of overlapping the failed one.
        waitFor(() -> asked.get() == 2 && com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        list.refresh();
        // Two rows prove the list accepted a new pull after the refusal.
        waitFor(() -> count(list) == 2);
    }

    @Test
    public void aRecreatedScreenShowsTheTasksAgain() {
        open();

        // recreate builds a new activity instance, so the activity is read again from the
        // controller instead of reusing the one open returned.
        controller.recreate();
        MyTaskActivity a = controller.get();
        waitFor(() -> toDo(a) != null && count(toDo(a)) == 1);
    }

    @Test
    public void handingInAfterVisitingTheLastTabListsEachTaskLeftOnce() {
        MyTaskActivity a = open();
        task(902, "作业二");
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        // Switching to tab 2 without animation; the wait confirms that the first tab's view has
        // been released.
        waitFor(() -> toDo(a) == null);
        pager.setCurrentItem(0, false);
        // Back on tab 0 the fragment view is rebuilt and reloads; waiting for no running calls
        // lets that reload finish before a row is clicked.
        waitFor(() -> toDo(a) != null && com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);

        clickRow(toDo(a), 0);
        ActivityController<HomeWorkActivity> work = Robolectric.buildActivity(HomeWorkActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ((EditText) work.get().findViewById(R.id.et_homework)).setText("今日心得");
        tap(work.get().findViewById(R.id.tv_commint));
        // isFinishing shows the homework screen closed itself after the submit request succeeded.
        waitFor(() -> work.get().isFinishing() && com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        work.pause().stop().destroy();
        // One task left, listed once: the reload after handing in must replace the rows rather
        // than append to them.
        assertEquals(1, count(toDo(a)));
    }
}
