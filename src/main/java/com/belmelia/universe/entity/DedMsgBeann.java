/*
 * Wraps a single content string, stored and returned unchanged.
 */
package com.belmelia.universe.entity;

/**
 * A dedication text (HTML).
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
