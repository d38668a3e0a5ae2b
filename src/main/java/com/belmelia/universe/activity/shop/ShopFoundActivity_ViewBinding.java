/*
 * Connects a ShopFoundActivity to the views of its layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. Five views also get debounced click
 * listeners, and each of those listeners forwards to the activity's single onClick method. This
 * binder keeps those five views in its own fields so that unbind can detach their listeners.
 * unbind clears the activity's view fields and those listeners, and it may run only once.
 */
package com.belmelia.universe.activity.shop;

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

public class ShopFoundActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private ShopFoundActivity target;

  /**
   * Each of these fields holds one view that got a click listener in the constructor, kept only so
   * unbind can remove that listener.
   */
  private View view7f09081a;

  private View view7f0902db;

  private View view7f0907c0;

  private View view7f0905c6;

  private View view7f0905d3;

  public ShopFoundActivity_ViewBinding(ShopFoundActivity target) {
    // Searches the whole window's decor view, so the activity must already have set its content
    // view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ShopFoundActivity_ViewBinding(final ShopFoundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step and throws when the id is missing or
    // the view has another type; the quoted text only appears in that exception's message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", RelativeLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'llBack'", LinearLayout.class);
    // For clickable views the lookup and the cast are split, so the same raw View can be stored in
    // the activity's field and kept here for unbind.
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTvRecommend' and method 'onClick'");
    target.mTvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    view7f09081a = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // has handled its posted re-enable, so a rapid double tap reaches onClick once; the clicked
    // view is passed on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_item, "field 'mIvChangeItem' and method 'onClick'");
    target.mIvChangeItem = Utils.castView(view, R.id.iv_change_item, "field 'mIvChangeItem'", ImageView.class);
    view7f0902db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mTvNameUp and mTvNameDown are bound as ImageView, as are the two time arrows that follow.
    target.mTvNameUp = Utils.findRequiredViewAsType(source, R.id.tv_name_up, "field 'mTvNameUp'", ImageView.class);
    target.mTvNameDown = Utils.findRequiredViewAsType(source, R.id.tv_name_down, "field 'mTvNameDown'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.tv_time_up, "field 'mTvTimeUp'", ImageView.class);
    target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'mTvTimeDown'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'mTvHot' and method 'onClick'");
    target.mTvHot = Utils.castView(view, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    view7f0907c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_name, "field 'mRlName' and method 'onClick'");
    target.mRlName = Utils.castView(view, R.id.rl_name, "field 'mRlName'", RelativeLayout.class);
    view7f0905c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", RelativeLayout.class);
    // This view gets a listener but no field in the activity, so only this binder holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onClick'");
    view7f0905d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShopFoundActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails loudly
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the view hierarchy once it is unbound.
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
    target.mRlName = null;
    target.mTitleBarBack = null;

    // Removing the listeners matters because each anonymous listener captures the activity as
    // target.
    view7f09081a.setOnClickListener(null);
    view7f09081a = null;
    view7f0902db.setOnClickListener(null);
    view7f0902db = null;
    view7f0907c0.setOnClickListener(null);
    view7f0907c0 = null;
    view7f0905c6.setOnClickListener(null);
    view7f0905c6 = null;
    view7f0905d3.setOnClickListener(null);
    view7f0905d3 = null;
  }
}
