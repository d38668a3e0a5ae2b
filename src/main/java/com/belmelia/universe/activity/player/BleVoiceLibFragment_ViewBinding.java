/*
 * Butter Knife binding for BleVoiceLibFragment. The constructor finds five views in the source
 * view and writes them into the fragment's fields, failing with an error that names the field when
 * a view is missing or of the wrong type. unbind clears those fields again.
 */
package com.belmelia.universe.activity.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.belmelia.universe.view.RippleView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Binds the views and clicks of BleVoiceLibFragment.
 */
public class BleVoiceLibFragment_ViewBinding implements Unbinder {
  private BleVoiceLibFragment target;


  public BleVoiceLibFragment_ViewBinding(final BleVoiceLibFragment target, View source) {
    this.target = target;

    View view;
    target.mRippleView = Utils.findRequiredViewAsType(source, R.id.ripple, "field 'mRippleView'", RippleView.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'mSearchLayout'", LinearLayout.class);
    target.mStartSearch = Utils.findRequiredViewAsType(source, R.id.start_search, "field 'mStartSearch'", ImageView.class);
    target.mSearchRange = Utils.findRequiredViewAsType(source, R.id.rl_search_range, "field 'mSearchRange'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    BleVoiceLibFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then clears each bound field, so neither side
    // keeps the views afterwards.
    this.target = null;

    target.mRippleView = null;
    target.mSearchLayout = null;
    target.mStartSearch = null;
    target.mSearchRange = null;
    target.mRecyclerView = null;

  }
}
