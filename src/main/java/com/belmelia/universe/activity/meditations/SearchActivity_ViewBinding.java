/*
 * Binds the views of a SearchActivity's layout to its fields, and sends clicks on the back icon
 * and on the toolbar view to the activity's onViewClicked. The constructor looks up each required
 * view by id under a source view and casts it to the field's type. It also keeps the two clickable
 * views so unbind can later detach their listeners. unbind nulls the activity's fields and those
 * listeners, and can succeed only once per binding.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null after that marks the binding as cleared.
   */
  private SearchActivity target;

  private View mIvBackView;

  private View mSearchToolbarCancelView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    mIvBackView = view;
    // Both clickable views call the same onViewClicked, which gets the clicked view so it can tell
    // the back icon from the cancel view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
    // The cancel field is looked up under the search_toolbar id and cast to TextView, so a view of
    // another type under that id makes binding fail with an exception here.
    view = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbarCancel' and method 'onViewClicked'");
    target.mSearchToolbarCancel = Utils.castView(view, R.id.search_toolbar, "field 'mSearchToolbarCancel'", TextView.class);
    mSearchToolbarCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mSearchToolbarEdit = null;
    target.mSearchToolbarCancel = null;
    target.mRecyclerView = null;

    mIvBackView.setOnClickListener(null);
    mIvBackView = null;
    mSearchToolbarCancelView.setOnClickListener(null);
    mSearchToolbarCancelView = null;
  }
}
