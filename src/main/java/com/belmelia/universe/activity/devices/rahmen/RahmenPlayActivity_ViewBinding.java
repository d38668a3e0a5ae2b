/*
 * Connects RahmenPlayActivity's fields and click handling to its layout. The constructor looks up
 * each required view in source and casts it into the activity's field. Each of the eight clickable
 * views is also kept in a private field and given a debouncing listener that forwards the clicked
 * view to target.onClick, which must tell them apart by id. unbind reverses all of this once: it
 * nulls the activity's fields, removes each listener and drops the kept views.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.longsh.longshlibrary.PagerSlidingTabStrip;

/**
 * Binds the views and clicks of RahmenPlayActivity.
 */
public class RahmenPlayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null here as a sign that it was
   * already called.
   */
  private RahmenPlayActivity target;

  /**
   * Kept only so unbind can remove the listener; the back and videos views have no field on the
   * activity and can be reached no other way.
   */
  private View viewIvBack;
  private View viewIvVideos;
  private View viewTvSpeed;
  private View viewCirculationPlay;
  private View viewIvPrePlay;
  private View viewChangePlayState;
  private View viewIvNextPlay;
  private View viewIvPlayList;

  public RahmenPlayActivity_ViewBinding(RahmenPlayActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public RahmenPlayActivity_ViewBinding(final RahmenPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.mAudioPlayerScreen = Utils.findRequiredViewAsType(source, R.id.audio_player_screen, "field 'mAudioPlayerScreen'", LinearLayout.class);
    target.mMaterialSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mMaterialSeekBar'", SeekBar.class);
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    // Back has no field on the activity, only a click, so only the listener is set.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_videos, "method 'onClick'");
    viewIvVideos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // One lookup serves both the mTvSpeed field and the click listener, and castView checks the
    // view's type.
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed' and method 'onClick'");
    target.mTvSpeed = Utils.castView(view, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
    viewTvSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onClick'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    viewCirculationPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pre_play, "field 'mIvPrePlay' and method 'onClick'");
    target.mIvPrePlay = Utils.castView(view, R.id.iv_pre_play, "field 'mIvPrePlay'", ImageView.class);
    viewIvPrePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onClick'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    viewChangePlayState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_play, "field 'mIvNextPlay' and method 'onClick'");
    target.mIvNextPlay = Utils.castView(view, R.id.iv_next_play, "field 'mIvNextPlay'", ImageView.class);
    viewIvNextPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mIvPlayList' and method 'onClick'");
    target.mIvPlayList = Utils.castView(view, R.id.iv_play_list, "field 'mIvPlayList'", ImageView.class);
    viewIvPlayList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RahmenPlayActivity target = this.target;
    // A second unbind fails loudly instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this object no longer refers to the activity.
    this.target = null;

    // After this the activity's bound fields are null, so any activity code that runs later must
    // not use them.
    target.pager = null;
    target.tabs = null;
    target.mAudioPlayerScreen = null;
    target.mTvSpeed = null;
    target.mIvPlayList = null;
    target.mIvPrePlay = null;
    target.mChangePlayState = null;
    target.mIvNextPlay = null;
    target.mMaterialSeekBar = null;
    target.mPlayComplete = null;
    target.mPlayTotal = null;
    target.mCirculationPlay = null;

    // Removing the listeners stops clicks that arrive after unbind from calling into the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvVideos.setOnClickListener(null);
    viewIvVideos = null;
    viewTvSpeed.setOnClickListener(null);
    viewTvSpeed = null;
    viewCirculationPlay.setOnClickListener(null);
    viewCirculationPlay = null;
    viewIvPrePlay.setOnClickListener(null);
    viewIvPrePlay = null;
    viewChangePlayState.setOnClickListener(null);
    viewChangePlayState = null;
    viewIvNextPlay.setOnClickListener(null);
    viewIvNextPlay = null;
    viewIvPlayList.setOnClickListener(null);
    viewIvPlayList = null;
  }
}
