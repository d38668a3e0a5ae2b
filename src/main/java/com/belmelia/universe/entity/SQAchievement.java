/*
 * Wraps a list of achievement entries, each with an int id, a title, a content string and a URL;
 * all setters store their values as given.
 */
package com.belmelia.universe.entity;

import java.util.List;

/**
 * The user's achievements: each has a title, a description and an icon url.
 */
public class SQAchievement {
    /**
     * The list is null until set, so callers must handle that as well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The class is static, so an entry can be created without a wrapper object.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String content;
        /**
         * The URL is a plain string that is never checked or built here.
         */
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
