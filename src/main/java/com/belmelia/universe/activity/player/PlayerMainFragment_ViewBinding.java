/*
 * Connects the player fragment to its layout by looking up each required view by id, assigning it
 * to the fragment's fields, and sending clicks on six views to the fragment's single onClick
 * handler through debounced listeners. Every clickable view is also kept in a private field so
 * that unbind can later detach its listener. The constructor runs once against the inflated root
 * view. After that, unbind clears both the fields and the listeners, and a second call to unbind
 * throws.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PlayerMainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs; a null value here marks the bindings as already
   * cleared.
   */
  private PlayerMainFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; for ll_change_speed
   * and iv_play_list these fields are the only reference, since the fragment has no field for
   * them.
   */
  private View circulationPlayBound;

  private View changePlayStateBound;

  private View prePlayBound;

  private View nextPlayBound;

  private View changeSpeedBound;

  private View playListBound;

  public PlayerMainFragment_ViewBinding(final PlayerMainFragment target, View source) {
    this.target = target;

    // A missing view or one of the wrong class throws at once, and the quoted description names
    // the field in that error message.
    target.mCurrentScreen = Utils.findRequiredViewAsType(source, R.id.audio_player_screen, "field 'mCurrentScreen'", LinearLayout.class);
    View view;
    // The view is looked up once, cast for the field, and then reused for the listener, so the
    // description names both uses.
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onClick'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    circulationPlayBound = view;
    // The debouncing listener ignores quick repeat taps, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button passes the clicked view to the same handler, so the fragment must tell the
        // buttons apart by view id.
        target.onClick(p0);
      }
    });
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onClick'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    changePlayStateBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvMethodPic = Utils.findRequiredViewAsType(source, R.id.iv_method_pic, "field 'mIvMethodPic'", ImageView.class);
    target.mScriptureName = Utils.findRequiredViewAsType(source, R.id.tv_scripture_name, "field 'mScriptureName'", TextView.class);
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pre_play, "field 'mPrePlay' and method 'onClick'");
    target.mPrePlay = Utils.castView(view, R.id.iv_pre_play, "field 'mPrePlay'", ImageView.class);
    prePlayBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_play, "field 'mNextPlay' and method 'onClick'");
    target.mNextPlay = Utils.castView(view, R.id.iv_next_play, "field 'mNextPlay'", ImageView.class);
    nextPlayBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The speed control and the play list icon only get a listener, with no fragment field.
    view = Utils.findRequiredView(source, R.id.ll_change_speed, "method 'onClick'");
    changeSpeedBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "method 'onClick'");
    playListBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayerMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so a repeated unbind fails at the check above
    // instead of touching fields twice.
    this.target = null;

    target.mCurrentScreen = null;
    target.mCirculationPlay = null;
    target.mPlayComplete = null;
    target.mSeekBar = null;
    target.mPlayTotal = null;
    target.mChangePlayState = null;
    target.mIvMethodPic = null;
    target.mScriptureName = null;
    target.mTvSpeed = null;
    target.mPrePlay = null;
    target.mNextPlay = null;

    // Each listener holds the fragment captured in the constructor, so removing it also drops that
    // reference from the views.
    circulationPlayBound.setOnClickListener(null);
    circulationPlayBound = null;
    changePlayStateBound.setOnClickListener(null);
    changePlayStateBound = null;
    prePlayBound.setOnClickListener(null);
    prePlayBound = null;
    nextPlayBound.setOnClickListener(null);
    nextPlayBound = null;
    changeSpeedBound.setOnClickListener(null);
    changeSpeedBound = null;
    playListBound.setOnClickListener(null);
    playListBound = null;
  }
}
