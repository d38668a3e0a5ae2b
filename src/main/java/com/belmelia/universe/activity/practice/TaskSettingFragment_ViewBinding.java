/*
 * Fills the six TextView fields of TaskSettingFragment from the inflated layout and clears them
 * again on unbind; ButterKnife.bind in onCreateView finds and builds this class.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class TaskSettingFragment_ViewBinding implements Unbinder {
  private TaskSettingFragment target;

  public TaskSettingFragment_ViewBinding(TaskSettingFragment target, View source) {
    this.target = target;

    // Fails at bind time, naming the field, if the id is missing from the layout or the view is
    // not a TextView.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.post_setting_date, "field 'dateText'", TextView.class);
    target.dstEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_dst, "field 'dstEdit'", TextView.class);
    target.currEdit = Utils.findRequiredViewAsType(source, R.id.post_setting_curr, "field 'currEdit'", TextView.class);
    target.mSurplusTask = Utils.findRequiredViewAsType(source, R.id.post_setting_last_task, "field 'mSurplusTask'", TextView.class);
    target.everyDayTask = Utils.findRequiredViewAsType(source, R.id.post_setting_everyday_task, "field 'everyDayTask'", TextView.class);
    target.todayOrTomorrow = Utils.findRequiredViewAsType(source, R.id.tv_today_or_tomorrow, "field 'todayOrTomorrow'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskSettingFragment target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's hold on the destroyed views.
    target.dateText = null;
    target.dstEdit = null;
    target.currEdit = null;
    target.mSurplusTask = null;
    target.everyDayTask = null;
    target.todayOrTomorrow = null;
  }
}
