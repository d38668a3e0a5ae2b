/*
 * Binds ManageArrayGroupDialog's recycler list and cancel button, and routes cancel clicks to the
 * dialog's onClick through a debouncing listener. unbind() clears the fields and the listener, and
 * may run only once.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ManageArrayGroupDialog_ViewBinding implements Unbinder {
  private ManageArrayGroupDialog target;

  private View tvCancelView;

  public ManageArrayGroupDialog_ViewBinding(ManageArrayGroupDialog target) {
    // Searches from the dialog window's decor view, so the dialog's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ManageArrayGroupDialog_ViewBinding(final ManageArrayGroupDialog target, View source) {
    this.target = target;

    View view;
    // The list is bound as a field only; the cancel view is bound both as a field and as a click
    // source.
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ManageArrayGroupDialog target = this.target;
    // Clearing target first makes a second unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerList = null;
    target.mTvCancel = null;

    // Detaching the listener stops the cancel view from holding the dialog through the anonymous
    // listener.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
