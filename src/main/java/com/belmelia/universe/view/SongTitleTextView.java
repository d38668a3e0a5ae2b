package com.belmelia.universe.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font (assets/fonts/song.ttf, the typeface Global hands out); the
 * default font when the asset is missing.
 */
public class SongTitleTextView extends AppCompatTextView {
    private static Typeface songTypeface;
    private static boolean loaded;

    public SongTitleTextView(Context context) {
        this(context, null);
    }

    public SongTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SongTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            Typeface typeface = typeface(context);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    private static synchronized Typeface typeface(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                songTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/song.ttf");
            } catch (RuntimeException e) {
                songTypeface = null;
            }
        }
        return songTypeface;
    }
}
