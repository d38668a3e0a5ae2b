/*
 * Connects a DedLiveBoadsAdapter.ViewHolder to its item layout. The constructor finds tv_content
 * and img_bg by id in the given view and assigns them to the holder, and unbind nulls both fields
 * and the stored target.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class DedLiveBoadsAdapter$ViewHolder_ViewBinding implements Unbinder {

  private DedLiveBoadsAdapter.ViewHolder target;

  public DedLiveBoadsAdapter$ViewHolder_ViewBinding(DedLiveBoadsAdapter.ViewHolder target, View view) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tv_content'",
        TextView.class);
    target.img_bg = Utils.findRequiredViewAsType(view, R.id.img_bg, "field 'img_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    DedLiveBoadsAdapter.ViewHolder target = this.target;
    // Once the target has been cleared, any further unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tv_content = null;
    target.img_bg = null;
  }
}
