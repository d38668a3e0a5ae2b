/*
 * Robolectric tests exercise the audio player, its queue dialog and the audio library against a
 * local Backend. Helpers write rows into practice.catalog and devices.playlist, and register each
 * audio URL with ShadowMediaPlayer so playback can reach PLAYING; posts records the seeded ids in
 * order. open() starts the player at item 0 and holds back the play-list reply until after the
 * first layout. Tests then wait on the application's shared PlaylistManager and on row counts, and
 * tearDown destroys any player before stopping the backend.
 */
package com.belmelia.universe.activity.player;

import static com.belmelia.universe.activity.dao.CoursesFixture.clickRowChild;
import static com.belmelia.universe.activity.dao.CoursesFixture.count;
import static com.belmelia.universe.activity.dao.CoursesFixture.rowText;
import static com.belmelia.universe.activity.dao.CoursesFixture.signIn;
import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static com.belmelia.universe.activity.dao.CoursesFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.PracticeTestSupport;
import com.belmelia.universe.UiWait;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.control.ServerSetting;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The my-list player: plays the user's list from the stand-in; the queue removes the chosen item. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private Backend backend;
    private Store.User user;
    /**
     * Set only by open(); tearDown uses it to shut the player down when a test opened one.
     */
    private ActivityController<PlayerActivity> controller;
    /**
     * Play-list ids in seeding order, so posts.get(0) is the item the player starts on.
     */
    private final List<Long> posts = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000071", "听者");
    }

    /** A catalogue entry of a kind with audio, not yet in the user's play list; returns its id. */
    private long catalogue(int kind, String title) {
        // The id also names the audio file, which lets seed register the same URL with the media
        // shadow.
        long id = backend.store.nextId();
        add("practice.catalog", Json.obj("post_id", id, "uid", 0, "title", title, "kind", kind, "type", 1,
                "remark", title + "经文", "audio_url", "https://files.example/audio/" + id + ".mp3", "img_url", ""));
        return id;
    }

    /** Catalogue entries of a kind with audio, in the user's play list. */
    private void seed(int kind, String... titles) {
        for (String title : titles) {
            long id = catalogue(kind, title);
            // The URL goes through ServerSetting.rewrite before registration, so the registered
            // source matches the rewritten address. A 60000 ms duration with no preparation delay
            // lets playback start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(ServerSetting.rewrite("https://files.example/audio/" + id + ".mp3"))), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // add_time is set to the id, so items seeded later get larger add_time values.
            add("devices.playlist", Json.obj("uid", user.id, "post_id", id, "add_time", id));
            posts.add(id);
        }
    }

    private void add(String table, JSONObject row) {
        List<JSONObject> t = backend.store.table(table);
        // Writes under the table's lock, the same lock the tests take when they read rows.
        synchronized (t) {
            t.add(row);
        }
    }

    /** The audio library opened on its own, laid out as on a phone. */
    private static ActivityController<AudioLibraryActivity> openLibrary() {
        // Built with an explicit intent carrying no extras, unlike the library opened from the
        // queue.
        ActivityController<AudioLibraryActivity> lib = Robolectric.buildActivity(AudioLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioLibraryActivity.class)).setup();
        // Laying the window out at phone size gives the lists bound rows that can be clicked.
        layOut(lib.get().getWindow().getDecorView());
        return lib;
    }

    private static void layOut(View v) {
        // EXACTLY specs force the view to 1080 by 1920 pixels, whatever its content asks for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        // Pause, stop, destroy follow the lifecycle order; controller stays null in tests that
        // only open the library.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** Opens the player on the list's first item, laid out before the list's reply as on a phone. */
    private PlayerActivity open() {
        // The play-list route waits on this latch, so its reply arrives only after the activity is
        // set up and laid out. The 20 second bound lets the reply go through even if countDown is
        // never reached.
        CountDownLatch firstFrame = new CountDownLatch(1);
        // The current handler is kept so the wrapper can delegate to it once the wait ends.
        Backend.Handler list = backend.handler("/post/index/play-list");
        backend.route("/post/index/play-list", r -> {
            firstFrame.await(20, TimeUnit.SECONDS);
            return list.handle(r);
        });
        // CurrentPartItem 0 starts the player on the list's first item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("CurrentPartItem", 0);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity a = controller.get();
        layOut(a.getWindow().getDecorView());
        // Releasing the latch after layOut lets the held reply through.
        firstFrame.countDown();
        return a;
    }

    @Test
    public void playsTheListAndTheQueueRemovesTheChosenItem() {
        // Three items in order, so removing the middle one shows the queue deletes exactly the
        // chosen row.
        seed(2, "心经", "金刚经", "药师经");
        PlayerActivity a = open();
        PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
        // PLAYING means the list reply has already filled the manager before its items are
        // counted.
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        assertEquals(3, manager.getItemCount());
        assertEquals((long) posts.get(0), manager.getCurrentItem().getId());
        assertEquals("心经", ((TextView) a.findViewById(R.id.tv_scripture_name)).getText().toString());

        tap(a.findViewById(R.id.iv_play_list));
        // The queue is a DialogFragment found by its tag, and its rows live in the dialog's view.
        DialogFragment queue = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("playlistframent");
        LRecyclerView rows = queue.getDialog().findViewById(R.id.play_list);
        waitFor(() -> count(rows) == 3);
        // Row 1 holds posts.get(1), the middle item.
        clickRowChild(rows, 1, R.id.iv_remove_item);
        waitFor(() -> count(rows) == 2);

        // Both the store and the manager must drop only that item. Two rows remain and neither
        // holds posts.get(1); the manager's second item becomes posts.get(2), and the current item
        // stays posts.get(0).
        synchronized (backend.store.table("devices.playlist")) {
            assertEquals(2, backend.store.table("devices.playlist").size());
            for (JSONObject row : backend.store.table("devices.playlist")) {
                assertEquals(true, row.optLong("post_id") != posts.get(1));
            }
        }
        assertEquals(2, manager.getItemCount());
        assertEquals((long) posts.get(2), manager.getItem(1).getId());
        assertEquals((long) posts.get(0), manager.getCurrentItem().getId());
    }

    @Test
    public void addsThePlayingTextToTheRecitingPractices() throws Exception {
        seed(2, "普门品");
        PlayerActivity a = open();
        ViewPager pager = a.findViewById(R.id.player_pager);
        // Page 1 of the pager holds the add-to-practices view, so the window is laid out again to
        // measure that page.
        pager.setCurrentItem(1);
        layOut(a.getWindow().getDecorView());
        View add = a.findViewById(R.id.ll_add_work);
        PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
        // The add view must be visible and playback running before the tap.
        waitFor(() -> add.getVisibility() == View.VISIBLE && manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        // the playback events reload the scripture's detail; those replies come in before the tap
        UiWait.settle();
        tap(add);
        // The view hides once the add succeeds. The personal-list call then confirms one type 2
        // practice carrying the played post id.
        waitFor(() -> add.getVisibility() == View.GONE);
        JSONArray practices = ((JSONObject) PracticeTestSupport.call(backend, user, "/post/index/personal-list",
                "type", 2, "start_page", 0, "pages", 10)).getJSONArray("list");
        assertEquals(1, practices.length());
        assertEquals((long) posts.get(0), practices.getJSONObject(0).getLong("post_id"));
    }

    @Test
    public void theLibraryAddsAScriptureThatThePlayerThenLists() {
        seed(2, "心经");
        // A second kind 2 entry that is not in the play list.
        long other = catalogue(2, "地藏经");
        PlayerActivity a = open();
        PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        tap(a.findViewById(R.id.iv_play_list));
        DialogFragment queue = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("playlistframent");
        // The queue's add view opens the audio library with a plain start, which is read back from
        // the shadow.
        tap(queue.getDialog().findViewById(R.id.ll_add_work));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioLibraryActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AudioLibraryActivity> lib = Robolectric.buildActivity(AudioLibraryActivity.class, next).setup();
        layOut(lib.get().getWindow().getDecorView());
        LRecyclerView rows = lib.get().findViewById(R.id.recycler_view);
        // Two rows, one for each kind 2 catalogue entry.
        waitFor(() -> count(rows) == 2);
        clickRowChild(rows, 1, R.id.iv_add_list);
        // Once the success toast shows, the store must hold two play-list rows.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.store.table("devices.playlist").size());
        // After the library is closed, the player's manager must list the newly added entry as its
        // second item.
        lib.get().finish();
        lib.pause().stop().destroy();

        waitFor(() -> manager.getItemCount() == 2);
        assertEquals(other, manager.getItem(1).getId());
    }

    @Test
    public void theLibraryTryPlayResumesThePlayingRow() {
        seed(2, "心经");
        // Unlike seed, this registers the catalogue URL as written, without ServerSetting.rewrite.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("https://files.example/audio/" + posts.get(0) + ".mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded. EMULATE makes a call in an invalid
        // state behave as on a real MediaPlayer, so misuse surfaces during the test.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(p);
        });
        ActivityController<AudioLibraryActivity> lib = openLibrary();
        LRecyclerView rows = lib.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(rows) == 1);
        // Three taps on the same row's try-play must leave exactly one player, and it must still
        // be playing after the third tap.
        clickRowChild(rows, 0, R.id.tv_try_play);
        clickRowChild(rows, 0, R.id.tv_try_play);
        clickRowChild(rows, 0, R.id.tv_try_play);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        lib.pause().stop().destroy();
    }

    @Test
    public void leavingTheLibraryBeforeAnAddReplyDoesNotCrash() throws Exception {
        catalogue(2, "地藏经");
        ActivityController<AudioLibraryActivity> lib = openLibrary();
        LRecyclerView rows = lib.get().findViewById(R.id.recycler_view);
        waitFor(() -> count(rows) == 1);
        // The returned latch is counted down only after the library is destroyed, which releases
        // the set-add reply.
        CountDownLatch reply = GroupsFixture.hold(backend, "/post/index/set-add");
        clickRowChild(rows, 0, R.id.iv_add_list);
        // A short settle lets the tap send its request before the library is torn down.
        GroupsFixture.settle(50);
        // the system closes the library while the add is still on its way
        lib.pause().stop().destroy();
        reply.countDown();
        // The longer settle lets the late reply arrive after the destroy. The test passes only if
        // nothing throws and the add still stored one play-list row.
        GroupsFixture.settle(500);
        assertEquals(1, backend.store.table("devices.playlist").size());
    }

    @Test
    public void aRecreatedLibraryListsTheMethodsOnTheMethodsTab() {
        // One kind 2 entry and one kind 1 entry; the kind 1 title is expected on the methods tab.
        catalogue(2, "心经");
        catalogue(1, "绿度母");
        ActivityController<AudioLibraryActivity> lib = openLibrary();
        waitFor(() -> "绿度母".equals(methodsTab(lib.get())));

        // recreate rebuilds the activity, so the window is laid out again and the tab is read anew
        // from the new instance.
        lib.recreate();
        layOut(lib.get().getWindow().getDecorView());
        waitFor(() -> methodsTab(lib.get()) != null);
        assertEquals("绿度母", methodsTab(lib.get()));
        lib.pause().stop().destroy();
    }

    /** The first row's title on the library's second tab (methods), or null while it has none. */
    private static String methodsTab(AudioLibraryActivity a) {
        // The tag follows FragmentPagerAdapter's naming, android:switcher:<pager id>:<position>,
        // so position 1 is the second tab.
        androidx.fragment.app.Fragment page = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.audio_lib_pager + ":1");
        // Null while the fragment or its view does not exist yet, as can happen just after
        // recreate.
        if (page == null || page.getView() == null) return null;
        LRecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        return count(rows) == 0 ? null : rowText(rows, 0, R.id.tv_scripture_name);
    }
}
