/*
 * Finds the title and unit views in a practice post row and assigns them to the holder's fields,
 * failing at once if either id is missing or of the wrong type. unbind clears them and can succeed
 * only once.
 */
package com.belmelia.universe.activity.cback.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticePostAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PracticePostAdapter.ViewHolder target;

  public PracticePostAdapter$ViewHolder_ViewBinding(PracticePostAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_practice_title, "field 'title'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.tv_practice_unit, "field 'unit'", TextView.class);
  }

  @Override
  public void unbind() {
    PracticePostAdapter.ViewHolder target = this.target;
    // A target already cleared by an earlier unbind makes this throw instead of silently repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.unit = null;
  }
}
