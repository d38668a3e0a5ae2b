/*
 * Binds the dialog's recycler list and its cancel and confirm views, and sends clicks on the last
 * two to the dialog's onClick through DebouncingOnClickListener, which drops rapid repeat clicks.
 * The view references are kept so unbind can detach the listeners and clear the dialog's fields.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupCourseSettingDialog_ViewBinding implements Unbinder {
  private GroupCourseSettingDialog target;

  private View tvCancelView;

  private View tvConfirmView;

  public GroupCourseSettingDialog_ViewBinding(GroupCourseSettingDialog target) {
    // Looks up views in the window's decor view, so the content view must already be set; the
    // dialog calls ButterKnife.bind after setContentView for this reason.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCourseSettingDialog_ViewBinding(final GroupCourseSettingDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a renamed id fails at bind
    // time rather than later.
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    // Both buttons share one handler; onClick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GroupCourseSettingDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    // Removing the listeners stops the views from holding a reference to the dialog after
    // unbinding.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
