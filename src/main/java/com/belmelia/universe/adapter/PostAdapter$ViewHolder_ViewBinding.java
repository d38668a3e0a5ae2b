/*
 * Binds PostAdapter.ViewHolder to its row views with ButterKnife. The constructor finds the four
 * required views in the inflated row and stores them in the holder's fields. unbind later clears
 * those fields so the holder no longer holds the views.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PostAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PostAdapter.ViewHolder target;

  public PostAdapter$ViewHolder_ViewBinding(PostAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type.
    target.num = Utils.findRequiredViewAsType(source, R.id.data_info_num, "field 'num'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.data_info_name, "field 'name'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.data_info_total, "field 'total'", TextView.class);
    target.toInfoBtn = Utils.findRequiredViewAsType(source, R.id.data_info_btn, "field 'toInfoBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PostAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.num = null;
    target.name = null;
    target.total = null;
    target.toInfoBtn = null;
  }
}
