package com.quavador.dui.dds.agent.tts.bean;

import android.text.TextUtils;

/**
 * 自定义应答语
 */
public class CustomAudioBean {

    /**
     * Only the name and path are included in toString; the type is left out.
     */
    private String name;

    private String path;

    /**
     * Set only through setPath. It stays null until a non-empty path has been given.
     */
    private String type;

    /**
     * 自定义应答语名字
     *
     * @return 应答语名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置自定义应答语名字
     *
     * @param name 应答语名字
     * @return CustomAudioBean
     */
    public CustomAudioBean setName(String name) {
        this.name = name;
        return this;
    }

    private void setType(String type) {
        this.type = type;
    }

    /**
     * 自定义应答语路径
     *
     * @return 应答语路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置自定义应答语路径
     * <p>
     * 按扩展名记录音频类型：.mp3 为 mp3，.wav 为 wav，其余为 pcm
     *
     * @param path 应答语路径
     * @return CustomAudioBean
     */
    public CustomAudioBean setPath(String path) {
        this.path = path;
        // A null or empty path still replaces the stored path, but the type keeps its previous
        // value.
        if (!TextUtils.isEmpty(path)) {
            // endsWith is case-sensitive, so "a.MP3" or "a.WAV" is recorded as pcm.
            if (path.endsWith(".mp3")) {
                setType("mp3");
            } else if (path.endsWith(".wav")) {
                setType("wav");
            } else {
                setType("pcm");
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "CustomAudioBean{" +
                "name='" + name + '\'' +
                ", path='" + path +
                '\'' + '}';
    }
}
