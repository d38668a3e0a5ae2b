/*
 * Binds fourteen views of a PersonPracticeActivity into its fields and clears them again in
 * unbind. The one-argument constructor searches the window's decor view, and the two-argument one
 * takes any root view. Each lookup throws if the id is absent or the view is not of the expected
 * type, so the layout must contain all fourteen ids with matching view classes. No click listeners
 * are attached here, so this class does not route any clicks to the activity's doClick.
 */
package com.belmelia.universe.activity.cback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class PersonPracticeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, which makes a second unbind call throw IllegalStateException.
   */
  private PersonPracticeActivity target;

  public PersonPracticeActivity_ViewBinding(PersonPracticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonPracticeActivity_ViewBinding(PersonPracticeActivity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewPost = Utils.findRequiredViewAsType(source, R.id.recycler_list_post, "field 'mRecyclerViewPost'", RecyclerView.class);
    target.mRecyclerViewRecite = Utils.findRequiredViewAsType(source, R.id.recycler_list_recite, "field 'mRecyclerViewRecite'", RecyclerView.class);
    // The view with this id must be a CircularImageView, not just any ImageView, or the type check
    // throws.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.activity_mine_user_icon_image, "field 'headImg'", CircularImageView.class);
    target.tvBackRemark = Utils.findRequiredViewAsType(source, R.id.tv_back_remark, "field 'tvBackRemark'", TextView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.practice_level_tv, "field 'levelText'", TextView.class);
    target.levelImg = Utils.findRequiredViewAsType(source, R.id.practice_level_iv, "field 'levelImg'", ImageView.class);
    target.cbackContentText = Utils.findRequiredViewAsType(source, R.id.post_preview_cback_content, "field 'cbackContentText'", TextView.class);
    target.cbackTitleText = Utils.findRequiredViewAsType(source, R.id.post_preview_cback_title, "field 'cbackTitleText'", TextView.class);
    target.cbackInputText = Utils.findRequiredViewAsType(source, R.id.post_preview_cback_input, "field 'cbackInputText'", TextView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.llJing = Utils.findRequiredViewAsType(source, R.id.ll_jing, "field 'llJing'", LinearLayout.class);
    target.ll_person_practice = Utils.findRequiredViewAsType(source, R.id.ll_person_practice, "field 'll_person_practice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonPracticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; the activity must not use
    // them again until it is bound anew.
    target.titleText = null;
    target.mRecyclerView = null;
    target.mRecyclerViewPost = null;
    target.mRecyclerViewRecite = null;
    target.headImg = null;
    target.tvBackRemark = null;
    target.levelText = null;
    target.levelImg = null;
    target.cbackContentText = null;
    target.cbackTitleText = null;
    target.cbackInputText = null;
    target.ll_share = null;
    target.llJing = null;
    target.ll_person_practice = null;
  }
}
