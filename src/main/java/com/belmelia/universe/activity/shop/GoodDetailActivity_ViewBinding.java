/*
 * Binds a GoodDetailActivity to its view tree. It looks up the required views by id into the
 * activity's fields and routes clicks on four views (tv_more, tv_pay, back, tv_duihuan) to the
 * activity's single onClick(View), which has to tell them apart by view id. Each click goes
 * through a DebouncingOnClickListener, which drops clicks that arrive in quick succession. The
 * four clickable views are also kept here so that unbind() can detach their listeners. unbind()
 * succeeds only once, because a second call finds the target cleared and throws.
 */
package com.belmelia.universe.activity.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public final class GoodDetailActivity_ViewBinding implements Unbinder {
  private GoodDetailActivity target;

  /**
   * These clickable views are kept only so unbind() can remove their listeners; the activity's own
   * fields for them are nulled separately.
   */
  private View moreView;

  private View payView;

  private View backView;

  private View duihuanView;

  /**
   * Searches from the window's decor view, so the activity's content layout must already be set,
   * or the required lookups fail.
   */
  public GoodDetailActivity_ViewBinding(GoodDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodDetailActivity_ViewBinding(final GoodDetailActivity target, View source) {
    this.target = target;

    View view;
    // This view is looked up by a literal id rather than an R constant; the layout must still
    // contain a view with that id of type SongTitleTextView.
    target.mTitleText = Utils.findRequiredViewAsType(source, 2131298026, "field 'mTitleText'", SongTitleTextView.class);
    target.mIvGoodImg = Utils.findRequiredViewAsType(source, R.id.iv_good_img, "field 'mIvGoodImg'", ImageView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_good_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvValidUntil = Utils.findRequiredViewAsType(source, R.id.tv_valid_until, "field 'mTvValidUntil'", TextView.class);
    target.mTvGoodContent = Utils.findRequiredViewAsType(source, R.id.tv_good_content, "field 'mTvGoodContent'", TextView.class);
    target.mTvRemant = Utils.findRequiredViewAsType(source, R.id.tv_remant, "field 'mTvRemant'", TextView.class);
    // The view is needed both as a typed field and as a click source, so it is fetched once
    // untyped and then cast for the field.
    view =
        Utils.findRequiredView(source, R.id.tv_more, "field 'mTvMore' and method 'onClick'");
    target.mTvMore = Utils.castView(view, R.id.tv_more, "field 'mTvMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlMyWandou = Utils.findRequiredViewAsType(source, R.id.ll_my_wandou, "field 'mLlMyWandou'", LinearLayout.class);
    // back and tv_duihuan are click sources only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_duihuan, "method 'onClick'");
    duihuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GoodDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mIvGoodImg = null;
    target.mTvGoodName = null;
    target.mTvGoodPrice = null;
    target.mTvValidUntil = null;
    target.mTvGoodContent = null;
    target.mTvRemant = null;
    target.mTvMore = null;
    target.mTvPay = null;
    target.mLlMyWandou = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // activity, from views that may outlive this binding.
    moreView.setOnClickListener(null);
    moreView = null;
    payView.setOnClickListener(null);
    payView = null;
    backView.setOnClickListener(null);
    backView = null;
    duihuanView.setOnClickListener(null);
    duihuanView = null;
  }
}
