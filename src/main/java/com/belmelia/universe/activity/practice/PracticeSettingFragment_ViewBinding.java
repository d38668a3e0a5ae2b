/*
 * Connects each @BindView field of PracticeSettingFragment to its view in the inflated layout,
 * following the binding pattern ButterKnife uses. The constructor looks up every id in the source
 * view. findRequiredViewAsType fails with a message naming the field if a view is missing or has
 * the wrong type. unbind sets every one of those fields back to null and can only run once.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SwitchButton;

public class PracticeSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is cleared on unbind, and the check in unbind relies on that.
   */
  private PracticeSettingFragment target;

  /**
   * Needs the fragment's root view, which is inflated from the layout that holds all seventeen
   * ids.
   */
  public PracticeSettingFragment_ViewBinding(PracticeSettingFragment target, View source) {
    this.target = target;

    target.todayEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_today, "field 'todayEdit'", TextView.class);
    target.historyEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_history, "field 'historyEdit'", TextView.class);
    target.totalText = Utils.findRequiredViewAsType(source, R.id.post_setting_total, "field 'totalText'", TextView.class);
    target.todayName = Utils.findRequiredViewAsType(source, R.id.post_setting_today_name, "field 'todayName'", TextView.class);
    target.totalName = Utils.findRequiredViewAsType(source, R.id.post_setting_total_name, "field 'totalName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_practice_name, "field 'tvName'", TextView.class);
    target.ll_practice_unit = Utils.findRequiredViewAsType(source, R.id.ll_practice_unit, "field 'll_practice_unit'", LinearLayout.class);
    target.llTodayChange = Utils.findRequiredViewAsType(source, R.id.ll_today_change, "field 'llTodayChange'", LinearLayout.class);
    target.llOther = Utils.findRequiredViewAsType(source, R.id.ll_other_today, "field 'llOther'", LinearLayout.class);
    target.llSanqian = Utils.findRequiredViewAsType(source, R.id.ll_sanqian_today, "field 'llSanqian'", LinearLayout.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_practice_unit, "field 'tvUnit'", TextView.class);
    target.sqToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_sq, "field 'sqToday'", TextView.class);
    target.otherToday = Utils.findRequiredViewAsType(source, R.id.post_setting_today_other, "field 'otherToday'", TextView.class);
    target.workPrivate = Utils.findRequiredViewAsType(source, R.id.work_private, "field 'workPrivate'", SwitchButton.class);
    target.firstLine = Utils.findRequiredViewAsType(source, R.id.tv_first_line, "field 'firstLine'", TextView.class);
    target.mLlPrivate = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'mLlPrivate'", LinearLayout.class);
    target.mLineEnd = Utils.findRequiredViewAsType(source, R.id.line_end, "field 'mLineEnd'", TextView.class);
  }

  @Override
  public void unbind() {
    PracticeSettingFragment target = this.target;
    // A second unbind call throws, because the first one has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.todayEdit = null;
    target.historyEdit = null;
    target.totalText = null;
    target.todayName = null;
    target.totalName = null;
    target.tvName = null;
    target.ll_practice_unit = null;
    target.llTodayChange = null;
    target.llOther = null;
    target.llSanqian = null;
    target.tvUnit = null;
    target.sqToday = null;
    target.otherToday = null;
    target.workPrivate = null;
    target.firstLine = null;
    target.mLlPrivate = null;
    target.mLineEnd = null;
  }
}
