/*
 * Binds TodayBackActivity's ten annotated view fields to the views with the matching ids, and
 * clears them again. Either constructor does every lookup at once, and unbind may be called only
 * once, after which the binding keeps no target.
 */
package com.belmelia.universe.activity.cback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class TodayBackActivity_ViewBinding implements Unbinder {
  private TodayBackActivity target;

  /**
   * Uses the window's decor view as the root in which every id is looked up.
   */
  public TodayBackActivity_ViewBinding(TodayBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TodayBackActivity_ViewBinding(TodayBackActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type; the quoted field description goes into the
    // error raised when a view is missing or has the wrong type.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.cbackBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_btn, "field 'cbackBtn'", ImageView.class);
    target.drawBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_draw_btn, "field 'drawBtn'", ImageView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.post_cback_content, "field 'contentText'", TextView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.post_cback_edit_content, "field 'contentEdit'", EditText.class);
    target.choiceLl = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_ll, "field 'choiceLl'", RelativeLayout.class);
    target.choiceCount = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_count, "field 'choiceCount'", TextView.class);
    target.choiceTitle = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_title, "field 'choiceTitle'", TextView.class);
    target.choiceContentRl = Utils.findRequiredViewAsType(source, R.id.post_cback_content_rl, "field 'choiceContentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TodayBackActivity target = this.target;
    // A second unbind fails, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity holds no references to these views after unbind.
    target.titleText = null;
    target.mRecyclerView = null;
    target.cbackBtn = null;
    target.drawBtn = null;
    target.contentText = null;
    target.contentEdit = null;
    target.choiceLl = null;
    target.choiceCount = null;
    target.choiceTitle = null;
    target.choiceContentRl = null;
  }
}
