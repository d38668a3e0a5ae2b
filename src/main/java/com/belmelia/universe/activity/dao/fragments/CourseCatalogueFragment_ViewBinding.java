/*
 * Binds CourseCatalogueFragment's views from its root layout. It wires two of them, the completed
 * icon and the chosen text, to the fragment's onClick. Both listeners are debouncing listeners, so
 * a rapid second tap is dropped rather than delivered twice. unbind nulls every field, then
 * detaches both listeners and drops the saved views, so view callbacks no longer hold the
 * fragment.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public final class CourseCatalogueFragment_ViewBinding implements Unbinder {
  private CourseCatalogueFragment target;

  /**
   * The view behind mIvCompleted, kept here so unbind can still remove its listener after the
   * fragment's field has been nulled.
   */
  private View completedClickView;

  private View chosenClickView;

  public CourseCatalogueFragment_ViewBinding(final CourseCatalogueFragment target, View source) {
    this.target = target;

    // Reused for both clickable views. findRequiredView first returns the plain View so it can be
    // saved and given a listener; castView then checks its type for the field.
    View view;
    target.mRecommendCourses = Utils.findRequiredViewAsType(source, R.id.meditation_group_notice_recycler, "field 'mRecommendCourses'", LRecyclerView.class);
    target.mTvChapterNum = Utils.findRequiredViewAsType(source, R.id.tv_chapter_num, "field 'mTvChapterNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_completed, "field 'mIvCompleted' and method 'onClick'");
    target.mIvCompleted = Utils.castView(view, R.id.iv_completed, "field 'mIvCompleted'", ImageView.class);
    completedClickView = view;
    // Each listener passes the tapped view on, so the single onClick receives either the
    // iv_completed view or the tv_chosen view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvLearned = Utils.findRequiredViewAsType(source, R.id.tv_learned, "field 'mTvLearned'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_chosen, "field 'mTvChosen' and method 'onClick'");
    target.mTvChosen = Utils.castView(view, R.id.tv_chosen, "field 'mTvChosen'", TextView.class);
    chosenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvUpGrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrading, "field 'mTvUpGrade'", TextView.class);
    target.mLearnStatus = Utils.findRequiredViewAsType(source, R.id.learn_status, "field 'mLearnStatus'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CourseCatalogueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendCourses = null;
    target.mTvChapterNum = null;
    target.mIvCompleted = null;
    target.mTvLearned = null;
    target.mProgressBar = null;
    target.mTvChosen = null;
    target.mTvUpGrade = null;
    target.mLearnStatus = null;
    target.emptyView = null;

    // Both saved views are non-null here, because the constructor either set both or threw before
    // returning.
    completedClickView.setOnClickListener(null);
    completedClickView = null;
    chosenClickView.setOnClickListener(null);
    chosenClickView = null;
  }
}
