/*
 * Binds every annotated view of the group detail page from its window's decor view, and routes
 * clicks on add_group and back to onViewClicked through DebouncingOnClickListener, which drops
 * rapid repeat clicks. It keeps the two clickable views so unbind can remove their listeners after
 * clearing the activity's view fields.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class GroupInfoActivity_ViewBinding implements Unbinder {
  private GroupInfoActivity target;

  private View addGroupView;

  private View backView;

  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    // Uses the decor view, so the activity must already have its content view; onCreate calls
    // ButterKnife.bind right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has the wrong view type, naming the field in the
    // message.
    target.mGroupPicture = Utils.findRequiredViewAsType(source, R.id.group_picture, "field 'mGroupPicture'", ImageView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.found_group_name, "field 'mGroupName'", TextView.class);
    target.mMeditationCreate = Utils.findRequiredViewAsType(source, R.id.meditation_create, "field 'mMeditationCreate'", TextView.class);
    target.mMeditationLaun = Utils.findRequiredViewAsType(source, R.id.meditation_laun, "field 'mMeditationLaun'", TextView.class);
    target.mMeditationMana = Utils.findRequiredViewAsType(source, R.id.meditation_mana, "field 'mMeditationMana'", TextView.class);
    target.mMeditationMember = Utils.findRequiredViewAsType(source, R.id.meditation_member, "field 'mMeditationMember'", TextView.class);
    target.mMeditationTodayNum = Utils.findRequiredViewAsType(source, R.id.meditation_today_num, "field 'mMeditationTodayNum'", TextView.class);
    target.mMeditationHistoryTotal = Utils.findRequiredViewAsType(source, R.id.meditation_history_total, "field 'mMeditationHistoryTotal'", TextView.class);
    target.mGroupDesc = Utils.findRequiredViewAsType(source, R.id.group_desc, "field 'mGroupDesc'", TextView.class);
    // add_group is looked up once and used both as the mAddGroup field and as the click source.
    view = Utils.findRequiredView(source, R.id.add_group, "field 'mAddGroup' and method 'onViewClicked'");
    target.mAddGroup = Utils.castView(view, R.id.add_group, "field 'mAddGroup'", TextView.class);
    addGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.meditation_course = Utils.findRequiredViewAsType(source, R.id.meditation_course, "field 'meditation_course'", TextView.class);
    target.mIvLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'mIvLock'", ImageView.class);
    target.mNeedAudit = Utils.findRequiredViewAsType(source, R.id.tv_need_audit, "field 'mNeedAudit'", TextView.class);
    target.newGroupType = Utils.findRequiredViewAsType(source, R.id.new_type, "field 'newGroupType'", TextView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // back has no field on the activity; only its listener is wired, and backView keeps the view
    // so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GroupInfoActivity target = this.target;
    // Unbinding twice throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's hold on the views; code running after unbind
    // must not touch them.
    target.mGroupPicture = null;
    target.mGroupName = null;
    target.mMeditationCreate = null;
    target.mMeditationLaun = null;
    target.mMeditationMana = null;
    target.mMeditationMember = null;
    target.mMeditationTodayNum = null;
    target.mMeditationHistoryTotal = null;
    target.mGroupDesc = null;
    target.mAddGroup = null;
    target.meditation_course = null;
    target.mIvLock = null;
    target.mNeedAudit = null;
    target.newGroupType = null;
    target.mTitleText = null;

    // Removing the listeners keeps the views from calling back into the activity after unbinding.
    addGroupView.setOnClickListener(null);
    addGroupView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
