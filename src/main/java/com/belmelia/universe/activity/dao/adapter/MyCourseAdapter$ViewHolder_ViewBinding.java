/*
 * Fills the five view fields of a MyCourseAdapter.ViewHolder, including the enter-course label,
 * from a my_course_item row, and clears them on unbind. ButterKnife.bind locates this class by the
 * holder's binary name plus "_ViewBinding", so renaming either side breaks binding.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MyCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCourseAdapter.ViewHolder target;

  public MyCourseAdapter$ViewHolder_ViewBinding(MyCourseAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once when the id is absent or the view has another class.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    target.mEnterCourse = Utils.findRequiredViewAsType(source, R.id.tv_enter_course, "field 'mEnterCourse'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCourseAdapter.ViewHolder target = this.target;
    // A repeated unbind throws here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mEnterCourse = null;
  }
}
