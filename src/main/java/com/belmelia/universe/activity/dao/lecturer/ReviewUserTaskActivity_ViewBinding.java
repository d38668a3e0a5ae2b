/*
 * Connects ReviewUserTaskActivity to its layout. Six views (title, avatar, name, time, homework
 * text and review input) are looked up by id into the activity's fields, and clicks on back and
 * tv_submit_review go to onViewClicked through debouncing listeners. unbind clears those fields
 * and removes both listeners; the clicked views are held in fields for that removal.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class ReviewUserTaskActivity_ViewBinding implements Unbinder {
  private ReviewUserTaskActivity target;

  private View view7f090096;

  private View view7f09076a;

  public ReviewUserTaskActivity_ViewBinding(ReviewUserTaskActivity target) {
    // Searches the whole window through its decor view, so any id in the activity layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewUserTaskActivity_ViewBinding(final ReviewUserTaskActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTitleText'", SongTitleTextView.class);
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.user_header, "field 'mUserHeader'", CircularImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvDateCommint = Utils.findRequiredViewAsType(source, R.id.tv_date_commint, "field 'mTvDateCommint'", TextView.class);
    target.mTvTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_task_content, "field 'mTvTaskContent'", TextView.class);
    // Each lookup fails at once with the field's name if its id is absent or the view is of
    // another type.
    target.mReviewContent = Utils.findRequiredViewAsType(source, R.id.et_review_content, "field 'mReviewContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view7f090096 = view;
    // DebouncingOnClickListener passes a click to doClick and filters clicks that come in quick
    // succession, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_review, "method 'onViewClicked'");
    view7f09076a = view;
    // Submit shares onViewClicked with back; the method tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewUserTaskActivity target = this.target;
    // Calling unbind a second time throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mUserHeader = null;
    target.mTvUserName = null;
    target.mTvDateCommint = null;
    target.mTvTaskContent = null;
    target.mReviewContent = null;

    // Removing the listeners drops their references to the activity held through target.
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f09076a.setOnClickListener(null);
    view7f09076a = null;
  }
}
