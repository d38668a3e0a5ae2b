/*
 * Binds the five row views of MeditationSearchAdapter.ListViewHolder by id, using the same ids as
 * the dao row, and nulls them in unbind. The row layout must contain every id with the expected
 * view class, or findRequiredViewAsType fails while the holder is being constructed.
 */
package com.belmelia.universe.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MeditationSearchAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MeditationSearchAdapter.ListViewHolder target;

  public MeditationSearchAdapter$ListViewHolder_ViewBinding(
      MeditationSearchAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", TextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    target.mPartInfo1 = Utils.findRequiredViewAsType(source, R.id.part_info1, "field 'mPartInfo1'", TextView.class);
  }

  @Override
  public void unbind() {
    MeditationSearchAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled. A later unbind therefore hits the null check
    // above and throws rather than clearing twice.
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mPartInfo1 = null;
  }
}
