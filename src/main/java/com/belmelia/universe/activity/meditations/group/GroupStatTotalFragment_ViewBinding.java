/*
 * Looks up each view that a GroupStatTotalFragment needs in the inflated layout by resource id and
 * stores it in the matching field of the fragment: the tab strip, the pager, the bottom statistics
 * bar with its day, week and month counts, the confirm text, the selection row and the select-all
 * toggle. unbind() sets all of those fields back to null.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.belmelia.universe.R;

public class GroupStatTotalFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to tell whether clearing has already
     * happened.
     */
    private GroupStatTotalFragment target;

    /**
     * source must contain every id below; each lookup throws when a view is missing or has another
     * type, and its description string names the field in that error.
     */
    public GroupStatTotalFragment_ViewBinding(GroupStatTotalFragment target, View source) {
        this.target = target;

        target.tabs = Utils.findRequiredViewAsType(source, R.id.mtabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.mpager, "field 'pager'", ViewPager.class);

        //group fragment底部统计数bar
        target.mStatBottom = Utils.findRequiredViewAsType(source, R.id.ll_group_stat_bottom, "field 'mStatBottom'", LinearLayout.class);

        target.mDayStat = Utils.findRequiredViewAsType(source, R.id.stat_day, "field 'mDayStat'", TextView.class);
        target.mWeekStat = Utils.findRequiredViewAsType(source, R.id.stat_week, "field 'mWeekStat'", TextView.class);
        target.mMonthStat = Utils.findRequiredViewAsType(source, R.id.stat_month, "field 'mMonthStat'", TextView.class);

        target.confirmEdit = Utils.findRequiredViewAsType(source, R.id.tv_confirm_edit, "field 'confirmEdit'", TextView.class);

        target.ll_selected = Utils.findRequiredViewAsType(source, R.id.ll_selected, "field 'll_selected'", LinearLayout.class);

        target.mTvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'mTvSelectAll'", CheckedTextView.class);

    }

    @Override
    public void unbind() {
        GroupStatTotalFragment target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        //tabs & ViewPager
        target.tabs = null;
        target.pager = null;

        //group stat bar
        target.mStatBottom = null;
        target.mDayStat = null;
        target.mWeekStat = null;
        target.mMonthStat = null;

        target.confirmEdit = null;
        target.ll_selected = null;

        target.mTvSelectAll = null;
    }
}
