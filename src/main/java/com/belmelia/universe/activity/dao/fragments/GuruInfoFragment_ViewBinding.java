/*
 * Binds GuruInfoFragment's group text view from the inflated layout and clears that binding on
 * unbind. The constructor runs after inflation, and unbind may run only once.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GuruInfoFragment_ViewBinding implements Unbinder {
  private GuruInfoFragment target;

  public GuruInfoFragment_ViewBinding(GuruInfoFragment target, View source) {
    this.target = target;

    target.mGroupText = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'mGroupText'", TextView.class);
  }

  @Override
  public void unbind() {
    GuruInfoFragment target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupText = null;
  }
}
