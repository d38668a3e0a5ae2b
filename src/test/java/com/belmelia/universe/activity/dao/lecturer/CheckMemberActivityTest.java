/*
 * Tests the lecturer's member review screen, whose first tab lists pending join requests.
 * openWithAPendingJoin signs in a lecturer, seeds a course and one join from a student with status
 * 0, opens CheckMemberActivity with the course id and waits for that row. Tests tap the row's
 * operation button and pick approve or reject in the dialog. They then wait for the join's stored
 * status, 1 or 2, and for the row to leave the list; another test recreates the screen.
 */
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

    /**
     * Scans the attached fragments rather than using a fixed tag and returns the first
     * CheckMemberFragment that has a view; null while none is attached lets the waits keep
     * polling.
     */
    private static LRecyclerView pendingList(CheckMemberActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckMemberFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.left_msg_list);
            }
        }
        return null;
    }

    /** The lecturer opens his course's member screen with one pending join (id joinId); the pending list once it shows it. */
    private LRecyclerView openWithAPendingJoin(int joinId, String guruPhone, String studentPhone) {
        Store.User guru = signIn(backend, guruPhone, "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, studentPhone, "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        // Status 0 is the pending state that the first tab lists.
        add(backend, "joins", Json.obj("id", joinId, "course_id", course.optLong("id"), "user_id", student.id, "status", 0, "add_time", 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckMemberActivity.class)
                .putExtra("CourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CheckMemberActivity.class, intent).setup();
        CheckMemberActivity a = controller.get();
        // The first tab: the pending applications.
        waitFor(() -> pendingList(a) != null && count(pendingList(a)) == 1);
        return pendingList(a);
    }

    @Test
    public void lecturerApprovesAPendingJoin() {
        LRecyclerView list = openWithAPendingJoin(5, "13900000041", "13900000042");

        // Taps the operation view inside row 0, not the row itself, to open the approve-or-reject
        // dialog.
        clickRowChild(list, 0, R.id.tv_operation);
        clickInDialog("同意");
        // Approval stores status 1 on the join.
        waitFor(() -> rows(backend, "joins").get(0).optInt("status") == 1);
        // Once decided, the join no longer belongs on the pending list.
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void lecturerRejectsAPendingJoin() {
        LRecyclerView list = openWithAPendingJoin(6, "13900000043", "13900000044");

        clickRowChild(list, 0, R.id.tv_operation);
        clickInDialog("拒绝");
        // 2: refused, so the student is not in the course.
        waitFor(() -> rows(backend, "joins").get(0).optInt("status") == 2);
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void aRecreatedScreenShowsThePendingJoinAgain() {
        openWithAPendingJoin(7, "13900000045", "13900000046");

        // recreate replaces the activity and its fragments, so the activity is read again and the
        // list is looked up afresh.
        controller.recreate();
        CheckMemberActivity a = controller.get();
        waitFor(() -> pendingList(a) != null && count(pendingList(a)) == 1);
    }
}
