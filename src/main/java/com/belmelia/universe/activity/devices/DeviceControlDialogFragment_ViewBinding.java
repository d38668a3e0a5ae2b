/*
 * Connects DeviceControlDialogFragment to the views of a given root view. It assigns the layout
 * rows, icons, labels and two RecyclerViews to the fragment's fields. Seven views are wired to the
 * fragment's single onClick(View) through debouncing listeners: the add, reconnect, manager and
 * camera rows, the BLE count label, the close icon and the BLE device label. Only a source-view
 * constructor exists, so the caller must supply the inflated root. unbind nulls every field,
 * detaches all seven listeners and may run only once.
 */
package com.belmelia.universe.activity.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class DeviceControlDialogFragment_ViewBinding implements Unbinder {
  private DeviceControlDialogFragment target;

  /**
   * Each clickable view is held here, not only in the fragment, so that unbind can later remove
   * its listener.
   */
  private View viewAddItem;

  private View viewReconnectItem;

  private View viewManagerItem;

  private View viewCameraItem;

  private View viewTvBleCount;

  private View viewIvClose;

  private View viewTvBleDevice;

  public DeviceControlDialogFragment_ViewBinding(final DeviceControlDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Every lookup is required: an id missing from the layout makes the constructor fail rather
    // than leave a null field.
    target.popupWindowLayout = Utils.findRequiredViewAsType(source, R.id.popup_window_layout, "field 'popupWindowLayout'", LinearLayout.class);
    target.mTvMyDevices = Utils.findRequiredViewAsType(source, R.id.tv_my_devices, "field 'mTvMyDevices'", TextView.class);
    target.mMyDevices = Utils.findRequiredViewAsType(source, R.id.my_devices, "field 'mMyDevices'", RelativeLayout.class);
    target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_item, "field 'mAddItem' and method 'onClick'");
    target.mAddItem = Utils.castView(view, R.id.add_item, "field 'mAddItem'", LinearLayout.class);
    viewAddItem = view;
    // All handlers pass the clicked view to the same onClick, so the fragment has to tell the
    // sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvReconnect = Utils.findRequiredViewAsType(source, R.id.iv_reconnect, "field 'mIvReconnect'", ImageView.class);
    target.mTvReconnect = Utils.findRequiredViewAsType(source, R.id.tv_reconnect, "field 'mTvReconnect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reconnect_item, "field 'mReconnectItem' and method 'onClick'");
    target.mReconnectItem = Utils.castView(view, R.id.reconnect_item, "field 'mReconnectItem'", LinearLayout.class);
    viewReconnectItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvManager = Utils.findRequiredViewAsType(source, R.id.iv_manager, "field 'mIvManager'", ImageView.class);
    target.mTvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'mTvManager'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manager_item, "field 'mManagerItem' and method 'onClick'");
    target.mManagerItem = Utils.castView(view, R.id.manager_item, "field 'mManagerItem'", LinearLayout.class);
    viewManagerItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    target.mTvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTvCamera'", TextView.class);
    view = Utils.findRequiredView(source, R.id.camera_item, "field 'mCameraItem' and method 'onClick'");
    target.mCameraItem = Utils.castView(view, R.id.camera_item, "field 'mCameraItem'", LinearLayout.class);
    viewCameraItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Two separate lists: one for bound devices and one for other devices.
    target.mBindDevices = Utils.findRequiredViewAsType(source, R.id.bind_devices, "field 'mBindDevices'", RecyclerView.class);
    target.mBindOtherDevice = Utils.findRequiredViewAsType(source, R.id.bind_other_devices, "field 'mBindOtherDevice'", RecyclerView.class);
    target.mBottContent = Utils.findRequiredViewAsType(source, R.id.bot_content, "field 'mBottContent'", LinearLayout.class);
    // The count label is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.tv_ble_count, "field 'mTvBleCount' and method 'onClick'");
    target.mTvBleCount = Utils.castView(view, R.id.tv_ble_count, "field 'mTvBleCount'", TextView.class);
    viewTvBleCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close icon and the BLE device label get a listener but no field, so these held
    // references are the only way to reach them at unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ble_device, "method 'onClick'");
    viewTvBleDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceControlDialogFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same set of fields that the constructor assigned.
    target.popupWindowLayout = null;
    target.mTvMyDevices = null;
    target.mMyDevices = null;
    target.mIvAdd = null;
    target.mTvAdd = null;
    target.mAddItem = null;
    target.mIvReconnect = null;
    target.mTvReconnect = null;
    target.mReconnectItem = null;
    target.mIvManager = null;
    target.mTvManager = null;
    target.mManagerItem = null;
    target.mIvCamera = null;
    target.mTvCamera = null;
    target.mCameraItem = null;
    target.mBindDevices = null;
    target.mBindOtherDevice = null;
    target.mBottContent = null;
    target.mTvBleCount = null;

    // Detaching the listeners stops any later click from calling into a fragment whose bindings
    // are gone.
    viewAddItem.setOnClickListener(null);
    viewAddItem = null;
    viewReconnectItem.setOnClickListener(null);
    viewReconnectItem = null;
    viewManagerItem.setOnClickListener(null);
    viewManagerItem = null;
    viewCameraItem.setOnClickListener(null);
    viewCameraItem = null;
    viewTvBleCount.setOnClickListener(null);
    viewTvBleCount = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvBleDevice.setOnClickListener(null);
    viewTvBleDevice = null;
  }
}
