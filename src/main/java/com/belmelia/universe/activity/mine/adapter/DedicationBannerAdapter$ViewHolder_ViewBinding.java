/*
 * Connects a DedicationBannerAdapter.ViewHolder to its single image view. The constructor finds
 * imageView3 by id in the item view and stores it in the holder, and unbind clears the stored
 * target and that field.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class DedicationBannerAdapter$ViewHolder_ViewBinding implements Unbinder {

  private DedicationBannerAdapter.ViewHolder target;

  public DedicationBannerAdapter$ViewHolder_ViewBinding(DedicationBannerAdapter.ViewHolder target, View view) {
    this.target = target;

    target.imageView3 = Utils.findRequiredViewAsType(view, R.id.imageView3, "field 'imageView3'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    DedicationBannerAdapter.ViewHolder target = this.target;
    // Unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.imageView3 = null;
  }
}
