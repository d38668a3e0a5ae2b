package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Width2HeighImageView extends ImageView {
    public Width2HeighImageView(Context context) {
        super(context);
    }

    public Width2HeighImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is half the width spec's size, in the width spec's mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.getMode(widthMeasureSpec)));
    }


}
