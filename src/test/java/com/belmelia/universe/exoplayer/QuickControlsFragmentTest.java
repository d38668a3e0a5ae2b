/*
 * Starts audio in AudioPlayerActivity, destroys that screen, then opens MainActivity and drives
 * its QuickControlsFragment. The fragment and the player screen act on the same PlaylistManager
 * from BaseApplication, so the mini player shows the title the player was started with and its
 * button pauses and resumes that audio. A 60-second media entry registered with ShadowMediaPlayer
 * stands behind the URL, and advancing the main looper clock moves playback forward.
 */
package com.belmelia.universe.exoplayer;

import static com.belmelia.universe.activity.dao.CoursesFixture.signIn;
import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static com.belmelia.universe.activity.dao.CoursesFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.control.ServerSetting;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.devbrackets.android.playlistcore.data.PlaybackState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubs.backend.Backend;

/** The shared player goes on after its screen is left; the main screen's mini player pauses and resumes it. */
@RunWith(RobolectricTestRunner.class)
public class QuickControlsFragmentTest {
    private static final String URL = "https://files.example/method/7.mp3";
    private Backend backend;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000062", "听者");
        // Without this flag set, the main screen may not come up in its normal state, so it is set
        // before MainActivity is built.
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), "AgreePrivacy", true);
        // Registered under the rewritten URL, because that is the address the player asks for;
        // 60000 is the length in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(ServerSetting.rewrite(URL))), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void miniPlayerPausesAndResumesWhatAPlayerStarted() {
        // An empty thumbnail is passed, since only the title and playback are checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra("AudioUrl", URL).putExtra("ThumbImgUrl", "").putExtra("SQTitle", "大悲咒").putExtra("SQId", 7);
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        PlaylistManager manager = BaseApplication.getInstance().getPlaylistManager();
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        // The player screen is gone from here on, so playback is left only in the shared manager.
        player.pause().stop().destroy();

        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets queued work finish so the mini player fragment is attached and has its title before
        // the lookup.
        UiWait.settle();
        QuickControlsFragment quick = null;
        // Keeps the last QuickControlsFragment found; assertNotNull then fails the test if the
        // main screen has none.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof QuickControlsFragment) quick = (QuickControlsFragment) f;
        }
        assertNotNull(quick);
        assertEquals("大悲咒", ((TextView) quick.getView().findViewById(R.id.quick_title)).getText().toString());

        tap(quick.getView().findViewById(R.id.quick_play_pause));
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
        // The paused position is the baseline for the resume check at the end.
        long pausedAt = manager.getCurrentProgress().getPosition();
        // While paused, the button shows the play icon.
        assertEquals(R.drawable.icon_player_play_white,
                shadowOf(((android.widget.ImageView) quick.getView().findViewById(R.id.quick_play_pause)).getDrawable()).getCreatedFromResId());

        tap(quick.getView().findViewById(R.id.quick_play_pause));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of clock after resuming move the position past where it was paused.
        assertTrue(manager.getCurrentProgress().getPosition() > pausedAt);
    }
}
