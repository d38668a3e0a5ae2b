/*
 * Attaches the circular head image, course name and clickable row container of a special course
 * row to its holder, and nulls them again on unbind. Unbind may run once only; the second call
 * throws.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class RecommendCoursesAdapter$SpecialViewHolder_ViewBinding implements Unbinder {
  private RecommendCoursesAdapter.SpecialViewHolder target;

  public RecommendCoursesAdapter$SpecialViewHolder_ViewBinding(
      RecommendCoursesAdapter.SpecialViewHolder target, View source) {
    this.target = target;

    // This row shares the course_img ID with the standard row, but here the view must be a
    // CircularImageView or the lookup throws.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", CircularImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'mItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendCoursesAdapter.SpecialViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mItem = null;
  }
}
