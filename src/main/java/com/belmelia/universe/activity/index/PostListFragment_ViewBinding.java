/*
 * Connects seven view fields of PostListFragment to views in its inflated layout: the list, a
 * filter text view, the title, the title bar, the back button, an add-post text view and a
 * search-clear image. The constructor looks each one up by id and type and fails on the first view
 * that is missing or of another type.
 */
package com.belmelia.universe.activity.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class PostListFragment_ViewBinding implements Unbinder {
  private PostListFragment target;

  public PostListFragment_ViewBinding(PostListFragment target, View source) {
    this.target = target;

    // The filter_edit view is looked up as a TextView, so the field is filled with whatever
    // TextView subtype the layout declares there.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", LinearLayout.class);
    target.mAddPost = Utils.findRequiredViewAsType(source, R.id.tv_add_post, "field 'mAddPost'", TextView.class);
    target.cleanSearch = Utils.findRequiredViewAsType(source, R.id.search_clean, "field 'cleanSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostListFragment target = this.target;
    // Clearing target first means a second unbind call throws instead of nulling the fields again;
    // all seven fields are then set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mClearEditText = null;
    target.titleText = null;
    target.titleBar = null;
    target.backBtn = null;
    target.mAddPost = null;
    target.cleanSearch = null;
  }
}
