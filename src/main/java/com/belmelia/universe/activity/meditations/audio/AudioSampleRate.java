/*
 * Recording sample rates; each rate is read from its constant name, so HZ_48000 gives 48000.
 */
package com.belmelia.universe.activity.meditations.audio;

//采样率
public enum AudioSampleRate {

    HZ_48000;

    /**
     * 返回采样率对应的取值
     * @return
     */
    public int getSampleRate() {
        return Integer.parseInt(name().replace("HZ_", ""));
    }
}
