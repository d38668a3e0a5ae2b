/*
 * Connects NoticeLevelActivity's annotated view fields to the views in its layout, and clears them
 * again. The one-argument constructor searches the activity's window decor view, so it has to run
 * after setContentView. Each lookup goes through findRequiredViewAsType, which fails with a
 * message naming the field when the id is absent or the view has a different type. unbind nulls
 * every bound field and the target reference; because the target is then gone, a second call
 * throws IllegalStateException.
 */
package com.belmelia.universe.activity.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class NoticeLevelActivity_ViewBinding implements Unbinder {
  private NoticeLevelActivity target;

  public NoticeLevelActivity_ViewBinding(NoticeLevelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeLevelActivity_ViewBinding(NoticeLevelActivity target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'titleText'", TextView.class);
    target.noticeContent = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'noticeContent'", TextView.class);
    target.noticeImage = Utils.findRequiredViewAsType(source, R.id.notice_image, "field 'noticeImage'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.notice_nickname, "field 'nickName'", TextView.class);
    target.topText = Utils.findRequiredViewAsType(source, R.id.notice_level_title, "field 'topText'", TextView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.notice_level, "field 'levelText'", TextView.class);
    target.notice_content_rl = Utils.findRequiredViewAsType(source, R.id.notice_content_rl, "field 'notice_content_rl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NoticeLevelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.noticeContent = null;
    target.noticeImage = null;
    target.nickName = null;
    target.topText = null;
    target.levelText = null;
    target.notice_content_rl = null;
  }
}
