/*
 * Robolectric tests for the "my groups" list hosted on MineActivity. openMine() reaches that
 * screen the way a user would, through MainActivity's settings tab and profile row, and it is
 * public and static so the team tests reuse it. The test seeds three groups, and the signed-in
 * user joins two of them. It checks that only those two are listed, that pinning one moves it to
 * the top of the backend's list with is_show set, and that tapping a row opens GroupMainActivity.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.mine.MineActivity;
import com.belmelia.universe.activity.meditations.group.GroupMainActivity;

import org.json.JSONArray;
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

/** My groups (on the "mine" screen), pinning one to the home list and opening one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationMineFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    /** The main screen's settings tab, then its profile row: the "mine" screen, which hosts my groups. */
    public static MineActivity openMine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.amain_tab_set_layout).performClick();
        // The pause lets the tab switch finish so the profile row is on screen before it is
        // clicked.
        GroupsFixture.settle(300);
        main.findViewById(R.id.main_setting_user).performClick();
        Intent mine = UiWait.nextStarted(main);
        // The profile row must lead to MineActivity; the host is then built from that intent, so
        // it gets the extras the main screen sent.
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        return Robolectric.buildActivity(MineActivity.class, mine).setup().get();
    }

    @Test
    public void listsMyGroupsPinsOneAndOpensIt() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000091", "Manager");
        Store.User me = GroupsFixture.user(backend, "13900000092", "Me");
        JSONObject first = GroupsFixture.group(backend, manager, "First circle", 0, 1, day(-1), day(10));
        JSONObject second = GroupsFixture.group(backend, manager, "Second circle", 0, 1, day(-1), day(10));
        // This group is never joined, so a count of exactly two rows shows that only the user's
        // own groups are listed.
        GroupsFixture.group(backend, manager, "Not mine", 0, 1, day(-1), day(10));
        call(backend, me, "/group/index/join-group", "group_id", first.optString("id"));
        call(backend, me, "/group/index/join-group", "group_id", second.optString("id"));
        GroupsFixture.signIn(me);

        MineActivity host = openMine();
        RecyclerView list = host.findViewById(R.id.recycler_list);
        waitFor(() -> listTexts(list, R.id.group_name).size() == 2);
        // Second is expected ahead of First, so pinning First changes which group the backend puts
        // first.
        assertEquals(Arrays.asList("Second circle", "First circle"), listTexts(list, R.id.group_name));

        // The pin control is the add_favorate view inside First's row, not the row itself.
        GroupsFixture.itemShowing(list, "First circle").findViewById(R.id.add_favorate).performClick();
        // The backend list is polled until First comes first with is_show 1, which shows that the
        // pin reached the server.
        waitFor(() -> {
            try {
                JSONArray items = ((JSONObject) call(backend, me, "/group/index/index")).getJSONArray("items");
                return items.getJSONObject(0).getString("group_name").equals("First circle")
                        && items.getJSONObject(0).getInt("is_show") == 1;
            } catch (Exception e) {
                // Any failure in the call or in reading the JSON is rethrown unchecked, so the
                // wait fails loudly instead of treating the error as false.
                throw new IllegalStateException(e);
            }
        });

        // Opening uses the row's meditation_adapter_item view as the tap target.
        GroupsFixture.itemShowing(list, "Second circle").findViewById(R.id.meditation_adapter_item).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
