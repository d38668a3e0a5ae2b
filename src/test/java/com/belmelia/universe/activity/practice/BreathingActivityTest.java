/*
 * Exercises the breathing session screen in Robolectric against a stub backend. The session's
 * audio URLs are registered on ShadowMediaPlayer so playback can be prepared without a network.
 * Tests reach views through visible, which waits for pending fragment work and looks only inside
 * the shown fragment of a given class, and they read the settings the server keeps through chan.
 * They cover saving the play switch and the music choice to the server and starting a timed
 * session, starting a session when its audio fails to load, and destroying the screen while a
 * held-back music list request is still pending.
 */
package com.belmelia.universe.activity.practice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.settle;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The breathing session (BreathingActivity): its settings, the music, the start of a session. */
@RunWith(RobolectricTestRunner.class)
public class BreathingActivityTest {
    /**
     * Stub server started in setUp and stopped in tearDown; tests reach it directly to read saved
     * settings or to delay a route.
     */
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000007", "静观");
        // the session's music and bell (a real player would stream them)
        for (String url : new String[]{"https://files.example/breath/1.mp3", "https://files.example/breath/2.mp3",
                "https://files.example/breath/3.mp3", "https://files.example/breath/bell.mp3"}) {
            // Each URL gets a 60000 ms duration and no preparation delay, so the shadow player can
            // prepare it at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * The breathing settings as the server stores them; tests poll its is_play and music_id
     * fields.
     */
    private JSONObject chan() throws Exception {
        return (JSONObject) call(backend, user, "/separate/index/get-chan");
    }

    /**
     * Returns the view with the id from the first fragment of the page class that is not hidden,
     * or fails with an AssertionError naming the page. Idling first lets queued fragment
     * transactions commit, so a page opened by the last click is found.
     */
    private static View visible(BreathingActivity a, Class<? extends Fragment> page, int id) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && !f.isHidden()) return f.getView().findViewById(id);
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    @Test
    public void theSettingsAndTheChosenMusicAreKeptOnTheServerAndASessionStarts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreathingActivity.class).putExtra("zazenHpid", "");
        BreathingActivity a = Robolectric.buildActivity(BreathingActivity.class, intent).setup().get();
        // The activity fills its settings bean once the server answers, and the pages are used
        // only after that.
        waitFor("the breathing settings", () -> a.getBreathBean() != null);

        visible(a, BreathMainFragment.class, R.id.tv_breath_setting).performClick();
        CheckBox play = (CheckBox) visible(a, BreathSettingFragment.class, R.id.cb_breath_play);
        assertTrue(play.isChecked());
        // The switch starts checked, so one click turns playing off, which should reach the server
        // as is_play 0.
        play.performClick();
        waitFor("the play switch on the stand-in", () -> {
            try {
                // chan throws checked exceptions, so the condition wraps any failure in an
                // AssertionError and the test fails instead of polling on.
                return chan().getInt("is_play") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        visible(a, BreathSettingFragment.class, R.id.ll_breath_music).performClick();
        RecyclerView list = (RecyclerView) visible(a, BreathChooseMusicFragment.class, R.id.recycler);
        waitFor("the music list", () -> list.getAdapter().getItemCount() >= 3);
        // Measuring and laying out the list at 1080 by 4000 pixels makes it create row views;
        // without this, getChildCount stays at 0 and no row could be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View third = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.bg_title);
            // The row titled 雨声 is the one picked, and the server is expected to store it as
            // music_id 3.
            if (title != null && "雨声".contentEquals(title.getText())) third = list.getChildAt(i);
        }
        third.findViewById(R.id.iv_selector).performClick();
        visible(a, BreathChooseMusicFragment.class, R.id.tv_save).performClick();
        waitFor("the music on the stand-in", () -> {
            try {
                return chan().getInt("music_id") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("雨声", ((TextView) visible(a, BreathSettingFragment.class, R.id.tv_breath_music)).getText().toString());

        // Going back leaves the settings pages for the main page, where the session length is
        // typed and start is pressed.
        a.onBackPressed();
        ((EditText) visible(a, BreathMainFragment.class, R.id.et_breath_minutes)).setText("5");
        visible(a, BreathMainFragment.class, R.id.tv_breath_start).performClick();
        // visible already fails if the running-session page is not shown; this assertion also
        // requires its pause control.
        assertFalse(visible(a, BreathingFragment.class, R.id.tv_pause) == null);
    }

    @Test
    public void aSessionStartsWhenItsMusicAndBellCannotBeLoaded() throws Exception {
        // offline: neither the chosen music nor the bell can be fetched
        for (String url : new String[]{"https://files.example/breath/1.mp3", "https://files.example/breath/bell.mp3"}) {
            // Setting the first music URL or the bell as a data source now throws IOException, as
            // if offline.
            ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                    new IOException("offline"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreathingActivity.class).putExtra("zazenHpid", "");
        BreathingActivity a = Robolectric.buildActivity(BreathingActivity.class, intent).setup().get();
        waitFor("the breathing settings", () -> a.getBreathBean() != null);

        ((EditText) visible(a, BreathMainFragment.class, R.id.et_breath_minutes)).setText("5");
        visible(a, BreathMainFragment.class, R.id.tv_breath_start).performClick();
        // The countdown text shows that the session runs even though neither its music nor its
        // bell could be loaded.
        assertTrue(((TextView) visible(a, BreathingFragment.class, R.id.tv_time)).getText().toString().startsWith("倒计时 0"));
    }

    @Test
    public void leavingWhileTheMusicListLoadsEndsQuietly() throws Exception {
        // Released once the activity is destroyed; until then the music list request is held on
        // the stub server.
        CountDownLatch left = new CountDownLatch(1);
        Backend.Handler list = backend.handler("/separate/index/music-list");
        backend.route("/separate/index/music-list", r -> {
            // Blocks the request for up to 10 seconds, then lets the original handler answer it.
            left.await(10, TimeUnit.SECONDS);
            return list.handle(r);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreathingActivity.class).putExtra("zazenHpid", "");
        ActivityController<BreathingActivity> c = Robolectric.buildActivity(BreathingActivity.class, intent).setup();
        BreathingActivity a = c.get();
        waitFor("the breathing settings", () -> a.getBreathBean() != null);
        visible(a, BreathMainFragment.class, R.id.tv_breath_setting).performClick();
        visible(a, BreathSettingFragment.class, R.id.ll_breath_music).performClick();
        ShadowLooper.idleMainLooper();

        // The screen is paused, stopped and destroyed while the music list request is still held,
        // then the request is released so its reply comes back to a destroyed screen. The test
        // makes no assertion of its own, so it only checks that this sequence and the settle after
        // it complete without an exception reaching the test.
        c.pause().stop().destroy();
        left.countDown();
        settle(1000);
    }
}
