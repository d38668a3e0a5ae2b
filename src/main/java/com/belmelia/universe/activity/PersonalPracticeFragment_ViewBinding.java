/*
 * Connects PersonalPracticeFragment to its layout: the constructor finds the LRecyclerView with id
 * recycler_person_practice, stores it in mRecyclerView and fails if the view is missing or of
 * another type. unbind clears the field and may run only once.
 */
package com.belmelia.universe.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class PersonalPracticeFragment_ViewBinding implements Unbinder {
  private PersonalPracticeFragment target;

  public PersonalPracticeFragment_ViewBinding(PersonalPracticeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_person_practice, "field 'mRecyclerView'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    PersonalPracticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
