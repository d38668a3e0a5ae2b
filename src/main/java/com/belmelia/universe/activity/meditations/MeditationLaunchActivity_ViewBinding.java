/*
 * Wires twelve views of the launch screen into fields of MeditationLaunchActivity by resource id,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches any given root. Either must run after the activity's layout
 * is set, and unbind may be called once.
 */
package com.belmelia.universe.activity.meditations;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.view.AlwaysMarqueeTextView;
import com.belmelia.universe.view.SwitchButton;

public class MeditationLaunchActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as already cleared.
   */
  private MeditationLaunchActivity target;

  public MeditationLaunchActivity_ViewBinding(MeditationLaunchActivity target) {
    // Searching from the decor view covers the whole window, so the content layout must already be
    // in place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MeditationLaunchActivity_ViewBinding(MeditationLaunchActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description, if the id is missing from the layout
    // or the view has another type, so a layout that drops one of these ids fails at bind time.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'll_back'", LinearLayout.class);
    target.toolbar_menu = Utils.findRequiredViewAsType(source, R.id.title_paly_music, "field 'toolbar_menu'", ImageView.class);
    target.mImageFile = Utils.findRequiredViewAsType(source, R.id.meditation_image_file, "field 'mImageFile'", ImageView.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.edit_group_name, "field 'mGroupName'", AlwaysMarqueeTextView.class);
    target.mGroupDetails = Utils.findRequiredViewAsType(source, R.id.edit_group_details, "field 'mGroupDetails'", EditText.class);
    target.mGroupInto = Utils.findRequiredViewAsType(source, R.id.sw_into_group, "field 'mGroupInto'", SwitchButton.class);
    target.mLaunchConfirm = Utils.findRequiredViewAsType(source, R.id.btn_launch_confirm, "field 'mLaunchConfirm'", TextView.class);
    target.mRecyclerCourses = Utils.findRequiredViewAsType(source, R.id.recycler_course, "field 'mRecyclerCourses'", RecyclerView.class);
    target.mGroupLauncher = Utils.findRequiredViewAsType(source, R.id.group_launcher, "field 'mGroupLauncher'", AlwaysMarqueeTextView.class);
    target.mIvGroupVisible = Utils.findRequiredViewAsType(source, R.id.sw_group_visible, "field 'mIvGroupVisible'", SwitchButton.class);
    target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
  }

  @Override
  public void unbind() {
    MeditationLaunchActivity target = this.target;
    // A second unbind fails here because the first one nulled the target reference just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be collected even while the activity object is
    // still referenced.
    target.titleText = null;
    target.ll_back = null;
    target.toolbar_menu = null;
    target.mImageFile = null;
    target.mGroupName = null;
    target.mGroupDetails = null;
    target.mGroupInto = null;
    target.mLaunchConfirm = null;
    target.mRecyclerCourses = null;
    target.mGroupLauncher = null;
    target.mIvGroupVisible = null;
    target.mIvCamera = null;
  }
}
