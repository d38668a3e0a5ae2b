/*
 * Finds the LRecyclerView with id recyclerView in the fragment's view and assigns it to
 * mRecyclerView; unbind() nulls that field and throws on a second call.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the views of FellowItemFragment. unbind() reverses it.
 */
public class FellowItemFragment_ViewBinding implements Unbinder {
  private FellowItemFragment target;

  @UiThread
  public FellowItemFragment_ViewBinding(final FellowItemFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not an
    // LRecyclerView, so the fragment never gets a null or wrongly typed list.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FellowItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
