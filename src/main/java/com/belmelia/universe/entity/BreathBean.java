/*
 * Holds a plain, mutable media item: a title, a music id, image, audio and sound URLs, several int
 * flags, and two boolean flags, with no serialization and no logic beyond getters and setters.
 * Flags such as is_open, is_free and is_bright are ints whose meaning is set by callers, whereas
 * is_selected and is_playing are true booleans. Because those two booleans start as false, a
 * freshly built item is neither selected nor playing until a setter changes it.
 */
package com.belmelia.universe.entity;

public class BreathBean {
   private String title;
   private  int music_id;
   private String img_url;
   private int is_open;
   private int is_play;
   private int is_free;
   /**
    * A primitive boolean that defaults to false, unlike the int flags, which default to 0.
    */
   private boolean is_selected;
   private boolean is_playing;
  private int is_bright;
   private String audio_url;
   private String sound_url;
   private String img_long;

    /**
     * The getter name puts the boolean "is" prefix in front of a field name that already starts
     * with is_, which gives isIs_selected.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public int getIs_play() {
        return is_play;
    }

    public void setIs_play(int is_play) {
        this.is_play = is_play;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_bright() {
        return is_bright;
    }

    public void setIs_bright(int is_bright) {
        this.is_bright = is_bright;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public String getImg_long() {
        return img_long;
    }

    public void setImg_long(String img_long) {
        this.img_long = img_long;
    }
}
