/*
 * Binds the four TextViews of an after-course list row into a ViewHolder's fields by id, and
 * clears them again on unbind. Each lookup throws if the id is absent from the row layout or the
 * view is not a TextView.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AfterCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AfterCourseAdapter.ViewHolder target;

  public AfterCourseAdapter$ViewHolder_ViewBinding(AfterCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvCourseStatus = Utils.findRequiredViewAsType(source, R.id.tv_course_status, "field 'mTvCourseStatus'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_part_num, "field 'mTvNum'", TextView.class);
  }

  @Override
  public void unbind() {
    AfterCourseAdapter.ViewHolder target = this.target;
    // Nulling this.target before the fields makes a second unbind call throw here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCourseName = null;
    target.mTvCourseContent = null;
    target.mTvCourseStatus = null;
    target.mTvNum = null;
  }
}
