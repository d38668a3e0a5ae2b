/*
 * Maps the two channel choices to Android AudioFormat input channel masks. MONO gives the mono
 * mask, and any other constant, here STEREO, gives the stereo mask.
 */
package com.belmelia.universe.activity.meditations.audio;

import android.media.AudioFormat;

public enum AudioChannel {

    //声道设置
    STEREO,MONO;  //两种模式，立体声和单声道

    /**
     * 返回声道对应的取值
     * @return
     */
    public int getChannel(){
        switch (this){
            case MONO://单声道
                return AudioFormat.CHANNEL_IN_MONO;

            default://默认是立体声
                return AudioFormat.CHANNEL_IN_STEREO;

        }

    }
}
