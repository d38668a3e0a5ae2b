/*
 * Binds RecommendPlanActivity's views and back-button click to its fields and onClick method, and
 * clears them again. The constructors look up each required view under a root view and keep the
 * back view, so unbind can later detach its listener. unbind may run once; a second call throws.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class RecommendPlanActivity_ViewBinding implements Unbinder {
  private RecommendPlanActivity target;

  private View backView;

  public RecommendPlanActivity_ViewBinding(RecommendPlanActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecommendPlanActivity_ViewBinding(final RecommendPlanActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has a
    // different type.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mTvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'mTvRecommendTitle'", TextView.class);
    target.mTvRecommendContent = Utils.findRequiredViewAsType(source, R.id.tv_recommend_content, "field 'mTvRecommendContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.mGoShare = Utils.findRequiredViewAsType(source, R.id.ll_go_share, "field 'mGoShare'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendPlanActivity target = this.target;
    // target is nulled before the fields, so any later call to unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mTvRecommendTitle = null;
    target.mTvRecommendContent = null;
    target.mRecyclerView = null;
    target.mGoShare = null;

    // Detaching the listener removes the last reference from the back view to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
