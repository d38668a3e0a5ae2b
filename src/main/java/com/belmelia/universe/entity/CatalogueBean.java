/*
 * Holds one catalogue entry — chapter id and title, id, int free flag, add time, play count and a
 * boolean playing state — through plain getters and setters.
 */
package com.belmelia.universe.entity;

public class CatalogueBean {
  private int chapter_id;
  private String chapter_title;
  private  int is_free;
  private int id;
  private  String add_time;
  /**
   * A primitive boolean that starts as false; the getter name adds the "is" prefix in front of
   * is_, which gives isIs_playing.
   */
  private  boolean is_playing;
  /**
   * Int count that stays 0 until its setter is called.
   */
  private int play_amount;

    public int getPlay_amount() {
        return play_amount;
    }

    public void setPlay_amount(int play_amount) {
        this.play_amount = play_amount;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }
}
