package com.quavador.libbase;

import java.util.regex.Pattern;

/**
 * Tidies recognised text: recognisers put spaces between CJK characters ("播 放 音 乐"); those are
 * removed, spaces between Latin words stay.
 */
public class TextFormatter {
    /**
     * Only whitespace with a CJK or full-width character on both sides matches, e.g. "播 放 music"
     * becomes "播放 music".
     */
    private static final Pattern CJK_GAP = Pattern.compile("(?<=[\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef])\\s+(?=[\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef])");

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        return CJK_GAP.matcher(text).replaceAll("");
    }
}
