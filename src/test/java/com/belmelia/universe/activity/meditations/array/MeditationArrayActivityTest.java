/*
 * Robolectric tests for practice teams. The first test founds a team through
 * MeditationCreatArryActivity and reads the team number from the dialog that appears. It checks
 * that only the group's manager can join the group to the team with that number. It then reaches
 * MeditationArrayActivity from the "mine" screen and checks the team's counts on the backend. The
 * second test disbands a team on the backend behind an open ArrayInfoActivity, then tries to
 * disband it from the screen's menu. It expects the wait dialog to close, the server's error to
 * appear as a toast, and the screen to stay open.
 */
package com.belmelia.universe.activity.meditations.array;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.activity.meditations.MeditationMineFragmentTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A practice team is founded, a group joins it with the team's number, and my teams list it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationArrayActivityTest {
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
    public void foundsATeamThatGroupsJoin() throws Exception {
        Store.User founder = GroupsFixture.user(backend, "13900000101", "Founder");
        Store.User manager = GroupsFixture.user(backend, "13900000102", "Manager");
        JSONObject g = GroupsFixture.group(backend, manager, "Team member circle", 0, 1, day(-1), day(10));
        GroupsFixture.signIn(founder);

        MeditationCreatArryActivity create = Robolectric.buildActivity(MeditationCreatArryActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_array_name)).setText("River team");
        ((EditText) create.findViewById(R.id.edit_array_desc)).setText("Groups along the river");
        create.findViewById(R.id.tv_create).performClick();
        // The confirmation dialog appears only after the create request returns, so the test polls
        // for it by type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArrayBuiltDialog);
        Dialog built = ShadowDialog.getLatestDialog();
        // The number shown in the dialog is the t_num later sent to the join route.
        String number = ((android.widget.TextView) built.findViewById(R.id.array_code)).getText().toString();
        built.findViewById(R.id.go_setting).performClick();
        // Leaving through go_setting finishes the create screen with RESULT_OK for whatever opened
        // it.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // only a group's manager joins it to a team, with the team's number
        assertEquals(403, GroupsFixture.reply(backend, founder, "/group/team/join", "group_id", g.optString("id"), "t_num", number).getInt("errcode"));
        call(backend, manager, "/group/team/join", "group_id", g.optString("id"), "t_num", number);

        // my teams: from the "mine" screen's entry
        Activity mineScreen = MeditationMineFragmentTest.openMine();
        mineScreen.findViewById(R.id.mine_arrays).performClick();
        Intent myTeams = UiWait.nextStarted(mineScreen);
        assertEquals(MeditationArrayActivity.class.getName(), myTeams.getComponent().getClassName());
        MeditationArrayActivity mine = Robolectric.buildActivity(MeditationArrayActivity.class, myTeams).setup().get();
        waitFor(() -> GroupsFixture.shows(mine, "River team"));
        // The text "Course seven" must also be on screen once the team row shows.
        assertTrue(GroupsFixture.shows(mine, "Course seven"));
        JSONArray teams = ((JSONObject) call(backend, founder, "/group/team/list")).getJSONArray("items");
        assertEquals(1, teams.getJSONObject(0).getInt("group_num"));
        // The team counts one group and one member in total.
        assertEquals(1, teams.getJSONObject(0).getLong("member_total"));
    }

    @Test
    public void disbandingATeamAlreadyGoneClosesTheWaitAndSaysWhy() throws Exception {
        Store.User founder = GroupsFixture.user(backend, "13900000103", "Founder");
        // The team is created straight through the backend, not the create screen.
        JSONObject team = (JSONObject) call(backend, founder, "/group/team/add", "t_name", "Lake team");
        GroupsFixture.signIn(founder);
        MeditationArrayActivity mine = Robolectric.buildActivity(MeditationArrayActivity.class).setup().get();
        waitFor(() -> GroupsFixture.shows(mine, "Lake team"));
        mine.findViewById(R.id.tv_array_info).performClick();
        // The detail screen is built from the intent that tv_array_info started, so it carries the
        // team chosen in the list.
        ArrayInfoActivity info = Robolectric.buildActivity(ArrayInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();

        // disbanded meanwhile from another phone, so the stand-in refuses it here
        call(backend, founder, "/group/team/disband", "id", team.optString("id"));
        info.findViewById(R.id.toolbar_menu).performClick();
        // The menu opens as a PopupWindow, found through the application's shadow instead of the
        // activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.close_array).performClick();
        // Idling the main looper lets the confirm dialog finish showing, so its buttons respond to
        // the click.
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirmation the newest dialog is the wait dialog, which must close even though
        // the request failed.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        // The server's error message is shown as the toast, and the detail screen stays open.
        assertEquals("no such team", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }
}
