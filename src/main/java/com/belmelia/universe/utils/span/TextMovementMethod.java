package com.belmelia.universe.utils.span;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the ClickableSpans of a text take taps; a tap outside them goes on to the TextView's
 * own click handling.
 */
public class TextMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The layout is null before the first layout pass; such a touch is passed on.
        if (widget.getLayout() != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            if (buffer.getSpans(off, off, ClickableSpan.class).length > 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        // Returning false leaves the event unhandled, so the TextView's own click and long-click
        // handling runs.
        return false;
    }
}
