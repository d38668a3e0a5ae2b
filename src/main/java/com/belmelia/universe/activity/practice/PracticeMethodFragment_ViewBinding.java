/*
 * Binds the five view fields of `PracticeMethodFragment` from the inflated layout and nulls them
 * again on unbind. `findRequiredViewAsType` fails if an id is missing or its view is of another
 * type. `unbind` works only once.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belmelia.universe.R;

public class PracticeMethodFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in `unbind`, which makes a non-null value the sign that the bindings are still live.
   */
  private PracticeMethodFragment target;

  public PracticeMethodFragment_ViewBinding(PracticeMethodFragment target, View source) {
    this.target = target;

    target.methodImage = Utils.findRequiredViewAsType(source, R.id.post_method_image, "field 'methodImage'", SimpleDraweeView.class);
    target.methodText = Utils.findRequiredViewAsType(source, R.id.post_method_text, "field 'methodText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.post_method_scroll, "field 'scrollView'", ScrollView.class);
    target.scrollRelativeLayout = Utils.findRequiredViewAsType(source, R.id.post_method_scroll_rl, "field 'scrollRelativeLayout'", RelativeLayout.class);
    target.mGoPlay = Utils.findRequiredViewAsType(source, R.id.go_player, "field 'mGoPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    PracticeMethodFragment target = this.target;
    // A second `unbind` call finds `target` already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.methodImage = null;
    target.methodText = null;
    target.scrollView = null;
    target.scrollRelativeLayout = null;
    target.mGoPlay = null;
  }
}
