/*
 * Connects the views of a RecentlyListenPlayActivity screen to the activity's fields and click
 * handling, and undoes that on request. The constructor looks up each view under the given root
 * and type-checks it before storing it in an activity field. Ten of those views also get a
 * debounced listener that forwards to the activity's single onViewClicked method, and this object
 * keeps them in its numbered fields. unbind may run once, after the constructor: it clears the
 * activity's fields, detaches those listeners and drops its own references.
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

public class RecentlyListenPlayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; a null value marks the bindings as already released.
   */
  private RecentlyListenPlayActivity target;

  /**
   * Each numbered View field keeps one view that was given a click listener, so unbind can detach
   * it later. The activity's fields are not enough for this, because the back and iv_play_list
   * views have no field there.
   */
  private View view2131230959;

  private View view2131230972;

  private View view2131230973;

  private View view2131230980;

  private View view2131230994;

  private View view2131231063;

  private View view2131231097;

  private View view2131231150;

  private View view2131231737;

  private View view2131232102;

  /**
   * With this constructor the window's decor view is the root, so every id below is searched
   * across the whole window; the activity's content must already be set.
   */
  public RecentlyListenPlayActivity_ViewBinding(RecentlyListenPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written. If a required id is missing or has the wrong class,
   * ButterKnife throws, and activity fields assigned before that point keep their values.
   */
  public RecentlyListenPlayActivity_ViewBinding(final RecentlyListenPlayActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; the quoted text only feeds the exception
    // message when the lookup fails.
    target.mLlFrameAll = Utils.findRequiredViewAsType(source, R.id.ll_screen_all, "field 'mLlFrameAll'", LinearLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mIvMethodPic = Utils.findRequiredViewAsType(source, R.id.iv_method_pic, "field 'mIvMethodPic'", ImageView.class);
    // A view that also needs a click handler is first found as a plain View, so the same reference
    // can be cast for the field, saved for unbinding and given a listener.
    view = Utils.findRequiredView(source, R.id.circulation_play, "field 'mCirculationPlay' and method 'onViewClicked'");
    target.mCirculationPlay = Utils.castView(view, R.id.circulation_play, "field 'mCirculationPlay'", ImageView.class);
    // Saved because unbind needs this exact view to remove its listener, even after the activity
    // field is nulled.
    view2131230959 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself after
    // handling one. Every bound view forwards the clicked view to the same onViewClicked, which is
    // how the activity tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_audio, "field 'mShareAudio' and method 'onViewClicked'");
    target.mShareAudio = Utils.castView(view, R.id.share_audio, "field 'mShareAudio'", ImageView.class);
    view2131231097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_scriptures, "field 'mBackScriptures' and method 'onViewClicked'");
    target.mBackScriptures = Utils.castView(view, R.id.back_scriptures, "field 'mBackScriptures'", ImageView.class);
    view2131230972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views such as this one get a field but no listener, so they need no numbered
    // field.
    target.mPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mPlaySpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_play, "field 'mSettingPlay' and method 'onViewClicked'");
    target.mSettingPlay = Utils.castView(view, R.id.setting_play, "field 'mSettingPlay'", RelativeLayout.class);
    view2131231063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPlayComplete = Utils.findRequiredViewAsType(source, R.id.play_complete, "field 'mPlayComplete'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.materialSeekBar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTotal = Utils.findRequiredViewAsType(source, R.id.play_total, "field 'mPlayTotal'", TextView.class);
    target.mFocusNum = Utils.findRequiredViewAsType(source, R.id.tv_focus_num, "field 'mFocusNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_play_state, "field 'mChangePlayState' and method 'onViewClicked'");
    target.mChangePlayState = Utils.castView(view, R.id.change_play_state, "field 'mChangePlayState'", ImageView.class);
    view2131230980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_focus, "field 'mIvFocus' and method 'onViewClicked'");
    target.mIvFocus = Utils.castView(view, R.id.iv_focus, "field 'mIvFocus'", ImageView.class);
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mNextPlay = Utils.findRequiredViewAsType(source, R.id.iv_next_play, "field 'mNextPlay'", ImageView.class);
    target.mPrePlay = Utils.findRequiredViewAsType(source, R.id.iv_pre_play, "field 'mPrePlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_leave_msg, "field 'mLeftEvaluate' and method 'onViewClicked'");
    target.mLeftEvaluate = Utils.castView(view, R.id.btn_leave_msg, "field 'mLeftEvaluate'", RelativeLayout.class);
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLeftMsgHint = Utils.findRequiredViewAsType(source, R.id.leave_msg_hint, "field 'mLeftMsgHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onViewClicked'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", LinearLayout.class);
    view2131231737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for clicks only: the description names just the method because the activity has no
    // field for this view.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131232102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "method 'onViewClicked'");
    view2131231150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecentlyListenPlayActivity target = this.target;
    // A second call finds the target already null and fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is reset, so the guard above holds even if a later step throws.
    this.target = null;

    // Nulling these fields lets the views be freed while the activity object still exists.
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

    // Each listener captures the activity, so detaching it removes the view's path back to the
    // activity; the numbered field is then dropped too.
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    view2131231097.setOnClickListener(null);
    view2131231097 = null;
    view2131230972.setOnClickListener(null);
    view2131230972 = null;
    view2131231063.setOnClickListener(null);
    view2131231063 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
    view2131230994.setOnClickListener(null);
    view2131230994 = null;
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131231737.setOnClickListener(null);
    view2131231737 = null;
    view2131232102.setOnClickListener(null);
    view2131232102 = null;
    view2131231150.setOnClickListener(null);
    view2131231150 = null;
  }
}
