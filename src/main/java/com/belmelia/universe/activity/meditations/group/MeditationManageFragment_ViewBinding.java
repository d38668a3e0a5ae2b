/*
 * Wires the fragment's course list to its layout. The constructor looks up course_recy in the
 * given view and stores it in mCourseRecy, failing if it is absent or of another type, and unbind
 * clears it.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;

public class MeditationManageFragment_ViewBinding implements Unbinder {
  private MeditationManageFragment target;

  public MeditationManageFragment_ViewBinding(MeditationManageFragment target, View source) {
    this.target = target;

    target.mCourseRecy = Utils.findRequiredViewAsType(source, R.id.course_recy, "field 'mCourseRecy'", LRecyclerView.class);
  }

  @Override
  public void unbind() {
    MeditationManageFragment target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseRecy = null;
  }
}
