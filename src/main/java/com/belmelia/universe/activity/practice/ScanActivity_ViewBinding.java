/*
 * Connects ScanActivity's scanner, back and flashlight views to its fields, routes clicks on the
 * back and flashlight views to its onClick, and reverses both in unbind.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.belmelia.universe.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  private View backView;

  private View lightOpenView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   * ScanActivity binds only after setContentView.
   */
  public ScanActivity_ViewBinding(ScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id or wrong view type fails construction with the quoted field
    // name.
    target.mZxingview = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZxingview'", ZXingView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    // Debounced forwarding; both clickable views share the single onClick and are told apart there
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_light_open, "field 'mLightOpen' and method 'onClick'");
    target.mLightOpen = Utils.castView(view, R.id.iv_light_open, "field 'mLightOpen'", ImageView.class);
    lightOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZxingview = null;
    target.mBack = null;
    target.mLightOpen = null;

    // Listeners are cleared through the views kept here because the fragment fields were already
    // nulled above.
    backView.setOnClickListener(null);
    backView = null;
    lightOpenView.setOnClickListener(null);
    lightOpenView = null;
  }
}
