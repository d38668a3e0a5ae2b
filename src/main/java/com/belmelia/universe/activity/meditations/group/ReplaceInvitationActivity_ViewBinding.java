/*
 * Wires a ReplaceInvitationActivity to its layout by looking up each required view by id and
 * storing it, cast to the field's type, on the activity. The launch-invitation view also gets a
 * debounced listener that calls the activity's onClick. unbind clears those fields and the
 * listener, and throws if it is called twice.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class ReplaceInvitationActivity_ViewBinding implements Unbinder {
  private ReplaceInvitationActivity target;

  /**
   * Remembered separately so unbind can remove the click listener after the target's fields are
   * nulled.
   */
  private View mLaunchInvitationView;

  @UiThread
  public ReplaceInvitationActivity_ViewBinding(ReplaceInvitationActivity target) {
    // The lookup searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceInvitationActivity_ViewBinding(final ReplaceInvitationActivity target,
                                               View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mInvitedName = Utils.findRequiredViewAsType(source, R.id.invited_name, "field 'mInvitedName'", TextView.class);
    target.mCircularImageView = Utils.findRequiredViewAsType(source, R.id.invited_headimg, "field 'mCircularImageView'", ImageView.class);
    target.mTvInvited = Utils.findRequiredViewAsType(source, R.id.tv_invited, "field 'mTvInvited'", TextView.class);
    target.mInviter = Utils.findRequiredViewAsType(source, R.id.inviter, "field 'mInviter'", TextView.class);
    target.mInviteDate = Utils.findRequiredViewAsType(source, R.id.invite_date, "field 'mInviteDate'", TextView.class);
    // If the id is missing, this throws an exception naming the field instead of leaving it null.
    view = Utils.findRequiredView(source, R.id.launch_invitation, "field 'mLaunchInvitation' and method 'onClick'");
    target.mLaunchInvitation = Utils.castView(view, R.id.launch_invitation, "field 'mLaunchInvitation'", TextView.class);
    mLaunchInvitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClick takes no view argument, so the clicked view is not passed on.
        target.onClick();
      }
    });
    target.et_invit_content = Utils.findRequiredViewAsType(source, R.id.et_invit_content, "field 'et_invit_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceInvitationActivity target = this.target;
    // The target is set to null on the first call, so any second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.mInvitedName = null;
    target.mCircularImageView = null;
    target.mTvInvited = null;
    target.mInviter = null;
    target.mInviteDate = null;
    target.mLaunchInvitation = null;
    target.et_invit_content = null;

    mLaunchInvitationView.setOnClickListener(null);
    mLaunchInvitationView = null;
  }
}
