/*
 * Connects UnbundDevicesActivity to its layout: the constructor finds each required view by id,
 * stores it in the activity's fields, and gives the back and search views debouncing click
 * listeners that forward to onViewClicked. The two clickable views are also kept here, so unbind
 * can detach their listeners after nulling the activity's fields; unbind may run only once.
 */
package com.belmelia.universe.activity.devices;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class UnbundDevicesActivity_ViewBinding implements Unbinder {
  private UnbundDevicesActivity target;

  private View viewBack;

  private View viewSearchToolbar;

  @UiThread
  public UnbundDevicesActivity_ViewBinding(UnbundDevicesActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnbundDevicesActivity_ViewBinding(final UnbundDevicesActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, the lookup fails with an error built from this
    // description of the field and method.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    viewBack = view;
    // Debouncing drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mSearchToolbarEdit = Utils.findRequiredViewAsType(source, R.id.search_toolbar_edit, "field 'mSearchToolbarEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar' and method 'onViewClicked'");
    target.mSearchToolbar = Utils.castView(view, R.id.search_toolbar, "field 'mSearchToolbar'", TextView.class);
    viewSearchToolbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnbundDevicesActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mSearchToolbarEdit = null;
    target.mSearchToolbar = null;
    target.mRecyclerView = null;

    // The listeners are removed through the kept view references, since the activity's fields were
    // already cleared above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearchToolbar.setOnClickListener(null);
    viewSearchToolbar = null;
  }
}
