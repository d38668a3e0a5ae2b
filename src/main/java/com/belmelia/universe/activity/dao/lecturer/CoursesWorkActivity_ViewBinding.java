/*
 * Connects CoursesWorkActivity's list view, title view and back button, and disconnects them on
 * unbind. The one-argument constructor searches from the window's decor view; the two-argument one
 * finds each view by id, failing if a required view is missing or of another type, and forwards
 * back clicks to onViewClicked. unbind nulls the fields, removes the click listener and throws if
 * called again.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CoursesWorkActivity_ViewBinding implements Unbinder {
  private CoursesWorkActivity target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View view7f090096;

  public CoursesWorkActivity_ViewBinding(CoursesWorkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CoursesWorkActivity_ViewBinding(final CoursesWorkActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the text names the field in that
    // error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090096 = view;
    // Repeat clicks in quick succession are dropped before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CoursesWorkActivity target = this.target;
    // Target is nulled on the first call, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
