/*
 * Fills the eight view fields of a CourseManagerAdapter.ViewHolder from one row view, looking each
 * up by resource id and expected type, and sets them back to null on unbind. The constructor does
 * all lookups at once, so a row layout missing any of these ids fails when the holder is built
 * rather than later when a field is used.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class CourseManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private CourseManagerAdapter.ViewHolder target;

  public CourseManagerAdapter$ViewHolder_ViewBinding(CourseManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description names the field in the error raised when the id is absent from
    // source or the view has another type.
    target.mTvPartName = Utils.findRequiredViewAsType(source, R.id.tv_part_name, "field 'mTvPartName'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvJoinedPeople = Utils.findRequiredViewAsType(source, R.id.tv_joined_people, "field 'mTvJoinedPeople'", TextView.class);
    target.mCreateWork = Utils.findRequiredViewAsType(source, R.id.tv_create_work, "field 'mCreateWork'", TextView.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btnShow, "field 'btnShow'", Button.class);
    target.btnHide = Utils.findRequiredViewAsType(source, R.id.btnHide, "field 'btnHide'", Button.class);
    target.timeOpening = Utils.findRequiredViewAsType(source, R.id.time_opening, "field 'timeOpening'", Button.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'itemContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CourseManagerAdapter.ViewHolder target = this.target;
    // The target is copied to a local and this.target is cleared before the fields, so a second
    // unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPartName = null;
    target.mTvDate = null;
    target.mTvJoinedPeople = null;
    target.mCreateWork = null;
    target.btnShow = null;
    target.btnHide = null;
    target.timeOpening = null;
    target.itemContent = null;
  }
}
