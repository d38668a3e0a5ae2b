/*
 * Holds one listened chapter: course and chapter ids, lecturer id, titles, URLs, author, audio
 * length, like count and two int flags. Every setter stores its value as given, and several
 * numbers are kept as text.
 */
package com.belmelia.universe.entity;

/**
 * A recently listened course chapter.
 */
public class RecentlyListenBean {
    /**
     * course_id and chapter_id are ints, but lecturer_id is a String, so the three ids cannot be
     * compared by a single type.
     */
    private int course_id;
    private int chapter_id;
    private String lecturer_id;
    private String title;
    /**
     * title and chapter_title are separate, so the course's title and the chapter's title are held
     * independently.
     */
    private String chapter_title;
    /**
     * chapter_url and audio_url are two distinct strings; nothing here falls back from one to the
     * other.
     */
    private String chapter_url;
    private String audio_url;
    private String img_url;
    private String author;
    /**
     * The audio length is text, so any arithmetic on it needs parsing first, and a malformed value
     * fails there.
     */
    private String audio_time;
    /**
     * The like count is also a String and must be parsed before it can be incremented or compared.
     */
    private String fabulous_num;
    /**
     * is_click and is_content are plain ints; no range is enforced on them.
     */
    private int is_click;
    private int is_content;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(String lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getChapter_url() {
        return chapter_url;
    }

    public void setChapter_url(String chapter_url) {
        this.chapter_url = chapter_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public String getFabulous_num() {
        return fabulous_num;
    }

    public void setFabulous_num(String fabulous_num) {
        this.fabulous_num = fabulous_num;
    }

    public int getIs_click() {
        return is_click;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }
}
