/*
 * Binds the color selector dialog's six LinearLayout rows and its cancel TextView to the dialog's
 * fields by ID. It routes a click on any of these seven views to the dialog's single
 * onViewClicked(View) handler through ButterKnife's debouncing listener. The constructor does
 * every lookup up front, so a layout that lacks one of these IDs fails at bind time, not at the
 * first click. Each clickable view is also kept in a private field, so unbind() can detach its
 * listener. unbind() may run only once; afterwards the dialog's fields and this object's
 * references are all null.
 */
package com.belmelia.universe.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ColorSelectorDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; unbind() sets it to null, which is how a second unbind() call is
   * detected.
   */
  private ColorSelectorDialog target;

  /**
   * Each clickable view is held here as well as in the dialog's field, so unbind() can still reach
   * it to clear its listener after the dialog's fields have been nulled.
   */
  private View viewLlKonggu;

  private View viewLlYoulan;

  private View viewLlHuaiye;

  private View viewLlJinglv;

  private View viewLlJinglian;

  private View viewLlNychen;

  private View viewCancleChoose;

  public ColorSelectorDialog_ViewBinding(ColorSelectorDialog target) {
    // Searches the dialog window's decor view, so this only finds the views once the dialog's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public ColorSelectorDialog_ViewBinding(final ColorSelectorDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the ID is absent, so the message
    // names both the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.ll_konggu, "field 'mLlKonggu' and method 'onViewClicked'");
    target.mLlKonggu = Utils.castView(view, R.id.ll_konggu, "field 'mLlKonggu'", LinearLayout.class);
    viewLlKonggu = view;
    // DebouncingOnClickListener lets a quick double tap reach the handler only once. All seven
    // listeners call the same handler and pass it the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_youlan, "field 'mLlYoulan' and method 'onViewClicked'");
    target.mLlYoulan = Utils.castView(view, R.id.ll_youlan, "field 'mLlYoulan'", LinearLayout.class);
    viewLlYoulan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_huaiye, "field 'mLlHuaiye' and method 'onViewClicked'");
    target.mLlHuaiye = Utils.castView(view, R.id.ll_huaiye, "field 'mLlHuaiye'", LinearLayout.class);
    viewLlHuaiye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jinglv, "field 'mLlJinglv' and method 'onViewClicked'");
    target.mLlJinglv = Utils.castView(view, R.id.ll_jinglv, "field 'mLlJinglv'", LinearLayout.class);
    viewLlJinglv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jinglian, "field 'mLlJinglian' and method 'onViewClicked'");
    target.mLlJinglian = Utils.castView(view, R.id.ll_jinglian, "field 'mLlJinglian'", LinearLayout.class);
    viewLlJinglian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nychen, "field 'mLlNychen' and method 'onViewClicked'");
    target.mLlNychen = Utils.castView(view, R.id.ll_nychen, "field 'mLlNychen'", LinearLayout.class);
    viewLlNychen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike the six rows, the cancel view is cast to TextView; a type mismatch in castView throws
    // with the field name in the message.
    view = Utils.findRequiredView(source, R.id.cancle_choose, "field 'mCancleChoose' and method 'onViewClicked'");
    target.mCancleChoose = Utils.castView(view, R.id.cancle_choose, "field 'mCancleChoose'", TextView.class);
    viewCancleChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ColorSelectorDialog target = this.target;
    // Guards against a double unbind: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's view fields so the dialog no longer holds the views after unbinding.
    target.mLlKonggu = null;
    target.mLlYoulan = null;
    target.mLlHuaiye = null;
    target.mLlJinglv = null;
    target.mLlJinglian = null;
    target.mLlNychen = null;
    target.mCancleChoose = null;

    // Removing each listener drops the reference that the anonymous listener holds to the dialog
    // through the captured target.
    viewLlKonggu.setOnClickListener(null);
    viewLlKonggu = null;
    viewLlYoulan.setOnClickListener(null);
    viewLlYoulan = null;
    viewLlHuaiye.setOnClickListener(null);
    viewLlHuaiye = null;
    viewLlJinglv.setOnClickListener(null);
    viewLlJinglv = null;
    viewLlJinglian.setOnClickListener(null);
    viewLlJinglian = null;
    viewLlNychen.setOnClickListener(null);
    viewLlNychen = null;
    viewCancleChoose.setOnClickListener(null);
    viewCancleChoose = null;
  }
}
