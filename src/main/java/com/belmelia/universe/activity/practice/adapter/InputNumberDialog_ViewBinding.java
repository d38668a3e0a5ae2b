/*
 * Binds three views of an InputNumberDialog into its fields and clears them again on unbind. Views
 * are looked up under a source view, which is the dialog window's decor view when only the dialog
 * is given, and each lookup fails with an error naming the field if the view is missing or of
 * another type.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class InputNumberDialog_ViewBinding implements Unbinder {
  private InputNumberDialog target;

  public InputNumberDialog_ViewBinding(InputNumberDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputNumberDialog_ViewBinding(InputNumberDialog target, View source) {
    this.target = target;

    target.addToday = Utils.findRequiredViewAsType(source, R.id.tv_input_add_today, "field 'addToday'", TextView.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_input_number, "field 'etNumber'", EditText.class);
    target.rlConfirm = Utils.findRequiredViewAsType(source, R.id.rl_input_confirm, "field 'rlConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    InputNumberDialog target = this.target;
    // Only one unbind is allowed per binding; because target is nulled just after this check, a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog drop its view references once unbound.
    target.addToday = null;
    target.etNumber = null;
    target.rlConfirm = null;
  }
}
