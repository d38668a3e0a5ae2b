/*
 * Connects the homework list activity to its layout: the constructor looks up each required view
 * under the given root, stores it in the activity's fields and routes clicks on the leave-message
 * button and the back button to the activity's single onClick. unbind reverses this once, nulling
 * the fields and detaching both listeners, and throws on a second call.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class HomeWorkListActivity_ViewBinding implements Unbinder {
  private HomeWorkListActivity target;

  /**
   * The clickable views are kept here, apart from the activity fields, so unbind can still detach
   * their listeners; the back button has no activity field at all.
   */
  private View btnLeaveMsgView;
  private View backButtonView;

  /**
   * Searches the window's decor view, so the activity's content must be set before binding and
   * must contain every id below.
   */
  public HomeWorkListActivity_ViewBinding(HomeWorkListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeWorkListActivity_ViewBinding(HomeWorkListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type, so a layout change fails at bind time.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mTvCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_course_content, "field 'mTvCourseContent'", TextView.class);
    target.mTvWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_work_num, "field 'mTvWorkNum'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", LRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_leave_msg, "field 'mBtnLeaveMsg' and method 'onClick'");
    target.mBtnLeaveMsg = Utils.castView(view, R.id.btn_leave_msg, "field 'mBtnLeaveMsg'", RelativeLayout.class);
    btnLeaveMsgView = view;
    // The debouncing listener suppresses rapid repeated clicks; both buttons share target.onClick,
    // which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mTvCourseName = null;
    target.mTvCourseContent = null;
    target.mTvWorkNum = null;
    target.mRecyclerView = null;
    target.mBtnLeaveMsg = null;
    target.emptyView = null;

    btnLeaveMsgView.setOnClickListener(null);
    btnLeaveMsgView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
