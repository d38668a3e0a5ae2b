/*
 * Looks up the date and info views of a history row and stores them in a
 * ThinkingDetailsAdapter.ViewHolder. unbind nulls both fields and the stored target, so it
 * succeeds only once per binding.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.AlwaysMarqueeTextView;

public class ThinkingDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThinkingDetailsAdapter.ViewHolder target;

  public ThinkingDetailsAdapter$ViewHolder_ViewBinding(ThinkingDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if source lacks giving_date or that view is not a TextView. The quoted name only
    // labels the error.
    target.giving_date = Utils.findRequiredViewAsType(source, R.id.giving_date, "field 'giving_date'", TextView.class);
    target.giving_info = Utils.findRequiredViewAsType(source, R.id.giving_info, "field 'giving_info'", AlwaysMarqueeTextView.class);
  }

  @Override
  public void unbind() {
    ThinkingDetailsAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giving_date = null;
    target.giving_info = null;
  }
}
