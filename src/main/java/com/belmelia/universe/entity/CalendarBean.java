/*
 * Holds one calendar entry: display strings for the date, week, festival, image title, image URL,
 * visited image, font colour and clickable state, plus a group id and an int is_appoint. Only
 * getters and setters are present, with no parsing or parcel support. Every field except
 * is_appoint is a String, so any checks on these values are done by callers on text.
 */
package com.belmelia.universe.entity;

public class CalendarBean {

  private String tibetan;
  private String festival;
  private String date;
  private String week;
  private String imageTitle;
  private String img_url;
  /**
   * Kept as a String rather than a boolean, so callers compare its text instead of testing true or
   * false.
   */
  private  String clickable;
  private String imageVisited;
  private String fontColor;
   private String group_id;
   /**
    * The only numeric field; it stays 0 until setIs_appoint is called.
    */
   private int is_appoint;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getIs_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(int is_appoint) {
        this.is_appoint = is_appoint;
    }

    public String getTibetan() {
        return tibetan;
    }

    public void setTibetan(String tibetan) {
        this.tibetan = tibetan;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getClickable() {
        return clickable;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public String getImageVisited() {
        return imageVisited;
    }

    public void setImageVisited(String imageVisited) {
        this.imageVisited = imageVisited;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
