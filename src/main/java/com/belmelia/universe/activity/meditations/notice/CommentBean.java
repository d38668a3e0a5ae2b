package com.belmelia.universe.activity.meditations.notice;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.utils.SpanUtils;

/**
 * A comment on a group notice, as group/notice/get-comments lists it. A reply (pid other than 0)
 * names the author it answers in reply_username.
 */
public class CommentBean {
    //评论ID
    private String id;
    //回复的评论ID
    private String pid;
    //发布者UID
    private String uid;
    //发布者
    private String username;
    //被回复者
    private String reply_username;
    //评论内容
    private String content;
    private long create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReply_username() {
        return reply_username;
    }

    public void setReply_username(String reply_username) {
        this.reply_username = reply_username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * "name: content" for a comment, the reply form naming reply_username for a reply.
     */
    public SpannableStringBuilder getCommentContentSpan() {
        // The form is chosen by reply_username alone, not by pid. Null or empty gives the single
        // "name: content" form, and anything else gives the reply form with both names. id is
        // passed into both spans.
        if (TextUtils.isEmpty(reply_username)) {
            return SpanUtils.makeSingleCommentSpan(BaseApplication.getAppContext(), username, content, id);
        }
        return SpanUtils.makeReplyCommentSpan(BaseApplication.getAppContext(), reply_username, username, content, id);
    }
}
