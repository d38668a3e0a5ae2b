/*
 * Draws three filled circles around the view's centre. Their radius and fading follow one progress
 * value that a ValueAnimator repeats from 0 to 1 every three seconds, and each ring is offset by a
 * third of a cycle so they spread in turn. startRippleAnimation creates the animator and shows the
 * view, and stopRippleAnimation ends and discards it. onDraw paints nothing while no animator
 * exists, and the listener hears the animator's start and end.
 */
package com.belmelia.universe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings spreading from the centre while searching for a device.
 */
public class RippleView extends View {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private AnimationListener listener;

    public interface AnimationListener {
        void startAnimation();

        void EndAnimation();
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff4a90e2);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setAnimationProgressListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startRippleAnimation() {
        if (isRippleAnimationRunning()) {
            return;
        }
        // A new animator for each start; the early return above stops a second one from being
        // created while one is running.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.startAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.EndAnimation();
            }
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            // end() on the repeating animator fires onAnimationEnd, so the listener's end callback
            // is called from here.
            animator.end();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // The largest radius is half the shorter side, so the rings stay inside the view.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Ring i runs i/3 of a cycle ahead, wrapped into 0..1: at progress 0.5 the rings sit
            // at 0.5, 0.83 and 0.17 of the full radius.
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls linearly from 153 at the centre to 0 at the edge; p = 0.5 gives 76.
            paint.setAlpha((int) (255 * (1 - p) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * p, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the endlessly repeating animator from running on after the view
        // is gone.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
