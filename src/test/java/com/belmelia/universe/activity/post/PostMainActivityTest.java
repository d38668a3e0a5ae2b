/*
 * Drives the counter screen PostMainActivity for a practice slot kept in the local GreenDao
 * database, and checks what reaches the backend. setUp fixes the clock at noon, starts the backend
 * and signs in. tearDown takes the controller through pause, stop and destroy, ignoring a
 * RuntimeException when the activity is already finished, then stops the backend and restores the
 * zone. open builds the screen from the slot's local id and keeps its controller, so tests can
 * pause and resume it; pausing is what sends counted taps. The tests cover taps, manual adds,
 * overlapping uploads, the info and sign-in buttons, the midnight lock, the menu pages, the
 * ranking with likes, and the task quota.
 */
package com.belmelia.universe.activity.post;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.activity.mine.SignInActivity;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.RxBus;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtMidnight;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.practice;
import static com.belmelia.universe.PracticeTestSupport.settle;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.slot;
import static com.belmelia.universe.PracticeTestSupport.store;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The counter screen (PostMainActivity with PostMainFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostMainActivityTest {
    private Backend backend;
    private Store.User user;
    private TimeZone zone;
    /**
     * Set by open so tests can pause or resume the screen and tearDown can close it; it stays null
     * in a test that never opens one.
     */
    private ActivityController<PostMainActivity> controller;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000001", "明心");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * The screen loads its slot from the database by sqId, the row's local id widened to long.
     */
    private PostMainActivity open(SQPost row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMainActivity.class)
                .putExtra("sqId", (long) row.getId());
        controller = Robolectric.buildActivity(PostMainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Concatenates the six single-digit views, most significant first, so three taps read
     * "000003".
     */
    private static String dayDigits(PostMainActivity a) {
        int[] ids = {R.id.post_day_num_1, R.id.post_day_num_2, R.id.post_day_num_3, R.id.post_day_num_4,
                R.id.post_day_num_5, R.id.post_day_num_6};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    private static String text(PostMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clearing the session drops GreenDao's cached entities, so load reads the row as the screen
     * last saved it, not the object held in memory.
     */
    private SQPost reload(SQPost row) {
        GreenDaoManager.getInstance().getSession().clear();
        return GreenDaoManager.getInstance().getSession().getSQPostDao().load(row.getId());
    }

    @Test
    public void tapsCountAtOnceAndAreSentWhenTheScreenPauses() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        PostMainActivity a = open(row);

        View tap = a.findViewById(R.id.view_overlay);
        tap.performClick();
        tap.performClick();
        tap.performClick();

        // A tap counts at once, both on screen and in the local row, but the backend sees it only
        // after the pause.
        assertEquals("000003", dayDigits(a));
        assertEquals(3, reload(row).getDay_num());
        controller.pause();
        waitFor("the taps on the stand-in", () -> dayOnServer(row) == 3);
    }

    @Test
    public void aManualAddIsSentAndEveryTotalOfTheSlotFollows() throws Exception {
        SQPost row = slot(backend, user, "百字明", 2);
        // The slot is given 1000 in its history. The local row is then replaced with a fresh copy
        // of the server's practice, so the screen starts from that total.
        call(backend, user, "/post/index/update-histroynum", "hpid", row.getHpid(), "number", 1000);
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        row = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = open(row);

        a.findViewById(R.id.post_main_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is switched to adding to today before the number is entered.
        dialog.findViewById(R.id.tv_input_add_today).performClick();
        ((EditText) dialog.findViewById(R.id.et_input_number)).setText("108");
        dialog.findViewById(R.id.rl_input_confirm).performClick();
        final SQPost added = row;
        waitFor("the manual add", () -> reload(added).getDay_num() == 108);

        SQPost local = reload(row);
        JSONObject server = practice(backend, user, 1, row.getHpid());
        assertEquals(108, server.getLong("day_num"));
        assertEquals(108, local.getManual_add());
        // The 108 goes into every period total: day, week, month and year. The overall total
        // becomes 1000 + 108 = 1108, and the local row must match each server value.
        for (String k : new String[]{"week_num", "month_num", "year_num"}) assertEquals(k, 108, server.getLong(k));
        assertEquals(1108, server.getLong("total_num"));
        assertEquals(server.getLong("week_num"), local.getWeek_num());
        assertEquals(server.getLong("month_num"), local.getMonth_num());
        assertEquals(server.getLong("year_num"), local.getYear_num());
        assertEquals(server.getLong("total_num"), local.getTotal_num());
        assertEquals("000108", dayDigits(a));
        assertEquals("累计 1108", text(a, R.id.post_total_num));
    }

    @Test
    public void tapsMadeWhileTheirUploadIsUnderwayAreSentNext() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        PostMainActivity a = open(row);

        View tap = a.findViewById(R.id.view_overlay);
        tap.performClick();
        tap.performClick();
        tap.performClick();
        // Pausing starts the upload of the first three taps, and the two taps below are made while
        // that upload is underway.
        controller.pause();
        tap.performClick();
        tap.performClick();
        waitFor("the first three on the stand-in", () -> dayOnServer(row) == 3);
        // The wait gives the first upload time to end. The next pause must then send only the two
        // taps left, so the server reaches 3 + 2 = 5 and the local row agrees.
        settle(300);
        controller.resume();
        controller.pause();
        waitFor("the two taps made meanwhile", () -> dayOnServer(row) == 5);
        assertEquals(5, reload(row).getDay_num());
    }

    @Test
    public void theInfoButtonOpensTheDetailsWhenCounterCountsWaitAndNoCounterIsConnected() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        PostMainActivity a = open(row);
        // A copy of the row with a counter count of 5 for today and for the accumulate value is
        // posted on RxBus under the fragment's tag, as counts arriving from a counter would be. No
        // counter is connected.
        SQPost fromCounter = reload(row);
        fromCounter.setBle_today(5);
        fromCounter.setAccumulate(5);
        RxBus.getDefault().post(fromCounter, PostMainFragment.TAG);

        Thread.sleep(550);   // the info button ignores a tap within 500 ms of the last one
        a.findViewById(R.id.post_main_info_btn).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void signInOpensOnlyOnceThereIsACountToday() throws Exception {
        SQPost row = slot(backend, user, "金刚萨埵心咒", 3);
        PostMainActivity a = open(row);

        // With no count today the sign button starts nothing and shows a reminder toast instead.
        a.findViewById(R.id.toolbar_sign).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("今日还未做功课,请珍惜暇满", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.view_overlay).performClick();
        controller.pause();
        // One tap sent by pausing is enough for the sign button to open SignInActivity.
        waitFor("the tap on the stand-in", () -> dayOnServer(row) == 1);
        controller.resume();
        a.findViewById(R.id.toolbar_sign).performClick();
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), sign.getComponent().getClassName());
        // The sign-in screen receives the slot's hpid as a string.
        assertEquals(row.getHpid_str(), sign.getStringExtra("postHpid"));

        SignInActivity s = Robolectric.buildActivity(SignInActivity.class, sign).setup().get();
        waitFor("the sign-in data", () -> ((TextView) s.findViewById(R.id.sign_in_post_title)).getText().length() > 0);
        assertEquals("金刚萨埵心咒", ((TextView) s.findViewById(R.id.sign_in_post_title)).getText().toString());
        assertEquals(s.getString(R.string.sign_in_today, 1L, "遍"),
                ((TextView) s.findViewById(R.id.sign_in_day_num)).getText().toString());
    }

    @Test
    public void atMidnightTapsAndAddsAreRefused() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        // The clock moves to midnight after the slot is made at noon, so only the screen's own
        // actions meet the midnight lock.
        clockAtMidnight();
        PostMainActivity a = open(row);

        a.findViewById(R.id.view_overlay).performClick();
        assertEquals("000000", dayDigits(a));
        assertEquals(a.getString(R.string.try_later_on), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.post_main_add).performClick();
        // At midnight the add button opens no dialog, and pausing sends nothing: both the server
        // and the local row stay at 0.
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause();
        settle(300);
        assertEquals(0, dayOnServer(row));
        assertEquals(0, reload(row).getDay_num());
    }

    @Test
    public void theMenuOpensTheTaskAndDedicationPagesAndBackReturns() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        PostMainActivity a = open(row);

        a.findViewById(R.id.toolbar_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.post_main_task_layout).performClick();
        // The task page is position 4 and its title is the practice name plus the task suffix.
        assertEquals(4, a.getPosition());
        assertEquals("六字大明咒" + a.getString(R.string.post_setting_task), text(a, R.id.tv_center_theme));

        a.onBackPressed();
        // Back from the task page leaves position 4 for the value 100.
        assertEquals(100, a.getPosition());
        a.findViewById(R.id.toolbar_menu).performClick();
        menu.getContentView().findViewById(R.id.post_main_cback_layout).performClick();
        assertEquals(1, a.getPosition());
        // The dedication page, position 1, is ready once its list holds at least three entries.
        waitFor("the dedications", () -> {
            RecyclerView answers = a.findViewById(R.id.recycler_list);
            return answers != null && answers.getAdapter() != null && answers.getAdapter().getItemCount() >= 3;
        });

        // the dedication chosen is sent with the words and previewed; the preview leads on to today's
        String chosen = text(a, R.id.post_cback_choice_title);
        ((EditText) a.findViewById(R.id.post_cback_edit_content)).setText("愿众生离苦得乐");
        a.findViewById(R.id.post_cback_btn).performClick();
        // peek waits without consuming, so getNextStartedActivity below still returns the preview
        // intent.
        waitFor("the preview", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PostCbackPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The send stored one row in practice.dedications, carrying the slot's hpid and the typed
        // words.
        JSONObject sent = backend.store.table("practice.dedications").get(0);
        assertEquals(row.getHpid(), sent.getLong("hpid"));
        assertEquals("愿众生离苦得乐", sent.getString("words"));
        PostCbackPreviewActivity p = Robolectric.buildActivity(PostCbackPreviewActivity.class, preview).setup().get();
        assertEquals(chosen, ((TextView) p.findViewById(R.id.post_preview_cback_title)).getText().toString());
        assertEquals("愿众生离苦得乐", ((TextView) p.findViewById(R.id.post_preview_cback_input)).getText().toString());
        p.findViewById(R.id.tv_today_back).performClick();
        assertEquals(com.belmelia.universe.activity.cback.TodayBackActivity.class.getName(),
                shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRankingListsEveryoneOfTheScriptureByTodaysCount() throws Exception {
        SQPost row = slot(backend, user, "六字大明咒", 1);
        // The user has 50 today and the two others have 300 and 20. Today's descending order is
        // therefore 300, 50, 20, which puts the user second.
        call(backend, user, "/separate/device/manual-add", "hpid", row.getHpid(), "number", 50);
        String[] names = {"慧灯", "净云"};
        long[] counts = {300, 20};
        for (int i = 0; i < names.length; i++) {
            // Each extra user gets a fahao in its info, the name the ranking shows, and records
            // the same post_id as the slot.
            Store.User other = backend.store.newUser("1390000010" + i, "pw");
            stubs.backend.Json.put(other.info, "fahao", names[i]);
            JSONObject hp = (JSONObject) call(backend, other, "/post/device/add", "flag", 1, "sequence", 1,
                    "post_id", row.getPost_id(), "type", 1);
            call(backend, other, "/separate/device/manual-add", "hpid", hp.getLong("hpid"), "number", counts[i]);
        }
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        row = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = open(row);

        // Entering opens the ranking page at position 2.
        a.findViewById(R.id.post_main_enter).performClick();
        assertEquals(2, a.getPosition());
        waitFor("the ranking", () -> nicknames(a).size() == 3);
        List<String> order = nicknames(a);
        assertEquals("慧灯", order.get(0));
        assertEquals("明心", order.get(1));
        assertEquals("净云", order.get(2));
        assertEquals("2", text(a, R.id.enter_rank));

        // a like on the first of the list counts for that practice, once a day
        View first = rankRow(a, "慧灯");
        first.findViewById(R.id.post_enter_like_btn).performClick();
        waitFor("the like", () -> backend.store.table("practice.likes").size() == 1);
        // The stored like points at an hpid whose owner is the first-ranked user, not the one who
        // liked it.
        assertEquals(uidOf("慧灯"), rowOwner(backend.store.table("practice.likes").get(0).getLong("hpid")));
        waitFor("the like shown", () -> "1".equals(((TextView) rankRow(a, "慧灯").findViewById(R.id.post_enter_like_num)).getText().toString()));
    }

    /**
     * Lays the list out in a 1080 by 5000 box so every row has a view, then returns the row whose
     * nickname matches. It throws an AssertionError when no row does.
     */
    private static View rankRow(PostMainActivity a, String fahao) {
        RecyclerView list = a.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.post_enter_nickname);
            if (name != null && fahao.equals(name.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row of " + fahao);
    }

    /**
     * Returns the id of the first user whose info carries this fahao, or -1 when none does.
     */
    private long uidOf(String fahao) {
        for (Store.User u : backend.store.users.values()) if (fahao.equals(u.info.optString("fahao"))) return u.id;
        return -1;
    }

    /**
     * Scans the hp table while holding that list's own lock, and returns the owner uid of the
     * matching hpid, or -1.
     */
    private long rowOwner(long hpid) {
        synchronized (backend.store.table("practice.hp")) {
            for (JSONObject h : backend.store.table("practice.hp")) if (h.optLong("hpid") == hpid) return h.optLong("uid");
        }
        return -1;
    }

    @Test
    public void theTaskQuotaSpreadsWhatRemainsOverTheDaysLeftAndTheGoalIsCelebrated() throws Exception {
        SQPost row = slot(backend, user, "百字明", 2);
        String today = com.belmelia.universe.utils.DateUtils.getDateByLong(System.currentTimeMillis());
        // The task runs from today to three days later, four days counting today, with a goal of
        // 100.
        String end = com.belmelia.universe.utils.DateUtils.getDateByLong(System.currentTimeMillis() + 3 * 24L * 3600 * 1000);
        call(backend, user, "/separate/statistics/task-setting", "hpid", row.getHpid(), "task_st", today,
                "task_et", end, "task_dst", 100);
        GreenDaoManager.getInstance().getSession().getSQPostDao().delete(row);
        row = store(practice(backend, user, 1, row.getHpid()));
        PostMainActivity a = open(row);

        // 100 to go over 4 days (today included): 25 a day
        assertEquals(a.getString(R.string.post_task_today, "25", "遍"), text(a, R.id.post_task_average));
        addByHand(a, 40);
        // 40 done today is past today's share; the 60 left go over the 3 days after today
        assertEquals(a.getString(R.string.post_task_tomorrow, "20", "遍"), text(a, R.id.post_task_average));
        // The backend's task progress follows the manual add, reaching 40.
        assertEquals(40, practice(backend, user, 1, row.getHpid()).getLong("task_curr"));

        addByHand(a, 60);
        // The second add brings the progress to 100, the goal, which starts NoticeTaskActivity.
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.notice.NoticeTaskActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(100, practice(backend, user, 1, row.getHpid()).getLong("task_curr"));
    }

    /**
     * Adds n to today through the add dialog, then returns once the dialog has closed.
     */
    private void addByHand(PostMainActivity a, long n) throws Exception {
        Thread.sleep(550);   // the add button ignores a second tap within 500 ms
        a.findViewById(R.id.post_main_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_input_add_today).performClick();
        ((EditText) dialog.findViewById(R.id.et_input_number)).setText(String.valueOf(n));
        dialog.findViewById(R.id.rl_input_confirm).performClick();
        waitFor("the add of " + n, () -> !dialog.isShowing());
    }

    /**
     * Lays the list out and collects the nickname of each row in order; rows with no nickname view
     * are skipped.
     */
    private static List<String> nicknames(PostMainActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.post_enter_nickname);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /**
     * Reads day_num from the server's copy of the slot. Any failure is rethrown as an
     * AssertionError, an unchecked error, so the method declares no exception.
     */
    private long dayOnServer(SQPost row) {
        try {
            return practice(backend, user, 1, row.getHpid()).getLong("day_num");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
