package com.belmelia.universe.entity;

/**
 * A dedication message.
 */
public class DedMsgBeann {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
