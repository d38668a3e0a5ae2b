/*
 * Message object whose three constructors each fill only part of the state: the text with a
 * changed FellowBean, a comment count alone, or the text alone. Fields a constructor leaves out
 * keep their defaults, so new RxMessagesBean(5) has a null transInfo and a null changeItem. A
 * receiver has to know which kind of message it got before it reads a field.
 */
package com.belmelia.universe.activity.fellows.entiy;

public class RxMessagesBean {

    private String transInfo;
    private FellowBean changeItem;

    public RxMessagesBean(String transInfo, FellowBean changeItem) {
        this.transInfo = transInfo;
        this.changeItem = changeItem;
    }

    public FellowBean getChangeItem() {
        return changeItem;
    }

    public void setChangeItem(FellowBean changeItem) {
        this.changeItem = changeItem;
    }

    /**
     * Declared after the first constructor but still an ordinary instance field, and it stays 0
     * unless the int constructor or the setter sets it.
     */
    private int transCommentNum;

    public RxMessagesBean(int transCommentNum) {
        this.transCommentNum = transCommentNum;
    }

    public int getTransCommentNum() {
        return transCommentNum;
    }

    public void setTransCommentNum(int transCommentNum) {
        this.transCommentNum = transCommentNum;
    }

    /**
     * Leaves changeItem null and transCommentNum 0.
     */
    public RxMessagesBean(String transInfo) {
        this.transInfo = transInfo;
    }

    public String getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(String transInfo) {
        this.transInfo = transInfo;
    }
}
