/*
 * Fills Web2Activity's title text and container layout fields from the window's views and clears
 * them in unbind. Both ids are required; binding throws when either is missing or has another
 * type, and a second unbind throws as well.
 */
package com.belmelia.universe.activity.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class Web2Activity_ViewBinding implements Unbinder {
  private Web2Activity target;

  public Web2Activity_ViewBinding(Web2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Web2Activity_ViewBinding(Web2Activity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Web2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.linearlayout = null;
  }
}
