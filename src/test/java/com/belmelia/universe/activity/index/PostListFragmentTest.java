/*
 * Exercises the home screen's practice slots against a backend started for each test. One test
 * fills an empty slot from the catalogue and then replaces it; the other joins a practice from the
 * practice tab and then shows it on the home. `setUp` signs a user in and writes the access token
 * and privacy consent to private preferences before MainActivity is built. Each test clicks views
 * directly and waits with `UiWait.until`. It then compares local database rows with the records
 * the backend returns through `practice` and `call`. `tearDown` stops the backend and restores the
 * default time zone saved from `clockAtNoon`.
 */
package com.belmelia.universe.activity.index;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.practice;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Home slot assignment: the catalogue (tab 10) fills or replaces a slot; the practice lists of tab 13 and 14. */
@RunWith(RobolectricTestRunner.class)
public class PostListFragmentTest {
    private Backend backend;
    private Store.User user;
    private TimeZone zone;
    private MainActivity main;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000071", "明心");
        // Both preferences are written before the activity is built below, so they are already
        // present when it is created.
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "accessToken", user.token);
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "AgreePrivacy", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the first matching fragment in the activity's top-level manager, or null; child
     * fragments are not searched.
     */
    private <T extends Fragment> T fragment(Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Only shown views with exactly this text match, so a hidden page holding the same title
        // is skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a catalogue title on the shown list and confirms the dialog. */
    private void pick(String title) {
        UiWait.until(() -> withText(main.getWindow().getDecorView(), title) != null, title + " in the catalogue");
        ((View) withText(main.getWindow().getDecorView(), title).getParent()).performClick();
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private View slotRow(int position) {
        RecyclerView list = main.findViewById(R.id.courses_list);
        // `findViewByPosition` returns null until that row has been laid out, hence the wait.
        UiWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null, "home slot " + position);
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.color_bg_control);
    }

    private List<SQPost> localSlot(int sequence) {
        // Clearing the session drops cached entities, so the query returns rows as they are now
        // stored rather than objects held from earlier reads.
        GreenDaoManager.getInstance().getSession().clear();
        return GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder()
                .where(SQPostDao.Properties.Flag.eq(1), SQPostDao.Properties.Sequence.eq(sequence)).list();
    }

    @Test
    public void aScriptureFillsAnEmptySlotThenReplacesIt() throws Exception {
        MainHomeFragment home = fragment(MainHomeFragment.class);
        UiWait.until(home::isCanDropRefresh, "the home slots");
        slotRow(0).performClick();
        pick("百字明");
        UiWait.until(() -> !localSlot(1).isEmpty() && "百字明".equals(localSlot(1).get(0).getTitle()), "slot 1 stored");
        // The first pick's id is kept so its server record can be looked up again after the
        // replacement.
        long first = localSlot(1).get(0).getHpid();
        assertEquals(1, practice(backend, user, 1, first).getInt("sequence"));

        UiWait.until(() -> "百字明".equals(home.getPostList().get(0).getTitle()), "slot 1 shown");
        // A long click opens a dialog whose replace entry is found by its string resource.
        slotRow(0).performLongClick();
        View replace = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.main_replace));
        replace.performClick();
        UiWait.settle(); // the home list's refresh, sent as the catalogue opens, answers before the pick, as for a user
        pick("六字大明咒");
        // Requiring exactly one row checks that the pick replaced the slot rather than adding a
        // second entry.
        UiWait.until(() -> localSlot(1).size() == 1 && "六字大明咒".equals(localSlot(1).get(0).getTitle()), "slot 1 replaced");
        JSONObject old = practice(backend, user, 1, first);
        // After the replacement the old record's flag is 0 on the server, while the new one holds
        // sequence 1.
        assertEquals(0, old.getInt("flag"));
        assertEquals(1, practice(backend, user, 1, localSlot(1).get(0).getHpid()).getInt("sequence"));
    }

    /**
     * Climbs to the RecyclerView's direct child, the row that takes the click; without a
     * RecyclerView ancestor the cast of a non-View parent throws.
     */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private JSONObject lampOnServer() throws Exception {
        // Returns the first server entry with that title, or null if there is none.
        JSONArray list = (JSONArray) call(backend, user, "/post/pabo/list");
        for (int i = 0; i < list.length(); i++) {
            if ("供灯".equals(list.getJSONObject(i).getString("title"))) return list.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void aPracticeJoinedFromThePracticeTabIsThenShownOnTheHome() throws Exception {
        main.findViewById(R.id.tv_tab2).performClick();
        String add = main.getString(R.string.dialog_input_add);
        UiWait.until(() -> withText(main.getWindow().getDecorView(), add) != null, "the add tile");
        // The add tile's row, not its label, is clicked to open the list of practices.
        row(withText(main.getWindow().getDecorView(), add)).performClick();
        UiWait.until(() -> fragment(PersonPracticeListFragment.class) != null
                && withText(fragment(PersonPracticeListFragment.class).getView(), "供灯") != null, "the practices");
        row(withText(fragment(PersonPracticeListFragment.class).getView(), "供灯")).performClick();
        UiWait.until(() -> ShadowToast.showedToast(main.getString(R.string.add_success)), "joined");
        // Right after joining, the server marks the practice as not shown on the home (`is_show`
        // 0).
        assertEquals(0, lampOnServer().getInt("is_show"));

        main.setChooseItem(MainActivity.ADD_PERSON_PRACTICE);   // no screen of the app opens this list
        UiWait.until(() -> fragment(AddPracticeListFragment.class) != null
                && withText(fragment(AddPracticeListFragment.class).getView(), "供灯") != null, "the joined practices");
        row(withText(fragment(AddPracticeListFragment.class).getView(), "供灯")).performClick();
        // The list being hidden is the sign that the app returned to the home.
        UiWait.until(() -> fragment(AddPracticeListFragment.class).isHidden(), "back on the home");
        // Picking it from the joined list flips `is_show` to 1.
        assertEquals(1, lampOnServer().getInt("is_show"));
    }
}
