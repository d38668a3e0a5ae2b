/*
 * Holds one comment on a dynamic and turns it into styled text through SpanUtils. When
 * replied_fahao is empty, the text is a single-comment span built from fahao, comment_content and
 * comment_id. Otherwise it is a reply span that also carries replied_fahao. getCommentContentSpan
 * rebuilds and returns the span with the application context, while build(context) computes the
 * same span with the given context and only stores it in the cache field.
 */
package com.belmelia.universe.activity.fellows.entiy;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.utils.SpanUtils;

public class FellowComBean {
    //评论ID
    private String comment_id;
    //动态Id
    private String dynamic_id;
    //发布者的UID
    private int user_id;
    //评论内容
    private String comment_content;
    //评论的点赞数
    private int comment_likes_num;
    //评论时间
    private String add_time;
    //发布者Fahao
    private String fahao;
    //发布者的头像
    private String head_url;
    // 是否点赞
    private int is_fabulous;
    //哪个评论的发布者
    private int replied_uid;
    private int level;
    private String replied_fahao;

    /**
     * Holds the last span built by either method, and stays null until one of them runs.
     */
    private SpannableStringBuilder commentContentSpan;

    public int getReplied_uid() {
        return replied_uid;
    }

    public void setReplied_uid(int replied_uid) {
        this.replied_uid = replied_uid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_likes_num(int comment_likes_num) {
        this.comment_likes_num = comment_likes_num;
    }

    public int getComment_likes_num() {
        return comment_likes_num;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setFahao(String fahao) {
        this.fahao = fahao;
    }

    public String getFahao() {
        return fahao;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setIs_fabulous(int is_fabulous) {
        this.is_fabulous = is_fabulous;
    }

    public int getIs_fabulous() {
        return is_fabulous;
    }

    public String getReplied_fahao() {
        return replied_fahao;
    }

    public void setReplied_fahao(String replied_fahao) {
        this.replied_fahao = replied_fahao;
    }

    /**
     * Rebuilds the span on every call instead of returning the cached one, so changes made through
     * setters such as setReplied_fahao show up at once, at the cost of a fresh span per call.
     */
    public SpannableStringBuilder getCommentContentSpan() {
        // TextUtils.isEmpty treats null and "" alike, so a comment whose replied_fahao was never
        // set takes the single-comment branch.
        if (TextUtils.isEmpty(replied_fahao)) {
            commentContentSpan = SpanUtils.makeSingleCommentSpan(BaseApplication.getAppContext(),fahao, comment_content, comment_id);

        } else {
            commentContentSpan = SpanUtils.makeReplyCommentSpan(BaseApplication.getAppContext(),replied_fahao, fahao, comment_content, comment_id);
        }
        return commentContentSpan;
    }

    /**
     * Uses the same branch as getCommentContentSpan but with the caller's context, and returns
     * nothing.
     */
    public void build(Context context) {
        if (TextUtils.isEmpty(replied_fahao)) {
            commentContentSpan = SpanUtils.makeSingleCommentSpan(context,fahao, comment_content, comment_id);

        } else {
            commentContentSpan = SpanUtils.makeReplyCommentSpan(context,replied_fahao, fahao, comment_content, comment_id);
        }
    }
}
