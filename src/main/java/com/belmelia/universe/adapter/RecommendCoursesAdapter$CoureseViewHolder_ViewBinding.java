/*
 * Finds the five views of a standard course row (image, name, guru text, part info and the
 * clickable row container) and assigns them to the holder, so bind code can use them directly.
 * Unbind nulls the same fields and drops the holder reference.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class RecommendCoursesAdapter$CoureseViewHolder_ViewBinding implements Unbinder {
  private RecommendCoursesAdapter.CoureseViewHolder target;

  public RecommendCoursesAdapter$CoureseViewHolder_ViewBinding(
      RecommendCoursesAdapter.CoureseViewHolder target, View source) {
    this.target = target;

    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    // Each lookup is required: a missing ID, or a view of another class, makes construction throw
    // with the field named in the message.
    target.mItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendCoursesAdapter.CoureseViewHolder target = this.target;
    // Once cleared there is no holder left, so calling unbind twice throws rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mItem = null;
  }
}
