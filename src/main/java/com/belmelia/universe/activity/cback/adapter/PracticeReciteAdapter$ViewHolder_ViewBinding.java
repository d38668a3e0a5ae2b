/*
 * Finds the title and unit views in a recite row and stores them on the holder, throwing if either
 * id is missing or mistyped. unbind nulls both fields and may run only once per binding.
 */
package com.belmelia.universe.activity.cback.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticeReciteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PracticeReciteAdapter.ViewHolder target;

  public PracticeReciteAdapter$ViewHolder_ViewBinding(PracticeReciteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_practice_title, "field 'title'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.tv_practice_unit, "field 'unit'", TextView.class);
  }

  @Override
  public void unbind() {
    PracticeReciteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind reaches the null check and throws.
    this.target = null;

    target.title = null;
    target.unit = null;
  }
}
