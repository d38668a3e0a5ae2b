/*
 * Fills the four view fields of a ShopFoundAdapter list row holder from that row's view, and
 * clears them on unbind. Every lookup is required, so the row layout must contain all four ids.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ShopFoundAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private ShopFoundAdapter.ListViewHolder target;

  public ShopFoundAdapter$ListViewHolder_ViewBinding(ShopFoundAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // source is the inflated row itself, so ids are searched only inside that row.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopFoundAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPrice = null;
  }
}
