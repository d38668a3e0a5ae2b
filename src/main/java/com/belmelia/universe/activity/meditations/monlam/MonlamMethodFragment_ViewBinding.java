/*
 * Finds six views of the method fragment's layout by ID and stores them in its fields, and unbind
 * clears them again. Each lookup throws if the ID is missing or the view has another type; no
 * listeners are set, so unbind only nulls fields.
 */
package com.belmelia.universe.activity.meditations.monlam;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belmelia.universe.R;

public class MonlamMethodFragment_ViewBinding implements Unbinder {
  private MonlamMethodFragment target;

  /**
   * The source is the fragment's inflated root, as passed to ButterKnife.bind in onCreateView.
   */
  public MonlamMethodFragment_ViewBinding(MonlamMethodFragment target, View source) {
    this.target = target;

    target.methodImage = Utils.findRequiredViewAsType(source, R.id.post_method_image, "field 'methodImage'", SimpleDraweeView.class);
    target.methodText = Utils.findRequiredViewAsType(source, R.id.post_method_text, "field 'methodText'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.post_method_scroll, "field 'scrollView'", ScrollView.class);
    target.scrollRelativeLayout = Utils.findRequiredViewAsType(source, R.id.post_method_scroll_rl, "field 'scrollRelativeLayout'", RelativeLayout.class);
    target.mGoPlay = Utils.findRequiredViewAsType(source, R.id.go_player, "field 'mGoPlay'", ImageView.class);
    target.mshowImg = Utils.findRequiredViewAsType(source, R.id.show_img, "field 'mshowImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MonlamMethodFragment target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.methodImage = null;
    target.methodText = null;
    target.scrollView = null;
    target.scrollRelativeLayout = null;
    target.mGoPlay = null;
    target.mshowImg = null;
  }
}
