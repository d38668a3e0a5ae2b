package com.belmelia.universe.activity.devices.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.belmelia.universe.view.flowlayout.FlowLayout;

public class BoxMainActivity_ViewBinding implements Unbinder {
  private BoxMainActivity target;

  private View view7f0902d4;

  private View view7f0908bd;

  private View view7f090219;

  private View view7f0903c8;

  private View view7f0903d3;

  private View view7f09083c;

  @UiThread
  public BoxMainActivity_ViewBinding(BoxMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoxMainActivity_ViewBinding(final BoxMainActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mInputTv = Utils.findRequiredViewAsType(source, R.id.input_tv, "field 'mInputTv'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mBotLine = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mBotLine'", TextView.class);
    target.mFlRecommend = Utils.findRequiredViewAsType(source, R.id.fl_recommend, "field 'mFlRecommend'", FlowLayout.class);
    target.mFlSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'mFlSearch'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_shadow, "field 'mTvShadow' and method 'onClick'");
    target.mTvShadow = Utils.castView(view, R.id.tv_shadow, "field 'mTvShadow'", TextView.class);
    view7f0908bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpeechesContent = Utils.findRequiredViewAsType(source, R.id.speeches_content, "field 'mSpeechesContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.go_ai, "field 'mGoAi' and method 'onClick'");
    target.mGoAi = Utils.castView(view, R.id.go_ai, "field 'mGoAi'", ImageView.class);
    view7f090219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_player, "method 'onClick'");
    view7f0903c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sdcard, "method 'onClick'");
    view7f0903d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_speeches, "method 'onClick'");
    view7f09083c = view;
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
    BoxMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mInputTv = null;
    target.mTvStatus = null;
    target.mBotLine = null;
    target.mFlRecommend = null;
    target.mFlSearch = null;
    target.mTvShadow = null;
    target.mSpeechesContent = null;
    target.mGoAi = null;
    target.mBanner = null;

    view7f0908bd.setOnClickListener(null);
    view7f0908bd = null;
    view7f090219.setOnClickListener(null);
    view7f090219 = null;
    view7f0902d4.setOnClickListener(null);
    view7f0902d4 = null;
    view7f0903c8.setOnClickListener(null);
    view7f0903c8 = null;
    view7f0903d3.setOnClickListener(null);
    view7f0903d3 = null;
    view7f09083c.setOnClickListener(null);
    view7f09083c = null;
  }
}
