/*
 * Binds the splash screen's video view, image, skip button and top image into the activity's
 * fields; unbind clears them again, and a second unbind throws.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.CustomVideoView;

public class SpreadActivity_ViewBinding implements Unbinder {
  private SpreadActivity target;

  /**
   * Uses the window's decor view as the root, so it works only after setContentView has put the
   * layout in place.
   */
  public SpreadActivity_ViewBinding(SpreadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpreadActivity_ViewBinding(SpreadActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", CustomVideoView.class);
    target.iv_spread = Utils.findRequiredViewAsType(source, R.id.iv_spread, "field 'iv_spread'", ImageView.class);
    target.mSpJumpBtn = Utils.findRequiredViewAsType(source, R.id.btn_spread, "field 'mSpJumpBtn'", TextView.class);
    // The vtopIdeoview field is filled from the top_videoview id and must be an ImageView.
    target.vtopIdeoview = Utils.findRequiredViewAsType(source, R.id.top_videoview, "field 'vtopIdeoview'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpreadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.iv_spread = null;
    target.mSpJumpBtn = null;
    target.vtopIdeoview = null;
  }
}
