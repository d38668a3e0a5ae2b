/*
 * Binds the number dialog's three view fields to views found by id and nulls them again in
 * `unbind`, which may run only once.
 */
package com.belmelia.universe.activity.post.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class InputNumberPostDialog_ViewBinding implements Unbinder {
  private InputNumberPostDialog target;

  public InputNumberPostDialog_ViewBinding(InputNumberPostDialog target) {
    // Without an explicit view, lookups search the dialog window's decor view, so the dialog's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public InputNumberPostDialog_ViewBinding(InputNumberPostDialog target, View source) {
    this.target = target;

    target.addToday = Utils.findRequiredViewAsType(source, R.id.tv_input_add_today, "field 'addToday'", TextView.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_input_number, "field 'etNumber'", EditText.class);
    target.rlConfirm = Utils.findRequiredViewAsType(source, R.id.rl_input_confirm, "field 'rlConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    InputNumberPostDialog target = this.target;
    // A second `unbind` throws, because `target` is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addToday = null;
    target.etNumber = null;
    target.rlConfirm = null;
  }
}
