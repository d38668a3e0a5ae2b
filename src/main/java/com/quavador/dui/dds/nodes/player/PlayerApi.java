package com.quavador.dui.dds.nodes.player;

/**
 * 播放接口
 */
public interface PlayerApi {

    /**
     * 播放音频
     *
     * @param path     音频路径
     * @param listener 播放器主动调用的接口
     */
    void play(String path, PlayerListener listener);

    /**
     * 设置audioStream
     */
    void setAudioStreamType(int streamType);

    /**
     * 设置audioAttributes
     */
    void setAudioAttributes(int usage, int contentType);

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 音频播放回调接口
     */
    interface PlayerListener {

        /**
         * 播放状态改变后回调这里
         *
         * @param stateValue 0 结束，1 准备好，2 缓冲中，3 空闲
         */
        void onStateChanged(int stateValue);

        /**
         * 播放过程中发生异常
         */
        void onError(Exception e);
    }

}
