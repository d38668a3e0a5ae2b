/*
 * Binds a ChangePostTaskFragment to its inflated layout. The constructor finds five views by id,
 * stores three of them as TextView fields on the fragment, and routes clicks on all five to the
 * fragment's onClick. It keeps its own reference to each view so unbind can remove the listeners.
 * unbind may run only once, after which the binding is spent.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

/**
 * Wires ChangePostTaskFragment's three task fields and its close and save clicks to onClick.
 */
public class ChangePostTaskFragment_ViewBinding implements Unbinder {
  private ChangePostTaskFragment target;

  private View postDateView;

  private View postRemarkView;

  private View postDstView;

  private View closeView;

  private View saveView;

  public ChangePostTaskFragment_ViewBinding(final ChangePostTaskFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is absent, so each id must
    // exist in the fragment's view.
    view = Utils.findRequiredView(source, R.id.post_setting_date, "field 'postDate' and method 'onClick'");
    target.postDate = Utils.castView(view, R.id.post_setting_date, "field 'postDate'", TextView.class);
    postDateView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's dispatch
    // has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_remark, "field 'postRemark' and method 'onClick'");
    target.postRemark = Utils.castView(view, R.id.post_remark, "field 'postRemark'", TextView.class);
    postRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_setting_dst, "field 'postDst' and method 'onClick'");
    target.postDst = Utils.castView(view, R.id.post_setting_dst, "field 'postDst'", TextView.class);
    postDstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close and save views only need a click listener, so nothing is stored on the fragment
    // for them.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePostTaskFragment target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // lateinit fields cannot be set to null from here; the views are released with the fragment.

    postDateView.setOnClickListener(null);
    postDateView = null;
    postRemarkView.setOnClickListener(null);
    postRemarkView = null;
    postDstView.setOnClickListener(null);
    postDstView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
