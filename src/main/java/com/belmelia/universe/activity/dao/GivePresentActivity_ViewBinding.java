/*
 * Wires a GivePresentActivity's five view fields to the views in its layout and sends clicks on
 * the back and give buttons to the activity's onClick. The binding keeps the target and both
 * clickable views so that unbind can undo exactly what the constructor set up, and unbind may be
 * called only once.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

/**
 * Binds GivePresentActivity's views and routes the back and give clicks to onClick(View).
 */
public class GivePresentActivity_ViewBinding implements Unbinder {
  private GivePresentActivity target;

  private View backView;

  private View btnGiveView;

  @UiThread
  public GivePresentActivity_ViewBinding(GivePresentActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GivePresentActivity_ViewBinding(final GivePresentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.mCourseCode = Utils.findRequiredViewAsType(source, R.id.course_code, "field 'mCourseCode'", TextView.class);
    target.mCourseInfo = Utils.findRequiredViewAsType(source, R.id.course_info, "field 'mCourseInfo'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_gift_img, "field 'mIvGiftImg'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener keeps a quick double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_give, "method 'onClick'");
    btnGiveView = view;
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
    GivePresentActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseCode = null;
    target.mCourseInfo = null;
    target.mTvContent = null;
    target.mIvGiftImg = null;
    target.mTitleText = null;

    // Removing the listeners stops the views from holding references back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    btnGiveView.setOnClickListener(null);
    btnGiveView = null;
  }
}
