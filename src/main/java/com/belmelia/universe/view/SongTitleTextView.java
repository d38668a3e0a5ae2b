package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A title in the app's font: SongFontTextView under the name the title bars use.
 */
public class SongTitleTextView extends SongFontTextView {

    /**
     * These constructors only pass through; the font is set by SongFontTextView.
     */
    public SongTitleTextView(Context context) {
        super(context);
    }

    public SongTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
