/*
 * Looks up each view the activity needs in its window's decor view (or a given root) and stores it
 * in the activity's fields, wiring three of them to the activity's onViewClicked. Lookups go
 * through ButterKnife's Utils, which throws if a required ID is absent or the view has the wrong
 * type, so the layout must contain every ID bound here. The binding keeps the target and the three
 * clickable views so unbind can null the fields and detach the listeners, and unbind may run only
 * once per binding.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.view.View;
import android.widget.FrameLayout;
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
import com.belmelia.universe.view.MyJzvdStd;
import com.belmelia.universe.view.SongTitleTextView;

public class MonlamActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MonlamActivity target;

  /**
   * Kept only so unbind can remove the listener set on the back view; the two fields below do the
   * same for the menu and share views.
   */
  private View mBackView;

  private View mToolbarMenuView;

  private View mToolbarShareView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public MonlamActivity_ViewBinding(MonlamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MonlamActivity_ViewBinding(final MonlamActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleText'", SongTitleTextView.class);
    target.myJzvdStd = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'myJzvdStd'", MyJzvdStd.class);
    target.mGroupPhoto = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'mGroupPhoto'", ImageView.class);
    target.mTodayTotal = Utils.findRequiredViewAsType(source, R.id.today_total, "field 'mTodayTotal'", TextView.class);
    target.memberTotal = Utils.findRequiredViewAsType(source, R.id.meditation_total_member, "field 'memberTotal'", TextView.class);
    target.mHistoryTotal = Utils.findRequiredViewAsType(source, R.id.history_total, "field 'mHistoryTotal'", TextView.class);
    target.mGroupSms = Utils.findRequiredViewAsType(source, R.id.group_email, "field 'mGroupSms'", FrameLayout.class);
    target.mEmailNum = Utils.findRequiredViewAsType(source, R.id.tv_group_email_num, "field 'mEmailNum'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mLlFrameAll = Utils.findRequiredViewAsType(source, R.id.ll_frame_all, "field 'mLlFrameAll'", LinearLayout.class);
    target.mFabGroup = Utils.findRequiredViewAsType(source, R.id.fab_group, "field 'mFabGroup'", ImageView.class);
    target.mFab2Post = Utils.findRequiredViewAsType(source, R.id.fab2post, "field 'mFab2Post'", ImageView.class);
    // The view is fetched untyped first so the same instance can be cast into the field and also
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    mBackView = view;
    // Clicks on this view, as on menu and share, all go to the single onViewClicked, which gets
    // the clicked view to tell them apart; the debouncing base drops a click that arrives while an
    // earlier one is still being handled.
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
    // The first missing or mistyped ID in this sequence stops the constructor with an exception,
    // leaving later fields unset.
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MonlamActivity target = this.target;
    // Reading the target into a local and clearing it first makes a second call fail fast instead
    // of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.myJzvdStd = null;
    target.mGroupPhoto = null;
    target.mTodayTotal = null;
    target.memberTotal = null;
    target.mHistoryTotal = null;
    target.mGroupSms = null;
    target.mEmailNum = null;
    target.tabs = null;
    target.pager = null;
    target.mLlFrameAll = null;
    target.mFabGroup = null;
    target.mFab2Post = null;
    target.mBack = null;
    target.mToolbarMenu = null;
    target.mToolbarShare = null;
    target.mTitleBarBack = null;

    // Removing the listeners drops the views' reference to the activity through them, and nulling
    // the fields lets these views be collected.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mToolbarMenuView.setOnClickListener(null);
    mToolbarMenuView = null;
    mToolbarShareView.setOnClickListener(null);
    mToolbarShareView = null;
  }
}
