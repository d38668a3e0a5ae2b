/*
 * Assembles comment text by appending pieces to a SpannableStringBuilder. Each name goes through
 * name(), which colours its whole length. Null names or content become empty text, so a missing
 * field still produces a line.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * The text of a comment line: "author : text", or "author 回复 replied : text" for a reply,
 * names in the link colour.
 */
public class SpanUtils {
    private static final int NAME_COLOR = 0xff387dcc;

    public static SpannableStringBuilder makeSingleCommentSpan(Context context, String fahao, String content, String commentId) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(name(fahao));
        sb.append(" : ");
        sb.append(content == null ? "" : content);
        return sb;
    }

    public static SpannableStringBuilder makeReplyCommentSpan(Context context, String repliedFahao, String fahao, String content, String commentId) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(name(fahao));
        // The replier's name comes first, then this marker, then the name being replied to.
        sb.append(" 回复 ");
        sb.append(name(repliedFahao));
        sb.append(" : ");
        sb.append(content == null ? "" : content);
        return sb;
    }

    private static SpannableString name(String name) {
        SpannableString s = new SpannableString(name == null ? "" : name);
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text appended right after the
        // name, such as " : ".
        s.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
