/*
 * Connects an AudioPlayerActivity to the views of its layout. The constructor looks up each
 * required view under a source view and stores it in the matching activity field. Six clickable
 * views get a listener that passes every click to the activity's onViewClicked, and these views
 * are also kept here. unbind() reverses this once: it clears the activity's fields, removes the
 * listeners from the kept views and drops its own references. A second call fails.
 */
package com.belmelia.universe.exoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.view.SongTitleTextView;
import com.wonderkiln.blurkit.BlurLayout;

public class AudioPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which then treats null as the sign that the bindings were already
   * cleared.
   */
  private AudioPlayerActivity target;

  /**
   * Each of these fields keeps one clickable view so that unbind() can remove its listener later;
   * unbind() has no other way to reach those views.
   */
  private View view7f090096;

  private View view7f090130;

  private View view7f090615;

  private View view7f090112;

  private View view7f090612;

  private View view7f090098;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   * Otherwise the required lookups below find nothing and throw.
   */
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayerActivity_ViewBinding(final AudioPlayerActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes only into the exception message when the id is missing from the
    // layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    view7f090096 = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap on a control reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCurrentScreen = Utils.findRequiredViewAsType(source, R.id.audio_player_screen, "field 'mCurrentScreen'", LinearLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onViewClicked'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    view7f090130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_audio, "field 'mShareAudio' and method 'onViewClicked'");
    target.mShareAudio = Utils.castView(view, R.id.share_audio, "field 'mShareAudio'", ImageView.class);
    view7f090615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mPlaySpeed'", TextView.class);
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onViewClicked'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    view7f090112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mIvMethodPic = Utils.findRequiredViewAsType(source, R.id.iv_method_pic, "field 'mIvMethodPic'", ImageView.class);
    target.mBlurLayout = Utils.findRequiredViewAsType(source, R.id.blurLayout, "field 'mBlurLayout'", BlurLayout.class);
    // setting_play and back_scriptures have no matching field on the activity; only their click
    // listener is attached and their view kept.
    view = Utils.findRequiredView(source, R.id.setting_play, "method 'onViewClicked'");
    view7f090612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_scriptures, "method 'onViewClicked'");
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayerActivity target = this.target;
    // Calling unbind twice throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.mBack = null;
    target.mCurrentScreen = null;
    target.mTitleText = null;
    target.mCirculationPlay = null;
    target.mShareAudio = null;
    target.mPlaySpeed = null;
    target.mPlayComplete = null;
    target.mSeekBar = null;
    target.mPlayTotal = null;
    target.mChangePlayState = null;
    target.mIvBg = null;
    target.mIvMethodPic = null;
    target.mBlurLayout = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // referencing the activity.
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f090130.setOnClickListener(null);
    view7f090130 = null;
    view7f090615.setOnClickListener(null);
    view7f090615 = null;
    view7f090112.setOnClickListener(null);
    view7f090112 = null;
    view7f090612.setOnClickListener(null);
    view7f090612 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
