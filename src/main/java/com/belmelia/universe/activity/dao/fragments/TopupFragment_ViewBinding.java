/*
 * Binds TopupFragment's four price rows with their text views, the ali and wechat select images,
 * and the close and top-up buttons, and sends every click on the eight clickable views to
 * target.onClick. Because all clicks share one handler, that method must tell them apart by the
 * view's id. Each clickable view is kept in a field so unbind can remove its listener. unbind must
 * run only once, after the constructor, since a second call throws.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class TopupFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; that is how a repeated unbind is detected.
   */
  private TopupFragment target;

  /**
   * Kept only so unbind can clear this view's listener; the other seven click fields work the same
   * way.
   */
  private View llItem1ClickView;

  private View llItem2ClickView;

  private View llItem3ClickView;

  private View llItem4ClickView;

  private View selectAliClickView;

  private View selectWechatClickView;

  private View closeClickView;

  private View topupClickView;

  public TopupFragment_ViewBinding(final TopupFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, so layout changes fail here rather than later.
    target.mPea1 = Utils.findRequiredViewAsType(source, R.id.pea1, "field 'mPea1'", TextView.class);
    target.mPrice1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'mPrice1'", TextView.class);
    // Found as a plain View and then cast, because the same reference also receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_item1, "field 'mLlItem1' and method 'onClick'");
    target.mLlItem1 = Utils.castView(view, R.id.ll_item1, "field 'mLlItem1'", LinearLayout.class);
    llItem1ClickView = view;
    // Butterknife's debouncing listener drops further clicks on any debounced view until a
    // re-enable posted to the view's queue has run, then passes the clicked view to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Rows 2 to 4 repeat row 1's pattern: two text fields, then a clickable container bound both
    // as a field and to onClick.
    target.mPea2 = Utils.findRequiredViewAsType(source, R.id.pea2, "field 'mPea2'", TextView.class);
    target.mPrice2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'mPrice2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item2, "field 'mLlItem2' and method 'onClick'");
    target.mLlItem2 = Utils.castView(view, R.id.ll_item2, "field 'mLlItem2'", LinearLayout.class);
    llItem2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPea3 = Utils.findRequiredViewAsType(source, R.id.pea3, "field 'mPea3'", TextView.class);
    target.mPrice3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'mPrice3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item3, "field 'mLlItem3' and method 'onClick'");
    target.mLlItem3 = Utils.castView(view, R.id.ll_item3, "field 'mLlItem3'", LinearLayout.class);
    llItem3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPea4 = Utils.findRequiredViewAsType(source, R.id.pea4, "field 'mPea4'", TextView.class);
    target.mPrice4 = Utils.findRequiredViewAsType(source, R.id.price4, "field 'mPrice4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_item4, "field 'mLlItem4' and method 'onClick'");
    target.mLlItem4 = Utils.castView(view, R.id.ll_item4, "field 'mLlItem4'", LinearLayout.class);
    llItem4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two select images are both fields and click targets, sharing onClick with the rows.
    view = Utils.findRequiredView(source, R.id.iv_select_ali, "field 'mIvSelectAli' and method 'onClick'");
    target.mIvSelectAli = Utils.castView(view, R.id.iv_select_ali, "field 'mIvSelectAli'", ImageView.class);
    selectAliClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_wechat, "field 'mIvSelectWechat' and method 'onClick'");
    target.mIvSelectWechat = Utils.castView(view, R.id.iv_select_wechat, "field 'mIvSelectWechat'", ImageView.class);
    selectWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // iv_close and tv_topup get no field on the fragment; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topup, "method 'onClick'");
    topupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set; the fragment must not use them after this.
    target.mPea1 = null;
    target.mPrice1 = null;
    target.mLlItem1 = null;
    target.mPea2 = null;
    target.mPrice2 = null;
    target.mLlItem2 = null;
    target.mPea3 = null;
    target.mPrice3 = null;
    target.mLlItem3 = null;
    target.mPea4 = null;
    target.mPrice4 = null;
    target.mLlItem4 = null;
    target.mIvSelectAli = null;
    target.mIvSelectWechat = null;

    // Removing each listener breaks the link from the view to its anonymous listener, and through
    // it to the fragment, before each kept field is nulled.
    llItem1ClickView.setOnClickListener(null);
    llItem1ClickView = null;
    llItem2ClickView.setOnClickListener(null);
    llItem2ClickView = null;
    llItem3ClickView.setOnClickListener(null);
    llItem3ClickView = null;
    llItem4ClickView.setOnClickListener(null);
    llItem4ClickView = null;
    selectAliClickView.setOnClickListener(null);
    selectAliClickView = null;
    selectWechatClickView.setOnClickListener(null);
    selectWechatClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    topupClickView.setOnClickListener(null);
    topupClickView = null;
  }
}
