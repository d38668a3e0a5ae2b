/*
 * Connects the seven fields of GroupCourseSettingAdapter.ViewHolder to the views of an inflated
 * row, and clears them again on unbind. The holder's fields stay null until this constructor has
 * run with the row's root view.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupCourseSettingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupCourseSettingAdapter.ViewHolder target;

  @UiThread
  public GroupCourseSettingAdapter$ViewHolder_ViewBinding(GroupCourseSettingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws at once, with the quoted field name in the
    // message, rather than leaving a field null for later code to trip on.
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseTask = Utils.findRequiredViewAsType(source, R.id.course_task, "field 'mCourseTask'", TextView.class);
    target.mHasTask = Utils.findRequiredViewAsType(source, R.id.has_task, "field 'mHasTask'", RelativeLayout.class);
    target.mTaskRemarkTitle = Utils.findRequiredViewAsType(source, R.id.task_remark_title, "field 'mTaskRemarkTitle'", TextView.class);
    target.mTaskRemark = Utils.findRequiredViewAsType(source, R.id.task_remark, "field 'mTaskRemark'", TextView.class);
    target.mTaskTotal = Utils.findRequiredViewAsType(source, R.id.task_total, "field 'mTaskTotal'", TextView.class);
    target.mTaskDate = Utils.findRequiredViewAsType(source, R.id.task_date, "field 'mTaskDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCourseSettingAdapter.ViewHolder target = this.target;
    // The target reference is cleared before the fields, so unbind works once and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseName = null;
    target.mCourseTask = null;
    target.mHasTask = null;
    target.mTaskRemarkTitle = null;
    target.mTaskRemark = null;
    target.mTaskTotal = null;
    target.mTaskDate = null;
  }
}
