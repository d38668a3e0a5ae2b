/*
 * Connects a NameItemAdapter.ViewHolder to its name text view. The constructor finds tv_name by id
 * within the item view, and unbind clears that field and the target.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class NameItemAdapter$ViewHolder_ViewBinding implements Unbinder {

  private NameItemAdapter.ViewHolder target;

  public NameItemAdapter$ViewHolder_ViewBinding(NameItemAdapter.ViewHolder target, View view) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'",
        TextView.class);
  }

  @Override
  public void unbind() {
    NameItemAdapter.ViewHolder target = this.target;
    // Called a second time, unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tv_name = null;
  }
}
