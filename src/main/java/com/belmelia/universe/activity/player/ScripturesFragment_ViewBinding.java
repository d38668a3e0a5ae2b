/*
 * Wires ScripturesFragment's views when constructed. It stores the method text view and the
 * add-work layout in the fragment's fields. Clicks on the two size icons and on the add-work
 * layout all go to the fragment's single onClick, which must tell them apart by view id. The
 * clicked views are kept in fields only so that unbind can detach their listeners. unbind may run
 * once, and a second call throws.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;

/**
 * Binds the views and clicks of ScripturesFragment.
 */
public class ScripturesFragment_ViewBinding implements Unbinder {
  private ScripturesFragment target;

  private View viewIvAddSize;
  private View viewIvReduceSize;
  private View viewLlAddWork;

  public ScripturesFragment_ViewBinding(final ScripturesFragment target, View source) {
    this.target = target;

    View view;
    target.methodText = Utils.findRequiredViewAsType(source, R.id.post_method_text, "field 'methodText'", TextView.class);
    // findRequiredView throws when the id is absent from source, so the layout must contain every
    // id looked up here.
    view = Utils.findRequiredView(source, R.id.iv_add_size, "method 'onClick'");
    viewIvAddSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reduce_size, "method 'onClick'");
    viewIvReduceSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_add_work is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_add_work, "field 'mLlAddWork' and method 'onClick'");
    target.mLlAddWork = Utils.castView(view, R.id.ll_add_work, "field 'mLlAddWork'", LinearLayout.class);
    viewLlAddWork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScripturesFragment target = this.target;
    // Clearing target right after this check makes any later unbind throw here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.methodText = null;
    target.mLlAddWork = null;

    // Detaching the listeners stops later taps on these views from reaching the unbound fragment.
    viewIvAddSize.setOnClickListener(null);
    viewIvAddSize = null;
    viewIvReduceSize.setOnClickListener(null);
    viewIvReduceSize = null;
    viewLlAddWork.setOnClickListener(null);
    viewLlAddWork = null;
  }
}
