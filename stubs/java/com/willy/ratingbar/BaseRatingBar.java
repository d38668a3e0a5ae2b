// Stand-in for com.willy ratingbar BaseRatingBar (the library is not served): a row of stars
// (5) showing the rating, in steps of a half; a tap sets it.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {
    /**
     * Star count and step are fixed here at 5 and a half, with no setters and no rating-change
     * listener, unlike the library's BaseRatingBar, which lets both be set and reports new ratings
     * to a listener.
     */
    private int numStars = 5;
    private float rating = 0f;
    private float stepSize = 0.5f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        float r = Math.max(0, Math.min(numStars, rating));
        r = Math.round(r / stepSize) * stepSize;
        this.rating = r;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float w = Math.max(1f, getWidth() / (float) numStars);
            setRating((float) Math.ceil(event.getX() / w / stepSize) * stepSize);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) numStars;
        float size = Math.min(w, getHeight());
        for (int i = 0; i < numStars; i++) {
            float cx = i * w + w / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, size / 2f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - size / 2f, 0, cx - size / 2f + size * fill, getHeight());
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 2 + k * Math.PI / 5;
            float rr = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a));
            float y = cy - (float) (rr * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
