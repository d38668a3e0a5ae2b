/*
 * Fills the activity's view fields by looking up each view id in a source view and checking its
 * type, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as the source. unbind may run only once.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CopyPracticeActivity_ViewBinding implements Unbinder {
  private CopyPracticeActivity target;

  public CopyPracticeActivity_ViewBinding(CopyPracticeActivity target) {
    // The decor view holds the whole content layout, so every bound id can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public CopyPracticeActivity_ViewBinding(CopyPracticeActivity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, 2131298026, "field 'titleText'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
    target.mAdd = Utils.findRequiredViewAsType(source, R.id.menu_add, "field 'mAdd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CopyPracticeActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.titleBar = null;
    target.frameLayout = null;
    target.mAdd = null;
  }
}
