/*
 * Fills the four view fields of a RecommendInPlayAdapter row holder from the row's root view, and
 * clears them again in unbind. Lookups run in the order written and throw if an id is missing or
 * has the wrong class. None of these views gets a listener here; the adapter sets the row click
 * itself.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class RecommendInPlayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendInPlayAdapter.ViewHolder target;

  public RecommendInPlayAdapter$ViewHolder_ViewBinding(RecommendInPlayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text only appears in the exception message if this lookup fails.
    target.guru_header = Utils.findRequiredViewAsType(source, R.id.guru_header, "field 'guru_header'", CircularImageView.class);
    target.guruName = Utils.findRequiredViewAsType(source, R.id.tv_guru_name, "field 'guruName'", TextView.class);
    target.courseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'courseName'", TextView.class);
    target.recommendItem = Utils.findRequiredViewAsType(source, R.id.rl_recommend_item, "field 'recommendItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecommendInPlayAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since the first call leaves the target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guru_header = null;
    target.guruName = null;
    target.courseName = null;
    target.recommendItem = null;
  }
}
