/*
 * Binds the change-array-info screen's views into ChangeArrayInfoActivity's fields and sends
 * clicks on eight views to the activity's single onClick(View). The constructor looks up each view
 * under a root view, casts it to the field's type and attaches a debouncing click listener. It
 * keeps its own reference to each clickable view so unbind() can detach the listeners later.
 * Create one instance after the layout has been set, and call unbind() at most once.
 */
package com.belmelia.universe.activity.meditations.array;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.SongTitleTextView;

public class ChangeArrayInfoActivity_ViewBinding implements Unbinder {
  private ChangeArrayInfoActivity target;

  /**
   * Clickable views are kept here only so unbind() can remove their listeners; the activity fields
   * below are cleared separately.
   */
  private View backView;

  private View meditationImageFileView;

  private View groupNameView;

  private View groupLauncherView;

  private View arrayGroupsView;

  private View tvNumView;

  private View gpCreateView;

  private View cameraView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public ChangeArrayInfoActivity_ViewBinding(ChangeArrayInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeArrayInfoActivity_ViewBinding(final ChangeArrayInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the quoted description names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
    backView = view;
    // Butter Knife's debouncing listener drops further clicks until the main thread processes its
    // next message, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Title and details views are bound as fields only and get no click handling.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
    view = Utils.findRequiredView(source, R.id.meditation_image_file, "field 'mMeditationImageFile' and method 'onClick'");
    target.mMeditationImageFile = Utils.castView(view, R.id.meditation_image_file, "field 'mMeditationImageFile'", ImageView.class);
    meditationImageFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_group_name, "field 'mGroupName' and method 'onClick'");
    target.mGroupName = Utils.castView(view, R.id.edit_group_name, "field 'mGroupName'", AlwaysMarqueeTextView.class);
    groupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_launcher, "field 'mGroupLauncher' and method 'onClick'");
    target.mGroupLauncher = Utils.castView(view, R.id.group_launcher, "field 'mGroupLauncher'", AlwaysMarqueeTextView.class);
    groupLauncherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGroupDetails = Utils.findRequiredViewAsType(source, R.id.edit_group_details, "field 'mGroupDetails'", EditText.class);
    view = Utils.findRequiredView(source, R.id.array_groups, "field 'mArrayGroups' and method 'onClick'");
    target.mArrayGroups = Utils.castView(view, R.id.array_groups, "field 'mArrayGroups'", LinearLayout.class);
    arrayGroupsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_num, "field 'mTvNum' and method 'onClick'");
    target.mTvNum = Utils.castView(view, R.id.tv_num, "field 'mTvNum'", TextView.class);
    tvNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gp_create, "field 'mGpCreate' and method 'onClick'");
    target.mGpCreate = Utils.castView(view, R.id.gp_create, "field 'mGpCreate'", TextView.class);
    gpCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The camera view has no activity field; cameraView is the binding's only reference to it,
    // which unbind() needs to clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the activity and its views so the binding no longer holds them after the screen is
   * gone.
   */
  @Override
  public void unbind() {
    ChangeArrayInfoActivity target = this.target;
    // A second unbind() finds target already null and throws, so the binding is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mMeditationImageFile = null;
    target.mGroupName = null;
    target.mGroupLauncher = null;
    target.mGroupDetails = null;
    target.mArrayGroups = null;
    target.mTvNum = null;
    target.mGpCreate = null;

    // Removing each listener breaks the view-to-activity reference that the anonymous listeners
    // hold through target.
    backView.setOnClickListener(null);
    backView = null;
    meditationImageFileView.setOnClickListener(null);
    meditationImageFileView = null;
    groupNameView.setOnClickListener(null);
    groupNameView = null;
    groupLauncherView.setOnClickListener(null);
    groupLauncherView = null;
    arrayGroupsView.setOnClickListener(null);
    arrayGroupsView = null;
    tvNumView.setOnClickListener(null);
    tvNumView = null;
    gpCreateView.setOnClickListener(null);
    gpCreateView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
