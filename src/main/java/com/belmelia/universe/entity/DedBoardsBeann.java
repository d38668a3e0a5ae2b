/*
 * Holds one board entry: an id kept as text, a numeric user id and type, and the content string;
 * each setter stores its value unchecked.
 */
package com.belmelia.universe.entity;

/**
 * A dedication board entry; content lines are separated by commas.
 */
public class DedBoardsBeann {
    private String back_id;
    private int uid;
    private int type;
    /**
     * The lines stay joined in this one string; nothing here splits it, so a reader must split on
     * commas itself.
     */
    private String content;

    public String getBack_id() {
        return back_id;
    }

    public void setBack_id(String back_id) {
        this.back_id = back_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
