/*
 * Drives the listening-history screen end to end against a backend started for each test. The test
 * seeds one lecturer course with one chapter, a listen by the signed-in student and one like by
 * the lecturer, then opens the history list. Clicking its single row must start
 * RecentlyListenPlayActivity. That player is built from the captured intent, and a tap on like
 * must raise the count from 1 to 2 and add a fabulous row. The history screen is then restarted to
 * check that its play bar shows the chapter title.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.widget.TextView;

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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belmelia.universe.activity.dao.play.RecentlyListenPlayActivity;

/** Listening history: the chapters heard last, each opening its player, where a like adds one. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyListenActivityTest {
    private Backend backend;
    /**
     * Kept in fields rather than locals so tearDown can destroy whichever screen is still alive,
     * even when an assertion stops the test midway.
     */
    private ActivityController<?> list;
    private ActivityController<?> player;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // The player is destroyed before the list, the reverse of the order they were opened, and
        // the backend stops only after both screens are gone.
        if (player != null) player.pause().stop().destroy();
        if (list != null) list.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void historyOpensThePlayerWhereALikeAddsOne() {
        Store.User user = signIn(backend, "13900000111", "学员");
        Store.User guru = user(backend, "13900000112", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        // This listen links the student to the course and chapter, which gives the history list
        // its one row.
        add(backend, "listens", Json.obj("user_id", user.id, "course_id", course.optLong("id"), "chapter_id", chapter.optLong("id"), "time", 1));
        // The like comes from the lecturer, not the student, so the player starts at 1 and the
        // student's own tap makes it 2.
        add(backend, "fabulous", Json.obj("user_id", guru.id, "chapter_id", chapter.optLong("id")));

        ActivityController<RecentlyListenActivity> l = Robolectric.buildActivity(RecentlyListenActivity.class).setup();
        list = l;
        LRecyclerView rows = l.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(rows) == 1);
        clickRow(rows, 0);
        Intent next = shadowOf(l.get()).getNextStartedActivity();
        assertEquals(RecentlyListenPlayActivity.class.getName(), next.getComponent().getClassName());

        // The list is only paused and stopped, not destroyed, so the same screen can be restarted
        // at the end of the test.
        l.pause().stop();
        ActivityController<RecentlyListenPlayActivity> p = Robolectric.buildActivity(RecentlyListenPlayActivity.class, next).setup();
        player = p;
        TextView likes = p.get().findViewById(R.id.tv_focus_num);
        waitFor(() -> "1".contentEquals(likes.getText()));
        tap(p.get().findViewById(R.id.iv_focus));
        // Waiting on the table first shows that the tap reached the backend before the label is
        // checked.
        waitFor(() -> rows(backend, "fabulous").size() == 2);
        waitFor(() -> "2".contentEquals(likes.getText()));

        // back on the history, the play bar shows the chapter
        p.pause().stop().destroy();
        // Cleared so tearDown does not destroy the player a second time.
        player = null;
        l.restart().resume();
        waitFor(() -> l.get().getSupportFragmentManager().findFragmentById(R.id.bottom_container) != null);
        assertEquals("第一讲", ((TextView) l.get().findViewById(R.id.quick_title)).getText().toString());
    }
}
