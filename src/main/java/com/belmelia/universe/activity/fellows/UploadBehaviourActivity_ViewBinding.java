/*
 * Binds the activity's layout in two ways. The confirm button, the chosen-label text and the back
 * view send taps to onClick. The edit_content EditText, the tv text and the image RecyclerView are
 * only stored in fields. The one-argument constructor searches the window's decor view, and
 * unbind() nulls all five fields and detaches all three listeners.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;

/**
 * Binds the views of UploadBehaviourActivity and wires its click handler. unbind() reverses it.
 */
public class UploadBehaviourActivity_ViewBinding implements Unbinder {
  private UploadBehaviourActivity target;

  /**
   * back has no activity field, so this field is the only way unbind() can reach it. The other two
   * views are also held in activity fields that unbind() nulls.
   */
  private View viewbtn_launch_confirm;
  private View viewtv_chosen_label;
  private View viewback;

  @UiThread
  public UploadBehaviourActivity_ViewBinding(UploadBehaviourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadBehaviourActivity_ViewBinding(final UploadBehaviourActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_launch_confirm, "field 'mBtnLaunchConfirm' and method 'onClick'");
    target.mBtnLaunchConfirm = Utils.castView(view, R.id.btn_launch_confirm, "field 'mBtnLaunchConfirm'", TextView.class);
    viewbtn_launch_confirm = view;
    // Debounced: a second tap on confirm before the main thread's next posted task is ignored, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chosen_label, "field 'mChosenLabel' and method 'onClick'");
    target.mChosenLabel = Utils.castView(view, R.id.tv_chosen_label, "field 'mChosenLabel'", TextView.class);
    viewtv_chosen_label = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id edit_content goes into the field edit_title. The id and the field name
    // differ, so renaming either one must keep this pairing.
    target.edit_title = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edit_title'", EditText.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.rcvImg = Utils.findRequiredViewAsType(source, R.id.recy, "field 'rcvImg'", RecyclerView.class);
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
    UploadBehaviourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLaunchConfirm = null;
    target.mChosenLabel = null;
    target.edit_title = null;
    target.tv = null;
    target.rcvImg = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable through them.
    viewbtn_launch_confirm.setOnClickListener(null);
    viewbtn_launch_confirm = null;
    viewtv_chosen_label.setOnClickListener(null);
    viewtv_chosen_label = null;
    viewback.setOnClickListener(null);
    viewback = null;
  }
}
