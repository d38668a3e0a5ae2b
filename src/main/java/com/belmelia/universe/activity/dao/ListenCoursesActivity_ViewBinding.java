/*
 * Connects ListenCoursesActivity's @BindView fields and its onClick method to views in the layout.
 * The constructor looks each view up by id, casts it to the field's type and stores it on the
 * target. Seven clickable views get a DebouncingOnClickListener that forwards to target.onClick;
 * these views are also kept in fields so unbind can detach them later. unbind nulls the target's
 * view fields and removes those listeners, and a second call throws.
 */
package com.belmelia.universe.activity.dao;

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
import com.belmelia.universe.view.SongTitleTextView;

public class ListenCoursesActivity_ViewBinding implements Unbinder {
  private ListenCoursesActivity target;

  /**
   * References to the clickable views, kept only so unbind can remove their listeners.
   */
  private View tvRecommendView;
  private View changeItemView;
  private View tvHotView;
  private View playView;
  private View tvRecentlyView;
  private View nameRowView;
  private View timeRowView;

  public ListenCoursesActivity_ViewBinding(ListenCoursesActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ListenCoursesActivity_ViewBinding(final ListenCoursesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type. The
    // description string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", RelativeLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'llBack'", LinearLayout.class);
    // Views that are both a field and a click target are found once, then cast, so the same view
    // serves both purposes.
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTvRecommend' and method 'onClick'");
    target.mTvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    tvRecommendView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_item, "field 'mIvChangeItem' and method 'onClick'");
    target.mIvChangeItem = Utils.castView(view, R.id.iv_change_item, "field 'mIvChangeItem'", ImageView.class);
    changeItemView = view;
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
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onClick'");
    target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recently, "field 'mTvRecently' and method 'onClick'");
    target.mTvRecently = Utils.castView(view, R.id.tv_recently, "field 'mTvRecently'", TextView.class);
    tvRecentlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rl_name has no matching field; it is bound only as a click target, and the same holds for
    // rl_time below.
    view = Utils.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onClick'");
    timeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ListenCoursesActivity target = this.target;
    // Rejects a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first is what makes any later unbind call fail the check above.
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
    target.mTitleText = null;
    target.mIvPlay = null;
    target.mTvRecently = null;

    // Removing each listener drops the reference it holds to the activity through target.onClick.
    tvRecommendView.setOnClickListener(null);
    tvRecommendView = null;
    changeItemView.setOnClickListener(null);
    changeItemView = null;
    tvHotView.setOnClickListener(null);
    tvHotView = null;
    playView.setOnClickListener(null);
    playView = null;
    tvRecentlyView.setOnClickListener(null);
    tvRecentlyView = null;
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    timeRowView.setOnClickListener(null);
    timeRowView = null;
  }
}
