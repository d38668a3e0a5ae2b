/*
 * Robolectric tests that play one 60-second track through the application's playlist manager and
 * check which private preference key receives the playing position. playTrack registers the fake
 * media and starts playback, the main looper is advanced to move playback time, and waitForSaved
 * polls the preferences until the expected value appears.
 */
package com.belmelia.universe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.data.MediaSampleBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.devbrackets.android.playlistcore.data.PlaybackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseApplication keeps the shared player's position of course audio (audioType 2 to 5): type 5
 * under "AudioPlayer" + id, types 2 to 4 under "Dao" + id; within 4 s of the end it stores 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private PlaylistManager playTrack(BaseApplication app, int audioType, long id, String url) {
        // Gives ShadowMediaPlayer a 60000 ms duration and no preparation delay for this URL;
        // without registered info the shadow has no data for the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Set before playing so the app picks the preference key for this audio type when it
        // saves.
        app.setAudioType(audioType);
        PlaylistManager manager = app.getPlaylistManager();
        List<MediaItem> items = new ArrayList<>();
        MediaItem item = new MediaItem(new MediaSampleBean("chapter", url, ""), true);
        item.setId(id);
        items.add(item);
        manager.setParameters(items, 0);
        manager.play(0, false);
        return manager;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, stopping once the stored value equals expected;
     * it returns the last value read, or -1 if the key was never written, so a failing assertion
     * shows what was stored.
     */
    private long waitForSaved(BaseApplication app, String key, long expected) throws InterruptedException {
        long saved = -1;
        for (int i = 0; i < 100 && saved != expected; i++) {
            Thread.sleep(50);
            saved = SPPrivateUtils.getLong(app, key, -1);
        }
        return saved;
    }

    @Test
    public void savesThePlayingPositionOfCourseAudio() throws Exception {
        BaseApplication app = ApplicationProvider.getApplicationContext();
        PlaylistManager manager = playTrack(app, 5, 42, "http://media.example/chapter42.mp3");
        // Moves playback 20 s into the 60 s track, well before its final stretch, so a nonzero
        // position is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        // The position read after idling is the value the test expects the app to have saved.
        long position = manager.getCurrentProgress().getPosition();
        assertEquals(position, waitForSaved(app, "AudioPlayer42", position));
    }

    @Test
    public void storesZeroNearTheEndAndUsesTheDaoKeyForOtherCourseTypes() throws Exception {
        BaseApplication app = ApplicationProvider.getApplicationContext();
        PlaylistManager manager = playTrack(app, 3, 7, "http://media.example/chapter7.mp3");
        // 57 s of 60 s: inside the last 4 s, so the next play starts from the beginning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        assertEquals(0L, waitForSaved(app, "Dao7", 0L));
        // -1 is the default returned for an absent key, so this proves type 3 wrote nothing under
        // the AudioPlayer key.
        assertEquals(-1L, SPPrivateUtils.getLong(app, "AudioPlayer7", -1));
    }
}
