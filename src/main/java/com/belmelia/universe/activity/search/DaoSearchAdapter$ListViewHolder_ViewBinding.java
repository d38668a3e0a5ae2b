/*
 * Looks up the five row views of a DaoSearchAdapter.ListViewHolder by id and assigns them to its
 * fields, then nulls them again in unbind. Utils.findRequiredViewAsType fails at bind time if a
 * view is absent or of the wrong class, so the row layout must contain all five ids.
 */
package com.belmelia.universe.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class DaoSearchAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private DaoSearchAdapter.ListViewHolder target;

  public DaoSearchAdapter$ListViewHolder_ViewBinding(DaoSearchAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    target.mPartInfo1 = Utils.findRequiredViewAsType(source, R.id.part_info1, "field 'mPartInfo1'", TextView.class);
  }

  @Override
  public void unbind() {
    DaoSearchAdapter.ListViewHolder target = this.target;
    // The first unbind clears target, so a second call on the same binding throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mPartInfo1 = null;
  }
}
