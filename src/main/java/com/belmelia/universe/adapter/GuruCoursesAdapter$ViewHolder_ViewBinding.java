/*
 * Fills a GuruCoursesAdapter.ViewHolder's image and three text fields from its item view, and
 * unbind nulls them so the holder no longer references those views.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GuruCoursesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GuruCoursesAdapter.ViewHolder target;

  public GuruCoursesAdapter$ViewHolder_ViewBinding(GuruCoursesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, naming
    // the quoted field in the message.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    GuruCoursesAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
  }
}
