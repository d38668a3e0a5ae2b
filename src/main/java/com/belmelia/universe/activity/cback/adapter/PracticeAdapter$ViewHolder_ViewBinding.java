/*
 * Finds the title, unit and icon views inside one practice row and stores them in the holder's
 * fields. Construction fails if any id is absent or has the wrong view type. unbind clears those
 * fields once.
 */
package com.belmelia.universe.activity.cback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PracticeAdapter.ViewHolder target;

  public PracticeAdapter$ViewHolder_ViewBinding(PracticeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_practice_title, "field 'title'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.tv_practice_unit, "field 'unit'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_practice_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PracticeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a second unbind call fails the check above rather
    // than clearing twice.
    this.target = null;

    target.title = null;
    target.unit = null;
    target.icon = null;
  }
}
