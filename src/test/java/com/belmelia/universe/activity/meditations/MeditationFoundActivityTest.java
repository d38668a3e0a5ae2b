/*
 * Robolectric tests for the group browse screen, each run against a backend fixture started before
 * the test and stopped after it. The first test seeds two groups and gives one an extra member. It
 * signs in a third user and checks that the list order changes when the name header is clicked. It
 * then checks that tapping a row starts GroupInfoActivity with that group's id and version. The
 * second test counts list requests while switching to the grid and scrolling to the end twice, and
 * checks that paging stops after the last page.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.listTexts;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse groups (recommended by size, then by name) and open one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationFoundActivityTest {
    /**
     * Set fresh for each test by setUp and released by tearDown, so no test sees another's users
     * or groups.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void browsesGroupsInTheChosenOrderAndOpensOne() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000021", "Manager");
        Store.User other = GroupsFixture.user(backend, "13900000022", "Other");
        Store.User viewer = GroupsFixture.user(backend, "13900000023", "Viewer");
        JSONObject alpha = GroupsFixture.group(backend, manager, "Alpha circle", 0, 1, day(-1), day(10));
        JSONObject beta = GroupsFixture.group(backend, manager, "Beta circle", 0, 1, day(-1), day(10));
        // The second user joins Beta, which gives it one more member than Alpha; the first
        // expected order (Beta, Alpha) then differs from name order, so the click on the name
        // header produces a visible change.
        call(backend, other, "/group/index/join-group", "group_id", beta.optString("id"));
        GroupsFixture.signIn(viewer);

        MeditationFoundActivity a = Robolectric.buildActivity(MeditationFoundActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        // Rows appear only after the backend reply is handled, so the test polls until both are
        // bound instead of asserting at once.
        waitFor(() -> listTexts(list, R.id.group_name).size() == 2);
        assertEquals(Arrays.asList("Beta circle", "Alpha circle"), listTexts(list, R.id.group_name));

        // Clicking the name header switches the list to name order, Alpha before Beta, and the
        // wait polls until the rows match it.
        a.findViewById(R.id.rl_name).performClick();
        waitFor(() -> listTexts(list, R.id.group_name).equals(Arrays.asList("Alpha circle", "Beta circle")));

        GroupsFixture.itemShowing(list, "Beta circle").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Tapping a row hands its id and version to the detail screen through extras; the test
        // reads the started intent instead of running that screen.
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(beta.optString("id"), next.getStringExtra("groupId"));
        // The version travels as a string: here the 1 passed to group(), while SearchActivityTest
        // sees "2" for a group made with 2.
        assertEquals("1", next.getStringExtra("group_version"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingToTheEndInTheGridLoadsTheNextPageUntilTheLast() throws Exception {
        // This test overrides the class's tall screen with a shorter one, so the list is not fully
        // visible and scrolling reaches a real end.
        Store.User manager = GroupsFixture.user(backend, "13900000024", "Manager");
        // Twenty-one groups give a first page of 20 rows, as awaited below, plus one row on a
        // second page.
        for (int i = 1; i <= 21; i++) GroupsFixture.group(backend, manager, "Circle " + i, 0, 1, day(-1), day(10));
        GroupsFixture.signIn(manager);
        AtomicInteger requests = new AtomicInteger();
        // The existing list handler is kept and wrapped, so responses stay unchanged while each
        // request to the route is counted.
        Backend.Handler handler = backend.handler("/group/index/list");
        backend.route("/group/index/list", r -> {
            requests.incrementAndGet();
            return handler.handle(r);
        });

        MeditationFoundActivity a = Robolectric.buildActivity(MeditationFoundActivity.class).setup().get();
        LRecyclerView list = a.findViewById(R.id.recycler_list);
        // The inner adapter counts only group rows, without the extra views the LRecyclerView
        // wrapper adds.
        RecyclerView.Adapter<?> groups = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        waitFor(() -> groups.getItemCount() == 20);
        a.findViewById(R.id.iv_change_item).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        // Scrolling far past the end of the grid reaches the last row, which should load the next
        // page and bring the count to 21.
        list.scrollBy(0, 100000);
        waitFor(() -> groups.getItemCount() == 21);
        // A second scroll at the end must not fetch again; the pause gives any stray request time
        // to arrive before the counts are checked.
        list.scrollBy(0, 100000);
        GroupsFixture.settle(200);
        assertEquals(21, groups.getItemCount());
        // Two requests means the first page plus exactly one more, and isNoMore confirms the list
        // has marked its last page.
        assertEquals(2, requests.get());
        assertTrue(list.isNoMore());
    }
}
