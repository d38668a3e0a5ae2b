/*
 * Looks up fourteen views of the setting fragment's layout by id and stores them in that
 * fragment's fields, so the fragment can use them as plain fields. No click listeners are attached
 * here, so unbind only has to set the same fields back to null. A second unbind throws because
 * target has already been cleared.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SwitchButton;

public class PrayerWheelSettingFragment_ViewBinding implements Unbinder {
    private PrayerWheelSettingFragment target;

    /**
     * Each lookup throws if the layout has no view with that id or the view cannot be cast to the
     * stated type. The text names the field in that error.
     */
    public PrayerWheelSettingFragment_ViewBinding(PrayerWheelSettingFragment target, View source) {
        this.target = target;

        target.todayEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_today, "field 'todayEdit'", TextView.class);
        target.sqToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_sq, "field 'sqToday'", TextView.class);
        target.otherToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_other, "field 'otherToday'", TextView.class);
        target.historyEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_history, "field 'historyEdit'", TextView.class);
        target.totalText = Utils.findRequiredViewAsType(source, R.id.post_setting_total, "field 'totalText'", TextView.class);
        target.todayName = Utils.findRequiredViewAsType(source, R.id.post_setting_today_name, "field 'todayName'", TextView.class);
        target.totalName = Utils.findRequiredViewAsType(source, R.id.post_setting_total_name, "field 'totalName'", TextView.class);
        // The privacy toggle is the app's own SwitchButton type, so the view with this id in the
        // layout must be that class.
        target.workPrivate = Utils.findRequiredViewAsType(source, R.id.work_private, "field 'workPrivate'", SwitchButton.class);
        target.llTodayChange = Utils.findRequiredViewAsType(source, R.id.ll_today_change, "field 'llTodayChange'", LinearLayout.class);
        target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other_today, "field 'llOther'", LinearLayout.class);
        target.llSanqian = Utils.findRequiredViewAsType(source, R.id.ll_sanqian_today, "field 'llSanqian'", LinearLayout.class);
        // Both divider lines are stored as TextView, so the layout must use a TextView or a
        // subclass for them.
        target.afterTodayLine = Utils.findRequiredViewAsType(source, R.id.line_after_today, "field 'afterTodayLine'", TextView.class);
        target.mLlPrivate = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'mLlPrivate'", LinearLayout.class);
        target.mLineEnd = Utils.findRequiredViewAsType(source, R.id.line_end, "field 'mLineEnd'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local so it can be cleared first, which makes any later unbind
        // fail at the check below.
        PrayerWheelSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All fourteen fields are set to null so the fragment no longer points at views of a
        // destroyed layout.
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
    }
}
