/*
 * Connects the fields of GroupCourseSeletedAdapter.ViewHolder to the views of an inflated row, and
 * later clears them. The constructor must run with the row's root view before any holder field is
 * read. unbind nulls the same five fields and can run only once.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupCourseSeletedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupCourseSeletedAdapter.ViewHolder target;

  @UiThread
  public GroupCourseSeletedAdapter$ViewHolder_ViewBinding(GroupCourseSeletedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing or the view has another type, and the quoted
    // text names the field in that message, so a mismatched layout fails here instead of leaving a
    // field null.
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", CheckedTextView.class);
    target.mTaskAlready = Utils.findRequiredViewAsType(source, R.id.rl_task_already, "field 'mTaskAlready'", RelativeLayout.class);
    target.mTaskTotal = Utils.findRequiredViewAsType(source, R.id.task_total, "field 'mTaskTotal'", TextView.class);
    target.mTaskTime = Utils.findRequiredViewAsType(source, R.id.task_time, "field 'mTaskTime'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.ll_all_item, "field 'item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCourseSeletedAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseName = null;
    target.mTaskAlready = null;
    target.mTaskTotal = null;
    target.mTaskTime = null;
    target.item = null;
  }
}
