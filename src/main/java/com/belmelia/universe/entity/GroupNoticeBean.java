package com.belmelia.universe.entity;

/**
 * A notice of a group or course: text, images, voice, likes and comments. Times are stored in seconds and read in ms.
 */
public class GroupNoticeBean {
    private int id;
    private String title;
    private String content;
    private String thumb;
    private String img_url;
    private String voice;
    private String audio_url;
    private int alike;
    private int alike_count;
    private int comment_count;
    private int is_top;
    private int is_read;
    private long create_time;
    private long add_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAlike() {
        return alike;
    }

    public void setAlike(int alike) {
        this.alike = alike;
    }

    public int getAlike_count() {
        return alike_count;
    }

    public void setAlike_count(int alike_count) {
        this.alike_count = alike_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getCreate_time() {
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /** In ms; stored (and set) in seconds as the server sends it. */
    public long getAdd_time() {
        return add_time * 1000;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
