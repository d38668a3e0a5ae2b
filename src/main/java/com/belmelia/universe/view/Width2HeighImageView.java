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
        // Passes the width spec as the height spec divided by 2. This halves the mode bits as well
        // as the size, so the height constraint is not a clean half of the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec/2);
    }


}
