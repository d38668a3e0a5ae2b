// Stand-in for com.haozhang SlantedTextView (the library is not served): a corner ribbon, a
// coloured band across the top-right corner with the text drawn along it.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SlantedTextView extends View {
    public static final int MODE_LEFT = 0;
    public static final int MODE_RIGHT = 1;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float slantedLength;
    private String text = "";
    /**
     * No setter changes this, so every ribbon takes the right-hand form.
     */
    private int mode = MODE_RIGHT;

    /**
     * Reads none of the library's slanted XML attributes, so text, colour and length come only
     * from code and the defaults below.
     */
    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        slantedLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    }

    public SlantedTextView setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
        return this;
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        bgPaint.setColor(color);
        postInvalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        Path path = new Path();
        if (mode == MODE_LEFT) {
            path.moveTo(0, h - slantedLength);
            path.lineTo(w - slantedLength, 0);
            path.lineTo(w, 0);
            path.lineTo(0, h);
        } else {
            path.moveTo(0, 0);
            path.lineTo(slantedLength, 0);
            path.lineTo(w, h - slantedLength);
            path.lineTo(w, h);
        }
        path.close();
        canvas.drawPath(path, bgPaint);
        canvas.save();
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.rotate(mode == MODE_LEFT ? -45 : 45, cx, cy);
        float offset = (float) (Math.sqrt(2) * slantedLength / 4);
        canvas.drawText(text, cx, cy - (mode == MODE_LEFT ? offset : offset) - (textPaint.descent() + textPaint.ascent()) / 2f - offset, textPaint);
        canvas.restore();
    }
}
