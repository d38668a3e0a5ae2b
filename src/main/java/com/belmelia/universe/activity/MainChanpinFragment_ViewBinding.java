/*
 * Connects MainChanpinFragment to its layout. The constructor looks up each of the six annotated
 * views by id in the inflated layout and assigns it to the matching fragment field. unbind later
 * releases them.
 */
package com.belmelia.universe.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class MainChanpinFragment_ViewBinding implements Unbinder {
  private MainChanpinFragment target;

  @UiThread
  public MainChanpinFragment_ViewBinding(MainChanpinFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a changed layout fails at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.shop_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvHotMore = Utils.findRequiredViewAsType(source, R.id.tv_hot_more, "field 'mTvHotMore'", TextView.class);
    target.mRlMineCourse = Utils.findRequiredViewAsType(source, R.id.rl_mine_course, "field 'mRlMineCourse'", RelativeLayout.class);
    target.mHotChanpins = Utils.findRequiredViewAsType(source, R.id.hot_chanpins, "field 'mHotChanpins'", RecyclerView.class);
    target.mTvHaowaiMore = Utils.findRequiredViewAsType(source, R.id.tv_haowai_more, "field 'mTvHaowaiMore'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainChanpinFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are being destroyed.
    target.mRecyclerView = null;
    target.mTvHotMore = null;
    target.mRlMineCourse = null;
    target.mHotChanpins = null;
    target.mTvHaowaiMore = null;
    target.mScrollView = null;
  }
}
