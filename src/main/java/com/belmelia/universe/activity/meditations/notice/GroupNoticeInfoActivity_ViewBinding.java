/*
 * Fills three fields of a GroupNoticeInfoActivity (the back layout, the comment panel and the
 * comment list) by id lookup with a type check, and clears them in unbind. No click listeners are
 * attached, and calling unbind twice throws.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class GroupNoticeInfoActivity_ViewBinding implements Unbinder {
  private GroupNoticeInfoActivity target;

  @UiThread
  public GroupNoticeInfoActivity_ViewBinding(GroupNoticeInfoActivity target) {
    // Looks for the views in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeInfoActivity_ViewBinding(GroupNoticeInfoActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    // The layout's comment_notice_dialog view must be a CommentNoticeDialog, or the typed lookup
    // fails.
    target.mCommentDialog = Utils.findRequiredViewAsType(source, R.id.comment_notice_dialog, "field 'mCommentDialog'", CommentNoticeDialog.class);
    target.commentsRecycler = Utils.findRequiredViewAsType(source, R.id.comment_recycler, "field 'commentsRecycler'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mCommentDialog = null;
    target.commentsRecycler = null;
  }
}
