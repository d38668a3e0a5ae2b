/*
 * Connects LecturerCoursesActivity to its layout: it looks up the list and title views by id into
 * the activity's fields, and sends clicks on back and toolbar_menu to onViewClicked through
 * debouncing listeners. unbind reverses this, and the two clicked views are kept in fields so
 * their listeners can be removed.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class LecturerCoursesActivity_ViewBinding implements Unbinder {
  private LecturerCoursesActivity target;

  private View view7f090096;

  private View view7f0906f4;

  public LecturerCoursesActivity_ViewBinding(LecturerCoursesActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public LecturerCoursesActivity_ViewBinding(final LecturerCoursesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is missing or the view has another type,
    // naming the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "method 'onViewClicked'");
    view7f0906f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LecturerCoursesActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleText = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f0906f4.setOnClickListener(null);
    view7f0906f4 = null;
  }
}
