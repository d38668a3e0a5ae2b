package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * The app's video player: JzvdStd with its cover image also reachable as thumbImageView.
 */
public class MyJzvdStd extends JzvdStd {
    /**
     * Another name for the parent's posterImageView; both fields point at the same view, so an
     * image set through either one shows as the cover.
     */
    public ImageView thumbImageView;

    public MyJzvdStd(Context context) {
        super(context);
        thumbImageView = posterImageView;
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = posterImageView;
    }
}
