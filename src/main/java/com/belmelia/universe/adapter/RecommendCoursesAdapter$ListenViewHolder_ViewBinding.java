/*
 * Binds the thumbnail, course title and reader name views of a listen-style course row onto its
 * holder, and releases them on unbind. After unbind the binding cannot be reused, and a repeat
 * call throws.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

public class RecommendCoursesAdapter$ListenViewHolder_ViewBinding implements Unbinder {
  private RecommendCoursesAdapter.ListenViewHolder target;

  public RecommendCoursesAdapter$ListenViewHolder_ViewBinding(
      RecommendCoursesAdapter.ListenViewHolder target, View source) {
    this.target = target;

    target.mIvCourseThumb = Utils.findRequiredViewAsType(source, R.id.iv_course_thumb, "field 'mIvCourseThumb'", ImageView.class);
    // The title must be an AlwaysMarqueeTextView in the layout, not just any TextView, or the
    // typed lookup fails.
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", AlwaysMarqueeTextView.class);
    target.mTvGuruName = Utils.findRequiredViewAsType(source, R.id.tv_guru_name, "field 'mTvGuruName'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendCoursesAdapter.ListenViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCourseThumb = null;
    target.mTvCourseName = null;
    target.mTvGuruName = null;
  }
}
