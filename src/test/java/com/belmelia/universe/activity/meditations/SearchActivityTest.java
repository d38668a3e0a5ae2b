/*
 * Robolectric test for group search, reached from the browse screen's search view. It first checks
 * that searching with an empty field only shows the search_group prompt as a toast. It then checks
 * that the keyword Lotus finds two of the three groups in name order, and that tapping one starts
 * GroupInfoActivity with its id and version.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.listTexts;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search groups by keyword from the browse screen; results by name, a row opens the group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchActivityTest {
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
    public void findsGroupsByKeywordAndOpensOne() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000025", "Manager");
        GroupsFixture.group(backend, manager, "Lotus evening", 0, 1, day(-1), day(10));
        GroupsFixture.group(backend, manager, "Beta circle", 0, 1, day(-1), day(10));
        // Lotus dawn is made with version 2, unlike the others, so the version extra checked at
        // the end is clearly its own.
        JSONObject dawn = GroupsFixture.group(backend, manager, "Lotus dawn", 0, 2, day(-1), day(10));
        GroupsFixture.signIn(manager);

        MeditationFoundActivity found = Robolectric.buildActivity(MeditationFoundActivity.class).setup().get();
        found.findViewById(R.id.search_view).performClick();
        // The search screen is built from the intent the search view started, not opened directly.
        Intent started = shadowOf(found).getNextStartedActivity();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list);

        // Searching with an empty field only shows the search_group text as a toast.
        a.findViewById(R.id.search_toolbar).performClick();
        assertEquals(a.getString(R.string.search_group), ShadowToast.getTextOfLatestToast());
        // The pause lets the first search attempt finish before the keyword is typed and searched.
        GroupsFixture.settle(100);
        ((EditText) a.findViewById(R.id.search_toolbar_edit)).setText("Lotus");
        a.findViewById(R.id.search_toolbar).performClick();
        // Lotus dawn comes before Lotus evening by name, and Beta circle is excluded because it
        // lacks the keyword.
        waitFor(() -> listTexts(list, R.id.group_name).equals(Arrays.asList("Lotus dawn", "Lotus evening")));

        GroupsFixture.itemShowing(list, "Lotus dawn").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dawn.optString("id"), next.getStringExtra("groupId"));
        assertEquals("2", next.getStringExtra("group_version"));
    }
}
