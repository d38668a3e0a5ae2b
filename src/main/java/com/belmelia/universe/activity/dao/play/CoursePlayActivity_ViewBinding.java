/*
 * Binds the course-play screen's views to CoursePlayActivity fields and routes ten clickable views
 * to the single onViewClicked method. Each clickable view is also kept in a field here, so unbind
 * can detach its listener later. Every lookup throws if the id is missing or the view has the
 * wrong type. unbind nulls the activity's fields, then removes the listeners, and throws if called
 * twice.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CoursePlayActivity_ViewBinding implements Unbinder {
  private CoursePlayActivity target;

  /**
   * These retained references are the only way unbind can reach the back and play-list views,
   * which have no field on the activity.
   */
  private View circulationPlayBoundView;

  private View shareAudioBoundView;

  private View backScripturesBoundView;

  private View settingPlayBoundView;

  private View changePlayStateBoundView;

  private View ivFocusBoundView;

  private View btnLeaveMsgBoundView;

  private View shareBoundView;

  private View backBoundView;

  private View playListBoundView;

  /**
   * Searches the window's decor view, so the activity must have set its content view before
   * binding.
   */
  public CoursePlayActivity_ViewBinding(CoursePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous click listeners can capture it.
   */
  public CoursePlayActivity_ViewBinding(final CoursePlayActivity target, View source) {
    this.target = target;

    target.mLlFrameAll = Utils.findRequiredViewAsType(source, R.id.ll_screen_all, "field 'mLlFrameAll'", LinearLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mIvMethodPic = Utils.findRequiredViewAsType(source, R.id.iv_method_pic, "field 'mIvMethodPic'", ImageView.class);
    // One scratch variable is reused for each clickable lookup; it is copied into the matching
    // BoundView field before being overwritten.
    View view;
    // The view is fetched untyped first and then cast, so the same instance serves both the field
    // and the listener. The message names both the field and the method for error reports.
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onViewClicked'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    circulationPlayBoundView = view;
    // The debouncing listener suppresses clicks until it re-enables itself, so a quick double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler passes the clicked view to one method, which has to tell them apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_audio, "field 'mShareAudio' and method 'onViewClicked'");
    target.mShareAudio = Utils.castView(view, R.id.share_audio, "field 'mShareAudio'", ImageView.class);
    shareAudioBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_scriptures, "field 'mBackScriptures' and method 'onViewClicked'");
    target.mBackScriptures = Utils.castView(view, R.id.back_scriptures, "field 'mBackScriptures'", ImageView.class);
    backScripturesBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The speed label only displays text and gets no click handler.
    target.mPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mPlaySpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_play, "field 'mSettingPlay' and method 'onViewClicked'");
    // The layout must use a RelativeLayout for setting_play, or the cast throws.
    target.mSettingPlay = Utils.castView(view, R.id.setting_play, "field 'mSettingPlay'", RelativeLayout.class);
    settingPlayBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    target.mFocusNum = Utils.findRequiredViewAsType(source, R.id.tv_focus_num, "field 'mFocusNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onViewClicked'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    changePlayStateBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The tab strip and the pager are bound separately. Connecting them is left to the activity.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_focus, "field 'mIvFocus' and method 'onViewClicked'");
    target.mIvFocus = Utils.castView(view, R.id.iv_focus, "field 'mIvFocus'", ImageView.class);
    ivFocusBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next and previous buttons are bound as fields but get no listener here, so any click
    // handling for them lives in the activity.
    target.mNextPlay = Utils.findRequiredViewAsType(source, R.id.iv_next_play, "field 'mNextPlay'", ImageView.class);
    target.mPrePlay = Utils.findRequiredViewAsType(source, R.id.iv_pre_play, "field 'mPrePlay'", ImageView.class);
    // btn_leave_msg is stored in the field mLeftEvaluate and must be a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.btn_leave_msg, "field 'mLeftEvaluate' and method 'onViewClicked'");
    target.mLeftEvaluate = Utils.castView(view, R.id.btn_leave_msg, "field 'mLeftEvaluate'", RelativeLayout.class);
    btnLeaveMsgBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLeftMsgHint = Utils.findRequiredViewAsType(source, R.id.leave_msg_hint, "field 'mLeftMsgHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onViewClicked'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", LinearLayout.class);
    shareBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back has no activity field; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like back, iv_play_list is listener-only.
    view = Utils.findRequiredView(source, R.id.iv_play_list, "method 'onViewClicked'");
    playListBoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CoursePlayActivity target = this.target;
    // Because this.target is cleared next, a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.mLlFrameAll = null;
    target.mTitleText = null;
    target.mIvMethodPic = null;
    target.mCirculationPlay = null;
    target.mShareAudio = null;
    target.mBackScriptures = null;
    target.mPlaySpeed = null;
    target.mSettingPlay = null;
    target.mPlayComplete = null;
    target.mSeekBar = null;
    target.mPlayTotal = null;
    target.mFocusNum = null;
    target.mChangePlayState = null;
    target.tabs = null;
    target.pager = null;
    target.mIvFocus = null;
    target.mNextPlay = null;
    target.mPrePlay = null;
    target.mLeftEvaluate = null;
    target.mLeftMsgHint = null;
    target.mShare = null;

    // Removing each listener also releases that listener's captured reference to the activity.
    // Every BoundView field is non-null here because the constructor assigns all ten or throws.
    circulationPlayBoundView.setOnClickListener(null);
    circulationPlayBoundView = null;
    shareAudioBoundView.setOnClickListener(null);
    shareAudioBoundView = null;
    backScripturesBoundView.setOnClickListener(null);
    backScripturesBoundView = null;
    settingPlayBoundView.setOnClickListener(null);
    settingPlayBoundView = null;
    changePlayStateBoundView.setOnClickListener(null);
    changePlayStateBoundView = null;
    ivFocusBoundView.setOnClickListener(null);
    ivFocusBoundView = null;
    btnLeaveMsgBoundView.setOnClickListener(null);
    btnLeaveMsgBoundView = null;
    shareBoundView.setOnClickListener(null);
    shareBoundView = null;
    backBoundView.setOnClickListener(null);
    backBoundView = null;
    playListBoundView.setOnClickListener(null);
    playListBoundView = null;
  }
}
