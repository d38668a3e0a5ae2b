/*
 * Connects SendHomeWorkActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id and stores it in the activity's fields. It also
 * attaches a DebouncingOnClickListener to back and submit, and each listener forwards to
 * onViewClicked. unbind reverses all of this and may be called only once.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class SendHomeWorkActivity_ViewBinding implements Unbinder {
  private SendHomeWorkActivity target;

  private View backView;

  private View submitView;

  @UiThread
  public SendHomeWorkActivity_ViewBinding(SendHomeWorkActivity target) {
    // The window's decor view is the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendHomeWorkActivity_ViewBinding(final SendHomeWorkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", SongTitleTextView.class);
    target.mEtWorkTitle = Utils.findRequiredViewAsType(source, R.id.et_work_title, "field 'mEtWorkTitle'", EditText.class);
    target.mEtWorkContent = Utils.findRequiredViewAsType(source, R.id.et_work_content, "field 'mEtWorkContent'", EditText.class);
    target.titleInputNum = Utils.findRequiredViewAsType(source, R.id.title_input_status, "field 'titleInputNum'", TextView.class);
    target.contentInputNum = Utils.findRequiredViewAsType(source, R.id.content_input_status, "field 'contentInputNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // The back and submit views are kept so that unbind can detach their listeners later.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendHomeWorkActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mEtWorkTitle = null;
    target.mEtWorkContent = null;
    target.titleInputNum = null;
    target.contentInputNum = null;

    // Clearing the listeners stops later taps from reaching an activity whose fields are already
    // null.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
