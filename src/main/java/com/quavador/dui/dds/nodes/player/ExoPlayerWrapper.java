/*
 * Implements PlayerApi on top of ExoPlayer. The constructor wires a bandwidth meter into an
 * adaptive track selector and creates one SimpleExoPlayer, which is reused across play calls. play
 * builds a media source for the URL, prepares and starts it, and swaps in a fresh event listener
 * that maps ExoPlayer playback states to the integer codes of PlayerListener. stop and release act
 * on the player directly; after release every field is null, so no other method may be called.
 */
package com.quavador.dui.dds.nodes.player;

import android.content.Context;
import android.net.Uri;

import com.quavador.ailog.AILog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

/**
 * ExoPlayer版本的音频播放器
 */
public class ExoPlayerWrapper implements PlayerApi {

    private Context context;
    private SimpleExoPlayer player = null;
    private BandwidthMeter bandwidthMeter;
    private TrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private Player.EventListener eventListener;

    public ExoPlayerWrapper(Context context) {
        this.context = context;
        try {
            bandwidthMeter = new DefaultBandwidthMeter();
            // The meter feeds measured throughput to AdaptiveTrackSelection; play() also hands it
            // to the data source as its transfer listener so it sees the downloaded bytes.
            trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this.context, trackSelector);
            AILog.d("AIExoPlayer", "new AIExoPlayer");

        } catch (Throwable e) {
            // Any failure is rethrown unchanged; PlayerProxy catches it and falls back to
            // MediaPlayerWrapper.
            throw e;
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setAudioAttributes(int usage, int contentType) {
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(contentType).build());
    }

    @Override
    public void play(String url, final PlayerListener listener) {
        // The cast relies on DefaultBandwidthMeter also implementing TransferListener. The user
        // agent is built from the app context and the fixed string com.dds.
        DefaultDataSourceFactory defaultDataSourceFactory =
                new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "com.dds"),
                        (TransferListener) bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // ExtractorMediaSource treats the URL as a single progressive stream; the two nulls leave
        // it without an event handler and an event listener.
        ExtractorMediaSource mediaSource =
                new ExtractorMediaSource(Uri.parse(url), defaultDataSourceFactory,
                        extractorsFactory, null, null);
        // The listener of the previous play() is detached so that only the latest caller
        // receives events.
        if (eventListener != null) {
            player.removeListener(eventListener);
        }
        // Preparing a new source replaces whatever was loaded, so a second play() switches tracks
        // without a separate stop.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        eventListener = new Player.EventListener() {
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer calls this when either playWhenReady or the playback state changes, so
                // the listener may receive the same code more than once.
                AILog.i("AIExoPlayer", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
                switch (playbackState) {
                    // Codes follow PlayerListener: ended 0, ready 1, buffering 2, idle 3. IDLE is
                    // also reached after stop() or an error, so 3 follows those too.
                    case Player.STATE_IDLE:// 空闲
                        listener.onStateChanged(3);
                        break;
                    case Player.STATE_BUFFERING:// 缓冲中
                        listener.onStateChanged(2);
                        break;
                    case Player.STATE_ENDED:// 结束
                        listener.onStateChanged(0);
                        break;
                    case Player.STATE_READY:// 准备好了
                        listener.onStateChanged(1);
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // ExoPlaybackException is an Exception, so it reaches onError as it is.
                AILog.e("AIExoPlayer", "onError : what : " + error.toString());
                listener.onError(error);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        player.addListener(eventListener);
    }

    @Override
    public void stop() {
        // stop returns the player to IDLE, which the listener reports as 3, and a later play() can
        // prepare it again.
        player.stop();
    }

    @Override
    public void release() {
        player.release();
        player = null;
        bandwidthMeter = null;
        trackSelector = null;
        trackSelectionFactory = null;
    }

}
