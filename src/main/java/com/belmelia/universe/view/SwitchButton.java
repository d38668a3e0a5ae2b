/*
 * Draws a pill-shaped track in one of two colours and a white round thumb at its left or right
 * end, with an optional faint shadow beneath the thumb. A click toggles the state through
 * setChecked. setChecked redraws the view and notifies the listener only when the value actually
 * changes.
 */
package com.belmelia.universe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track with a round thumb; a tap toggles it and tells the listener.
 */
public class SwitchButton extends View implements Checkable {
    private static final int CHECKED_COLOR = 0xff51d367;
    private static final int UNCHECKED_COLOR = 0xffdddddd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean shadowEffect = true;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp; resolveSize lets the parent's spec trim or override it.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        // A corner radius of half the height turns the track into a pill.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The thumb's radius is 2 px less than half the height: at 156 by 90 px it is 43, centred
        // at x 45 when off and x 111 when on.
        float r = h / 2 - 2;
        float cx = checked ? w - h / 2 : h / 2;
        if (shadowEffect) {
            paint.setColor(0x33000000);
            // The shadow is the same circle one pixel lower, drawn first so the thumb covers all
            // of it except the lower edge.
            canvas.drawCircle(cx, h / 2 + 1, r, paint);
        }
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, h / 2, r, paint);
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and fires no callback.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // Runs for calls from code as well as for taps.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
