/*
 * Looks up the activity's views by id inside a root view, casts them and stores them in the
 * activity's fields, then wires five clickable views to the activity's onClick. Each click
 * listener is a debouncing wrapper that forwards the clicked view, so onClick can switch on its
 * id. The five clickable views are also kept in private fields so unbind can detach their
 * listeners. unbind clears every bound field and may run only once; a second call throws.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

/**
 * Implements Unbinder, the handle ButterKnife.bind returns for releasing the bound views.
 */
public class UploadNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the marker that bindings are already gone.
   */
  private UploadNoticeActivity target;

  private View viewBack;

  private View viewPicture;

  private View viewVoice;

  private View viewPinned;

  private View viewLaunchConfirm;

  public UploadNoticeActivity_ViewBinding(UploadNoticeActivity target) {
    // The activity form searches the window's decor view, so the layout must be set before
    // binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public UploadNoticeActivity_ViewBinding(final UploadNoticeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id fails here, and the description naming the field and method
    // goes into the error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.back, "field 'iv_back'", LinearLayout.class);
    viewBack = view;
    // Debouncing wrapper forwards the view to the shared switch in onClick, filtering out rapid
    // repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are found and cast in one step.
    target.edit_title = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'edit_title'", EditText.class);
    target.rcvImg = Utils.findRequiredViewAsType(source, R.id.recy, "field 'rcvImg'", RecyclerView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_picture, "field 'mRlPicture' and method 'onClick'");
    target.mRlPicture = Utils.castView(view, R.id.rl_picture, "field 'mRlPicture'", RelativeLayout.class);
    viewPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'mIvAudio'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_voice, "field 'mRlVoice' and method 'onClick'");
    target.mRlVoice = Utils.castView(view, R.id.rl_voice, "field 'mRlVoice'", RelativeLayout.class);
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlChosenType = Utils.findRequiredViewAsType(source, R.id.ll_chosen_type, "field 'mLlChosenType'", LinearLayout.class);
    target.mRlChosenPics = Utils.findRequiredViewAsType(source, R.id.rl_chosen_pics, "field 'mRlChosenPics'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ck_pinned, "field 'mCkPinned' and method 'onClick'");
    target.mCkPinned = Utils.castView(view, R.id.ck_pinned, "field 'mCkPinned'", CheckedTextView.class);
    viewPinned = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_launch_confirm, "field 'mBtnLaunchConfirm' and method 'onClick'");
    target.mBtnLaunchConfirm = Utils.castView(view, R.id.btn_launch_confirm, "field 'mBtnLaunchConfirm'", TextView.class);
    viewLaunchConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChosenAudio = Utils.findRequiredViewAsType(source, R.id.chosen_audio, "field 'mChosenAudio'", RelativeLayout.class);
    target.mAudioFileName = Utils.findRequiredViewAsType(source, R.id.audio_file_name, "field 'mAudioFileName'", TextView.class);
    target.mAudioFileDuration = Utils.findRequiredViewAsType(source, R.id.audio_file_duration, "field 'mAudioFileDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadNoticeActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.edit_title = null;
    target.rcvImg = null;
    target.tv = null;
    target.mIvPicture = null;
    target.mRlPicture = null;
    target.mIvAudio = null;
    target.mRlVoice = null;
    target.mLlChosenType = null;
    target.mRlChosenPics = null;
    target.mCkPinned = null;
    target.mBtnLaunchConfirm = null;
    target.mChosenAudio = null;
    target.mAudioFileName = null;
    target.mAudioFileDuration = null;

    // Detach the listeners so the views no longer reach the activity through the anonymous
    // classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPicture.setOnClickListener(null);
    viewPicture = null;
    viewVoice.setOnClickListener(null);
    viewVoice = null;
    viewPinned.setOnClickListener(null);
    viewPinned = null;
    viewLaunchConfirm.setOnClickListener(null);
    viewLaunchConfirm = null;
  }
}
