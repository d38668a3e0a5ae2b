/*
 * Connects a DedCelestialBoadsAdapter.ViewHolder to the views inside one item layout. The
 * constructor looks up tv_content and img_bg by id and stores them in the holder, and unbind
 * clears both fields and the held target.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class DedCelestialBoadsAdapter$ViewHolder_ViewBinding implements Unbinder {

  private DedCelestialBoadsAdapter.ViewHolder target;

  public DedCelestialBoadsAdapter$ViewHolder_ViewBinding(DedCelestialBoadsAdapter.ViewHolder target, View view) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tv_content'",
        TextView.class);
    target.img_bg = Utils.findRequiredViewAsType(view, R.id.img_bg, "field 'img_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    DedCelestialBoadsAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tv_content = null;
    target.img_bg = null;
  }
}
