/*
 * Connects seven clickable TextViews of the fragment's menu view to one onClick method. Four of
 * them (unfollow, follow, delete, hide) are also stored in fragment fields so the fragment can
 * change them. Report, share and cancel are bound for clicks only. Each view is also kept here so
 * unbind() can remove every listener; afterwards the four fragment fields are null and this
 * binding holds no reference to the fragment.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belmelia.universe.R;

/**
 * Binds the views of FellowMoreFragment and wires its click handler. unbind() reverses it.
 */
public class FellowMoreFragment_ViewBinding implements Unbinder {
  private FellowMoreFragment target;

  /**
   * One field per clickable view. For report, share and cancel these are the only references, so
   * unbind() depends on them to detach those listeners.
   */
  private View viewtv_report;
  private View viewtv_un_follow;
  private View viewtv_follow;
  private View viewtv_hide;
  private View viewtv_share;
  private View viewtv_cancel;
  private View viewtv_delete;

  @UiThread
  public FellowMoreFragment_ViewBinding(final FellowMoreFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message thrown when tv_un_follow is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.tv_un_follow, "field 'mUnFollowState' and method 'onClick'");
    // castView checks that the view already found is a TextView, without looking it up a second
    // time.
    target.mUnFollowState = Utils.castView(view, R.id.tv_un_follow, "field 'mUnFollowState'", TextView.class);
    viewtv_un_follow = view;
    // A DebouncingOnClickListener ignores further clicks on any debounced view until the main
    // thread runs its next posted task, so a quick double tap on a menu entry calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every entry calls the same onClick, so the passed view is all the fragment has to tell
        // which entry was tapped.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'mFollow' and method 'onClick'");
    target.mFollow = Utils.castView(view, R.id.tv_follow, "field 'mFollow'", TextView.class);
    viewtv_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.tv_delete, "field 'mDelete'", TextView.class);
    viewtv_delete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hide, "field 'mHide' and method 'onClick'");
    target.mHide = Utils.castView(view, R.id.tv_hide, "field 'mHide'", TextView.class);
    viewtv_hide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report, "method 'onClick'");
    viewtv_report = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    viewtv_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewtv_cancel = view;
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
    FellowMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else, so a repeated call fails at the check above and never
    // touches the already cleared view fields.
    this.target = null;

    target.mUnFollowState = null;
    target.mFollow = null;
    target.mDelete = null;
    target.mHide = null;

    // Each listener is removed independently, so the order here does not need to match the order
    // in which the views were bound.
    viewtv_report.setOnClickListener(null);
    viewtv_report = null;
    viewtv_un_follow.setOnClickListener(null);
    viewtv_un_follow = null;
    viewtv_follow.setOnClickListener(null);
    viewtv_follow = null;
    viewtv_hide.setOnClickListener(null);
    viewtv_hide = null;
    viewtv_share.setOnClickListener(null);
    viewtv_share = null;
    viewtv_cancel.setOnClickListener(null);
    viewtv_cancel = null;
    viewtv_delete.setOnClickListener(null);
    viewtv_delete = null;
  }
}
