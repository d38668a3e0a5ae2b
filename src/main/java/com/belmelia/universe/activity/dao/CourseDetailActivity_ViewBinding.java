/*
 * Binds CourseDetailActivity's views. It fills eighteen fields, eight of which are also clickable,
 * and wires nine clickable views to the activity's one onViewClicked method through debounced
 * listeners. Each clickable view is also stored privately so unbind can clear its listener. The
 * constructors run once, when the activity is set up, and unbind reverses everything exactly once:
 * it nulls the fields, then detaches the listeners and drops the private references.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public final class CourseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views; becomes null after unbind, and that null marks the binding
   * as spent.
   */
  private CourseDetailActivity target;

  /**
   * This and the following eight fields hold the clickable views only so unbind can remove their
   * listeners later.
   */
  private View mBackView;

  private View mToolbarMenuView;

  private View mToolbarShareView;

  private View mTvJoinView;

  private View mLeftEvaluateView;

  private View mTvPayView;

  private View mTvMoreView;

  private View mConversionView;

  private View mTvTopupView;

  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // The decor view is used as the search root, so the layout must be inflated into the window
    // before this constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view is not of the
    // stated class, so every one of these views must exist in the layout.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mGroupPhoto = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'mGroupPhoto'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mLlFrameAll = Utils.findRequiredViewAsType(source, R.id.ll_frame_all, "field 'mLlFrameAll'", LinearLayout.class);
    View view;
    // The back field is typed as LinearLayout, so the back view in this layout has to be a
    // LinearLayout or the cast throws.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    mBackView = view;
    // All nine listeners route to onViewClicked, which receives the tapped view and must tell the
    // buttons apart from it; the debouncing drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'mToolbarMenu' and method 'onViewClicked'");
    target.mToolbarMenu = Utils.castView(view, R.id.toolbar_menu, "field 'mToolbarMenu'", ImageView.class);
    mToolbarMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_share, "field 'mToolbarShare' and method 'onViewClicked'");
    target.mToolbarShare = Utils.castView(view, R.id.toolbar_share, "field 'mToolbarShare'", ImageView.class);
    mToolbarShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain fields like this one get no listener and are bound between the clickable ones in the
    // same pass.
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'mTvJoin' and method 'onViewClicked'");
    target.mTvJoin = Utils.castView(view, R.id.tv_join, "field 'mTvJoin'", TextView.class);
    mTvJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_leave_msg is assigned to the field mLeftEvaluate and must be a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.btn_leave_msg, "field 'mLeftEvaluate' and method 'onViewClicked'");
    target.mLeftEvaluate = Utils.castView(view, R.id.btn_leave_msg, "field 'mLeftEvaluate'", RelativeLayout.class);
    mLeftEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLeftMsgHint = Utils.findRequiredViewAsType(source, R.id.leave_msg_hint, "field 'mLeftMsgHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onViewClicked'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    mTvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mLlPay, mTvRemant and mLlMyWandou are display-only and are looked up without any click
    // wiring.
    target.mLlPay = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'mLlPay'", LinearLayout.class);
    target.mTvRemant = Utils.findRequiredViewAsType(source, R.id.tv_remant, "field 'mTvRemant'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'mTvMore' and method 'onViewClicked'");
    target.mTvMore = Utils.castView(view, R.id.tv_more, "field 'mTvMore'", TextView.class);
    mTvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_conversion, "field 'mConversion' and method 'onViewClicked'");
    target.mConversion = Utils.castView(view, R.id.tv_conversion, "field 'mConversion'", TextView.class);
    mConversionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlMyWandou = Utils.findRequiredViewAsType(source, R.id.ll_my_wandou, "field 'mLlMyWandou'", LinearLayout.class);
    // tv_topup has a click handler but no activity field, so the private reference is the only one
    // kept.
    view = Utils.findRequiredView(source, R.id.tv_topup, "method 'onViewClicked'");
    mTvTopupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CourseDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first guarantees that a second unbind fails fast at the null check.
    this.target = null;

    // All eighteen activity fields are nulled, whether clickable or not, so the activity stops
    // referring to any view from this layout.
    target.mTitleText = null;
    target.mGroupPhoto = null;
    target.tabs = null;
    target.pager = null;
    target.mLlFrameAll = null;
    target.mBack = null;
    target.mToolbarMenu = null;
    target.mToolbarShare = null;
    target.mTitleBarBack = null;
    target.mTvJoin = null;
    target.mLeftEvaluate = null;
    target.mLeftMsgHint = null;
    target.mTvPay = null;
    target.mLlPay = null;
    target.mTvRemant = null;
    target.mTvMore = null;
    target.mConversion = null;
    target.mLlMyWandou = null;

    // Each of the nine clickable views has its listener set to null before the reference is
    // dropped. This undoes the wiring done in the constructor, one view at a time.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mToolbarMenuView.setOnClickListener(null);
    mToolbarMenuView = null;
    mToolbarShareView.setOnClickListener(null);
    mToolbarShareView = null;
    mTvJoinView.setOnClickListener(null);
    mTvJoinView = null;
    mLeftEvaluateView.setOnClickListener(null);
    mLeftEvaluateView = null;
    mTvPayView.setOnClickListener(null);
    mTvPayView = null;
    mTvMoreView.setOnClickListener(null);
    mTvMoreView = null;
    mConversionView.setOnClickListener(null);
    mConversionView = null;
    mTvTopupView.setOnClickListener(null);
    mTvTopupView = null;
  }
}
