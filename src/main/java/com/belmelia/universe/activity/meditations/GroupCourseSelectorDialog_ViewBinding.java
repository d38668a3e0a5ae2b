/*
 * Connects the course selector dialog's list and its two buttons to its fields. Both buttons get
 * debounced listeners that call the same onClick(View), which tells them apart by id. unbind
 * clears the fields and listeners, and it may run only once.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class GroupCourseSelectorDialog_ViewBinding implements Unbinder {
  private GroupCourseSelectorDialog target;

  private View tvCancelView;

  private View addGroupView;

  public GroupCourseSelectorDialog_ViewBinding(GroupCourseSelectorDialog target) {
    // Uses the decor view as the search root, so the dialog's content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public GroupCourseSelectorDialog_ViewBinding(final GroupCourseSelectorDialog target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks this id or the view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_course_list, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_group, "field 'mAddGroup' and method 'onClick'");
    target.mAddGroup = Utils.castView(view, R.id.add_group, "field 'mAddGroup'", TextView.class);
    addGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupCourseSelectorDialog target = this.target;
    // A second unbind fails here rather than calling into the views below, which are already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCancel = null;
    target.mAddGroup = null;

    // Removing the listeners drops their captured reference to the dialog.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    addGroupView.setOnClickListener(null);
    addGroupView = null;
  }
}
