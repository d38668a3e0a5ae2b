/*
 * Connects DaoMsgActivity's view fields to the views in its layout and sends clicks on four views
 * to its onClick method. Unbinding later clears these links. The one-argument constructor uses the
 * window's decor view as the root to search. Each lookup is required, so a missing or wrongly
 * typed view fails while binding rather than later in the activity. Each listener is a
 * DebouncingOnClickListener, which ignores extra clicks that arrive too quickly after one another.
 * The clicked views are kept here so unbind() can detach their listeners.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class DaoMsgActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared on the first unbind(). This is how a repeated call is
   * detected.
   */
  private DaoMsgActivity target;

  /**
   * This and the three view fields below keep the click sources so unbind() can remove their
   * listeners. The back view has no field in the activity, so this is the only reference kept to
   * it.
   */
  private View mNoticeCancleView;

  private View mSelectRemoveView;

  private View mSelectAllView;

  private View mBackView;

  @UiThread
  public DaoMsgActivity_ViewBinding(DaoMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DaoMsgActivity_ViewBinding(final DaoMsgActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mGroupSmsRecycler = Utils.findRequiredViewAsType(source, R.id.group_sms_recycle, "field 'mGroupSmsRecycler'", LRecyclerView.class);
    // This view is both a field and a click source. It is looked up once as a plain View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.notice_cancle, "field 'mNoticeCancle' and method 'onClick'");
    target.mNoticeCancle = Utils.castView(view, R.id.notice_cancle, "field 'mNoticeCancle'", TextView.class);
    mNoticeCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_remove, "field 'mSelectRemove' and method 'onClick'");
    target.mSelectRemove = Utils.castView(view, R.id.tv_select_remove, "field 'mSelectRemove'", TextView.class);
    mSelectRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'mSelectAll' and method 'onClick'");
    target.mSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'mSelectAll'", TextView.class);
    mSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mSelectorBottom = Utils.findRequiredViewAsType(source, R.id.ll_notice_manage_bottom3, "field 'mSelectorBottom'", LinearLayout.class);
    // Found only so its click can be routed. The activity has no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DaoMsgActivity target = this.target;
    // A second unbind() fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer refer to the layout's views.
    target.mTitleText = null;
    target.mGroupSmsRecycler = null;
    target.mNoticeCancle = null;
    target.mSelectRemove = null;
    target.mSelectAll = null;
    target.mSelectorBottom = null;

    mNoticeCancleView.setOnClickListener(null);
    mNoticeCancleView = null;
    mSelectRemoveView.setOnClickListener(null);
    mSelectRemoveView = null;
    mSelectAllView.setOnClickListener(null);
    mSelectAllView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
