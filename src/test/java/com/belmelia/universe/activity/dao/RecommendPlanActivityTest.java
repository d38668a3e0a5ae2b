/*
 * Exercises the study-plan screen against a backend started for each test. setUp seeds one
 * chapter, a recommendation with id 40 and batch 3 that points at it, and one like from the
 * lecturer. open() builds the plan screen and waits for its single row and title before each test
 * continues. One test follows the row into RecommendStudyPlayActivity, likes the chapter and
 * returns to check the play bar. Another seeds a recommend_listens row so the share entry reaches
 * DaoShareActivity and records a share with the batch. The last empties the recommends table and
 * refreshes, after which the share entry must start nothing.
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

import com.belmelia.universe.activity.dao.play.RecommendStudyPlayActivity;

/** The study plan: its chapters open the player (a like adds one); once one is heard, the plan is shared. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPlanActivityTest {
    private Backend backend;
    /**
     * Kept so tests can add listen rows for the signed-in student after setUp.
     */
    private Store.User user;
    private JSONObject chapter;
    private ActivityController<?> plan;
    private ActivityController<?> next;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000121", "学员");
        Store.User guru = user(backend, "13900000122", "讲师");
        lecturer(backend, guru);
        chapter = chapter(backend, course(backend, guru, "入门课", 0, 0), "第一讲", 0);
        // Two tests point their listen rows at id 40 through recommend_id, and batch 3 is the
        // value the recorded share must carry.
        add(backend, "recommends", Json.obj("id", 40, "recommend_batch", 3, "chapter_id", chapter.optLong("id"),
                "title", "本周推荐", "content", "先听第一讲"));
        // The lecturer's like makes the player start at 1, so the student's tap must show 2.
        add(backend, "fabulous", Json.obj("user_id", guru.id, "chapter_id", chapter.optLong("id")));
    }

    @After
    public void tearDown() {
        if (next != null) next.pause().stop().destroy();
        if (plan != null) plan.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Shared entry point for all three tests: it fails early unless the seeded recommendation
     * gives exactly one row and its title.
     */
    private RecommendPlanActivity open() {
        ActivityController<RecommendPlanActivity> c = Robolectric.buildActivity(RecommendPlanActivity.class).setup();
        plan = c;
        LRecyclerView rows = c.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(rows) == 1);
        assertEquals("本周推荐", ((TextView) c.get().findViewById(R.id.tv_recommend_title)).getText().toString());
        return c.get();
    }

    @Test
    public void planOpensThePlayerWhereALikeAddsOne() {
        RecommendPlanActivity a = open();
        clickRow(a.findViewById(R.id.recycler_view), 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RecommendStudyPlayActivity.class.getName(), intent.getComponent().getClassName());

        // The plan is only paused and stopped so it can be restarted once the player is closed.
        plan.pause().stop();
        ActivityController<RecommendStudyPlayActivity> p = Robolectric.buildActivity(RecommendStudyPlayActivity.class, intent).setup();
        next = p;
        TextView likes = p.get().findViewById(R.id.tv_focus_num);
        waitFor(() -> "1".contentEquals(likes.getText()));
        // Opening the player is enough to record a plan listen, and the test waits for that row
        // before tapping like.
        waitFor(() -> rows(backend, "recommend_listens").size() == 1);
        tap(p.get().findViewById(R.id.iv_focus));
        waitFor(() -> "2".contentEquals(likes.getText()));

        // back on the plan, the play bar shows the chapter
        p.pause().stop().destroy();
        // Cleared so tearDown does not destroy the player again.
        next = null;
        plan.restart().resume();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.bottom_container) != null);
        assertEquals("第一讲", ((TextView) a.findViewById(R.id.quick_title)).getText().toString());
    }

    @Test
    public void heardPlanIsSharedFromTheShareScreen() {
        // One listen on recommendation 40 is what makes the share screen report one chapter
        // learned.
        add(backend, "recommend_listens", Json.obj("user_id", user.id, "recommend_id", 40));
        RecommendPlanActivity a = open();
        tap(a.findViewById(R.id.ll_go_share));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DaoShareActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<DaoShareActivity> s = Robolectric.buildActivity(DaoShareActivity.class, intent).setup();
        next = s;
        waitFor(() -> "已学习 1 节".contentEquals(((TextView) s.get().findViewById(R.id.tv_listened)).getText()));
        tap(s.get().findViewById(R.id.tv_share));
        waitFor(() -> rows(backend, "recommend_shares").size() == 1);
        // The share row must carry batch 3, taken from the seeded recommendation.
        assertEquals(3, rows(backend, "recommend_shares").get(0).optInt("recommend_batch"));
    }

    @Test
    public void shareAfterARefreshThatBringsNothingStartsNothing() {
        add(backend, "recommend_listens", Json.obj("user_id", user.id, "recommend_id", 40));
        RecommendPlanActivity a = open();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ll_go_share).getVisibility());
        // The backend's own table list is emptied while holding its monitor, in step with any code
        // that synchronizes on the same list.
        java.util.List<JSONObject> recommends = backend.store.table("recommends");
        synchronized (recommends) {
            recommends.clear();
        }
        LRecyclerView rows = a.findViewById(R.id.recycler_view);
        rows.refresh();
        // An empty list gives no row count to wait for, so the test instead waits until the HTTP
        // client's dispatcher has no running calls.
        waitFor(() -> com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(0, count(rows));

        // The share entry was visible before the refresh, and once the refresh has brought no
        // rows, tapping it must start no activity.
        tap(a.findViewById(R.id.ll_go_share));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
