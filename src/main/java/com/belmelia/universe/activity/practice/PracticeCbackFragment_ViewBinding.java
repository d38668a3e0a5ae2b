/*
 * Connects the fragment's view fields to views in the inflated layout and clears those fields
 * again. The constructor looks up each id in source and casts the view to the field's type;
 * ButterKnife's Utils throws if a required view is missing or has another type. unbind sets every
 * field and the stored target to null so the fragment no longer references the views. A second
 * unbind throws.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class PracticeCbackFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; null once unbind has run.
   */
  private PracticeCbackFragment target;

  public PracticeCbackFragment_ViewBinding(PracticeCbackFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the view cannot be found or cast.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.cbackBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_btn, "field 'cbackBtn'", ImageView.class);
    target.drawBtn = Utils.findRequiredViewAsType(source, R.id.post_cback_draw_btn, "field 'drawBtn'", ImageView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.post_cback_content, "field 'contentText'", TextView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.post_cback_edit_content, "field 'contentEdit'", EditText.class);
    target.choiceLl = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_ll, "field 'choiceLl'", RelativeLayout.class);
    target.choiceCount = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_count, "field 'choiceCount'", TextView.class);
    target.choiceTitle = Utils.findRequiredViewAsType(source, R.id.post_cback_choice_title, "field 'choiceTitle'", TextView.class);
    target.choiceContentRl = Utils.findRequiredViewAsType(source, R.id.post_cback_content_rl, "field 'choiceContentRl'", RelativeLayout.class);
    target.mCbackFbg = Utils.findRequiredViewAsType(source, R.id.cback_fragment, "field 'mCbackFbg'", LinearLayout.class);
    target.mExpandableBg = Utils.findRequiredViewAsType(source, R.id.expandablelayout, "field 'mExpandableBg'", LinearLayout.class);
    target.mCbackTitlebg = Utils.findRequiredViewAsType(source, R.id.post_cback_title_ll, "field 'mCbackTitlebg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PracticeCbackFragment target = this.target;
    // Clearing target first makes any later unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.cbackBtn = null;
    target.drawBtn = null;
    target.contentText = null;
    target.contentEdit = null;
    target.choiceLl = null;
    target.choiceCount = null;
    target.choiceTitle = null;
    target.choiceContentRl = null;
    target.mCbackFbg = null;
    target.mExpandableBg = null;
    target.mCbackTitlebg = null;
  }
}
