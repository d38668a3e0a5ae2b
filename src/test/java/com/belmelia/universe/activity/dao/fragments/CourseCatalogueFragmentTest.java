/*
 * Tests which chapter taps in a course catalogue start CoursePlayActivity, against a backend
 * started for each test with a student and a lecturer. open() builds CourseDetailActivity from the
 * course id and waits until the catalogue fragment has a view and the expected number of rows.
 * list() and started() then reach that list and the class of the next started activity. The cases
 * cover a priced course before and after purchase, a join-only course before and after joining, a
 * catalogue reload that errors and is followed by a working one, and a finished course whose
 * certificate shows the student's name and course title.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.content.Intent;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CertificateActivity;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.dao.play.CoursePlayActivity;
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

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The lock rules of the catalogue: what a tap on a chapter plays, per course kind and state. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueFragmentTest {
    private Backend backend;
    private Store.User user;
    private Store.User guru;
    /**
     * Holds one detail screen at a time, because open() replaces it, so a test destroys the
     * previous screen before opening another.
     */
    private ActivityController<CourseDetailActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000011", "学员");
        guru = user(backend, "13900000012", "讲师");
        lecturer(backend, guru);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * chapters is the row count to wait for, so a test goes on only after the catalogue matches
     * what it seeded.
     */
    private CourseDetailActivity open(JSONObject course, int chapters) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("CourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        CourseDetailActivity a = controller.get();
        waitFor(() -> a.getCatalogueFragment() != null && a.getCatalogueFragment().getView() != null
                && count(list(a)) == chapters);
        return a;
    }

    private static LRecyclerView list(CourseDetailActivity a) {
        return a.getCatalogueFragment().getView().findViewById(R.id.meditation_group_notice_recycler);
    }

    private static String started(CourseDetailActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which lets assertNull show that a locked chapter
        // opened no player.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void unpaidCoursePlaysOnlyItsFreeChapters() {
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        chapter(backend, course, "第一讲", 0);
        chapter(backend, course, "第二讲", 1);
        CourseDetailActivity a = open(course, 2);

        clickRow(list(a), 0);
        assertEquals(CoursePlayActivity.class.getName(), started(a));

        clickRow(list(a), 1);
        assertNull(started(a));
        // The second chapter, created with flag 1, is refused with a buy prompt instead of a
        // player.
        assertEquals("请购买课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidCoursePlaysEveryChapterAndTheDetailShowsThePlayBarAfter() {
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        chapter(backend, course, "第一讲", 0);
        chapter(backend, course, "第二讲", 1);
        // This purchase row links the student to the course and its goods_id, and that is what
        // lets the second chapter play.
        add(backend, "purchases", Json.obj("user_id", user.id, "course_id", course.optLong("id"), "goods_id", course.optString("goods_id")));
        CourseDetailActivity a = open(course, 2);

        clickRow(list(a), 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), play.getComponent().getClassName());

        // the chapter plays; back on the detail, the play bar shows it
        controller.pause().stop();
        ActivityController<CoursePlayActivity> player = Robolectric.buildActivity(CoursePlayActivity.class, play).setup();
        // A listen row shows the player actually started the chapter. The player is a local that
        // tearDown does not know about, so it is destroyed right after.
        waitFor(() -> !rows(backend, "listens").isEmpty());
        player.pause().stop().destroy();
        controller.restart().resume();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.bottom_container) != null);
        assertEquals("第二讲", ((android.widget.TextView) a.findViewById(R.id.quick_title)).getText().toString());
    }

    @Test
    public void joinOnlyCoursePlaysOnlyOnceJoined() {
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        CourseDetailActivity a = open(course, 1);

        clickRow(list(a), 0);
        assertNull(started(a));
        assertEquals("请先加入该课程后再收听", ShadowToast.getTextOfLatestToast());
        // Destroyed before the second open(), which reassigns controller.
        controller.pause().stop().destroy();

        // A join row with status 1 for this student is what lets the chapter play on the freshly
        // built screen.
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CourseDetailActivity b = open(course, 1);
        clickRow(list(b), 0);
        assertEquals(CoursePlayActivity.class.getName(), started(b));
    }

    @Test
    public void aCatalogueRefreshThatFailsLetsTheNextOneThrough() {
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        CourseDetailActivity a = open(course, 1);
        // The working handler is saved so it can be routed again after the throwing one.
        Backend.Handler chapters = backend.handler("/course/index/new-chapter-list");
        backend.route("/course/index/new-chapter-list", r -> {
            throw new IllegalStateException("server down");
        });
        // The pause and resume cycle makes the catalogue ask for its chapters again, and with the
        // route throwing, the network error toast must appear.
        controller.pause().resume();
        waitFor(() -> a.getString(R.string.net_connection_erro).equals(ShadowToast.getTextOfLatestToast()));

        // With the handler restored and a second chapter added, the next resume must show 2 rows.
        // That proves the failed reload does not block later ones.
        backend.route("/course/index/new-chapter-list", chapters);
        chapter(backend, course, "第二讲", 0);
        controller.pause().resume();
        waitFor(() -> count(list(a)) == 2);
    }

    @Test
    public void finishedCourseGivesACertificateInTheStudentsName() {
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        // The join plus one listen of the only chapter makes the course count as finished, which
        // shows the completed icon.
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        // listened to on 2024-03-05 (noon UTC)
        add(backend, "listens", Json.obj("user_id", user.id, "course_id", course.optLong("id"), "chapter_id", chapter.optLong("id"), "time", 1, "at", 1709640000L));
        CourseDetailActivity a = open(course, 1);
        android.view.View icon = a.getCatalogueFragment().getView().findViewById(R.id.iv_completed);
        assertEquals(android.view.View.VISIBLE, icon.getVisibility());

        tap(icon);
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<CertificateActivity> c = Robolectric.buildActivity(CertificateActivity.class, next).setup();
        // The certificate screen is not kept in a field, so the finally block destroys it even
        // when an assertion fails.
        try {
            assertEquals("学员", ((android.widget.TextView) c.get().findViewById(R.id.tv_user_name)).getText().toString());
            String text = ((android.widget.TextView) c.get().findViewById(R.id.tv_content)).getText().toString();
            org.junit.Assert.assertTrue(text, text.contains("《入门课 》"));
            // The text must open with the day of the seeded listen's "at" value, so the
            // certificate date comes from that listen.
            org.junit.Assert.assertTrue(text, text.startsWith("于 2024-03-05 完整学习了"));
        } finally {
            c.pause().stop().destroy();
        }
    }
}
