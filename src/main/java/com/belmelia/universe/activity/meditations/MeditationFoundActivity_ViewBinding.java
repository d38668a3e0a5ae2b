/*
 * Binds MeditationFoundActivity's view fields to views found under a given root, and forwards
 * clicks on five views to the activity's onClick. The constructor does every lookup and sets every
 * listener. unbind reverses both, and a second call to unbind throws.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MeditationFoundActivity_ViewBinding implements Unbinder {
  private MeditationFoundActivity target;

  /**
   * Kept only so unbind can remove their listeners. rl_name and rl_time have no activity field, so
   * these references are the only handle on them.
   */
  private View tvRecommendView;
  private View ivChangeItemView;
  private View tvHotView;
  private View rlNameView;
  private View rlTimeView;

  /**
   * Uses the window's decor view as the root, so ids anywhere in the activity's layout are found.
   */
  public MeditationFoundActivity_ViewBinding(MeditationFoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws an IllegalStateException naming the field when an id is missing, and
   * castView throws when the view has the wrong type, so a layout mismatch fails here rather than
   * later.
   */
  public MeditationFoundActivity_ViewBinding(final MeditationFoundActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", RelativeLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'llBack'", LinearLayout.class);
    // This view is both a field and a click source, so it is looked up once, then cast, stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTvRecommend' and method 'onClick'");
    target.mTvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    tvRecommendView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // posted frame, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_item, "field 'mIvChangeItem' and method 'onClick'");
    target.mIvChangeItem = Utils.castView(view, R.id.iv_change_item, "field 'mIvChangeItem'", ImageView.class);
    ivChangeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvNameUp = Utils.findRequiredViewAsType(source, R.id.tv_name_up, "field 'mTvNameUp'", ImageView.class);
    target.mTvNameDown = Utils.findRequiredViewAsType(source, R.id.tv_name_down, "field 'mTvNameDown'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.tv_time_up, "field 'mTvTimeUp'", ImageView.class);
    target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'mTvTimeDown'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'mTvHot' and method 'onClick'");
    target.mTvHot = Utils.castView(view, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    tvHotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This view only needs a click listener and is never assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    rlNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onClick'");
    rlTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationFoundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else, so any second call hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchView = null;
    target.llBack = null;
    target.mTvRecommend = null;
    target.mTvName = null;
    target.mIvChangeItem = null;
    target.mTvNameUp = null;
    target.mTvNameDown = null;
    target.mTvTime = null;
    target.mTvTimeUp = null;
    target.mTvTimeDown = null;
    target.mTvHot = null;

    // Removing the listeners drops each view's reference back to the activity.
    tvRecommendView.setOnClickListener(null);
    tvRecommendView = null;
    ivChangeItemView.setOnClickListener(null);
    ivChangeItemView = null;
    tvHotView.setOnClickListener(null);
    tvHotView = null;
    rlNameView.setOnClickListener(null);
    rlNameView = null;
    rlTimeView.setOnClickListener(null);
    rlTimeView = null;
  }
}
