/*
 * Fills the four view fields of a RecentlyListenAdapter.ListViewHolder from a recently_listen_item
 * row and releases them on unbind. ButterKnife.bind in the holder's constructor finds this class
 * by the holder's binary name plus "_ViewBinding", so the names must stay in step.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class RecentlyListenAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RecentlyListenAdapter.ListViewHolder target;

  public RecentlyListenAdapter$ListViewHolder_ViewBinding(RecentlyListenAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row layout or the view's class
    // differs.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentlyListenAdapter.ListViewHolder target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
  }
}
