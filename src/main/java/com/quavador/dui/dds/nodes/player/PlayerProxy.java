/*
 * Picks a PlayerApi once at construction and forwards every call to it: ExoPlayerWrapper when it
 * can be built, otherwise MediaPlayerWrapper.
 */
package com.quavador.dui.dds.nodes.player;

import android.content.Context;

import com.quavador.ailog.AILog;

/**
 * 代理播放器
 * <p>
 * 首先使用ExoPlayerWrapper,如果不可用，则使用MediaPlayerWrapper
 */
public class PlayerProxy implements PlayerApi {

    private PlayerApi player = null;

    public PlayerProxy(Context context) {
        try {
            player = new ExoPlayerWrapper(context);
        } catch (Throwable e) {
            AILog.w("AIPlayerProxy", "error -> " + e.toString());
            player = new MediaPlayerWrapper();
        }
    }

    @Override
    public void play(String url, PlayerListener listener) {
        player.play(url, listener);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setAudioAttributes(int usage, int contentType) {
        player.setAudioAttributes(usage, contentType);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
        // After release the delegate is null, so the proxy cannot be used again.
        player = null;
    }

}
