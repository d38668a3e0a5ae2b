/*
 * ButterKnife binding for the area chooser: the constructor looks up the list and title views by
 * id under the given root, which defaults to the window's decor view, and stores them in the
 * activity's fields; unbind sets those fields back to null.
 */
package com.belmelia.universe.activity.login;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ChoosePhoneAreaActivity_ViewBinding implements Unbinder {
  private ChoosePhoneAreaActivity target;

  public ChoosePhoneAreaActivity_ViewBinding(ChoosePhoneAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChoosePhoneAreaActivity_ViewBinding(ChoosePhoneAreaActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_phone_area, "field 'listView'", ListView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChoosePhoneAreaActivity target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.titleText = null;
  }
}
