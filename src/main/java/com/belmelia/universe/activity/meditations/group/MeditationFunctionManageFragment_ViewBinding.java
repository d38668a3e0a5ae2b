/*
 * Binds the fragment's views and clicks when ButterKnife.bind runs. The constructor finds each
 * required view in source and casts it into the matching fragment field. For the seven clickable
 * rows it also installs a debouncing listener that forwards to the fragment's onClick, and it
 * keeps those views so unbind can detach the listeners. unbind nulls the fragment fields and these
 * references, and it may run only once for each binding.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MeditationFunctionManageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and its null value marks the binding as already released.
   */
  private MeditationFunctionManageFragment target;

  /**
   * Each of these fields is kept only so unbind can remove its click listener.
   */
  private View memberManageView;
  private View replaceManagerView;
  private View auditManageView;
  private View closeGroupView;
  private View groupInfoView;
  private View courseManageView;
  private View arrayNameView;

  public MeditationFunctionManageFragment_ViewBinding(final MeditationFunctionManageFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_member_manage, "field 'mLlMemberManage' and method 'onClick'");
    target.mLlMemberManage = Utils.castView(view, R.id.ll_member_manage, "field 'mLlMemberManage'", LinearLayout.class);
    memberManageView = view;
    // The debouncing listener filters out repeated clicks before doClick forwards the tap to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_replace_manager, "field 'mLlReplaceManager' and method 'onClick'");
    target.mLlReplaceManager = Utils.castView(view, R.id.ll_replace_manager, "field 'mLlReplaceManager'", LinearLayout.class);
    replaceManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The badge and the divider get fields only, with no listener, so no view reference is kept
    // for them.
    target.mUnauditNum = Utils.findRequiredViewAsType(source, R.id.unaudit_num, "field 'mUnauditNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_audit_manage, "field 'mLlAuditManage' and method 'onClick'");
    target.mLlAuditManage = Utils.castView(view, R.id.ll_audit_manage, "field 'mLlAuditManage'", LinearLayout.class);
    auditManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_close_group, "field 'mLlCloseGroup' and method 'onClick'");
    target.mLlCloseGroup = Utils.castView(view, R.id.ll_close_group, "field 'mLlCloseGroup'", TextView.class);
    closeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_info, "field 'mLlGroupInfo' and method 'onClick'");
    target.mLlGroupInfo = Utils.castView(view, R.id.ll_group_info, "field 'mLlGroupInfo'", LinearLayout.class);
    groupInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_course_manage, "field 'mLlCourseManage' and method 'onClick'");
    target.mLlCourseManage = Utils.castView(view, R.id.ll_course_manage, "field 'mLlCourseManage'", LinearLayout.class);
    courseManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is stored as a plain View with no cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.array_name, "field 'mArrayName' and method 'onClick'");
    target.mArrayName = Utils.castView(view, R.id.array_name, "field 'mArrayName'", TextView.class);
    arrayNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeditationFunctionManageFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's null checks in setGroup and the join callback detect
    // after onDestroyView.
    target.mLlMemberManage = null;
    target.mLlReplaceManager = null;
    target.mUnauditNum = null;
    target.mLlAuditManage = null;
    target.mLlCloseGroup = null;
    target.mLlGroupInfo = null;
    target.mLlCourseManage = null;
    target.line = null;
    target.mArrayName = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    memberManageView.setOnClickListener(null);
    memberManageView = null;
    replaceManagerView.setOnClickListener(null);
    replaceManagerView = null;
    auditManageView.setOnClickListener(null);
    auditManageView = null;
    closeGroupView.setOnClickListener(null);
    closeGroupView = null;
    groupInfoView.setOnClickListener(null);
    groupInfoView = null;
    courseManageView.setOnClickListener(null);
    courseManageView = null;
    arrayNameView.setOnClickListener(null);
    arrayNameView = null;
  }
}
