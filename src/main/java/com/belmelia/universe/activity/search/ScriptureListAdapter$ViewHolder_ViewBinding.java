/*
 * Wires a ScriptureListAdapter.ViewHolder to its row layout. The constructor looks up six child
 * views of the row by id, requires each to exist with the expected widget type, and stores them in
 * the holder's fields. unbind() nulls those fields again. It can succeed only once, because it
 * clears the stored target and a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ScriptureListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScriptureListAdapter.ViewHolder target;

  public ScriptureListAdapter$ViewHolder_ViewBinding(ScriptureListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an exception that names the field, so
    // a layout change shows up when the row is bound rather than later as a null.
    target.mIvSmallUrl = Utils.findRequiredViewAsType(source, R.id.iv_small_url, "field 'mIvSmallUrl'", ImageView.class);
    target.mTvFirstWord = Utils.findRequiredViewAsType(source, R.id.tv_first_word, "field 'mTvFirstWord'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    target.mTvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'mTvUserCount'", TextView.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    ScriptureListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSmallUrl = null;
    target.mTvFirstWord = null;
    target.mTvTitle = null;
    target.mTvRemark = null;
    target.mTvUserCount = null;
    target.mTvAdd = null;
  }
}
