/*
 * Fills the two text fields of a LecturerCoursesAdapter.ViewHolder from its row view by id, and
 * unbind sets them back to null; calling unbind twice throws IllegalStateException because the
 * first call clears target.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class LecturerCoursesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LecturerCoursesAdapter.ViewHolder target;

  public LecturerCoursesAdapter$ViewHolder_ViewBinding(LecturerCoursesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'mTvCourseInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    LecturerCoursesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCourseName = null;
    target.mTvCourseInfo = null;
  }
}
