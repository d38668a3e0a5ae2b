/*
 * Binds the post settings fragment's view fields to views looked up by id in a layout, then clears
 * them again. The constructor fills every field from `source`, and `unbind` nulls the same fields.
 * Call the constructor once, then call `unbind` at most once; a second `unbind` throws.
 */
package com.belmelia.universe.activity.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SwitchButton;

public class PostSettingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until `unbind`; a null value marks the bindings as already cleared.
     */
    private PostSettingFragment target;

    /**
     * Each lookup throws if the id is missing from `source` or the view has another type, and the
     * quoted text names the field in that error. A layout without any one of these ids therefore
     * fails at bind time, not later on first use.
     */
    public PostSettingFragment_ViewBinding(PostSettingFragment target, View source) {
        this.target = target;

        target.todayEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_today, "field 'todayEdit'", TextView.class);
        target.sqToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_sq, "field 'sqToday'", TextView.class);
        target.otherToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_other, "field 'otherToday'", TextView.class);
        target.historyEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_history, "field 'historyEdit'", TextView.class);
        target.totalText = Utils.findRequiredViewAsType(source, R.id.post_setting_total, "field 'totalText'", TextView.class);
        target.todayName = Utils.findRequiredViewAsType(source, R.id.post_setting_today_name, "field 'todayName'", TextView.class);
        target.totalName = Utils.findRequiredViewAsType(source, R.id.post_setting_total_name, "field 'totalName'", TextView.class);
        // `work_private` must be the app's `SwitchButton` (or a subclass), not a plain platform
        // switch, or the typed lookup fails.
        target.workPrivate = Utils.findRequiredViewAsType(source, R.id.work_private, "field 'workPrivate'", SwitchButton.class);
        target.llTodayChange = Utils.findRequiredViewAsType(source, R.id.ll_today_change, "field 'llTodayChange'", LinearLayout.class);
        target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other_today, "field 'llOther'", LinearLayout.class);
        target.llSanqian = Utils.findRequiredViewAsType(source, R.id.ll_sanqian_today, "field 'llSanqian'", LinearLayout.class);
        // The views bound here are all looked up as `TextView`, so the layout must declare them as
        // `TextView` or a subclass.
        target.afterTodayLine = Utils.findRequiredViewAsType(source, R.id.line_after_today, "field 'afterTodayLine'", TextView.class);
        target.mLlPrivate = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'mLlPrivate'", LinearLayout.class);
        target.mLineEnd = Utils.findRequiredViewAsType(source, R.id.line_end, "field 'mLineEnd'", TextView.class);
        target.mPostSettingAccumulate = Utils.findRequiredViewAsType(source, R.id.post_setting_accumulate, "field 'mPostSettingAccumulate'", TextView.class);
        target.mLlAccumulate = Utils.findRequiredViewAsType(source, R.id.ll_accumulate, "field 'mLlAccumulate'", LinearLayout.class);
        target.mLineAfterAccumulate = Utils.findRequiredViewAsType(source, R.id.line_after_accumulate, "field 'mLineAfterAccumulate'", TextView.class);
    }

    @Override
    public void unbind() {
        PostSettingFragment target = this.target;
        // The guard makes a repeated `unbind` fail loudly rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later `unbind` call hits the guard
        // above.
        this.target = null;

        // Nulling each field drops the fragment's references to the views, so they can be
        // collected once the view hierarchy is gone.
        target.todayEdit = null;
        target.sqToday = null;
        target.otherToday = null;
        target.historyEdit = null;
        target.totalText = null;
        target.todayName = null;
        target.totalName = null;
        target.workPrivate = null;
        target.llTodayChange = null;
        target.llOther = null;
        target.llSanqian = null;
        target.afterTodayLine = null;
        target.mLlPrivate = null;
        target.mLineEnd = null;
        target.mPostSettingAccumulate = null;
        target.mLlAccumulate = null;
        target.mLineAfterAccumulate = null;
    }
}
