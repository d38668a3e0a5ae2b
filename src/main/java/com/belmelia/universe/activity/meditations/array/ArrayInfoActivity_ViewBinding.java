package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.R;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.belmelia.universe.view.SongTitleTextView;
import com.wonderkiln.blurkit.BlurLayout;

public class ArrayInfoActivity_ViewBinding implements Unbinder {
  private ArrayInfoActivity target;

  private View viewBack;

  private View viewToolbarMenu;

  @UiThread
  public ArrayInfoActivity_ViewBinding(ArrayInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArrayInfoActivity_ViewBinding(final ArrayInfoActivity target, View source) {
    this.target = target;

    View view;
    // R here is the androidx.camera.view R, so back resolves through that class while the other
    // ids use the app's R explicitly; both must refer to the same id the layout uses.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    viewBack = view;
    // Both clickable views forward to target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.belmelia.universe.R.id.toolbar_menu, "field 'mToolbarMenu' and method 'onClick'");
    target.mToolbarMenu = Utils.castView(view, com.belmelia.universe.R.id.toolbar_menu, "field 'mToolbarMenu'", ImageView.class);
    viewToolbarMenu = view;
    // Keeping the view in a field lets unbind remove this listener later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInfoBg = Utils.findRequiredViewAsType(source, com.belmelia.universe.R.id.iv_bg, "field 'mInfoBg'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, com.belmelia.universe.R.id.toolbar_title, "field 'mTitleText'", SongTitleTextView.class);
    target.blurLayout = Utils.findRequiredViewAsType(source, com.belmelia.universe.R.id.blurLayout, "field 'blurLayout'", BlurLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, com.belmelia.universe.R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, com.belmelia.universe.R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayInfoActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mToolbarMenu = null;
    target.mInfoBg = null;
    target.mTitleText = null;
    target.blurLayout = null;
    target.tabs = null;
    target.pager = null;

    // Listeners are removed so the views no longer hold a reference to the activity after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewToolbarMenu.setOnClickListener(null);
    viewToolbarMenu = null;
  }
}
