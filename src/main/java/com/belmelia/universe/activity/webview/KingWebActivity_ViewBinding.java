/*
 * Fills KingWebActivity's web view and title text fields from the window's views and clears them
 * in unbind. Both ids are required; binding throws when either is missing or has another type, and
 * a second unbind throws as well.
 */
package com.belmelia.universe.activity.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class KingWebActivity_ViewBinding implements Unbinder {
  private KingWebActivity target;

  public KingWebActivity_ViewBinding(KingWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KingWebActivity_ViewBinding(KingWebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    KingWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.titleText = null;
  }
}
