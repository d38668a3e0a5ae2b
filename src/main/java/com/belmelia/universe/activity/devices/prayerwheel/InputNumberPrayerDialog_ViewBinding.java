/*
 * Binds InputNumberPrayerDialog's number field and routes clicks on its close icon and confirm
 * button to the dialog's onClick. The two views are kept so unbind can detach their listeners.
 * unbind clears everything and may run only once.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class InputNumberPrayerDialog_ViewBinding implements Unbinder {
  private InputNumberPrayerDialog target;

  private View closeDialogView;

  private View confirmView;

  /**
   * Without an explicit root, views are looked up in the dialog window's decor view.
   */
  public InputNumberPrayerDialog_ViewBinding(InputNumberPrayerDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputNumberPrayerDialog_ViewBinding(final InputNumberPrayerDialog target,
      View source) {
    this.target = target;

    View view;
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_input_number, "field 'etNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'onClick'");
    closeDialogView = view;
    // The debouncing listener ignores a further click that arrives before the first one is
    // handled, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InputNumberPrayerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNumber = null;

    // Detaching the listeners drops the dialog references held by the anonymous listeners.
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
