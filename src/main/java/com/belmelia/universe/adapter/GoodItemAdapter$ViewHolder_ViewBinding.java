/*
 * Fills a GoodItemAdapter.ViewHolder's thumbnail and title fields from its item view, failing fast
 * if either view is missing, and unbind later nulls them again.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GoodItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodItemAdapter.ViewHolder target;

  public GoodItemAdapter$ViewHolder_ViewBinding(GoodItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an ImageView; the quoted text names the field
    // in the error.
    target.mIvCourseThumb = Utils.findRequiredViewAsType(source, R.id.iv_course_thumb, "field 'mIvCourseThumb'", ImageView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCourseThumb = null;
    target.mTvCourseName = null;
  }
}
