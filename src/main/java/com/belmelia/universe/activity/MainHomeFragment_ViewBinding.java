/*
 * Binds the course list, a SwipeRecyclerView, and its pull-to-refresh layout into the fragment's
 * fields; unbind clears both and throws on a second call.
 */
package com.belmelia.universe.activity;

import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainHomeFragment_ViewBinding implements Unbinder {
  private MainHomeFragment target;

  public MainHomeFragment_ViewBinding(final MainHomeFragment target, View source) {
    this.target = target;

    // Each lookup throws naming the field if the id is absent or the view type differs.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.courses_list, "field 'mRecyclerView'", SwipeRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
