/*
 * A text span that makes every line taller and draws a dashed line under each line of a TextView.
 * chooseHeight pads the font metrics by spacingExtra above and below. drawBackground reads line
 * positions from the TextView's own Layout rather than from its arguments, and strokes one dashed
 * path per line.
 */
package com.belmelia.universe.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.widget.TextView;

/**
 * 为TextView每一行绘制虚线下划线，并增加行高
 */
public class DashedUnderlineSpan implements LineBackgroundSpan, LineHeightSpan {
    private Paint paint = new Paint();
    private float spacingExtra;
    private float offsetY;
    private TextView textView;

    public DashedUnderlineSpan(TextView mTextView,int paintColor, float paintWidth, float dashLength, float offsetY, float spacingExtra) {
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        // Uses equal on and off intervals, so dashes and gaps are both dashLength long.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
        paint.setStrokeWidth(paintWidth);
        textView = mTextView;
        this.offsetY = offsetY;
        this.spacingExtra = spacingExtra;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        fm.ascent -= spacingExtra;
        fm.top -= spacingExtra;
        fm.descent += spacingExtra;
        fm.bottom += spacingExtra;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint p, int left, int right, int top, int bottom, int baseline, CharSequence text, int start, int end, int lnum) {
        // Ignores start, end and lnum, and draws under all lines of the TextView on each call.
        int lineCount = textView.getLineCount();
        for(int i = 0; i < lineCount; i++) {
            Layout mLayout=textView.getLayout();
            Path mPath = new Path();
            // The line bottom already includes the extra descent, so subtracting spacingExtra
            // returns to the unpadded bottom before applying offsetY; a bottom of 60 with spacing
            // 4 and offset 2 draws at y = 58.
            mPath.moveTo(mLayout.getLineLeft(i), mLayout.getLineBottom(i) - spacingExtra + offsetY);
            mPath.lineTo(mLayout.getLineRight(i), mLayout.getLineBottom(i) - spacingExtra + offsetY);
            canvas.drawPath(mPath, paint);

        }
    }
}
