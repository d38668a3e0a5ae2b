/*
 * Connects MyCoursesActivity's annotated view fields and its onClick handler to the views under a
 * root view, and unbind undoes all of it. The constructor looks up each required id, casts it to
 * the field's type and stores it in the activity. It also puts a debouncing click listener on
 * tv_dao, tv_listen and back, each forwarding to target.onClick. The three clickable views are
 * kept here as well so unbind can detach their listeners.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class MyCoursesActivity_ViewBinding implements Unbinder {
  private MyCoursesActivity target;

  /**
   * Holds the tv_dao view so unbind can remove its listener; the other two view fields do the same
   * for tv_listen and back.
   */
  private View view7f090782;

  private View view7f0907d5;

  private View view7f090096;

  /**
   * Uses the window's decor view as the root, so the activity must already have set its content
   * view or the required lookups fail.
   */
  public MyCoursesActivity_ViewBinding(MyCoursesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCoursesActivity_ViewBinding(final MyCoursesActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws IllegalStateException, and the quoted text
    // names the field in that message.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // tv_dao is both a field and a click source, so it is found once untyped, then cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_dao, "field 'mTvDao' and method 'onClick'");
    target.mTvDao = Utils.castView(view, R.id.tv_dao, "field 'mTvDao'", TextView.class);
    view7f090782 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_listen, "field 'mTvListen' and method 'onClick'");
    target.mTvListen = Utils.castView(view, R.id.tv_listen, "field 'mTvListen'", TextView.class);
    view7f0907d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyCoursesActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mTvDao = null;
    target.mTvListen = null;
    target.pager = null;

    // Each listener holds the final target reference, so removing them stops the views from
    // keeping the activity reachable.
    view7f090782.setOnClickListener(null);
    view7f090782 = null;
    view7f0907d5.setOnClickListener(null);
    view7f0907d5 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
