/*
 * Connects GroupMainFragment's view fields to the inflated layout: the constructor finds each view
 * by id in the source view, checks its type and assigns it to the fragment's field, and unbind
 * sets all those fields back to null. ButterKnife.bind in onCreateView creates it, and
 * onDestroyView calls unbind through the returned Unbinder.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gxz.PagerSlidingTabStrip;
import com.belmelia.universe.R;

public class GroupMainFragment_ViewBinding implements Unbinder {
  private GroupMainFragment target;

  /**
   * A missing id or a view of the wrong type makes Utils.findRequiredViewAsType throw, with the
   * quoted field name in the message.
   */
  public GroupMainFragment_ViewBinding(GroupMainFragment target, View source) {
    this.target = target;

    target.mGroupSms = Utils.findRequiredViewAsType(source, R.id.group_email, "field 'mGroupSms'", FrameLayout.class);
    target.mEmailNum = Utils.findRequiredViewAsType(source, R.id.tv_group_email_num, "field 'mEmailNum'", TextView.class);
    target.mGroupPhoto = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'mGroupPhoto'", ImageView.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mTodayTotal = Utils.findRequiredViewAsType(source, R.id.today_total, "field 'mTodayTotal'", TextView.class);
    target.memberTotal = Utils.findRequiredViewAsType(source, R.id.meditation_total_member, "field 'memberTotal'", TextView.class);
    target.mHistoryTotal = Utils.findRequiredViewAsType(source, R.id.history_total, "field 'mHistoryTotal'", TextView.class);
    target.mRlImgAudio = Utils.findRequiredViewAsType(source, R.id.rl_img_audio, "field 'mRlImgAudio'", RelativeLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mFabGroup = Utils.findRequiredViewAsType(source, R.id.fab_group, "field 'mFabGroup'", ImageView.class);
    target.mFab2Post = Utils.findRequiredViewAsType(source, R.id.fab2post, "field 'mFab2Post'", ImageView.class);
    target.mAddRecord = Utils.findRequiredViewAsType(source, R.id.tv_add_record, "field 'mAddRecord'", TextView.class);
    target.llFrameAll = Utils.findRequiredViewAsType(source, R.id.ll_frame_all, "field 'llFrameAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupMainFragment target = this.target;
    // A second unbind throws, since the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these views before the next onCreateView will find
    // null.
    target.mGroupSms = null;
    target.mEmailNum = null;
    target.mGroupPhoto = null;
    target.mIvShare = null;
    target.mTodayTotal = null;
    target.memberTotal = null;
    target.mHistoryTotal = null;
    target.mRlImgAudio = null;
    target.tabs = null;
    target.pager = null;
    target.mFabGroup = null;
    target.mFab2Post = null;
    target.mAddRecord = null;
    target.llFrameAll = null;
  }
}
