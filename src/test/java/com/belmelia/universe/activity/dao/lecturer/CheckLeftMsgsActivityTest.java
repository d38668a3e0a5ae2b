/*
 * Checks the lecturer's message screen against a backend started for each test, with the lecturer
 * signed in and a student's message at status 0 under his chapter. The first test opens the screen
 * with CheckType 1 and passes the message through the row's operation button and a dialog. It
 * expects the stored status to become 1 and the row to leave the list. The second test wraps the
 * message-list route so its second call throws a Fail, and it adds a second message. It expects
 * one pull to show the refusal toast and the next pull to show both messages.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;

/** The lecturer reviews the messages left under his chapters: a passed message is shown to all. */
@RunWith(RobolectricTestRunner.class)
public class CheckLeftMsgsActivityTest {
    private Backend backend;
    private ActivityController<CheckLeftMsgsActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void lecturerPassesAChapterMessage() {
        Store.User guru = signIn(backend, "13900000081", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000082", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        add(backend, "messages", Json.obj("id", 70, "course_id", course.optLong("id"), "chapter_id", chapter.optLong("id"),
                "user_id", student.id, "content", "请问师父", "status", 0, "reply", "", "add_time", 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckLeftMsgsActivity.class)
                .putExtra("CourseId", course.optString("id")).putExtra("CheckType", 1);
        controller = Robolectric.buildActivity(CheckLeftMsgsActivity.class, intent).setup();
        LRecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 1);

        clickRowChild(list, 0, R.id.tv_operation);
        clickInDialog("通过");
        // The stored status moving from 0 to 1 is the pass, and only after that is the row
        // expected to leave the list.
        waitFor(() -> rows(backend, "messages").get(0).optInt("status") == 1);
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void aRefusedRefreshIsEndedAndCanBePulledAgain() {
        Store.User guru = signIn(backend, "13900000083", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000084", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        add(backend, "messages", Json.obj("id", 72, "course_id", course.optLong("id"), "chapter_id", chapter.optLong("id"),
                "user_id", student.id, "content", "请问师父", "status", 0, "reply", "", "add_time", 1));
        // the second list request (the first pull) is refused
        Backend.Handler messages = backend.handler("/course/index/lecturer-message-list");
        // Counts requests to the route: call 1 is the first load, call 2 the first pull, call 3
        // the second pull.
        AtomicInteger asked = new AtomicInteger();
        backend.route("/course/index/lecturer-message-list", r -> {
            // Only call 2 throws, so the load before it and the pull after it both get real data.
            if (asked.incrementAndGet() == 2) throw new Fail(1, "服务繁忙");
            return messages.handle(r);
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckLeftMsgsActivity.class)
                .putExtra("CourseId", course.optString("id")).putExtra("CheckType", 1);
        controller = Robolectric.buildActivity(CheckLeftMsgsActivity.class, intent).setup();
        LRecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 1);
        // Added after the first load, so only a successful pull can show the second row.
        add(backend, "messages", Json.obj("id", 73, "course_id", course.optLong("id"), "chapter_id", chapter.optLong("id"),
                "user_id", student.id, "content", "何时开课", "status", 0, "reply", "", "add_time", 2));

        list.refresh();
        waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        list.refresh();
        waitFor(() -> count(list) == 2);
    }
}
