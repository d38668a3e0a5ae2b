/*
 * Connects an AudioSelectorDialog to its three views. Each required view is looked up by id, cast
 * to ImageView, stored in the dialog's field and given a debounced click listener that forwards to
 * the dialog's onClick. The views are also kept here so that unbind can detach their listeners,
 * and unbind may run only once.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AudioSelectorDialog_ViewBinding implements Unbinder {
  private AudioSelectorDialog target;

  private View mCancelView;

  private View mAudioLibView;

  private View mRecordView;

  @UiThread
  public AudioSelectorDialog_ViewBinding(AudioSelectorDialog target) {
    // Without an explicit root, views are searched for in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSelectorDialog_ViewBinding(final AudioSelectorDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names when an id is absent, so the
    // layout must contain all three ids.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel, "field 'mCancel'", ImageView.class);
    mCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_lib, "field 'mIvAudioLib' and method 'onClick'");
    target.mIvAudioLib = Utils.castView(view, R.id.iv_audio_lib, "field 'mIvAudioLib'", ImageView.class);
    mAudioLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'mIvRecord' and method 'onClick'");
    target.mIvRecord = Utils.castView(view, R.id.iv_record, "field 'mIvRecord'", ImageView.class);
    mRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioSelectorDialog target = this.target;
    // A second call throws here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mIvAudioLib = null;
    target.mIvRecord = null;

    // Listeners are removed so the views stop calling into the dialog once the bindings are
    // cleared.
    mCancelView.setOnClickListener(null);
    mCancelView = null;
    mAudioLibView.setOnClickListener(null);
    mAudioLibView = null;
    mRecordView.setOnClickListener(null);
    mRecordView = null;
  }
}
