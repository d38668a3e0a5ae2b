/*
 * Exercises the copy list screen in Robolectric against a stub backend, using practice type 20 for
 * every server call. Tests open the catalogue through the add menu's popup and act on list rows
 * found by title through row, confirming through MaterialDialog. They poll with waitFor until a
 * row appears or disappears before checking the server's personal list or its catalogue search.
 * Paging is covered by seeding 17 works and scrolling to the end of the list.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The copy list (CopyPracticeActivity): a copy picked from its catalogue joins the list; a delete takes it off. */
@RunWith(RobolectricTestRunner.class)
public class CopyPracticeActivityTest {
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000072", "智海");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /** The view clickId of the shown list's row whose titleId reads title, or null. */
    private static View row(CopyPracticeActivity a, int titleId, String title, int clickId) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Hidden fragments and those without a view are skipped, so only the page on screen is
            // searched.
            if (f.isHidden() || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.recycler_list);
            // Layout at 1080 by 6000 pixels makes the list create its row views before they are
            // scanned; rows below that height are not seen.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(titleId);
                if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i).findViewById(clickId);
            }
        }
        // Returning null instead of throwing lets waitFor poll for a row to appear or to vanish.
        return null;
    }

    /**
     * First page, of up to 10, of the user's own type 20 works on the server.
     */
    private JSONArray mine() throws Exception {
        return ((JSONObject) call(backend, user, "/post/index/personal-list", "type", 20, "start_page", 0,
                "pages", 10)).getJSONArray("list");
    }

    @Test
    public void aCopyPickedFromTheCatalogueJoinsTheListAndADeleteTakesItOff() throws Exception {
        CopyPracticeActivity a = Robolectric.buildActivity(CopyPracticeActivity.class).setup().get();
        a.findViewById(R.id.menu_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_add_work).performClick();
        waitFor("the copy catalogue", () -> row(a, R.id.post_title, "抄写心经", R.id.post_list_ll) != null);
        row(a, R.id.post_title, "抄写心经", R.id.post_list_ll).performClick();
        // Picking from the catalogue asks for confirmation before the copy is added.
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        // Back in the user's list, the row is found by index_item_title and carries a delete
        // button.
        waitFor("the list with the copy", () -> row(a, R.id.index_item_title, "抄写心经", R.id.btnDelete) != null);
        assertEquals(1, mine().length());
        assertEquals("抄写心经", mine().getJSONObject(0).getString("title"));

        row(a, R.id.index_item_title, "抄写心经", R.id.btnDelete).performClick();
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the copy gone", () -> row(a, R.id.index_item_title, "抄写心经", R.id.btnDelete) == null);
        assertEquals(0, mine().length());
    }

    /**
     * Counts catalogue entries matching the title as a keyword search, on the first page of up to
     * 10.
     */
    private int inCatalogue(String title) throws Exception {
        return ((JSONObject) call(backend, user, "/post/index/index-list", "type", 20, "keywords", title,
                "start_page", 0, "pages", 10)).getJSONArray("list").length();
    }

    @Test
    public void anOwnCopyEntryIsRenamedAndDeletedFromTheCatalogue() throws Exception {
        // An entry the user adds to the catalogue shows a replace button there, which opens the
        // rename input.
        call(backend, user, "/post/index/custom-add", "title", "抄写地藏经", "type", 20);
        CopyPracticeActivity a = Robolectric.buildActivity(CopyPracticeActivity.class).setup().get();
        a.findViewById(R.id.menu_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_add_work).performClick();
        waitFor("the own entry", () -> row(a, R.id.post_title, "抄写地藏经", R.id.btnReplace) != null);

        row(a, R.id.post_title, "抄写地藏经", R.id.btnReplace).performClick();
        MaterialDialog rename = UiWait.dialog(MaterialDialog.class);
        rename.getInputEditText().setText("抄写药师经");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the new name in the list", () -> row(a, R.id.post_title, "抄写药师经", R.id.btnDelete) != null);
        assertEquals(1, inCatalogue("抄写药师经"));
        // The rename replaces the old title on the server instead of adding a second entry.
        assertEquals(0, inCatalogue("抄写地藏经"));

        row(a, R.id.post_title, "抄写药师经", R.id.btnDelete).performClick();
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the entry gone", () -> row(a, R.id.post_title, "抄写药师经", R.id.btnDelete) == null);
        assertEquals(0, inCatalogue("抄写药师经"));
    }

    @Test
    public void theWorksAfterTheFirstFifteenLoadAtTheEndOfTheList() throws Exception {
        // Each of the 17 catalogue entries is also added to the user's works through scribe/add,
        // so the list has 17 rows to load.
        for (int i = 1; i <= 17; i++) {
            JSONObject entry = (JSONObject) call(backend, user, "/post/index/custom-add", "title", "抄写 " + i, "type", 20);
            call(backend, user, "/post/scribe/add", "post_id", entry.getLong("post_id"));
        }
        CopyPracticeActivity a = Robolectric.buildActivity(CopyPracticeActivity.class).setup().get();
        LRecyclerView list = a.findViewById(R.id.recycler_list);
        // Row counts are read from the inner adapter, which holds only the works.
        RecyclerView.Adapter<?> works = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // The first load brings 15 of the 17.
        waitFor("the first works", () -> works.getItemCount() == 15);
        waitFor("all works", () -> {
            // Each poll scrolls far past the end so the list asks for the next page; the remaining
            // 2 bring the count to 17.
            list.scrollBy(0, 100000);
            return works.getItemCount() == 17;
        });
    }
}
