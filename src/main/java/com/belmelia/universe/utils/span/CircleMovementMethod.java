/*
 * Extends LinkMovementMethod to show touch feedback. On ACTION_DOWN, spansAt maps the touch point
 * to a text offset. A ClickableSpan there gets a temporary BackgroundColorSpan, while a touch
 * anywhere else tints the whole TextView. On up or cancel the highlight and the tint are cleared.
 * Every event then still goes to LinkMovementMethod, which performs the span's click.
 */
package com.belmelia.universe.utils.span;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Taps on the ClickableSpans of a comment line, with the pressed span shown on a background
 * colour while the finger is down.
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private final int textViewPressedColor;
    private final int clickablePressedColor;
    /**
     * The highlight added on the last down, kept so that up or cancel removes exactly that span.
     */
    private BackgroundColorSpan pressedSpan;

    public CircleMovementMethod(int clickablePressedColor, int textViewPressedColor) {
        this.clickablePressedColor = clickablePressedColor;
        this.textViewPressedColor = textViewPressedColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] spans = spansAt(widget, buffer, event);
            if (spans.length > 0) {
                pressedSpan = new BackgroundColorSpan(clickablePressedColor);
                // When spans overlap, only the first one found at the offset is highlighted.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                widget.setBackgroundColor(textViewPressedColor);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                buffer.removeSpan(pressedSpan);
                pressedSpan = null;
            }
            // Reset on every up or cancel, which also covers a touch that began outside any span.
            widget.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // Drops the selection LinkMovementMethod places on a touched span, so no selection
            // highlight remains.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ClickableSpan[] spansAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        // For example, x 50 with total left padding 10 and scrollX 0 gives 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // Before the first layout pass there is no Layout, so no span can be hit.
        if (widget.getLayout() == null) {
            return new ClickableSpan[0];
        }
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
