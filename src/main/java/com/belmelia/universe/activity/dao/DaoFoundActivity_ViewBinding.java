/*
 * Binds DaoFoundActivity's view fields and click handlers. The constructor looks up each required
 * view by id under the source view, casts it to the field's type and stores it on the activity. It
 * routes clicks on five views to the activity's onClick through debouncing listeners. unbind
 * clears the fields and detaches those listeners; it may run only once, because it nulls target
 * and throws if called again.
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

public class DaoFoundActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null after unbind, which is how a second unbind is detected.
   */
  private DaoFoundActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners.
   */
  private View viewRecommend;
  private View viewChangeItem;
  private View viewHot;
  private View viewNameRow;
  private View viewTimeRow;

  public DaoFoundActivity_ViewBinding(DaoFoundActivity target) {
    // Searches for the views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DaoFoundActivity_ViewBinding(final DaoFoundActivity target, View source) {
    this.target = target;

    // Each findRequired call fails with an exception naming the field when the id is absent or the
    // view has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", RelativeLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'llBack'", LinearLayout.class);
    View view;
    // A clickable view is found once, then cast into its field and given a debouncing listener
    // that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.tv_recommend, "field 'mTvRecommend' and method 'onClick'");
    target.mTvRecommend = Utils.castView(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
    viewRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_item, "field 'mIvChangeItem' and method 'onClick'");
    target.mIvChangeItem = Utils.castView(view, R.id.iv_change_item, "field 'mIvChangeItem'", ImageView.class);
    viewChangeItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNameUp = Utils.findRequiredViewAsType(source, R.id.tv_name_up, "field 'mTvNameUp'", ImageView.class);
    target.mTvNameDown = Utils.findRequiredViewAsType(source, R.id.tv_name_down, "field 'mTvNameDown'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.tv_time_up, "field 'mTvTimeUp'", ImageView.class);
    target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.tv_time_down, "field 'mTvTimeDown'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_hot, "field 'mTvHot' and method 'onClick'");
    target.mTvHot = Utils.castView(view, R.id.tv_hot, "field 'mTvHot'", TextView.class);
    viewHot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name and time rows have no field; they are looked up only to route their clicks.
    view = Utils.findRequiredView(source, R.id.rl_name, "method 'onClick'");
    viewNameRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onClick'");
    viewTimeRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DaoFoundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and clearing the listeners removes the references between the views and
    // the activity.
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

    viewRecommend.setOnClickListener(null);
    viewRecommend = null;
    viewChangeItem.setOnClickListener(null);
    viewChangeItem = null;
    viewHot.setOnClickListener(null);
    viewHot = null;
    viewNameRow.setOnClickListener(null);
    viewNameRow = null;
    viewTimeRow.setOnClickListener(null);
    viewTimeRow = null;
  }
}
