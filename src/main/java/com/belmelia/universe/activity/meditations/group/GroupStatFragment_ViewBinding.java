/*
 * Connects the fragment's annotated view fields to views in its inflated layout and clears them
 * again. The constructor looks up each view by id with its expected type and assigns it to the
 * matching field on the target. unbind drops the target and nulls every field it set, so the
 * fragment's null checks can detect a destroyed view.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class GroupStatFragment_ViewBinding implements Unbinder {
  private GroupStatFragment target;

  @UiThread
  public GroupStatFragment_ViewBinding(GroupStatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted field name goes into that error message.
    target.mReportInfo = Utils.findRequiredViewAsType(source, R.id.ll_group_report_info, "field 'mReportInfo'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.stat_data_recycle, "field 'mRecyclerView'", LRecyclerView.class);
    target.mReported = Utils.findRequiredViewAsType(source, R.id.tv_today_reported, "field 'mReported'", TextView.class);
    target.mUnReported = Utils.findRequiredViewAsType(source, R.id.today_unreported, "field 'mUnReported'", TextView.class);
    target.ll_today_report = Utils.findRequiredViewAsType(source, R.id.ll_today_report, "field 'll_today_report'", LinearLayout.class);
    target.mGroupCreateDate = Utils.findRequiredViewAsType(source, R.id.group_create_date, "field 'mGroupCreateDate'", TextView.class);
    target.mGroupTodayTotal = Utils.findRequiredViewAsType(source, R.id.group_today_total, "field 'mGroupTodayTotal'", TextView.class);
    target.mGroupMemberTotal = Utils.findRequiredViewAsType(source, R.id.group_member_total, "field 'mGroupMemberTotal'", TextView.class);
    target.mGroupTotalCompleted = Utils.findRequiredViewAsType(source, R.id.group_total_completed, "field 'mGroupTotalCompleted'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupStatFragment target = this.target;
    // Clearing target makes the binding one-shot: a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReportInfo = null;
    target.mRecyclerView = null;
    target.mReported = null;
    target.mUnReported = null;
    target.ll_today_report = null;
    target.mGroupCreateDate = null;
    target.mGroupTodayTotal = null;
    target.mGroupMemberTotal = null;
    target.mGroupTotalCompleted = null;
  }
}
