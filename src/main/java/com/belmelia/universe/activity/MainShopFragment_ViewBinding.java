/*
 * Connects MainShopFragment to its layout. It looks up each bound view in the root view, stores it
 * in the matching fragment field, and routes clicks on the two header images and the "more" text
 * to the fragment's onClick. unbind reverses all of this: it nulls the fields, removes the three
 * listeners and marks the binding as cleared.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.Width2HeighImageView;

public class MainShopFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Null means the bindings are already cleared.
   */
  private MainShopFragment target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View hot1View;
  private View hot2View;
  private View tvDaoMoreView;

  public MainShopFragment_ViewBinding(final MainShopFragment target, View source) {
    this.target = target;

    View view;
    // This throws if the id is missing from the layout or the view has another type. The text
    // names the field in the error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.shop_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRlMineCourse = Utils.findRequiredViewAsType(source, R.id.rl_mine_course, "field 'mRlMineCourse'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.hot_1, "field 'mHot1' and method 'onClick'");
    target.mHot1 = Utils.castView(view, R.id.hot_1, "field 'mHot1'", Width2HeighImageView.class);
    hot1View = view;
    // The debouncing wrapper drops a click that arrives while an earlier debounced click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot_2, "field 'mHot2' and method 'onClick'");
    target.mHot2 = Utils.castView(view, R.id.hot_2, "field 'mHot2'", Width2HeighImageView.class);
    hot2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dao_more, "field 'mTvDaoMore' and method 'onClick'");
    target.mTvDaoMore = Utils.castView(view, R.id.tv_dao_more, "field 'mTvDaoMore'", TextView.class);
    tvDaoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.mRlDaoMore = Utils.findRequiredViewAsType(source, R.id.rl_dao_more, "field 'mRlDaoMore'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    MainShopFragment target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRlMineCourse = null;
    target.mHot1 = null;
    target.mHot2 = null;
    target.mTvDaoMore = null;
    target.emptyView = null;
    target.mRlDaoMore = null;
    target.mScrollView = null;

    // The listeners are removed so the views stop holding references to the fragment.
    hot1View.setOnClickListener(null);
    hot1View = null;
    hot2View.setOnClickListener(null);
    hot2View = null;
    tvDaoMoreView.setOnClickListener(null);
    tvDaoMoreView = null;
  }
}
