// Stand-in for com.wonderkiln blurkit BlurLayout (the library is not served): a FrameLayout that
// draws a softened copy of what lies under it (a downscaled snapshot of the window behind it,
// scaled back up) before its children, taken again after each layout while running (startBlur /
// pauseBlur).
package com.wonderkiln.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {
    private static final int DOWNSCALE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap blurred;
    private boolean running = false;
    private boolean capturing = false;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            capture();
            invalidate();
        }
    };

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startBlur() {
        if (running) return;
        running = true;
        post(refresh);
    }

    public void pauseBlur() {
        running = false;
        removeCallbacks(refresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlur();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && running) {
            removeCallbacks(refresh);
            post(refresh);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseBlur();
        super.onDetachedFromWindow();
    }

    /**
     * No blur pass runs here: the softening comes only from scaling an eighth-size snapshot back
     * up with bitmap filtering, while BlurKit blurs the snapshot with a settable radius.
     */
    private void capture() {
        View root = getRootView();
        if (root == null || getWidth() == 0 || getHeight() == 0) return;
        int w = Math.max(1, getWidth() / DOWNSCALE);
        int h = Math.max(1, getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(small);
        int[] here = new int[2];
        int[] rootAt = new int[2];
        getLocationInWindow(here);
        root.getLocationInWindow(rootAt);
        c.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        c.translate(rootAt[0] - here[0], rootAt[1] - here[1]);
        capturing = true;
        try {
            root.draw(c);
        } finally {
            capturing = false;
        }
        blurred = small;
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null) {
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        super.onDraw(canvas);
    }
}
