/*
 * Exercises MainActivity against an in-process Backend. Each test signs in a fresh user, seeds the
 * backend's store tables, builds the activity with start() and waits for its network replies. It
 * then asserts on views, fragments, dialogs, toasts and the store. Helpers search the view tree
 * depth-first for a button or text by exact label, find attached fragments by class, and confirm
 * the latest AlertDialog. Every direct access to a store table locks that table object first.
 * tearDown drains the shared OkHttp dispatcher before stopping the backend so that no reply
 * crosses into the next test.
 */
package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.R;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.view.PrivateTintDialog;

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

import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The main screen: privacy consent, tabs, unread badges, the version check, the home slots, back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started anew for each test; a test can swap an endpoint's handler with route() and fetch the
     * current one with handler().
     */
    private Backend backend;
    private Context context;
    private Store.User user;

    @Before
    public void setUp() {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // The returned user's id ties seeded rows to this account, and its token authorises the
        // requests addToChannel sends.
        user = MainTestSupport.signIn(backend, "13900000001");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Requests a test leaves running (the near-midnight reload, say) are answered and their
        // replies delivered within that test, not into the next test's start after the stand-in
        // is gone; a delivered reply may send the next request of its chain.
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // A zero count seen by waitFor may be followed at once by the next call of a chain, so the
        // loop checks again and keeps waiting until a check after the wait still finds nothing
        // running.
        do {
            MainTestSupport.waitFor(() -> calls.runningCallsCount() == 0);
        } while (calls.runningCallsCount() > 0);
        backend.stop();
    }

    private MainActivity start() throws InterruptedException {
        // settle() lets the startup requests answer before a test inspects the screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        return c.get();
    }

    /**
     * Returns the first attached fragment that is an instance of cls, subclasses included, or null
     * while none is attached; the waitFor conditions rely on that null.
     */
    private static <T extends Fragment> T fragment(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Depth-first in child order, matching the whole label exactly. The first match wins, and null
     * means no such button.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void firstRunAsksForPrivacyConsentAndAgreeStoresIt() throws Exception {
        // Clearing the consent flag before start() makes the activity show the privacy dialog as
        // on a first run.
        SPPrivateUtils.put(context, "AgreePrivacy", false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivateTintDialog);
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), "同意").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPPrivateUtils.getBoolean(context, "AgreePrivacy", false));
    }

    @Test
    public void privacyLinkOpensThePolicyAndRefusingLeaves() throws Exception {
        SPPrivateUtils.put(context, "AgreePrivacy", false);
        MainActivity a = start();
        View agree = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        // The message is taken as the first child of the consent button's parent. Its first
        // ClickableSpan is the policy link, which starts the web activity with the policy title in
        // the SQShop extra.
        TextView text = (TextView) ((ViewGroup) agree.getParent()).getChildAt(0);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        android.content.Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.webview.WebviewSystemActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(context.getString(R.string.privacy_policy), web.getStringExtra("SQShop"));

        // Refusing finishes the activity and leaves the consent flag false.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(a.isFinishing());
        assertFalse(SPPrivateUtils.getBoolean(context, "AgreePrivacy", false));
    }

    @Test
    public void unreadBadgesShowSystemAndDaoMessages() throws Exception {
        // Ten unread notices (status 0) and one read notice (status 1). With the two news rows
        // below, the expected count is 10 + 2 = 12, and the read notice is excluded.
        synchronized (backend.store.table("main.messages")) {
            for (int i = 0; i < 10; i++) {
                backend.store.table("main.messages").add(Json.obj("id", backend.store.nextId(), "user_id", user.id,
                        "title", "notice " + i, "status", 0, "create_time", System.currentTimeMillis() / 1000));
            }
            backend.store.table("main.messages").add(Json.obj("id", backend.store.nextId(), "user_id", user.id,
                    "title", "read", "status", 1));
        }
        synchronized (backend.store.table("news")) {
            for (int i = 0; i < 2; i++) {
                backend.store.table("news").add(Json.obj("id", backend.store.nextId(), "user_id", user.id,
                        "content", "reply " + i, "add_time", System.currentTimeMillis() / 1000));
            }
        }
        MainActivity a = start();
        TextView all = a.findViewById(R.id.tv_unread_msg);
        TextView dao = a.findViewById(R.id.tv_unreaddao_msg);
        MainTestSupport.waitFor(() -> all.getVisibility() == View.VISIBLE);
        // A count above 9 shows as "9+", so 12 shows that way, while the news badge shows its own
        // count of 2 in full.
        assertEquals("9+", all.getText().toString());
        assertEquals(12, a.getUnReadMsgNum());
        assertEquals(View.VISIBLE, dao.getVisibility());
        assertEquals("2", dao.getText().toString());
    }

    @Test
    public void unreadBadgeShowsEvenWhenTheUserInfoRequestFails() throws Exception {
        synchronized (backend.store.table("main.messages")) {
            backend.store.table("main.messages").add(Json.obj("id", backend.store.nextId(), "user_id", user.id,
                    "title", "notice", "status", 0, "create_time", System.currentTimeMillis() / 1000));
        }
        // Every user info request now fails on the backend. The single unread notice must still
        // give a badge of "1", so the badge must not depend on that reply.
        backend.route("/universe/index/info", r -> {
            throw new IllegalStateException("server down");
        });
        MainActivity a = start();
        TextView all = a.findViewById(R.id.tv_unread_msg);
        MainTestSupport.waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals("1", all.getText().toString());
    }

    @Test
    public void versionBelowTheMinimumBlocksWithTheServerMessage() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        synchronized (backend.store.table("main.version")) {
            // A row with min_version and latest_version both at 1000. The test expects a showing
            // dialog that carries the row's msg text.
            backend.store.table("main.version").add(Json.obj("min_version", 1000, "latest_version", 1000,
                    "msg", "please update the app"));
        }
        start();
        MainTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MainTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "please update the app"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(MainTestSupport.showsText(dialog.getWindow().getDecorView(), "please update the app"));
    }

    @Test
    public void versionBelowTheLatestOnlyNotices() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        synchronized (backend.store.table("main.version")) {
            // Here only latest_version is raised, with min_version at 0. Confirming the notice
            // closes it, and the activity stays open.
            backend.store.table("main.version").add(Json.obj("min_version", 0, "latest_version", 1000,
                    "msg", "a new version is out"));
        }
        MainActivity a = start();
        MainTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MainTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "a new version is out"));
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceLeaves() throws Exception {
        MainActivity a = start();
        assertNotNull(fragment(a, MainFragment.class));
        // Switching to the settings tab hides the home fragment instead of removing it, so both
        // stay attached and fragment() finds each.
        a.findViewById(R.id.amain_tab_set_layout).performClick();
        MainTestSupport.waitFor(() -> fragment(a, MainSettingFragment.class) != null);
        assertTrue(fragment(a, MainSettingFragment.class).isVisible());
        assertTrue(fragment(a, MainFragment.class).isHidden());

        a.onBackPressed();
        assertEquals(context.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing()); // a second press within 2 s ends the process (System.exit)
    }

    @Test
    public void aRecreatedMainScreenShowsItsHomePageOnce() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        // recreate() restores the fragments saved by the first instance. Exactly one MainFragment
        // must remain, so the new instance must not add a second home page beside the restored
        // one.
        c.recreate();
        MainTestSupport.settle();
        int homes = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) homes++;
        }
        assertEquals(1, homes);
    }

    @Test
    public void homeBannerComesFromTheCalendarListAndOpensItsPage() throws Exception {
        synchronized (backend.store.table("main.banners")) {
            // A clickable home banner with an empty image URL. Its imageVisited and imageTitle
            // must reach the web activity as the web_url and SQShop extras.
            backend.store.table("main.banners").add(Json.obj("place", "home", "imageUrl", "", "clickable", 1,
                    "imageVisited", "https://ad.example/home.html", "imageTitle", "法会"));
        }
        MainActivity a = start();
        ViewGroup banner = fragment(a, MainFragment.class).getView().findViewById(R.id.banner);
        // The banner's first child holds one view per page, and the wait ends once the list reply
        // has filled it.
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        MainTestSupport.waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        android.content.Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.webview.WebviewSystemActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ad.example/home.html", web.getStringExtra("web_url"));
        assertEquals("法会", web.getStringExtra("SQShop"));
    }

    @Test
    public void homeSlotsComeFromCountersWorshipAndZazen() throws Exception {
        JSONObject counter = publicCounters().get(0);
        String title = counter.optString("title");
        MainActivity a = start();
        // the user puts the counter on channel 2 through the same endpoint the app uses
        MainHomeFragment home = fragment(a, MainHomeFragment.class);
        assertNotNull(home);
        // The counter is added to channel 2 only after start, through the endpoint the app itself
        // calls. setChooseItem(0, true, 0) then reselects the home tab so the list reloads.
        addToChannel(counter.optLong("post_id"), 2);
        a.setChooseItem(0, true, 0);
        // The reload counts as done once the list has more than 7 slots and slot 1 carries the
        // counter's title.
        MainTestSupport.waitFor(() -> home.getPostList().size() > 7 && title.equals(home.getPostList().get(1).getTitle()));
        List<SQPost> slots = home.getPostList();
        // Slot 0 is channel 1 left empty (hpid 0) and slot 1 is channel 2 with the counter. Slots
        // 5 and 6 carry types 9 and 8, and the last slot has sequence -1.
        assertEquals(1, slots.get(0).getSequence());
        assertTrue(slots.get(0).getHpid() == 0);
        assertEquals(title, slots.get(1).getTitle());
        assertEquals(2, slots.get(1).getSequence());
        assertEquals(9, slots.get(5).getType());
        assertEquals(8, slots.get(6).getType());
        assertEquals(-1, slots.get(slots.size() - 1).getSequence());

        // a live count from the counter arrives on the bus as a titled SQPost of its channel
        SQPost live = new SQPost().init(2);
        live.setTitle(title);
        live.setBle_today(33);
        com.belmelia.universe.utils.RxBus.getDefault().post(live, MainHomeFragment.TAG);
        MainTestSupport.settle();
        assertEquals(33, home.getPostList().get(1).getBle_today());
    }

    @Test
    public void homeReloadsAfterTheWorshipRequestWasRefused() throws Exception {
        // The stock handler is kept so it can be restored later. Until then, each gift request is
        // counted and answered with a Fail of code 1.
        Backend.Handler gift = backend.handler("/post/index/gift");
        java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();
        backend.route("/post/index/gift", r -> {
            refused.incrementAndGet();
            throw new stubs.backend.Fail(1, "busy");
        });
        MainActivity a = start();
        MainTestSupport.waitFor(() -> refused.get() > 0);
        MainTestSupport.settle();
        MainHomeFragment home = fragment(a, MainHomeFragment.class);
        // After a refused gift request, pull-to-refresh stays off. Restoring the handler and
        // reselecting the home tab reloads the page and turns it back on.
        assertFalse(home.isCanDropRefresh());

        backend.route("/post/index/gift", gift);
        a.setChooseItem(0, true, 0);
        MainTestSupport.waitFor(home::isCanDropRefresh);
        assertTrue(home.isCanDropRefresh());
    }

    @Test
    public void miniPlayerShowsThePlayingItemAndCloses() throws Exception {
        com.belmelia.universe.BaseApplication app = com.belmelia.universe.BaseApplication.getInstance();
        java.util.List<com.belmelia.universe.exoplayer.data.MediaItem> items = new java.util.ArrayList<>();
        items.add(new com.belmelia.universe.exoplayer.data.MediaItem(
                new com.belmelia.universe.exoplayer.data.MediaSampleBean("心经 第一讲", "https://files.example/a.mp3", ""), true));
        app.getPlaylistManager().setParameters(items, 0);
        app.setShowQuick(true);
        MainActivity a = start();
        com.belmelia.universe.exoplayer.QuickControlsFragment quick =
                fragment(a, com.belmelia.universe.exoplayer.QuickControlsFragment.class);
        assertNotNull(quick);
        assertTrue(quick.isVisible());
        assertEquals("心经 第一讲", ((TextView) quick.getView().findViewById(R.id.quick_title)).getText().toString());

        quick.getView().findViewById(R.id.quick_close).performClick();
        MainTestSupport.settle();
        assertTrue(quick.isHidden());
        assertFalse(app.isShowQuick());
    }

    @Test
    public void nearMidnightRefreshOnlyReloadsAndSaysTryLater() throws Exception {
        MainActivity a = start();
        MainHomeFragment home = fragment(a, MainHomeFragment.class);
        // Waits for the first load to enable pull-to-refresh before simulating a pull.
        MainTestSupport.waitFor(() -> home.isCanDropRefresh());
        assertTrue(home.isCanDropRefresh());
        java.util.TimeZone saved = java.util.TimeZone.getDefault();
        try {
            // a zone in which it is now 20 s past midnight
            long day = 24L * 3600 * 1000;
            // Chooses a zone offset that puts local time at 00:00:20. At 15:00 UTC the millisecond
            // of day is 54,000,000, so offset = 20,000 - 54,000,000 = -53,980,000. That is below
            // -12 h, so a day (86,400,000) is added, giving 32,420,000 ms, about +9:00:20, and
            // 15:00 + 9:00:20 is 00:00:20.
            long offset = 20_000 - Math.floorMod(System.currentTimeMillis(), day);
            if (offset < -12 * 3600 * 1000L) offset += day;
            java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset, "near-midnight"));
            // The private mListener field is read by reflection so the fragment's refresh handler
            // runs directly, without a swipe gesture.
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(home.mRefreshLayout)).onRefresh();
        } finally {
            // The real default zone is put back even if the refresh throws, so later code runs on
            // the normal clock.
            java.util.TimeZone.setDefault(saved);
        }
        assertEquals(context.getString(R.string.try_later_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeChannelOpensItsCounterAndDeleteEmptiesTheSlot() throws Exception {
        JSONObject counter = publicCounters().get(0);
        addToChannel(counter.optLong("post_id"), 2);
        MainActivity a = start();
        MainHomeFragment home = fragment(a, MainHomeFragment.class);
        View row = channelRow(a, home, counter.optString("title"));
        // The practice id in slot 1, checked later to be absent from the backend's practice.hp
        // table.
        long hpid = home.getPostList().get(1).getHpid();
        row.performClick();
        android.content.Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.post.PostMainActivity.class.getName(), open.getComponent().getClassName());

        // long press, "delete" in the sheet, confirm: the stand-in drops the practice, the slot stays empty
        row.performLongClick();
        // Settling lets the action sheet show before its delete entry is looked up by label.
        MainTestSupport.settle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.main_delete)).performClick();
        confirm();
        // The slot keeps sequence 2 and only loses its practice, so its hpid drops to 0.
        MainTestSupport.waitFor(() -> home.getPostList().get(1).getHpid() == 0);
        assertEquals(0, home.getPostList().get(1).getHpid());
        assertEquals(2, home.getPostList().get(1).getSequence());
        synchronized (backend.store.table("practice.hp")) {
            // Every remaining practice.hp row must have a different hpid, showing the delete
            // reached the backend.
            for (JSONObject h : backend.store.table("practice.hp")) assertTrue(h.optLong("hpid") != hpid);
        }
    }

    @Test
    public void homeChannelIsReplacedFromTheCatalogue() throws Exception {
        List<JSONObject> counters = publicCounters();
        // Needs at least two public counters: the first goes on channel 2, and the second replaces
        // it.
        String first = counters.get(0).optString("title"), second = counters.get(1).optString("title");
        addToChannel(counters.get(0).optLong("post_id"), 2);
        MainActivity a = start();
        MainHomeFragment home = fragment(a, MainHomeFragment.class);
        channelRow(a, home, first).performLongClick();
        MainTestSupport.settle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.main_replace)).performClick();

        // the catalogue (tab 10) opens; picking another counter and confirming puts it on channel 2
        MainTestSupport.waitFor(() -> text(a.findViewById(R.id.main_framelayout), second) != null);
        // The picked title's parent holds the post_list_ll view that takes the selection tap.
        // Confirming then puts the second counter on channel 2 and brings the home page back into
        // view.
        View picked = text(fragment(a, com.belmelia.universe.activity.index.PostListFragment.class).getView(), second);
        ((View) picked.getParent()).findViewById(R.id.post_list_ll).performClick();
        confirm();
        MainTestSupport.waitFor(() -> second.equals(home.getPostList().get(1).getTitle()));
        assertEquals(second, home.getPostList().get(1).getTitle());
        assertEquals(2, home.getPostList().get(1).getSequence());
        assertTrue(home.isVisible());
    }

    /** The counters of the stand-in's catalogue that every user may pick. */
    private List<JSONObject> publicCounters() {
        // Keeps catalogue rows with kind 1 and uid 0, in table order, which is what makes get(0)
        // and get(1) refer to fixed counters.
        List<JSONObject> counters = new java.util.ArrayList<>();
        synchronized (backend.store.table("practice.catalog")) {
            for (JSONObject c : backend.store.table("practice.catalog")) {
                if (c.optInt("kind") == 1 && c.optLong("uid") == 0) counters.add(c);
            }
        }
        return counters;
    }

    /** The home row of channel 2 once it shows the title: the part that takes taps and long presses. */
    private static View channelRow(MainActivity a, MainHomeFragment home, String title) throws InterruptedException {
        // Climbs from the title's TextView to the nearest long-clickable ancestor, the row view
        // that carries both the tap and long-press listeners.
        MainTestSupport.waitFor(() -> home.getPostList().size() > 7 && title.equals(home.getPostList().get(1).getTitle()));
        View row = text(a.getWindow().getDecorView(), title);
        while (!row.isLongClickable()) row = (View) row.getParent();
        return row;
    }

    /** Confirms the dialog shown last, once it has wired its buttons. */
    private static void confirm() throws InterruptedException {
        // Waits, within UiWait's limit, for a showing AlertDialog. It then settles so the positive
        // button has its listener before the click.
        android.app.AlertDialog dialog = com.belmelia.universe.UiWait.dialog(android.app.AlertDialog.class);
        MainTestSupport.settle();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The same depth-first exact-label search as button(), but any TextView matches, buttons
     * included.
     */
    private static View text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void addToChannel(long postId, int sequence) throws Exception {
        // flag 1 and type 1 with the given sequence place the counter on that channel slot. An
        // errcode other than 0 fails the test.
        JSONObject reply = MainTestSupport.post(backend, "/post/device/add", Json.obj("access_token", user.token,
                "post_id", postId, "flag", 1, "sequence", sequence, "type", 1));
        assertEquals(0, reply.optInt("errcode"));
    }
}
