/*
 * Exercises the recite list screen in Robolectric against a stub backend, using practice type 2
 * for server calls. rows collects the texts of one view id over the laid-out rows of the shown
 * list, and row fetches a clickable view from a row by its title. Tests poll rows with waitFor
 * before acting, then check the server's personal list or catalogue search. A replaced route lets
 * one test make the first catalogue request fail and see it recover on a pull.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.settle;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recite list (PracticeListActivity): the user's list, the catalogue, picking and own entries. */
@RunWith(RobolectricTestRunner.class)
public class PracticeListActivityTest {
    /**
     * Stub server started fresh in setUp and stopped in tearDown.
     */
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000009", "智海");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /** The texts of one id in the rows of the shown list. */
    private static List<String> rows(PracticeListActivity a, int id) {
        // Idling first lets queued fragment and adapter work reach the views before they are read.
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isHidden() || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.recycler_list);
            // Laying out at 1080 by 6000 pixels makes the list create row views; without this, it
            // has no children to read.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 6000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                // Rows without the id are skipped, so the catalogue and the user's list are told
                // apart by which title id is asked for.
                if (t != null) out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Unlike rows, this does not lay the list out, so it relies on an earlier rows call having
     * done so, as each test does through waitFor. A missing title fails the test instead of
     * returning null.
     */
    private static View row(PracticeListActivity a, int titleId, String title, int clickId) {
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isHidden() || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.recycler_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(titleId);
                if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i).findViewById(clickId);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void confirm() {
        // Idles so the dialog opened by the last click is the latest one before its positive
        // button is pressed.
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aScripturePickedFromTheCatalogueJoinsTheListAndOwnEntriesCanBeAdded() throws Exception {
        PracticeListActivity a = Robolectric.buildActivity(PracticeListActivity.class).setup().get();
        // A new user starts with no recited works.
        waitFor("the empty list", () -> rows(a, R.id.index_item_title).isEmpty());

        a.findViewById(R.id.menu_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_add_work).performClick();
        // The stub catalogue holds 4 type 2 entries, among them 金刚经.
        waitFor("the catalogue", () -> rows(a, R.id.post_title).size() == 4);
        assertTrue(rows(a, R.id.post_title).contains("金刚经"));

        row(a, R.id.post_title, "金刚经", R.id.post_list_ll).performClick();
        // Picking asks for confirmation before the scripture is added to the list.
        confirm();
        waitFor("the list with the new scripture", () -> rows(a, R.id.index_item_title).contains("金刚经"));
        JSONArray mine = ((JSONObject) call(backend, user, "/post/index/personal-list", "type", 2, "start_page", 0,
                "pages", 10)).getJSONArray("list");
        assertEquals(1, mine.length());
        assertEquals("金刚经", mine.getJSONObject(0).getString("title"));

        // an own entry joins the catalogue
        a.findViewById(R.id.menu_add).performClick();
        menu.getContentView().findViewById(R.id.ll_add_work).performClick();
        waitFor("the catalogue again", () -> rows(a, R.id.post_title).size() >= 4);
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The add-own-entry button sits in the shown PracticeListFragment, not in a list row,
            // so it is looked up through the fragment.
            if (f instanceof PracticeListFragment && !f.isHidden()) f.getView().findViewById(R.id.tv_add_post).performClick();
        }
        ShadowLooper.idleMainLooper();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("地藏经");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // The own entry is found on the server by a keyword search in the type 2 catalogue.
        waitFor("the own entry on the stand-in", () -> {
            try {
                return ((JSONObject) call(backend, user, "/post/index/index-list", "type", 2, "keywords", "地藏经",
                        "start_page", 0, "pages", 10)).getJSONArray("list").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aCatalogueThatFailedToLoadLoadsOnTheNextPull() throws Exception {
        // Counts catalogue requests; only the first is made to fail.
        AtomicInteger calls = new AtomicInteger();
        Backend.Handler catalogue = backend.handler("/post/index/index-list");
        backend.route("/post/index/index-list", r -> {
            // The first call throws, so that request fails. Later calls go to the original
            // handler, which was fetched before the route was replaced.
            if (calls.incrementAndGet() == 1) throw new IllegalStateException("server down");
            return catalogue.handle(r);
        });
        PracticeListActivity a = Robolectric.buildActivity(PracticeListActivity.class).setup().get();
        a.findViewById(R.id.menu_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_add_work).performClick();
        waitFor("the failed catalogue request", () -> calls.get() == 1);
        // Gives the failed response time to be handled, so the empty catalogue checked next
        // reflects the failure and not a load still under way.
        settle(300);
        assertTrue(rows(a, R.id.post_title).isEmpty());

        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticeListFragment && !f.isHidden()) {
                ((com.github.jdsjlzx.recyclerview.LRecyclerView) f.getView().findViewById(R.id.recycler_list)).refresh();
            }
        }
        // The reload fills the catalogue with all 4 entries.
        waitFor("the catalogue after the pull", () -> rows(a, R.id.post_title).size() == 4);
    }
}
