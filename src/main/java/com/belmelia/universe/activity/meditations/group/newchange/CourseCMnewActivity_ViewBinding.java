/*
 * Binds CourseCMnewActivity's annotated fields and back-click handler to views in its layout, and
 * clears them again in unbind. The one-argument constructor searches the window's decor view, and
 * every lookup is a required one keyed by view id.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.view.SongTitleTextView;

public class CourseCMnewActivity_ViewBinding implements Unbinder {
  private CourseCMnewActivity target;

  private View view7f090096;

  public CourseCMnewActivity_ViewBinding(CourseCMnewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseCMnewActivity_ViewBinding(final CourseCMnewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    // Kept so that unbind can remove the click listener it set.
    view7f090096 = view;
    // Clicks pass through DebouncingOnClickListener.doClick to the activity's onClick with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mChooseCourses = Utils.findRequiredViewAsType(source, R.id.choose_courses, "field 'mChooseCourses'", RecyclerView.class);
    target.mChangeCourse = Utils.findRequiredViewAsType(source, R.id.change_course, "field 'mChangeCourse'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCMnewActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mChooseCourses = null;
    target.mChangeCourse = null;

    view7f090096.setOnClickListener(null);
    view7f090096 = null;
  }
}
