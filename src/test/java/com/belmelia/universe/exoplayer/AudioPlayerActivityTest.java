/*
 * Drives AudioPlayerActivity while reading playback state from the PlaylistManager that
 * BaseApplication holds, which outlives each screen. setUp registers a 60-second media entry with
 * Robolectric's ShadowMediaPlayer, so the player finds its audio without a network. Playback time
 * passes only when the main looper clock is advanced, which is what play() does. Tests open, close
 * and reopen the screen on the same manager to check what carries over between openings.
 */
package com.belmelia.universe.exoplayer;

import static com.belmelia.universe.activity.dao.CoursesFixture.clickInDialog;
import static com.belmelia.universe.activity.dao.CoursesFixture.signIn;
import static com.belmelia.universe.activity.dao.CoursesFixture.tap;
import static com.belmelia.universe.activity.dao.CoursesFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.control.ServerSetting;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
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

/** The method audio player (opened from a practice's method page): play, pause, seek, resume; speed and loop kept. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {
    private static final String URL = "https://files.example/method/42.mp3";
    private Backend backend;
    private ActivityController<AudioPlayerActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000061", "听者");
        // Registered under the rewritten URL, because that address is the one the player will ask
        // for; 60000 is the length in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(ServerSetting.rewrite(URL))), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private AudioPlayerActivity open() {
        // SQId becomes the current item's id (42 is checked below), and SQTitle is the name shown
        // for the item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra("AudioUrl", URL).putExtra("ThumbImgUrl", "https://files.example/method/42.png")
                .putExtra("SQTitle", "心经").putExtra("SQId", 42);
        // The controller is kept so that tests and tearDown can take this activity down.
        controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        return controller.get();
    }

    private static PlaylistManager manager() {
        // The same manager for every opening, which is why state survives closing the screen.
        return BaseApplication.getInstance().getPlaylistManager();
    }

    private static void play(Duration d) {
        // Advancing the looper clock is what moves the shadow player's position forward.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Drags the seek bar to the position (ms) as a finger does: touch, move, lift. */
    private static void dragSeekBar(AudioPlayerActivity a, int position) {
        SeekBar bar = a.findViewById(R.id.materialSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, position, true);
        drag.onStopTrackingTouch(bar);
    }

    @Test
    public void playsPausesSeeksAndResumesTheMethodAudio() {
        AudioPlayerActivity a = open();
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
        assertEquals(42, manager().getCurrentItem().getId());
        play(Duration.ofSeconds(5));
        // Five seconds of clock give an elapsed label of 00:05.
        assertEquals("00:05", ((TextView) a.findViewById(R.id.play_complete)).getText().toString());

        tap(a.findViewById(R.id.change_play_state));
        assertEquals(PlaybackState.PAUSED, manager().getCurrentPlaybackState());

        dragSeekBar(a, 30000);
        play(Duration.ofMillis(100));
        // Paused, so the position stays exactly at the 30000 ms the seek bar was dragged to.
        assertEquals(30000, manager().getCurrentProgress().getPosition());

        tap(a.findViewById(R.id.change_play_state));
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());
        play(Duration.ofSeconds(2));
        long position = manager().getCurrentProgress().getPosition();
        // Two seconds from 30000 ms should reach at least 31000; the upper bound of 40000 leaves
        // room for timing slack while ruling out a jump back to 0.
        assertTrue("resumed from the seek: " + position, position >= 31000 && position < 40000);
    }

    @Test
    public void reopeningOnThePausedAudioResumesItAndTheSeekBarSeeks() {
        AudioPlayerActivity a = open();
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
        tap(a.findViewById(R.id.change_play_state));
        assertEquals(PlaybackState.PAUSED, manager().getCurrentPlaybackState());
        // The screen is destroyed while paused; the manager keeps the item and its position.
        controller.pause().stop().destroy();

        a = open();
        // Checked without waiting: reopening on the same paused item resumes it at once.
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());
        dragSeekBar(a, 30000);
        play(Duration.ofMillis(100));
        long position = manager().getCurrentProgress().getPosition();
        // 100 ms after seeking to 30000 ms, the position has to lie between 30000 and 31000.
        assertTrue("sought: " + position, position >= 30000 && position < 31000);
    }

    @Test
    public void reopeningAfterTheAudioEndedPlaysItAgain() {
        open();
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
        // Destroying the screen does not stop playback; 61 seconds then run past the 60-second
        // end, so the state is STOPPED.
        controller.pause().stop().destroy();
        play(Duration.ofSeconds(61));
        assertEquals(PlaybackState.STOPPED, manager().getCurrentPlaybackState());

        open();
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
    }

    @Test
    public void speedAndLoopAreKeptWhenTheScreenIsOpenedAgain() {
        AudioPlayerActivity a = open();
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
        tap(a.findViewById(R.id.setting_play));
        // Chooses 1.5x in the speed dialog; the next tap turns the loop on.
        clickInDialog("1.5x");
        tap(a.findViewById(R.id.circulation_play));
        controller.pause().stop().destroy();
        manager().invokeStop();
        ((AudioApi) manager().getMediaPlayers().get(0)).setAudioPlayerSpeed(1f); // as a new start of the app finds it

        a = open();
        // The label shows 1.5 even though the player was reset to 1, so the kept setting is what
        // the screen shows.
        assertEquals("1.5", ((TextView) a.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(R.drawable.icon_recycle_play_selected,
                shadowOf(((ImageView) a.findViewById(R.id.circulation_play)).getDrawable()).getCreatedFromResId());
        waitFor(() -> manager().getCurrentPlaybackState() == PlaybackState.PLAYING);
        play(Duration.ofMillis(400));
        // Once playing, the screen has applied the kept speed back to the player.
        assertEquals(1.5f, ((AudioApi) manager().getMediaPlayers().get(0)).getAudioPlayerSpeed(), 0f);

        // past the end: the loop plays the audio again instead of stopping
        play(Duration.ofSeconds(61));
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());
        // Below 30000 ms after 61 seconds means playback started over rather than stopping at the
        // end.
        assertTrue(manager().getCurrentProgress().getPosition() < 30000);
    }
}
