/*
 * Fills a ListenCourseAdapter.ViewHolder's thumbnail, two text views and the row container from
 * its item view, and unbind sets all four fields back to null.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ListenCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListenCourseAdapter.ViewHolder target;

  public ListenCourseAdapter$ViewHolder_ViewBinding(ListenCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvCourseThumb = Utils.findRequiredViewAsType(source, R.id.iv_course_thumb, "field 'mIvCourseThumb'", ImageView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvGuruName = Utils.findRequiredViewAsType(source, R.id.tv_guru_name, "field 'mTvGuruName'", TextView.class);
    // Like the lookups above, this throws if my_course_item is missing or is not a LinearLayout,
    // naming the quoted field in the error.
    target.courseItem = Utils.findRequiredViewAsType(source, R.id.my_course_item, "field 'courseItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListenCourseAdapter.ViewHolder target = this.target;
    // Because target is nulled first, calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCourseThumb = null;
    target.mTvCourseName = null;
    target.mTvGuruName = null;
    target.courseItem = null;
  }
}
