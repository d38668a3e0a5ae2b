/*
 * Connects CoursesTaskListActivity's list view, title view and back button, and later disconnects
 * them. The one-argument constructor searches from the window's decor view; the two-argument one
 * finds each view by id, fails if a required view is missing or has the wrong type, and sends back
 * clicks to onViewClicked. unbind nulls the fields, detaches the click listener and refuses a
 * second call.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CoursesTaskListActivity_ViewBinding implements Unbinder {
  private CoursesTaskListActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view7f090096;

  public CoursesTaskListActivity_ViewBinding(CoursesTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CoursesTaskListActivity_ViewBinding(final CoursesTaskListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not that type; the text names the field in that
    // error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090096 = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CoursesTaskListActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
