/*
 * Looks up the four text views of a continue-course row by id, assigns them to the ViewHolder's
 * fields, and clears those fields again on unbind. findRequiredViewAsType fails when an id is
 * missing from the row layout or the view has another type, so once construction returns, all four
 * fields are set.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CourseSeletedContinueAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseSeletedContinueAdapter.ViewHolder target;

  public CourseSeletedContinueAdapter$ViewHolder_ViewBinding(
      CourseSeletedContinueAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mTaskTotal = Utils.findRequiredViewAsType(source, R.id.task_total, "field 'mTaskTotal'", TextView.class);
    target.mTaskTime = Utils.findRequiredViewAsType(source, R.id.task_time, "field 'mTaskTime'", TextView.class);
    target.mTaskDetail = Utils.findRequiredViewAsType(source, R.id.task_detail, "field 'mTaskDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseSeletedContinueAdapter.ViewHolder target = this.target;
    // Clearing the same binding twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseName = null;
    target.mTaskTotal = null;
    target.mTaskTime = null;
    target.mTaskDetail = null;
  }
}
