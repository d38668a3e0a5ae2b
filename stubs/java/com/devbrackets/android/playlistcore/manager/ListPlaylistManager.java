// Stand-in for devbrackets playlistcore ListPlaylistManager (the library is not served): holds
// the playlist and the current position, plays the current item through the first registered
// MediaPlayerApi that handles it, moves to the next item when one ends (STOPPED after the last),
// and reports item changes, playback states and progress (once a second while playing, in one
// MediaProgress object updated in place) to the registered listeners on the main looper. While
// something plays it keeps the app's playlist service (getMediaServiceClass) started.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the playlist and current position, picks the first registered MediaPlayerApi whose
 * handlesItem accepts the current item, and plays that item itself. It reports item changes,
 * playback states and once-a-second progress to the listeners on the main looper. In playlistcore,
 * the manager only starts the media service and sends it requests, and the service's playlist
 * handler drives the players. Here the service class is only started and stopped, and all playback
 * runs in this object.
 */
public abstract class ListPlaylistManager<I extends PlaylistItem> implements MediaPlayerApi.Listener {
    public static final long INVALID_ID = -1;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPlayerApi<I>> mediaPlayers = new ArrayList<>();
    private final List<PlaylistListener<I>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private List<I> items;
    private int currentPosition = 0;
    private long playlistId = INVALID_ID;
    private MediaPlayerApi<I> currentPlayer;
    private PlaybackState currentPlaybackState = PlaybackState.STOPPED;
    private MediaProgress currentProgress;
    private PlaylistItemChange<I> currentItemChange;
    private boolean prepared = false;
    private boolean startPaused = false;
    private long pendingSeek = -1;
    private PlaybackState stateBeforeSeek;
    private int playCount = 0;

    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            if (currentPlayer != null && prepared) {
                updateProgress();
                if (currentPlaybackState == PlaybackState.PLAYING) {
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    public ListPlaylistManager(Application application) {
        this.application = application;
    }

    /** The service kept started while the playlist plays. */
    protected abstract Class<? extends android.app.Service> getMediaServiceClass();

    public List<MediaPlayerApi<I>> getMediaPlayers() {
        return mediaPlayers;
    }

    public void setParameters(List<I> items, int startPosition) {
        this.items = items;
        setCurrentPosition(startPosition);
        setId(INVALID_ID);
    }

    public void setId(long id) {
        this.playlistId = id;
    }

    public long getId() {
        return playlistId;
    }

    public List<I> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public I getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setCurrentPosition(int position) {
        if (position >= getItemCount()) {
            position = getItemCount() - 1;
        }
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public I getCurrentItem() {
        return getItem(currentPosition);
    }

    public boolean isNextAvailable() {
        return currentPosition + 1 < getItemCount();
    }

    public boolean isPreviousAvailable() {
        return currentPosition > 0;
    }

    public I next() {
        if (isNextAvailable()) {
            currentPosition++;
            return getCurrentItem();
        }
        currentPosition = getItemCount();
        return null;
    }

    public I previous() {
        currentPosition = Math.max(0, Math.min(currentPosition - 1, getItemCount() - 1));
        return getCurrentItem();
    }

    public PlaybackState getCurrentPlaybackState() {
        return currentPlaybackState;
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    public PlaylistItemChange<I> getCurrentItemChange() {
        return currentItemChange;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        if (!playlistListeners.contains(listener)) playlistListeners.add(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        if (!progressListeners.contains(listener)) progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** Plays the current item from seekPosition (ms), or only prepares it when startPaused. */
    public void play(long seekPosition, boolean startPaused) {
        I item = getCurrentItem();
        releaseCurrentPlayer();
        if (item == null) {
            setPlaybackState(PlaybackState.STOPPED);
            return;
        }
        currentPlayer = playerFor(item);
        currentItemChange = new PlaylistItemChange<>(item, isPreviousAvailable(), isNextAvailable());
        for (PlaylistListener<I> l : new ArrayList<>(playlistListeners)) {
            l.onPlaylistItemChanged(item, isNextAvailable(), isPreviousAvailable());
        }
        if (currentPlayer == null) {
            setPlaybackState(PlaybackState.ERROR);
            return;
        }
        this.startPaused = startPaused;
        this.pendingSeek = seekPosition > 0 ? seekPosition : -1;
        this.prepared = false;
        application.startService(new Intent(application, getMediaServiceClass()));
        // A listener may start another play() from these states; then that one plays, not this.
        int thisPlay = ++playCount;
        setPlaybackState(PlaybackState.RETRIEVING);
        if (thisPlay != playCount) return;
        setPlaybackState(PlaybackState.PREPARING);
        if (thisPlay != playCount) return;
        currentPlayer.setListener(this);
        currentPlayer.playItem(item);
    }

    private MediaPlayerApi<I> playerFor(I item) {
        for (MediaPlayerApi<I> p : mediaPlayers) {
            if (p.handlesItem(item)) return p;
        }
        return null;
    }

    private void releaseCurrentPlayer() {
        handler.removeCallbacks(progressPoll);
        if (currentPlayer != null) {
            currentPlayer.setListener(null);
            currentPlayer.reset();
        }
        prepared = false;
    }

    public void invokePausePlay() {
        if (currentPlayer == null || !prepared) {
            if (currentPlaybackState == PlaybackState.STOPPED || currentPlaybackState == PlaybackState.ERROR) {
                play(0, false);
            } else {
                startPaused = !startPaused;
            }
            return;
        }
        if (currentPlayer.isPlaying()) {
            currentPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
            updateProgress();
        } else {
            currentPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    public void invokeNext() {
        if (next() != null) {
            play(0, false);
        } else {
            currentPosition = getItemCount() - 1;
        }
    }

    public void invokePrevious() {
        previous();
        play(0, false);
    }

    public void invokeStop() {
        releaseCurrentPlayer();
        setPlaybackState(PlaybackState.STOPPED);
        application.stopService(new Intent(application, getMediaServiceClass()));
    }

    public void invokeSeekStarted() {
        if (currentPlaybackState != PlaybackState.SEEKING) {
            stateBeforeSeek = currentPlaybackState;
            setPlaybackState(PlaybackState.SEEKING);
        }
    }

    /** Seeks to seekPosition (ms); before the item is prepared the seek waits for it. */
    public void invokeSeekEnded(long seekPosition) {
        if (currentPlayer == null || !prepared) {
            pendingSeek = seekPosition;
            if (currentPlaybackState == PlaybackState.SEEKING) {
                setPlaybackState(stateBeforeSeek == null ? PlaybackState.PREPARING : stateBeforeSeek);
            }
            return;
        }
        currentPlayer.seekTo(seekPosition);
        if (currentPlaybackState == PlaybackState.SEEKING) {
            setPlaybackState(currentPlayer.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED);
        }
        updateProgress();
    }

    private void setPlaybackState(PlaybackState state) {
        currentPlaybackState = state;
        for (PlaylistListener<I> l : new ArrayList<>(playlistListeners)) {
            l.onPlaybackStateChanged(state);
        }
        handler.removeCallbacks(progressPoll);
        if (state == PlaybackState.PLAYING) {
            handler.post(progressPoll);
        }
    }

    private void updateProgress() {
        if (currentPlayer == null) return;
        long position = currentPlayer.getCurrentPosition();
        long duration = currentPlayer.getDuration();
        int buffer = currentPlayer.getBufferedPercent();
        if (currentProgress == null) {
            currentProgress = new MediaProgress(position, buffer, duration);
        } else {
            currentProgress.update(position, buffer, duration);
        }
        for (ProgressListener l : new ArrayList<>(progressListeners)) {
            l.onProgressUpdated(currentProgress);
        }
    }

    // MediaPlayerApi.Listener

    @Override
    public void onPrepared(MediaPlayerApi<?> player) {
        if (player != currentPlayer) return;
        prepared = true;
        if (pendingSeek > 0) {
            currentPlayer.seekTo(pendingSeek);
        }
        pendingSeek = -1;
        if (startPaused) {
            setPlaybackState(PlaybackState.PAUSED);
            updateProgress();
        } else {
            currentPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayerApi<?> player) {
        if (player != currentPlayer) return;
        updateProgress();
        if (isNextAvailable()) {
            next();
            play(0, false);
        } else {
            releaseCurrentPlayer();
            setPlaybackState(PlaybackState.STOPPED);
            application.stopService(new Intent(application, getMediaServiceClass()));
        }
    }

    @Override
    public boolean onError(MediaPlayerApi<?> player) {
        if (player != currentPlayer) return false;
        releaseCurrentPlayer();
        setPlaybackState(PlaybackState.ERROR);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayerApi<?> player) {
        if (player == currentPlayer) updateProgress();
    }

    @Override
    public void onBufferingUpdate(MediaPlayerApi<?> player, int percent) {
    }
}
