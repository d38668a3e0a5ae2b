/*
 * Finds fourteen views in the root and assigns them to the fragment's fields, then attaches
 * debounced click listeners to ten views that all forward to the fragment's single onClick. Each
 * clickable view is kept in its own field so unbind can detach its listener and drop the
 * reference, after nulling the fragment's view fields. Construction must follow layout inflation,
 * and unbind may run only once.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;
  /**
   * These hold the clickable views only so unbind can reach them again to remove their listeners.
   */
  private View view_iv_devices;
  private View view_iv_sign;
  private View view_iv_music;
  private View view_tv_tab1;
  private View view_tv_tab2;
  private View view_tv_tab3;
  private View view_iv_calendar;
  private View view_iv_dedication;
  private View view_upload_img;
  private View view_upload_text;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    target.mIvTabImg = Utils.findRequiredViewAsType(source, R.id.iv_tab_img, "field 'mIvTabImg'", ImageView.class);
    target.mTvTab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'mTvTab1'", TextView.class);
    target.mTvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'mTvTab2'", TextView.class);
    target.mTvTab3 = Utils.findRequiredViewAsType(source, R.id.tv_tab3, "field 'mTvTab3'", TextView.class);
    target.mTvBotline1 = Utils.findRequiredViewAsType(source, R.id.tv_botline1, "field 'mTvBotline1'", TextView.class);
    target.mTvBotline2 = Utils.findRequiredViewAsType(source, R.id.tv_botline2, "field 'mTvBotline2'", TextView.class);
    target.mTvBotline3 = Utils.findRequiredViewAsType(source, R.id.tv_botline3, "field 'mTvBotline3'", TextView.class);
    // mSearchView is bound as a TextView, so search_view in this layout must be a text view,
    // unlike the RelativeLayout the Dao fragment binding expects under the same id.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    // iv_music, iv_sign and the three tab labels are looked up twice, as typed fields here and
    // again below for clicks; both lookups search the same root by the same id, so the field and
    // the clickable view are the same object.
    target.mIvGoPlayer = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'mIvGoPlayer'", ImageView.class);
    target.mSignAll = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'mSignAll'", ImageView.class);
    target.mSettings = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSettings'", ConstraintLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // Lookups labelled with the handler name throw naming onClick when the id is missing, so a
    // click target is as required as a field.
    view_iv_devices = Utils.findRequiredView(source, R.id.iv_devices, "method 'onClick'");
    // ButterKnife's debouncing listener ignores further clicks, across all such listeners, until
    // the main thread has handled the first, so a quick double tap runs onClick once; it passes
    // the tapped view, letting onClick branch on its id.
    view_iv_devices.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor's final parameter captured by each listener, so the listeners
        // keep the fragment reachable until unbind removes them.
        target.onClick(p0);
      }
    });
    view_iv_sign = Utils.findRequiredView(source, R.id.iv_sign, "method 'onClick'");
    view_iv_sign.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_iv_music = Utils.findRequiredView(source, R.id.iv_music, "method 'onClick'");
    view_iv_music.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_tv_tab1 = Utils.findRequiredView(source, R.id.tv_tab1, "method 'onClick'");
    view_tv_tab1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_tv_tab2 = Utils.findRequiredView(source, R.id.tv_tab2, "method 'onClick'");
    view_tv_tab2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_tv_tab3 = Utils.findRequiredView(source, R.id.tv_tab3, "method 'onClick'");
    view_tv_tab3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_iv_calendar = Utils.findRequiredView(source, R.id.iv_calendar, "method 'onClick'");
    view_iv_calendar.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_iv_dedication = Utils.findRequiredView(source, R.id.iv_dedication, "method 'onClick'");
    view_iv_dedication.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_upload_img = Utils.findRequiredView(source, R.id.upload_img, "method 'onClick'");
    view_upload_img.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view_upload_text = Utils.findRequiredView(source, R.id.upload_text, "method 'onClick'");
    view_upload_text.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTabImg = null;
    target.mTvTab1 = null;
    target.mTvTab2 = null;
    target.mTvTab3 = null;
    target.mTvBotline1 = null;
    target.mTvBotline2 = null;
    target.mTvBotline3 = null;
    target.mSearchView = null;
    target.mAppBarLayout = null;
    target.mBanner = null;
    target.mIvGoPlayer = null;
    target.mSignAll = null;
    target.mSettings = null;
    target.pager = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep
    // holding the listeners, and through them the fragment.
    view_iv_devices.setOnClickListener(null);
    view_iv_devices = null;
    view_iv_sign.setOnClickListener(null);
    view_iv_sign = null;
    view_iv_music.setOnClickListener(null);
    view_iv_music = null;
    view_tv_tab1.setOnClickListener(null);
    view_tv_tab1 = null;
    view_tv_tab2.setOnClickListener(null);
    view_tv_tab2 = null;
    view_tv_tab3.setOnClickListener(null);
    view_tv_tab3 = null;
    view_iv_calendar.setOnClickListener(null);
    view_iv_calendar = null;
    view_iv_dedication.setOnClickListener(null);
    view_iv_dedication = null;
    view_upload_img.setOnClickListener(null);
    view_upload_img = null;
    view_upload_text.setOnClickListener(null);
    view_upload_text = null;
  }
}
