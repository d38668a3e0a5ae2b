/*
 * Binds the row views of a recommended-study item into a RecommendStudyAdapter.ViewHolder and
 * clears them again. The constructor looks up each view by id under the given root and casts it to
 * the field's type. It throws if an id is missing or the view has another type. unbind nulls the
 * same eight fields.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.EllipsizeTextView;

public class RecommendStudyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards marks the binding as released, so a second unbind
   * throws instead of silently doing nothing.
   */
  private RecommendStudyAdapter.ViewHolder target;

  public RecommendStudyAdapter$ViewHolder_ViewBinding(RecommendStudyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the exception message. If recommend_study_item lacks
    // course_img, creating the holder fails at once instead of crashing later in onBindViewHolder.
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", CircularImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", EllipsizeTextView.class);
    target.mChapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title, "field 'mChapterTitle'", EllipsizeTextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    target.mTvLearned = Utils.findRequiredViewAsType(source, R.id.tv_learned, "field 'mTvLearned'", TextView.class);
    target.mIvPlayStatus = Utils.findRequiredViewAsType(source, R.id.iv_play_status, "field 'mIvPlayStatus'", ImageView.class);
    target.mTvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'mTvPlay'", TextView.class);
    target.mLlPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'mLlPlay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendStudyAdapter.ViewHolder target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImg = null;
    target.mCourseName = null;
    target.mChapterTitle = null;
    target.mPartInfo = null;
    target.mTvLearned = null;
    target.mIvPlayStatus = null;
    target.mTvPlay = null;
    target.mLlPlay = null;
  }
}
