/*
 * Looks up the label FlowLayout and the back view in the fragment's root view. It stores the
 * FlowLayout on the fragment and sends back taps to the fragment's onClick. unbind() undoes both
 * and works only once.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.belmelia.universe.view.flowlayout.FlowLayout;

/**
 * Binds the views of ChosenLabelFragment and wires its click handler. unbind() reverses it.
 */
public class ChosenLabelFragment_ViewBinding implements Unbinder {
  private ChosenLabelFragment target;

  /**
   * The back view has no field on the fragment, so this is the only reference unbind() can use to
   * remove its listener.
   */
  private View viewback;

  @UiThread
  public ChosenLabelFragment_ViewBinding(final ChosenLabelFragment target, View source) {
    this.target = target;

    View view;
    target.mFlLabels = Utils.findRequiredViewAsType(source, R.id.fl_labels, "field 'mFlLabels'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChosenLabelFragment target = this.target;
    // target is set to null on the first call, so a second unbind() throws here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlLabels = null;

    viewback.setOnClickListener(null);
    viewback = null;
  }
}
