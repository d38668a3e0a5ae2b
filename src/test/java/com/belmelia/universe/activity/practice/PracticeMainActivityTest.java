/*
 * Drives the practice hub through Robolectric against a Backend started for each test and signed
 * in as one user, checking both what the screens show and what the server's practice record holds.
 * Each test adds a practice from the catalogue with practiceOf and opens the hub with it as an
 * intent extra. It then taps through dialogs, the toolbar popup and detail screens, and polls the
 * record with task or day until the expected field appears. setUp keeps the time zone that
 * clockAtNoon returns, and tearDown restores it as the default after stopping the backend.
 */
package com.belmelia.universe.activity.practice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.ReleaseDetailsActivity;
import com.belmelia.universe.activity.mine.ThinkingDetailsActivity;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.view.DoubleDatePickerDialog;

import org.json.JSONArray;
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

import java.util.Calendar;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.practice;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The practice hub (PracticeMainActivity) for the practices with their own records. */
@RunWith(RobolectricTestRunner.class)
public class PracticeMainActivityTest {
    /**
     * Passed with the practice's hpid to every practice() lookup made by task and day, so both
     * read the same record.
     */
    private static final int PABO = 30;
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000002", "妙音");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /** Adds the practice of that title through pabo/add and returns it as the hub receives it. */
    private SQPostPractice practiceOf(String title) throws Exception {
        // Scans the catalogue for the first entry whose title matches and adds it by its post_id.
        // The add reply's JSON text is parsed by fastjson into SQPostPractice, the type the hub
        // takes as its extra. If no title matches, the test fails instead of getting null.
        JSONArray all = (JSONArray) call(backend, user, "/post/pabo/index-list");
        for (int i = 0; i < all.length(); i++) {
            if (title.equals(all.getJSONObject(i).getString("title"))) {
                JSONObject hp = (JSONObject) call(backend, user, "/post/pabo/add", "post_id", all.getJSONObject(i).getLong("post_id"));
                return JSON.parseObject(hp.toString(), SQPostPractice.class);
            }
        }
        throw new AssertionError("no practice " + title);
    }

    private PracticeMainActivity open(SQPostPractice p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeMainActivity.class)
                .putExtra("SQPostPractice", p);
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test clicks them.
        return Robolectric.buildActivity(PracticeMainActivity.class, intent).setup().get();
    }

    @Test
    public void aReleaseIsRecordedCountedByItsAmountAndListedInItsDetails() throws Exception {
        SQPostPractice release = practiceOf("放生");
        PracticeMainActivity a = open(release);

        // Tapping add opens the record dialog for this practice type; the latest dialog is the one
        // that tap showed.
        a.findViewById(R.id.post_main_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_release_type)).setText("鲤鱼");
        ((EditText) d.findViewById(R.id.edit_release_number)).setText("12");
        ((EditText) d.findViewById(R.id.edit_release_total)).setText("60");
        d.findViewById(R.id.release_confirm).performClick();
        // The day count moves by the total entered, 60, not by the 12 in the number field, which
        // is what the test name means by counted by its amount.
        waitFor("the release on the stand-in", () -> day(release) == 60);

        Thread.sleep(550);
        a.findViewById(R.id.post_main_info_btn).performClick();
        // The info button starts the details screen for the practice type; the recorded intent is
        // checked for its target class and then used to build that screen by hand.
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(ReleaseDetailsActivity.class.getName(), info.getComponent().getClassName());
        ReleaseDetailsActivity details = Robolectric.buildActivity(ReleaseDetailsActivity.class, info).setup().get();
        RecyclerView list = details.findViewById(R.id.recycler_list);
        // The history arrives after the screen is set up, so the adapter count is polled until the
        // one record is there.
        waitFor("the release history", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("鲤鱼", ((TextView) list.getChildAt(0).findViewById(R.id.release_type)).getText().toString());
        assertEquals("12", ((TextView) list.getChildAt(0).findViewById(R.id.release_num)).getText().toString());
        assertEquals("60", ((TextView) list.getChildAt(0).findViewById(R.id.release_total)).getText().toString());
    }

    @Test
    public void aRecreatedHubShowsItsMainPageOnce() throws Exception {
        // Recreating the activity restores its fragments from saved state. If the hub also added a
        // fresh PracticeMainFragment on recreation, two would be visible and the count would be 2.
        SQPostPractice release = practiceOf("放生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeMainActivity.class)
                .putExtra("SQPostPractice", release);
        ActivityController<PracticeMainActivity> c = Robolectric.buildActivity(PracticeMainActivity.class, intent).setup();
        c.recreate();
        // Lets the fragment work posted during recreation run before the fragments are counted.
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Hidden instances are not counted, so only main pages actually visible raise the
            // total.
            if (f instanceof PracticeMainFragment && !f.isHidden()) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aThinkingIsRecordedWithItsCourseAndListedInItsDetails() throws Exception {
        SQPostPractice thinking = practiceOf("思维");
        PracticeMainActivity a = open(thinking);

        a.findViewById(R.id.post_main_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_giving_desc)).setText("人身难得");
        ((EditText) d.findViewById(R.id.edit_giving_num)).setText("3");
        d.findViewById(R.id.giving_confirm).performClick();
        // For this type the day count moves by the number field, 3, while the description only
        // appears in the history row.
        waitFor("the thinking on the stand-in", () -> day(thinking) == 3);

        Thread.sleep(550);
        a.findViewById(R.id.post_main_info_btn).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(ThinkingDetailsActivity.class.getName(), info.getComponent().getClassName());
        ThinkingDetailsActivity details = Robolectric.buildActivity(ThinkingDetailsActivity.class, info).setup().get();
        RecyclerView list = details.findViewById(R.id.recycler_list);
        waitFor("the thinking history", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // The history row shows the think_history_info string filled with the description and the
        // count, so the expected text is built from the same resource.
        assertEquals(details.getString(R.string.think_history_info, "人身难得", "3"),
                ((TextView) list.getChildAt(0).findViewById(R.id.giving_info)).getText().toString());
    }

    @Test
    public void aLampIsRecordedAndListedInItsDetailsAndTheMethodPageShowsTheMethod() throws Exception {
        SQPostPractice lamp = practiceOf("供灯");
        PracticeMainActivity a = open(lamp);

        a.findViewById(R.id.post_main_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_giving_desc)).setText("7");
        ((EditText) d.findViewById(R.id.edit_giving_num)).setText("21");
        d.findViewById(R.id.giving_confirm).performClick();
        waitFor("the lamp on the stand-in", () -> day(lamp) == 21);

        Thread.sleep(550);
        a.findViewById(R.id.post_main_info_btn).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.mine.LampDetailsActivity.class.getName(), info.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(com.belmelia.universe.activity.mine.LampDetailsActivity.class, info).setup().get();
        RecyclerView list = details.findViewById(R.id.recycler_list);
        waitFor("the lamp history", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("7", ((TextView) list.getChildAt(0).findViewById(R.id.release_num)).getText().toString());
        assertEquals("21", ((TextView) list.getChildAt(0).findViewById(R.id.release_total)).getText().toString());

        Thread.sleep(550);
        a.findViewById(R.id.post_main_method).performClick();
        // The method page is attached only after the tap, so the condition checks that the view
        // exists before reading it; its text must match the practice's title.
        waitFor("the method", () -> a.findViewById(R.id.post_method_text) != null
                && "供灯".equals(((TextView) a.findViewById(R.id.post_method_text)).getText().toString()));
    }

    @Test
    public void aLampCountedByItsNumberTakesACountTypedWithATrailingSpace() throws Exception {
        SQPostPractice lamp = practiceOf("供灯");
        // Sets sort_type to 1 on the server, then opens the hub with the record read back from the
        // server, because the SQPostPractice from practiceOf was taken before the change.
        call(backend, user, "/post/index/sort", "post_id", lamp.getPost_id(), "sort_type", 1);
        PracticeMainActivity a = open(JSON.parseObject(task(lamp).toString(), SQPostPractice.class));

        a.findViewById(R.id.post_main_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_giving_desc)).setText("7 ");
        // With sort_type 1 only the description field is filled. Its 7 with a trailing space must
        // still be read as the count 7, and the dialog must close once the count is saved.
        d.findViewById(R.id.giving_confirm).performClick();
        waitFor("the lamp on the stand-in", () -> day(lamp) == 7);
        waitFor("the lamp dialog closed", () -> !d.isShowing());
    }

    @Test
    public void aTaskGoalSetOnTheTaskPageIsKeptOnTheServerAndSpreadOverItsDays() throws Exception {
        SQPostPractice thinking = practiceOf("思维");
        PracticeMainActivity a = open(thinking);
        // The toolbar menu is a PopupWindow, and the latest one shown holds the task entry.
        a.findViewById(R.id.toolbar_menu).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.post_main_task_layout).performClick();
        ShadowLooper.idleMainLooper();

        // from today to three days on
        a.findViewById(R.id.post_setting_date).performClick();
        DoubleDatePickerDialog dates = (DoubleDatePickerDialog) ShadowDialog.getLatestDialog();
        // Only the end picker is moved, three days past today; the start is left as the dialog
        // opened it.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 3);
        dates.getDatePickerEnd().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Calendar months count from 0, hence the +1, and no zero padding is added. This is the
        // exact task_et string the server must hold, and the screen shows it with dots instead of
        // hyphens.
        String endDate = end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH);
        waitFor("the dates shown", () -> ((TextView) a.findViewById(R.id.post_setting_date)).getText().toString()
                .endsWith(endDate.replace("-", ".")));
        assertEquals(endDate, task(thinking).optString("task_et"));

        Thread.sleep(550);
        a.findViewById(R.id.post_setting_dst).performClick();
        ShadowLooper.idleMainLooper();   // the dialog's buttons are wired once it shows
        // The goal dialog is a MaterialDialog with a text input; its positive button submits the
        // typed 100.
        MaterialDialog goal = (MaterialDialog) ShadowDialog.getLatestDialog();
        goal.getInputEditText().setText("100");
        goal.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the goal on the stand-in", () -> task(thinking).optLong("task_dst") == 100);
        // 100 over 4 days, today included
        waitFor("the daily share", () -> ((TextView) a.findViewById(R.id.post_setting_everyday_task)).getText().toString()
                .equals(a.getString(R.string.post_enter_count, 25).replace(a.getString(R.string.practice_unit_bian), thinking.getUnit())));
    }

    @Test
    public void theUnitChosenInTheSettingsIsKeptOnTheServerAndCloses() throws Exception {
        SQPostPractice release = practiceOf("放生");
        PracticeMainActivity a = open(release);
        a.findViewById(R.id.toolbar_menu).performClick();
        // The settings page is opened from the same toolbar popup as the task page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.post_main_setting_layout).performClick();
        ShadowLooper.idleMainLooper();

        Thread.sleep(550);
        a.findViewById(R.id.tv_practice_unit).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The unit choices sit in a ListView inside the dialog's window, found by listIn.
        android.widget.ListView items = listIn(units.getWindow().getDecorView());
        items.performItemClick(items.getChildAt(1), 1, 1);   // counted by the number of lives
        units.getActionButton(DialogAction.POSITIVE).performClick();
        // Row index 1 must be saved as sort_type 1, and the hub then finishes itself.
        waitFor("the unit on the stand-in", () -> task(release).optInt("sort_type") == 1);
        waitFor("the hub closed", a::isFinishing);
    }

    /**
     * Searches depth-first from v, v itself included, and returns the first ListView met, or null
     * when the tree holds none.
     */
    private static android.widget.ListView listIn(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the practice record of p from the server. Checked exceptions become AssertionError, so
     * this can be called inside waitFor conditions.
     */
    private JSONObject task(SQPostPractice p) {
        try {
            return practice(backend, user, PABO, p.getHpid());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The same lookup as task, returning only day_num, the count that the record dialogs add to.
     */
    private long day(SQPostPractice p) {
        try {
            return practice(backend, user, PABO, p.getHpid()).getLong("day_num");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
