/*
 * Connects NoticeTaskActivity's annotated view fields to the views in its layout, and releases
 * them again. The one-argument constructor searches the activity's window decor view, so it must
 * run after setContentView. Both layouts that onCreate may choose must therefore hold every id
 * here, with notice_content_rl as a FrameLayout and ripple as a RippleView. findRequiredViewAsType
 * fails with a message naming the field if a view is absent or has a different type. unbind nulls
 * the target and all seven fields; a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.notice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.RippleView;

public class NoticeTaskActivity_ViewBinding implements Unbinder {
  private NoticeTaskActivity target;

  public NoticeTaskActivity_ViewBinding(NoticeTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeTaskActivity_ViewBinding(NoticeTaskActivity target, View source) {
    this.target = target;

    target.dateText = Utils.findRequiredViewAsType(source, R.id.notice_task_date, "field 'dateText'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'root'", RelativeLayout.class);
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.notice_nickname, "field 'noticeText'", TextView.class);
    target.notivieImage = Utils.findRequiredViewAsType(source, R.id.notice_image, "field 'notivieImage'", ImageView.class);
    target.notice_content_rl = Utils.findRequiredViewAsType(source, R.id.notice_content_rl, "field 'notice_content_rl'", FrameLayout.class);
    target.mIvScreenBg = Utils.findRequiredViewAsType(source, R.id.iv_screen_bg, "field 'mIvScreenBg'", ImageView.class);
    target.mRippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'mRippleView'", RippleView.class);
  }

  @Override
  public void unbind() {
    NoticeTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.root = null;
    target.noticeText = null;
    target.notivieImage = null;
    target.notice_content_rl = null;
    target.mIvScreenBg = null;
    target.mRippleView = null;
  }
}
