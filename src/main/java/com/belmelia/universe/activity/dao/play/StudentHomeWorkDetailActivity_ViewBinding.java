/*
 * Wires StudentHomeWorkDetailActivity's fields to views by id and sends clicks on the back button
 * and on the course-info row to its onClick, which tells them apart by view id. The constructor
 * does all lookups and attaches the listeners. unbind undoes both and may run only once. The two
 * clickable views are kept in fields so their listeners can be removed.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.EllipsizeTextView;
import com.belmelia.universe.view.SongTitleTextView;

public class StudentHomeWorkDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value here marks the bindings as already cleared.
   */
  private StudentHomeWorkDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View view7f090096;

  private View view7f09039b;

  @UiThread
  public StudentHomeWorkDetailActivity_ViewBinding(StudentHomeWorkDetailActivity target) {
    // Searches the window's decor view, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentHomeWorkDetailActivity_ViewBinding(final StudentHomeWorkDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mIvUserHeadimg = Utils.findRequiredViewAsType(source, R.id.iv_user_headimg, "field 'mIvUserHeadimg'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvAddTime = Utils.findRequiredViewAsType(source, R.id.tv_add_time, "field 'mTvAddTime'", TextView.class);
    target.mTvHomeworkContent = Utils.findRequiredViewAsType(source, R.id.tv_homework_content, "field 'mTvHomeworkContent'", TextView.class);
    target.mCourseImg = Utils.findRequiredViewAsType(source, R.id.course_img, "field 'mCourseImg'", ImageView.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", EllipsizeTextView.class);
    target.mCourseGuru = Utils.findRequiredViewAsType(source, R.id.course_guru, "field 'mCourseGuru'", EllipsizeTextView.class);
    target.mPartInfo = Utils.findRequiredViewAsType(source, R.id.part_info, "field 'mPartInfo'", TextView.class);
    target.mTvJoinedPeople = Utils.findRequiredViewAsType(source, R.id.tv_joined_people, "field 'mTvJoinedPeople'", TextView.class);
    target.mIvGuruImg = Utils.findRequiredViewAsType(source, R.id.iv_guru_img, "field 'mIvGuruImg'", ImageView.class);
    target.mTvGuruName = Utils.findRequiredViewAsType(source, R.id.tv_guru_name, "field 'mTvGuruName'", TextView.class);
    target.mTvReviewTime = Utils.findRequiredViewAsType(source, R.id.tv_review_time, "field 'mTvReviewTime'", TextView.class);
    target.mTvCorrectionContent = Utils.findRequiredViewAsType(source, R.id.tv_correction_content, "field 'mTvCorrectionContent'", TextView.class);
    target.mLlGuruReview = Utils.findRequiredViewAsType(source, R.id.ll_guru_review, "field 'mLlGuruReview'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f090096 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_course_info, "method 'onClick'");
    view7f09039b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentHomeWorkDetailActivity target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mIvUserHeadimg = null;
    target.mTvUserName = null;
    target.mTvAddTime = null;
    target.mTvHomeworkContent = null;
    target.mCourseImg = null;
    target.mCourseName = null;
    target.mCourseGuru = null;
    target.mPartInfo = null;
    target.mTvJoinedPeople = null;
    target.mIvGuruImg = null;
    target.mTvGuruName = null;
    target.mTvReviewTime = null;
    target.mTvCorrectionContent = null;
    target.mLlGuruReview = null;

    // Removing the listeners stops the views from keeping references to the activity through the
    // anonymous classes.
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f09039b.setOnClickListener(null);
    view7f09039b = null;
  }
}
