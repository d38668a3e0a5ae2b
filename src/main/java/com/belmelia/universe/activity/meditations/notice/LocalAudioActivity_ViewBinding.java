/*
 * Binds four views of a LocalAudioActivity by id. The back and save views get debounced click
 * listeners that forward to onViewClicked, while the title and the recycler are only looked up and
 * typed. The two clickable views are kept so that unbind can remove their listeners after clearing
 * the activity's fields.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.view.SongTitleTextView;

public class LocalAudioActivity_ViewBinding implements Unbinder {
  private LocalAudioActivity target;

  private View mBackView;

  private View mTvSaveView;

  @UiThread
  public LocalAudioActivity_ViewBinding(LocalAudioActivity target) {
    // The default root is the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalAudioActivity_ViewBinding(final LocalAudioActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with the quoted field name, so every required id must be
    // in the layout.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mRecyclerAudio = Utils.findRequiredViewAsType(source, R.id.recycler_audio, "field 'mRecyclerAudio'", LRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onViewClicked'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    mTvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAudioActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mRecyclerAudio = null;
    target.mTvSave = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mTvSaveView.setOnClickListener(null);
    mTvSaveView = null;
  }
}
