/*
 * Connects a FoLiFragment to its inflated view. The constructor looks up four required TextViews
 * by id and stores them in the fragment's fields. It also sets a click listener on the calendar
 * row that calls the fragment's onClick. After unbind the fragment's view fields are cleared and
 * the listener is removed, and a second unbind throws.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class FoLiFragment_ViewBinding implements Unbinder {
    private FoLiFragment target;
    private View llGoCalendar;

    /**
     * Each lookup in source throws if the id is absent or the view has another class, so a layout
     * mismatch fails here instead of leaving a null field.
     */
    public FoLiFragment_ViewBinding(final FoLiFragment target, View source) {
        this.target = target;

        target.mTvGongli = Utils.findRequiredViewAsType(source, R.id.tv_gongli, "field 'mTvGongli'", TextView.class);
        target.mTvNongli = Utils.findRequiredViewAsType(source, R.id.tv_nongli, "field 'mTvNongli'", TextView.class);
        target.mTvZangli = Utils.findRequiredViewAsType(source, R.id.tv_zangli, "field 'mTvZangli'", TextView.class);
        target.mTvSanqianjiyu = Utils.findRequiredViewAsType(source, R.id.tv_sanqianjiyu, "field 'mTvSanqianjiyu'", TextView.class);
        // The row is kept in a field only so unbind can detach its listener; the debouncing
        // listener suppresses rapid repeated taps.
        llGoCalendar = Utils.findRequiredView(source, R.id.ll_go_calendar, "method 'onClick'");
        llGoCalendar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FoLiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvGongli = null;
        target.mTvNongli = null;
        target.mTvZangli = null;
        target.mTvSanqianjiyu = null;

        llGoCalendar.setOnClickListener(null);
        llGoCalendar = null;
    }
}
