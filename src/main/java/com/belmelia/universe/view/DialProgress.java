/*
 * Draws two strokes on the same oval: a faint background arc, and a foreground arc whose sweep is
 * DEFAULT_SWEEP_ANGLE scaled by value over maxValue. setValue clamps the value and invalidates the
 * view. onDraw recomputes the oval from the current size on every frame. onMeasure asks for the
 * same density-scaled default on both axes.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belmelia.universe.AppConstant;

/**
 * A ring showing a task's progress: value runs from 0 to AppConstant.DEFAULT_MAX_VALUE (360,
 * degrees of the ring), drawn from the top clockwise.
 */
public class DialProgress extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxValue = AppConstant.DEFAULT_MAX_VALUE;
    private float value;
    private final float arcWidth;

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        // A third of DEFAULT_ARC_WIDTH in dp, converted to pixels; at density 3 this equals
        // DEFAULT_ARC_WIDTH pixels.
        arcWidth = AppConstant.DEFAULT_ARC_WIDTH * d / 3;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(arcWidth);
        bgPaint.setColor(0x33ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        // Round caps extend each end of the progress arc by half the stroke width beyond its
        // sweep.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xfff5a623);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (AppConstant.DEFAULT_SIZE * getResources().getDisplayMetrics().density);
        // resolveSize keeps the default unless the parent's spec is EXACTLY, or is AT_MOST with a
        // smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void setValue(float value) {
        // Clamped to the range 0 to maxValue. With maxValue 360, 400 stores 360 and -5 stores 0.
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public float getMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting the oval by half the stroke keeps it
        // inside the view bounds.
        float half = arcWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(rect, AppConstant.DEFAULT_START_ANGLE, AppConstant.DEFAULT_SWEEP_ANGLE, false, bgPaint);
        // The sweep scales linearly: a value of 90 out of 360 draws a quarter of
        // DEFAULT_SWEEP_ANGLE.
        canvas.drawArc(rect, AppConstant.DEFAULT_START_ANGLE, AppConstant.DEFAULT_SWEEP_ANGLE * value / maxValue, false, arcPaint);
    }
}
