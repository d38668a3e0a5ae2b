/*
 * Describes one recommended study item with course and chapter ids and titles, audio time and URL,
 * image URL, like count, lecturer, and several 0/1 status flags. It extends CatalogueBean and
 * overrides the chapter id, chapter title and is_free accessors so they read and write the fields
 * declared here. Code that holds it as a CatalogueBean therefore gets these values through dynamic
 * dispatch. The class adds no Parcel code of its own.
 */
package com.belmelia.universe.entity;

public class RecommendStudyBean extends CatalogueBean{
    /**
     * lecturer_id is a string while the other ids are ints, so it is stored as given with no
     * numeric parsing.
     */
    private String lecturer_id;
    private int recommend_id;
    private int course_id;
    private int chapter_id;
    private int recommend_batch;
    private String course_title;
    private String chapter_title;
    /**
     * Kept as a string; nothing here parses it into a number.
     */
    private String audio_time;
    private String audio_url;
    private String img_url;
    /**
     * fabulous_num is a string, so a like count cannot be incremented here without parsing it
     * first.
     */
    private String fabulous_num;
    private int is_free;
    private String head_url;
    private int is_content;//	有没有开示,1有/0没有

    private int is_start;//生效还是失效，1生效0失效
    private int is_click;//点赞还是取消点赞，0为点赞,1为取消点赞
    private int recommend_listen;//是否已播放状态,0为未播放,1为已播放.

    public String getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(String lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public int getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(int recommend_id) {
        this.recommend_id = recommend_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    /**
     * Overrides the CatalogueBean accessor with this class's own chapter_id, so a value set
     * through the parent type lands in this field.
     */
    @Override
    public int getChapter_id() {
        return chapter_id;
    }

    @Override
    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getRecommend_batch() {
        return recommend_batch;
    }

    public void setRecommend_batch(int recommend_batch) {
        this.recommend_batch = recommend_batch;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    /**
     * Same override pattern as getChapter_id, applied to the chapter title.
     */
    @Override
    public String getChapter_title() {
        return chapter_title;
    }

    @Override
    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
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

    public String getFabulous_num() {
        return fabulous_num;
    }

    public void setFabulous_num(String fabulous_num) {
        this.fabulous_num = fabulous_num;
    }

    /**
     * Same override pattern, applied to is_free.
     */
    @Override
    public int getIs_free() {
        return is_free;
    }

    @Override
    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public int getIs_content() {
        return is_content;
    }

    public void setIs_content(int is_content) {
        this.is_content = is_content;
    }

    public int getIs_start() {
        return is_start;
    }

    public void setIs_start(int is_start) {
        this.is_start = is_start;
    }

    public int getIs_click() {
        return is_click;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    public int getRecommend_listen() {
        return recommend_listen;
    }

    public void setRecommend_listen(int recommend_listen) {
        this.recommend_listen = recommend_listen;
    }
}
