/*
 * Binds the four child views of a breath music row to the fields of a
 * BreathMusicAdapter.ViewHolder by resource id, and clears them again on unbind. The constructor
 * looks up each view in the row and throws if one is missing or of the wrong type. unbind may run
 * only once for a given binding.
 */
package com.belmelia.universe.activity.practice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class BreathMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null so that a second call can be detected.
   */
  private BreathMusicAdapter.ViewHolder target;

  public BreathMusicAdapter$ViewHolder_ViewBinding(BreathMusicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvSelector = Utils.findRequiredViewAsType(source, R.id.iv_selector, "field 'mIvSelector'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
    target.mBgTitle = Utils.findRequiredViewAsType(source, R.id.bg_title, "field 'mBgTitle'", TextView.class);
    target.mTvTryPlay = Utils.findRequiredViewAsType(source, R.id.tv_try_play, "field 'mTvTryPlay'", TextView.class);
  }

  @Override
  public void unbind() {
    BreathMusicAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelector = null;
    target.mImgBg = null;
    target.mBgTitle = null;
    target.mTvTryPlay = null;
  }
}
