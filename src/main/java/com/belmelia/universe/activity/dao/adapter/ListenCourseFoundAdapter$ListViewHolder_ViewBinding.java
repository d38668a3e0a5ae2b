/*
 * Fills the four view fields of a ListenCourseFoundAdapter.ListViewHolder from a list-style row
 * and clears them on unbind. ButterKnife.bind in the holder's constructor finds this class through
 * its name, which must stay the holder's binary name plus "_ViewBinding".
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ListenCourseFoundAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private ListenCourseFoundAdapter.ListViewHolder target;

  public ListenCourseFoundAdapter$ListViewHolder_ViewBinding(ListenCourseFoundAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the inflated layout or the view is of
    // another class.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ListenCourseFoundAdapter.ListViewHolder target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
  }
}
