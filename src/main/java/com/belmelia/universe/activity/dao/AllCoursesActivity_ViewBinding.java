/*
 * Connects AllCoursesActivity to its layout: it fills three plain view fields and two clickable
 * ones, and attaches debounced click listeners. Four views, tv_content_type, iv_content_type,
 * toolbar_search and back, all forward their clicks to the activity's single onClick. The
 * clickable views are also kept in private fields so unbind can detach their listeners. unbind
 * nulls the activity fields, removes each listener, and refuses to run a second time.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public final class AllCoursesActivity_ViewBinding implements Unbinder {
  private AllCoursesActivity target;

  private View mTvContentTypeView;

  private View mIvContentTypeView;

  private View mToolbarSearchView;

  private View mBackView;

  public AllCoursesActivity_ViewBinding(AllCoursesActivity target) {
    // With no explicit root, the activity window's decor view is searched, so the activity's
    // content view must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AllCoursesActivity_ViewBinding(final AllCoursesActivity target, View source) {
    this.target = target;

    target.mLeftTabs = Utils.findRequiredViewAsType(source, R.id.left_tabs, "field 'mLeftTabs'", RecyclerView.class);
    target.mRightContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'mRightContent'", LRecyclerView.class);
    target.mTvContentNum = Utils.findRequiredViewAsType(source, R.id.tv_content_num, "field 'mTvContentNum'", TextView.class);
    View view;
    // A view that backs both a field and a click handler is looked up once, cast for the field,
    // then kept as a plain View for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_content_type, "field 'mTvContentType' and method 'onClick'");
    target.mTvContentType = Utils.castView(view, R.id.tv_content_type, "field 'mTvContentType'", TextView.class);
    mTvContentTypeView = view;
    // DebouncingOnClickListener passes a click to doClick only when it is not a rapid repeat, so
    // onClick must tell the views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_content_type, "field 'mIvContentType' and method 'onClick'");
    target.mIvContentType = Utils.castView(view, R.id.iv_content_type, "field 'mIvContentType'", ImageView.class);
    mIvContentTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // toolbar_search and back have no activity field, so only the private view reference below
    // keeps hold of them.
    view = Utils.findRequiredView(source, R.id.toolbar_search, "method 'onClick'");
    mToolbarSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllCoursesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here makes a repeated unbind throw at the check above instead of
    // dereferencing cleared views.
    this.target = null;

    target.mLeftTabs = null;
    target.mRightContent = null;
    target.mTvContentNum = null;
    target.mTvContentType = null;
    target.mIvContentType = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that refer to the
    // activity; each reference is dropped right after its listener is removed.
    mTvContentTypeView.setOnClickListener(null);
    mTvContentTypeView = null;
    mIvContentTypeView.setOnClickListener(null);
    mIvContentTypeView = null;
    mToolbarSearchView.setOnClickListener(null);
    mToolbarSearchView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
