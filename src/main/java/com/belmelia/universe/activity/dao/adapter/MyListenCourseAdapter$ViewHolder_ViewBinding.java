/*
 * Fills the five view fields of a MyListenCourseAdapter.ViewHolder from its row view and clears
 * them on unbind. ButterKnife.bind in the holder's constructor locates this class by the holder's
 * binary name plus "_ViewBinding".
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MyListenCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyListenCourseAdapter.ViewHolder target;

  public MyListenCourseAdapter$ViewHolder_ViewBinding(MyListenCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    // The row layout must contain tv_enter_course as a TextView, or this lookup fails when the
    // holder is built.
    target.mEnterCourse = Utils.findRequiredViewAsType(source, R.id.tv_enter_course, "field 'mEnterCourse'", TextView.class);
  }

  @Override
  public void unbind() {
    MyListenCourseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here, because the first call has already nulled target.
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mEnterCourse = null;
  }
}
