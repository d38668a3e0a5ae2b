// Stand-in for com.jaygoo rangeseekbar VerticalRangeSeekBar (the library is not served): the
// RangeSeekBar stood upright, the minimum at the bottom.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float trackLength() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected float touchOffset(MotionEvent event) {
        return getHeight() - getPaddingBottom() - event.getY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // canvas x runs up the bar from its bottom edge, y across it
        canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        drawTrack(canvas, getPaddingBottom(), getHeight() - getPaddingTop(), getWidth() / 2f);
        canvas.restore();
    }
}
