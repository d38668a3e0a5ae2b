/*
 * Fills MyGiftListActivity's title, give group and two LRecyclerView fields from a root view.
 * Clicks on back, iv_dui and tv_all are routed to the activity's single onClick. Each required
 * lookup throws an exception naming the field if the id is missing or the view has another type.
 * unbind clears the fields and the three listeners, and it can run only once.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public final class MyGiftListActivity_ViewBinding implements Unbinder {
  private MyGiftListActivity target;

  /**
   * These three View fields keep the clickable views so unbind can detach their listeners; none of
   * these views is stored in the activity.
   */
  private View view7f090096;

  private View view7f0902ed;

  private View view7f09073b;

  /**
   * Binds against the decor view, so it only works once the activity's content view is in place.
   */
  public MyGiftListActivity_ViewBinding(MyGiftListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyGiftListActivity_ViewBinding(final MyGiftListActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    // mGiveGroup is a ConstraintLayout Group, which shows or hides its referenced views together.
    target.mGiveGroup = Utils.findRequiredViewAsType(source, R.id.give_group, "field 'mGiveGroup'", Group.class);
    target.mGiveList = Utils.findRequiredViewAsType(source, R.id.give_list, "field 'mGiveList'", LRecyclerView.class);
    target.mGiftList = Utils.findRequiredViewAsType(source, R.id.gift_list, "field 'mGiftList'", LRecyclerView.class);
    // back, iv_dui and tv_all have no fields, so findRequiredView is used without a cast and the
    // description names only the method.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f090096 = view;
    // All three listeners call the same onClick, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dui, "method 'onClick'");
    view7f0902ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'onClick'");
    view7f09073b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyGiftListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind hits the check above instead of nulling the
    // fields again.
    this.target = null;

    target.mTitleText = null;
    target.mGiveGroup = null;
    target.mGiveList = null;
    target.mGiftList = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f0902ed.setOnClickListener(null);
    view7f0902ed = null;
    view7f09073b.setOnClickListener(null);
    view7f09073b = null;
  }
}
