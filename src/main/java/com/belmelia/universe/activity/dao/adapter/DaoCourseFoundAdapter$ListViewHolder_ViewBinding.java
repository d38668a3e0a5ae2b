/*
 * Looks up the image and three text views of one course row in list mode by resource id into a
 * DaoCourseFoundAdapter.ListViewHolder, and nulls them on unbind.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class DaoCourseFoundAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private DaoCourseFoundAdapter.ListViewHolder target;

  public DaoCourseFoundAdapter$ListViewHolder_ViewBinding(
      DaoCourseFoundAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and names the field in
    // the message.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    DaoCourseFoundAdapter.ListViewHolder target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
  }
}
