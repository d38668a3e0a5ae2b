package com.belmelia.universe.activity.meditations;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.listTexts;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: browse groups (recommended by size, then by name) and open one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationFoundActivityTest {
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
        call(backend, other, "/group/index/join-group", "group_id", beta.optString("id"));
        GroupsFixture.signIn(viewer);

        MeditationFoundActivity a = Robolectric.buildActivity(MeditationFoundActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        waitFor(() -> listTexts(list, R.id.group_name).size() == 2);
        assertEquals(Arrays.asList("Beta circle", "Alpha circle"), listTexts(list, R.id.group_name));

        a.findViewById(R.id.rl_name).performClick();
        waitFor(() -> listTexts(list, R.id.group_name).equals(Arrays.asList("Alpha circle", "Beta circle")));

        GroupsFixture.itemShowing(list, "Beta circle").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(beta.optString("id"), next.getStringExtra("groupId"));
        assertEquals("1", next.getStringExtra("group_version"));
    }
}
