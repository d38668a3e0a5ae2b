/*
 * Connects NoticeShowActivity's annotated view fields to the views in its layout, and releases
 * them again. The one-argument constructor uses the activity's window decor view as the search
 * root, so the content view must already be set. findRequiredViewAsType fails with a message
 * naming the field if an id is absent or its view has a different type. unbind clears the target
 * reference and all seven fields; a second call finds no target and throws IllegalStateException.
 */
package com.belmelia.universe.activity.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class NoticeShowActivity_ViewBinding implements Unbinder {
  private NoticeShowActivity target;

  public NoticeShowActivity_ViewBinding(NoticeShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeShowActivity_ViewBinding(NoticeShowActivity target, View source) {
    this.target = target;

    target.noticeContent = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'noticeContent'", TextView.class);
    target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'noticeTitle'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'titleText'", TextView.class);
    target.noticeDate = Utils.findRequiredViewAsType(source, R.id.notice_date, "field 'noticeDate'", TextView.class);
    target.noticeImage = Utils.findRequiredViewAsType(source, R.id.notice_image, "field 'noticeImage'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.notice_nickname, "field 'nickName'", TextView.class);
    target.notice_content_rl = Utils.findRequiredViewAsType(source, R.id.notice_content_rl, "field 'notice_content_rl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NoticeShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeContent = null;
    target.noticeTitle = null;
    target.titleText = null;
    target.noticeDate = null;
    target.noticeImage = null;
    target.nickName = null;
    target.notice_content_rl = null;
  }
}
