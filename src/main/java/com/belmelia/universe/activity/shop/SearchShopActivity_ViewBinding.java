/*
 * Binds SearchShopActivity's views from a root view into its fields and wires three clickable
 * views (back icon, search toolbar, clean-history text) to the activity's single onViewClicked
 * handler through debouncing listeners. Each lookup requires the view to exist and to have the
 * expected type. The constructor must run before the activity touches those fields. unbind
 * reverses it by nulling the fields and detaching the listeners, and it may run only once.
 */
package com.belmelia.universe.activity.shop;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.flowlayout.FlowLayout;

public class SearchShopActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings. unbind nulls this field, and that is how a second unbind
   * call is detected.
   */
  private SearchShopActivity target;

  /**
   * Views that were given click listeners are kept here so unbind can detach them. The other bound
   * views need no such handle.
   */
  private View view7f0902d4;

  private View view7f0905ff;

  private View view7f090765;

  /**
   * Binds against the activity's window decor view, so it must be called after the content view is
   * set; otherwise the required lookups below throw.
   */
  public SearchShopActivity_ViewBinding(SearchShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchShopActivity_ViewBinding(final SearchShopActivity target, View source) {
    this.target = target;

    View view;
    // A missing view throws with this description, which names the field and the method. castView
    // then checks the type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view7f0902d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbarCancel' and method 'onViewClicked'");
    target.mSearchToolbarCancel = Utils.castView(view, R.id.search_toolbar, "field 'mSearchToolbarCancel'", TextView.class);
    view7f0905ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mFlRecommend = Utils.findRequiredViewAsType(source, R.id.fl_recommend, "field 'mFlRecommend'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clean_history, "field 'mTvCleanHistory' and method 'onViewClicked'");
    target.mTvCleanHistory = Utils.castView(view, R.id.tv_clean_history, "field 'mTvCleanHistory'", TextView.class);
    view7f090765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFlHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'mFlHistory'", FlowLayout.class);
    target.mLlSearchRec = Utils.findRequiredViewAsType(source, R.id.ll_search_rec, "field 'mLlSearchRec'", LinearLayout.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchShopActivity target = this.target;
    // Clearing target first makes any later unbind throw here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mSearchToolbarEdit = null;
    target.mSearchToolbarCancel = null;
    target.mRecyclerView = null;
    target.mFlRecommend = null;
    target.mTvCleanHistory = null;
    target.mFlHistory = null;
    target.mLlSearchRec = null;
    target.rlHistory = null;

    // Detaching the listeners drops the anonymous listeners' hold on the activity, which they
    // reach through target.
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f0905ff.setOnClickListener(null);
    view7f0905ff = null;
    view7f090765.setOnClickListener(null);
    view7f090765 = null;
  }
}
