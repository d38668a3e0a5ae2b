/*
 * Binds the audit screen's back button and list view to its fields. The back button gets a
 * debounced listener that calls the activity's no-argument onClick, and unbind clears both fields
 * and that listener, once only.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.LinearLayout;

import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class GroupAuditActivity_ViewBinding implements Unbinder {
  private GroupAuditActivity target;

  private View backView;

  public GroupAuditActivity_ViewBinding(GroupAuditActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, as it does
    // in onCreate before binding.
    this(target, target.getWindow().getDecorView());
  }

  public GroupAuditActivity_ViewBinding(final GroupAuditActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_audit_recycler, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
