package com.belmelia.universe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is always shown and whose other children show only while
 * expanded. The listener hears each toggle and the offset the expansion adds.
 */
public class ExpandableLayout extends LinearLayout {
    private boolean expanded;
    private OnExpandListener listener;

    public interface OnExpandListener {
        void onToggle(ExpandableLayout view, View layout, boolean isExpanded);

        void onExpandOffset(ExpandableLayout view, View layout, float offset, boolean isExpanded);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply();
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        if (this.expanded == expanded) {
            apply();
            return;
        }
        this.expanded = expanded;
        apply();
        if (listener != null) {
            View content = getChildCount() > 1 ? getChildAt(1) : this;
            listener.onToggle(this, content, expanded);
            float offset = 0;
            for (int i = 1; i < getChildCount(); i++) {
                // Measured here, as a child shown for the first time has not been laid out yet.
                measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                offset += getChildAt(i).getMeasuredHeight();
            }
            listener.onExpandOffset(this, content, expanded ? offset : 0, expanded);
        }
    }

    /** Toggles and returns true (a toggle is always done). */
    public boolean toggleExpansion() {
        setExpanded(!expanded, true);
        return true;
    }

    private void apply() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
