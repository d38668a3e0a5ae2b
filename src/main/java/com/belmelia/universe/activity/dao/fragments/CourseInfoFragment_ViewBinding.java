/*
 * Binds CourseInfoFragment's lecturer header image, name text and info text, the course-info text
 * and the enclosing layout. unbind nulls them again. Every lookup is required, so the layout must
 * contain all five ids with matching view types or binding throws.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class CourseInfoFragment_ViewBinding implements Unbinder {
  private CourseInfoFragment target;

  public CourseInfoFragment_ViewBinding(CourseInfoFragment target, View source) {
    this.target = target;

    target.mGuruHeader = Utils.findRequiredViewAsType(source, R.id.guru_header, "field 'mGuruHeader'", CircularImageView.class);
    target.mTvGuruName = Utils.findRequiredViewAsType(source, R.id.tv_guru_name, "field 'mTvGuruName'", TextView.class);
    target.mTvGuruInfo = Utils.findRequiredViewAsType(source, R.id.tv_guru_info, "field 'mTvGuruInfo'", TextView.class);
    target.mTvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'mTvCourseInfo'", TextView.class);
    target.mGuruInfo = Utils.findRequiredViewAsType(source, R.id.rl_guru_info, "field 'mGuruInfo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CourseInfoFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails fast at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuruHeader = null;
    target.mTvGuruName = null;
    target.mTvGuruInfo = null;
    target.mTvCourseInfo = null;
    target.mGuruInfo = null;
  }
}
