/*
 * Connects AudioPlayerUnderMActivity to its layout. The constructor finds each view by id, stores
 * it in the activity's fields and sends six clicks to the activity's single onViewClicked. unbind
 * undoes all of this. The binding keeps its own reference to each clickable view, so it can still
 * remove the listeners after the activity's fields are set to null. Build it only after the
 * content view is set, and call unbind only once.
 */
package com.belmelia.universe.exoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

/**
 * Binds the views and clicks of AudioPlayerUnderMActivity.
 */
public class AudioPlayerUnderMActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; a null value means the binding is already
   * released.
   */
  private AudioPlayerUnderMActivity target;

  /**
   * One field per clickable view. back_scriptures and setting_play have no activity field, so
   * these references are the only way unbind can reach them.
   */
  private View viewBack;
  private View viewBackScriptures;
  private View viewShareAudio;
  private View viewCirculationPlay;
  private View viewSettingPlay;
  private View viewChangePlayState;

  public AudioPlayerUnderMActivity_ViewBinding(AudioPlayerUnderMActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayerUnderMActivity_ViewBinding(final AudioPlayerUnderMActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // another type. A layout change therefore fails at bind time instead of leaving a null field
    // to surface later.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mPlaySpeed'", TextView.class);
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    target.mCurrentScreen = Utils.findRequiredViewAsType(source, R.id.audio_player_screen, "field 'mCurrentScreen'", LinearLayout.class);
    target.mIvMethodPic = Utils.findRequiredViewAsType(source, R.id.iv_method_pic, "field 'mIvMethodPic'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // Looked up once, then used both as the activity's mBack field and as the click target.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    viewBack = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views call the same onViewClicked, which has to tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    // Click only; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.back_scriptures, "method 'onViewClicked'");
    viewBackScriptures = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Gets both the field and the click, like back.
    view = Utils.findRequiredView(source, R.id.share_audio, "field 'mShareAudio' and method 'onViewClicked'");
    target.mShareAudio = Utils.castView(view, R.id.share_audio, "field 'mShareAudio'", ImageView.class);
    viewShareAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onViewClicked'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    viewCirculationPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click only, like back_scriptures; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.setting_play, "method 'onViewClicked'");
    viewSettingPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last binding; every click target found above is stored for unbind.
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onViewClicked'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    viewChangePlayState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayerUnderMActivity target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before it clears the fields.
    this.target = null;

    // After this, every bound field on the activity is null, so activity code that runs after
    // unbind must allow for that.
    target.mSeekBar = null;
    target.mPlaySpeed = null;
    target.mPlayComplete = null;
    target.mPlayTotal = null;
    target.mBack = null;
    target.mCirculationPlay = null;
    target.mShareAudio = null;
    target.mCurrentScreen = null;
    target.mIvMethodPic = null;
    target.mTitleText = null;
    target.mChangePlayState = null;

    // The anonymous listeners capture target, so leaving them on the views would keep the activity
    // reachable through those views.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBackScriptures.setOnClickListener(null);
    viewBackScriptures = null;
    viewShareAudio.setOnClickListener(null);
    viewShareAudio = null;
    viewCirculationPlay.setOnClickListener(null);
    viewCirculationPlay = null;
    viewSettingPlay.setOnClickListener(null);
    viewSettingPlay = null;
    viewChangePlayState.setOnClickListener(null);
    viewChangePlayState = null;
  }
}
