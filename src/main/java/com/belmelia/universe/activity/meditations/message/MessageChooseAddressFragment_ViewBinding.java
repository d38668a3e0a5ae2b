/*
 * Connects the fragment's bound fields to views in the inflated layout and sends taps on the
 * manager avatar, guru avatar, select-all icon, filter label and clear button to the fragment's
 * onClick. The constructor runs when ButterKnife.bind is called in onCreateView. unbind, called
 * from onDestroyView, nulls each field and removes each listener, and a second call throws.
 */
package com.belmelia.universe.activity.meditations.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MessageChooseAddressFragment_ViewBinding implements Unbinder {
  private MessageChooseAddressFragment target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View managerHeadimgView;
  private View guruHeadimgView;
  private View selectAllView;
  private View filterEditView;
  private View searchCleanView;

  /**
   * findRequiredView and findRequiredViewAsType throw if the id is missing or the view has the
   * wrong type; the quoted text names the field in that error.
   */
  public MessageChooseAddressFragment_ViewBinding(final MessageChooseAddressFragment target,
      View source) {
    this.target = target;

    target.mMemberManagerName = Utils.findRequiredViewAsType(source, R.id.member_manager_name, "field 'mMemberManagerName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.manager_headimg, "field 'manager_headimg' and method 'onClick'");
    target.manager_headimg = Utils.castView(view, R.id.manager_headimg, "field 'manager_headimg'", ImageView.class);
    managerHeadimgView = view;
    // The debouncing listener drops a tap that follows another too quickly, then passes the tapped
    // view to onClick, whose switch on the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMemberGuruName = Utils.findRequiredViewAsType(source, R.id.member_guru_name, "field 'mMemberGuruName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guru_headimg, "field 'guru_headimg' and method 'onClick'");
    target.guru_headimg = Utils.castView(view, R.id.guru_headimg, "field 'guru_headimg'", ImageView.class);
    guruHeadimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGroupMemberRecycler = Utils.findRequiredViewAsType(source, R.id.group_member_recycler, "field 'mGroupMemberRecycler'", LRecyclerView.class);
    target.mTvGroupSmsChooseAll = Utils.findRequiredViewAsType(source, R.id.tv_group_sms_choose_all, "field 'mTvGroupSmsChooseAll'", TextView.class);
    target.mSelectedCount = Utils.findRequiredViewAsType(source, R.id.selected_member_count, "field 'mSelectedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'mIvSelectAll' and method 'onClick'");
    target.mIvSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'mIvSelectAll'", ImageView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mManagerSelected = Utils.findRequiredViewAsType(source, R.id.manager_selected, "field 'mManagerSelected'", ImageView.class);
    target.mGuruSelected = Utils.findRequiredViewAsType(source, R.id.guru_selected, "field 'mGuruSelected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.filter_edit, "field 'mFilterEdit' and method 'onClick'");
    target.mFilterEdit = Utils.castView(view, R.id.filter_edit, "field 'mFilterEdit'", TextView.class);
    filterEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // search_clean has no field in the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.search_clean, "method 'onClick'");
    searchCleanView = view;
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
    MessageChooseAddressFragment target = this.target;
    // target is set to null on the first call, so a second call fails here instead of unbinding
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMemberManagerName = null;
    target.manager_headimg = null;
    target.mMemberGuruName = null;
    target.guru_headimg = null;
    target.mGroupMemberRecycler = null;
    target.mTvGroupSmsChooseAll = null;
    target.mSelectedCount = null;
    target.mIvSelectAll = null;
    target.mManagerSelected = null;
    target.mGuruSelected = null;
    target.mFilterEdit = null;

    // Removing the listeners stops these views from calling back into the fragment after its view
    // is gone.
    managerHeadimgView.setOnClickListener(null);
    managerHeadimgView = null;
    guruHeadimgView.setOnClickListener(null);
    guruHeadimgView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    filterEditView.setOnClickListener(null);
    filterEditView = null;
    searchCleanView.setOnClickListener(null);
    searchCleanView = null;
  }
}
