/*
 * Looks up each view of a release-details row and stores it in the matching field of a
 * ReleaseDetailsAdapter.ViewHolder, then clears those fields on unbind. The constructor does all
 * lookups against the row view passed in. unbind nulls both the holder's fields and the stored
 * target, so each binding can be cleared only once.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

public class ReleaseDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReleaseDetailsAdapter.ViewHolder target;

  public ReleaseDetailsAdapter$ViewHolder_ViewBinding(ReleaseDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not a
    // TextView. The quoted field name is only used in that error message.
    target.release_date = Utils.findRequiredViewAsType(source, R.id.release_date, "field 'release_date'", TextView.class);
    target.release_type = Utils.findRequiredViewAsType(source, R.id.release_type, "field 'release_type'", AlwaysMarqueeTextView.class);
    target.release_num = Utils.findRequiredViewAsType(source, R.id.release_num, "field 'release_num'", AlwaysMarqueeTextView.class);
    target.release_total = Utils.findRequiredViewAsType(source, R.id.release_total, "field 'release_total'", AlwaysMarqueeTextView.class);
    // The chart_top id fills the holder's linearLayout field, so the resource id and the field
    // name differ here.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.chart_top, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReleaseDetailsAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.release_date = null;
    target.release_type = null;
    target.release_num = null;
    target.release_total = null;
    target.linearLayout = null;
  }
}
