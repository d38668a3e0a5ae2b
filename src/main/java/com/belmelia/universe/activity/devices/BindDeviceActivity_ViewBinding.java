/*
 * Attaches BindDeviceActivity's fields to the views in its layout and routes clicks on four of
 * them to one onViewClicked method. Those four are looked up once, cast to the field type and then
 * given a debouncing listener. Each of them is also kept here so unbind can detach its listener.
 * unbind clears every field and must not be called twice.
 */
package com.belmelia.universe.activity.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.RippleView;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  /**
   * The four view fields hold the clickable views so their listeners can be removed in unbind.
   */
  private View view7f090662;

  private View view7f090744;

  private View view7f090748;

  private View view7f090749;

  @UiThread
  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    // Uses the decor view as the search root, so this needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchRange = Utils.findRequiredViewAsType(source, R.id.rl_search_range, "field 'mSearchRange'", RelativeLayout.class);
    target.mRippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'mRippleView'", RippleView.class);
    // One lookup serves both the field and the click handler; castView then checks the type and
    // throws on a mismatch.
    view = Utils.findRequiredView(source, R.id.start_search, "field 'mStartSearch' and method 'onViewClicked'");
    target.mStartSearch = Utils.castView(view, R.id.start_search, "field 'mStartSearch'", ImageView.class);
    view7f090662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views share onViewClicked, which receives the clicked view to tell
        // them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    view7f090744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ble_count, "field 'mTvBleCount' and method 'onViewClicked'");
    target.mTvBleCount = Utils.castView(view, R.id.tv_ble_count, "field 'mTvBleCount'", TextView.class);
    view7f090748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ble_device, "field 'mTvBleDevice' and method 'onViewClicked'");
    target.mTvBleDevice = Utils.castView(view, R.id.tv_ble_device, "field 'mTvBleDevice'", TextView.class);
    view7f090749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title views take no clicks, so they are not kept in the view fields.
    target.mTitle1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'mTitle1'", TextView.class);
    target.mTitle2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'mTitle2'", TextView.class);
    target.mTitle3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'mTitle3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceActivity target = this.target;
    // Calling unbind again after the target is cleared throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchRange = null;
    target.mRippleView = null;
    target.mStartSearch = null;
    target.mTvBack = null;
    target.mTvBleCount = null;
    target.mTvBleDevice = null;
    target.mTitle1 = null;
    target.mTitle2 = null;
    target.mTitle3 = null;

    // Detaching each listener drops the anonymous classes' hold on the activity.
    view7f090662.setOnClickListener(null);
    view7f090662 = null;
    view7f090744.setOnClickListener(null);
    view7f090744 = null;
    view7f090748.setOnClickListener(null);
    view7f090748 = null;
    view7f090749.setOnClickListener(null);
    view7f090749 = null;
  }
}
