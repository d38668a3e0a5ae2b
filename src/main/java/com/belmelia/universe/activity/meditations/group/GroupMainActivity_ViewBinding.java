/*
 * Connects GroupMainActivity's view fields to the views with matching ids and later clears them.
 * The one-argument constructor searches the activity's window decor view, while the two-argument
 * one searches any given root view. Utils.findRequiredViewAsType fails with an exception if an id
 * is missing or the view has the wrong type. unbind nulls every field set here and can succeed
 * only once.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupMainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private GroupMainActivity target;

  /**
   * Uses the whole window as the search root, so setContentView must already have been called.
   */
  public GroupMainActivity_ViewBinding(GroupMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupMainActivity_ViewBinding(GroupMainActivity target, View source) {
    this.target = target;

    target.noticeLayout = Utils.findRequiredViewAsType(source, R.id.group_notice, "field 'noticeLayout'", TextView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.group_back, "field 'backLayout'", TextView.class);
    target.statLayout = Utils.findRequiredViewAsType(source, R.id.group_statistics, "field 'statLayout'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.meditation_group_fragment, "field 'frameLayout'", FrameLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", LinearLayout.class);
    target.toolbar_menu = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'toolbar_menu'", ImageView.class);
    target.msgEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit_msg, "field 'msgEdit'", TextView.class);
    target.iv_camera = Utils.findRequiredViewAsType(source, R.id.title_paly_music, "field 'iv_camera'", ImageView.class);
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.ll_group_bottom, "field 'groupBottom'", LinearLayout.class);
    target.mTvUnreadNotice = Utils.findRequiredViewAsType(source, R.id.tv_unread_notice, "field 'mTvUnreadNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupMainActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeLayout = null;
    target.backLayout = null;
    target.statLayout = null;
    target.titleText = null;
    target.frameLayout = null;
    target.backBtn = null;
    target.toolbar_menu = null;
    target.msgEdit = null;
    target.iv_camera = null;
    target.groupBottom = null;
    target.mTvUnreadNotice = null;
  }
}
