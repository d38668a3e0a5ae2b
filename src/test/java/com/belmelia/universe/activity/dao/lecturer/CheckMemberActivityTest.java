package com.belmelia.universe.activity.dao.lecturer;

import android.content.Intent;

import androidx.fragment.app.Fragment;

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

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;

/** The lecturer approves or rejects a pending join; only an approved student is in the course. */
@RunWith(RobolectricTestRunner.class)
public class CheckMemberActivityTest {
    private Backend backend;
    private ActivityController<CheckMemberActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private static LRecyclerView pendingList(CheckMemberActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckMemberFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.left_msg_list);
            }
        }
        return null;
    }

    @Test
    public void lecturerApprovesAPendingJoin() {
        Store.User guru = signIn(backend, "13900000041", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000042", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        add(backend, "joins", Json.obj("id", 5, "course_id", course.optLong("id"), "user_id", student.id, "status", 0, "add_time", 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckMemberActivity.class)
                .putExtra("CourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CheckMemberActivity.class, intent).setup();
        CheckMemberActivity a = controller.get();
        // The first tab: the pending applications.
        waitFor(() -> pendingList(a) != null && count(pendingList(a)) == 1);
        LRecyclerView list = pendingList(a);

        clickRowChild(list, 0, R.id.tv_operation);
        clickInDialog("同意");
        waitFor(() -> rows(backend, "joins").get(0).optInt("status") == 1);
        waitFor(() -> count(list) == 0);
    }
    @Test
    public void lecturerRejectsAPendingJoin() {
        Store.User guru = signIn(backend, "13900000043", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000044", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        add(backend, "joins", Json.obj("id", 6, "course_id", course.optLong("id"), "user_id", student.id, "status", 0, "add_time", 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckMemberActivity.class)
                .putExtra("CourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CheckMemberActivity.class, intent).setup();
        CheckMemberActivity a = controller.get();
        waitFor(() -> pendingList(a) != null && count(pendingList(a)) == 1);
        LRecyclerView list = pendingList(a);

        clickRowChild(list, 0, R.id.tv_operation);
        clickInDialog("拒绝");
        // 2: refused, so the student is not in the course.
        waitFor(() -> rows(backend, "joins").get(0).optInt("status") == 2);
        waitFor(() -> count(list) == 0);
    }
}
