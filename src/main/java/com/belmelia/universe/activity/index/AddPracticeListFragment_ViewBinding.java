/*
 * Connects AddPracticeListFragment's three view fields to views in its inflated layout and clears
 * them again. The constructor looks each one up by id and type and fails if one is missing or of
 * another type; unbind nulls the fields and works only once, as a second call throws
 * IllegalStateException.
 */
package com.belmelia.universe.activity.index;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class AddPracticeListFragment_ViewBinding implements Unbinder {
  private AddPracticeListFragment target;

  public AddPracticeListFragment_ViewBinding(AddPracticeListFragment target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_person_list, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    AddPracticeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.backBtn = null;
    target.mRecyclerView = null;
  }
}
