/*
 * Connects ArrayBuiltDialog's four annotated view fields to views found by id, and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view.
 * findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
 * lacking any of these ids fails at bind time.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.RoundCornerImageView;

public class ArrayBuiltDialog_ViewBinding implements Unbinder {
  private ArrayBuiltDialog target;

  @UiThread
  public ArrayBuiltDialog_ViewBinding(ArrayBuiltDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArrayBuiltDialog_ViewBinding(ArrayBuiltDialog target, View source) {
    this.target = target;

    target.mArrayPicture = Utils.findRequiredViewAsType(source, R.id.array_picture, "field 'mArrayPicture'", RoundCornerImageView.class);
    target.mArrayName = Utils.findRequiredViewAsType(source, R.id.array_name, "field 'mArrayName'", TextView.class);
    target.mArrayCode = Utils.findRequiredViewAsType(source, R.id.array_code, "field 'mArrayCode'", TextView.class);
    target.mGoSetting = Utils.findRequiredViewAsType(source, R.id.go_setting, "field 'mGoSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArrayBuiltDialog target = this.target;
    // A second unbind is refused with an exception, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrayPicture = null;
    target.mArrayName = null;
    target.mArrayCode = null;
    target.mGoSetting = null;
  }
}
