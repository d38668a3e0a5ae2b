/*
 * Maps the two capture sources to MediaRecorder.AudioSource values. CAMCORDER gets its own value,
 * and every other constant, here MIC, falls to MIC.
 */
package com.belmelia.universe.activity.meditations.audio;

import android.media.MediaRecorder;

//采集的设备类型
public enum AudioSource {

    //音频采样来源
    MIC, CAMCORDER;

    /**
     * 将采样来源转换成对应的值返回
     * @return
     */
    public int getSource(){
        switch (this){
            case CAMCORDER://返回摄像头采样
                return MediaRecorder.AudioSource.CAMCORDER;

            default://麦克风采样
                return MediaRecorder.AudioSource.MIC;

        }

    }
}
