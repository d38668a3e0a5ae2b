/*
 * Stand-in for the speaker SDK (JL audio): the phone-side music player. Plays a list of songs with
 * android.media.MediaPlayer; the phone's songs come from the MediaStore.
 */
package com.jieli.audio.media_player;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_MediaPlayer {
    private final Context context;
    private final List<MusicObserver> observers = new CopyOnWriteArrayList<>();
    private final List<JL_MediaPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private List<Music> phoneMusic;
    private List<Music> data = Collections.emptyList();
    private MediaPlayer player;
    private Music current;
    private boolean prepared;

    public JL_MediaPlayer(Context context) {
        this.context = context;
    }

    /** The phone's songs (MediaStore), loaded once. */
    public synchronized List<Music> getPhoneMusicList() {
        if (phoneMusic == null) {
            phoneMusic = new ArrayList<>();
            String[] cols = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA};
            Cursor c = null;
            try {
                c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                while (c != null && c.moveToNext()) {
                    phoneMusic.add(new Music(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4),
                            c.getString(5), c.getString(6), null, 1));
                }
            } catch (RuntimeException e) {
                // no access to the library: an empty list
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            final List<Music> list = phoneMusic;
            for (MusicObserver o : observers) {
                o.onChange(list);
            }
        }
        return phoneMusic;
    }

    public synchronized List<Music> getData() {
        return data;
    }

    public synchronized void setData(List<Music> data) {
        this.data = data == null ? Collections.<Music>emptyList() : data;
    }

    public synchronized Music getCurrentPlayMusic() {
        return current;
    }

    public synchronized void play(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        current = data.get(index);
        for (JL_MediaPlayerCallback cb : callbacks) {
            cb.onMusicChanged(current);
        }
        release();
        prepared = false;
        player = new MediaPlayer();
        try {
            player.setDataSource(current.getUrl());
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                for (JL_MediaPlayerCallback cb : callbacks) {
                    cb.onMusicPlay();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                for (JL_MediaPlayerCallback cb : callbacks) {
                    cb.onMusicError(what, "extra " + extra);
                }
                return true;
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            for (JL_MediaPlayerCallback cb : callbacks) {
                cb.onMusicError(-1, e.getMessage());
            }
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            for (JL_MediaPlayerCallback cb : callbacks) {
                cb.onMusicPause();
            }
        }
    }

    /** Resumes the paused song; with none, plays the first of the list. */
    public synchronized void play() {
        if (player == null) {
            play(0);
        } else if (prepared && !player.isPlaying()) {
            player.start();
            for (JL_MediaPlayerCallback cb : callbacks) {
                cb.onMusicPlay();
            }
        }
    }

    public synchronized void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public synchronized int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public synchronized int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Gives up the audio focus (the stand-in player never holds it for long). */
    public void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void registerMusicObserver(MusicObserver o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public void unregisterMusicObserver(MusicObserver o) {
        observers.remove(o);
    }

    public void registerMusicPlayerCallback(JL_MediaPlayerCallback cb) {
        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void unregisterMusicPlayerCallback(JL_MediaPlayerCallback cb) {
        callbacks.remove(cb);
    }
}
