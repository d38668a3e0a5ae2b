/*
 * Connects DeviceManagerActivity to its layout. It assigns the title label and the saved-device
 * RecyclerView, and sends debounced taps on the back view to onViewClicked(View). The one-argument
 * constructor takes the window's decor view as its root. unbind clears both fields and the back
 * listener, and a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.devices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class DeviceManagerActivity_ViewBinding implements Unbinder {
  private DeviceManagerActivity target;

  private View viewBack;

  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.savedDeviceRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_list_saved, "field 'savedDeviceRecycler'", RecyclerView.class);
    // The back view gets a click listener but no field, so viewBack is the only reference unbind
    // can use to detach it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceManagerActivity target = this.target;
    // A null target means the bindings were already cleared, so unbind refuses to run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.savedDeviceRecycler = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
