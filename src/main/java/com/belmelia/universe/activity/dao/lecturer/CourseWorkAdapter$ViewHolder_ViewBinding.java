/*
 * Fills the three TextView fields of a CourseWorkAdapter.ViewHolder from a row view by resource id
 * on construction, and nulls them on unbind.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CourseWorkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseWorkAdapter.ViewHolder target;

  public CourseWorkAdapter$ViewHolder_ViewBinding(CourseWorkAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'mTvPartName'", TextView.class);
    target.mWorkTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_title, "field 'mWorkTitle'", TextView.class);
    target.mWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_work_num, "field 'mWorkNum'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseWorkAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPartName = null;
    target.mWorkTitle = null;
    target.mWorkNum = null;
  }
}
