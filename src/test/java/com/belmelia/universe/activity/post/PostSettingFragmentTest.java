/*
 * Drives the settings page of a practice counter in Robolectric against a stub backend that each
 * test starts and signs a user into, with the clock set by clockAtNoon and the time zone it
 * returns put back in tearDown. Each test seeds a slot and its counts through backend calls and
 * swaps the local database row for one built from the server's record. It then opens
 * PostMainActivity on that row and switches to the settings page through the toolbar popup.
 * Actions go through MaterialDialog confirmations, and the test polls the local row via reload
 * until the change lands before comparing it with what the server now returns.
 */
package com.belmelia.universe.activity.post;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.practice;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.slot;
import static com.belmelia.universe.PracticeTestSupport.store;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The counter settings page (PostSettingFragment inside PostMainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PostSettingFragmentTest {
    /**
     * Stub server started fresh in setUp and stopped in tearDown, so no counts carry over between
     * tests.
     */
    private Backend backend;
    private Store.User user;
    private TimeZone zone;
    /**
     * The controller of the activity last opened by settingsOf.
     */
    private ActivityController<PostMainActivity> controller;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000006", "圆照");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Opens PostMainActivity for the row, passing its id as a long extra. It taps the toolbar menu
     * and picks the settings entry in the newest popup window. It then checks that the activity
     * reports page position 3, so a failed switch stops the test before any action is taken.
     */
    private PostMainActivity settingsOf(SQPost row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMainActivity.class)
                .putExtra("sqId", (long) row.getId());
        controller = Robolectric.buildActivity(PostMainActivity.class, intent).setup();
        PostMainActivity a = controller.get();
        a.findViewById(R.id.toolbar_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.post_main_setting_layout).performClick();
        // Runs queued main-thread work so the page switch from the click has happened before the
        // position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, a.getPosition());
        return a;
    }

    /** Confirms the warning, then types into the input dialog that follows and confirms it. */
    private static void confirmAndType(String number) {
        confirm();
        // The first confirm opens the input dialog; idling lets it show, so it is the latest
        // dialog fetched next.
        ShadowLooper.idleMainLooper();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(number);
        input.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Presses the positive button of the dialog on screen (once it is shown and wired). */
    private static void confirm() {
        // Idles first so a dialog opened by the preceding click is shown and is the one returned
        // as latest.
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private SQPost reload(SQPost row) {
        // Clearing the session drops greenDAO's cached entities, so load reads the row from the
        // database instead of handing back the same object with stale counts.
        GreenDaoManager.getInstance().getSession().clear();
        return GreenDaoManager.getInstance().getSession().getSQPostDao().load(row.getId());
    }

    private static String text(PostMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editingTodaysDeviceCountMovesEveryTotalOfTheSlotByTheDifference() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        call(backend, user, "/separate/device/manual-add", "hpid", row.getHpid(), "number", 30);
        call(backend, user, "/post/index/update-histroynum", "hpid", row.getHpid(), "number", 1000);
        // The row made by slot is replaced by one built from the server's current record, so the
        // page opens with the 30 device count and the 1000 history already in it.
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        final SQPost r = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = settingsOf(r);
        assertEquals("30", text(a, R.id.post_setting_today_other));

        // the device part of today becomes 70: today is 70 + the 30 typed in by hand
        a.findViewById(R.id.post_setting_today_sq).performClick();
        confirmAndType("70");
        waitFor("the edit", () -> reload(r).getDay_num() == 100);

        // Every period total moves by the same difference, 100 - 30 = 70: week, month and year go
        // from 30 to 100, and the total goes from 1000 + 30 = 1030 to 1100. The local row must
        // match the server on each of them.
        JSONObject server = practice(backend, user, 1, r.getHpid());
        SQPost local = reload(r);
        assertEquals(100, server.getLong("day_num"));
        for (String k : new String[]{"week_num", "month_num", "year_num"}) assertEquals(k, 100, server.getLong(k));
        assertEquals(1100, server.getLong("total_num"));
        assertEquals(server.getLong("week_num"), local.getWeek_num());
        assertEquals(server.getLong("year_num"), local.getYear_num());
        assertEquals(server.getLong("total_num"), local.getTotal_num());
        assertEquals("70", text(a, R.id.post_setting_today_sq));
        assertEquals("1100", text(a, R.id.post_setting_total));

        // the count before the app: the total follows it, today does not
        Thread.sleep(550);
        a.findViewById(R.id.post_setting_history).performClick();
        confirmAndType("400");
        // Setting the history to 400 replaces the earlier 1000, so the total becomes 400 + 100 =
        // 500 while today's 100 stays as it was.
        waitFor("the history edit", () -> reload(r).getHistroy_num() == 400);
        assertEquals(500, practice(backend, user, 1, r.getHpid()).getLong("total_num"));
        assertEquals(500, reload(r).getTotal_num());
        assertEquals(100, reload(r).getDay_num());
    }

    @Test
    public void clearingEmptiesTheSlotHereAndOnTheServer() throws Exception {
        SQPost row = slot(backend, user, "百字明", 2);
        call(backend, user, "/separate/device/manual-add", "hpid", row.getHpid(), "number", 64);
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        final SQPost r = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = settingsOf(r);

        // Tapping the total starts the clearing flow, which asks twice, so two positive presses
        // are needed before the slot is emptied.
        a.findViewById(R.id.post_setting_total).performClick();
        confirm();
        confirm();
        waitFor("the clean", () -> reload(r).getTotal_num() == 0);
        // Both the total and today's count of 64 must read 0 on the server once the local row
        // shows the clean.
        assertEquals(0, practice(backend, user, 1, r.getHpid()).getLong("total_num"));
        assertEquals(0, practice(backend, user, 1, r.getHpid()).getLong("day_num"));
    }

    @Test
    public void thePrivacySwitchTakesThePracticeOutOfTheRanking() throws Exception {
        SQPost row = slot(backend, user, "金刚萨埵心咒", 3);
        call(backend, user, "/separate/device/manual-add", "hpid", row.getHpid(), "number", 5);
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        final SQPost r = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = settingsOf(r);

        a.findViewById(R.id.work_private).performClick();
        // The local row keeps visibility as a string, and "0" is the state the switch is expected
        // to reach.
        waitFor("the privacy", () -> "0".equals(reload(r).getIs_visible()));
        // With the practice hidden, the daily ranking for its hpid comes back empty even though 5
        // were counted today.
        JSONObject ranking = (JSONObject) call(backend, user, "/post/index/daily-ranking", "hpid", r.getHpid(),
                "start_page", 0, "pages", 20);
        assertEquals(0, ranking.getJSONArray("list").length());
    }
}
