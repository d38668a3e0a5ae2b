// Stand-in for com.jaygoo rangeseekbar RangeSeekBar (the library is not served): a single-thumb
// seek bar over [min, max] (0..100); dragging the thumb reports the value to the
// OnRangeChangedListener, setProgress moves it from code.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    protected float minValue = 0f;
    protected float maxValue = 100f;
    protected float value = 0f;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        if (listener != null) {
            listener.onRangeChanged(this, this.value, this.value, false);
        }
        invalidate();
    }

    /** The track's length in px and the touch's place along it, from the start of the range. */
    protected float trackLength() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected float touchOffset(MotionEvent event) {
        return event.getX() - getPaddingLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float length = Math.max(1f, trackLength());
        float fraction = Math.max(0f, Math.min(1f, touchOffset(event) / length));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                value = minValue + fraction * (maxValue - minValue);
                if (listener != null) listener.onRangeChanged(this, value, value, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                value = minValue + fraction * (maxValue - minValue);
                if (listener != null) {
                    listener.onRangeChanged(this, value, value, true);
                    listener.onStopTrackingTouch(this, true);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTrack(canvas, getPaddingLeft(), getWidth() - getPaddingRight(), getHeight() / 2f);
    }

    /** Draws the track from start to end along the canvas's x axis at cy, and the thumb at the value. */
    protected void drawTrack(Canvas canvas, float start, float end, float cy) {
        float fraction = (value - minValue) / (maxValue - minValue);
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(0xFF4A90E2);
        float x = start + fraction * (end - start);
        canvas.drawLine(start, cy, x, cy, paint);
        canvas.drawCircle(x, cy, Math.min(cy, 18), paint);
    }
}
