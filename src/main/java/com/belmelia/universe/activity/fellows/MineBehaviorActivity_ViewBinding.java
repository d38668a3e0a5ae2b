/*
 * Finds six views of the activity's layout and assigns them to the activity's fields: the wall
 * image, the tv_fahao text, the back image, the round user icon, the sign text and a RecyclerView.
 * No click handler is bound, so unbind() only nulls these fields.
 */
package com.belmelia.universe.activity.fellows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belmelia.universe.R;
import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * Binds the views of MineBehaviorActivity. unbind() reverses it.
 */
public class MineBehaviorActivity_ViewBinding implements Unbinder {
  private MineBehaviorActivity target;

  @UiThread
  public MineBehaviorActivity_ViewBinding(MineBehaviorActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView has
    // installed the layout; otherwise every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineBehaviorActivity_ViewBinding(final MineBehaviorActivity target, View source) {
    this.target = target;

    View view;
    target.mIvWall = Utils.findRequiredViewAsType(source, R.id.iv_wall, "field 'mIvWall'", ImageView.class);
    target.mUserFahao = Utils.findRequiredViewAsType(source, R.id.tv_fahao, "field 'mUserFahao'", TextView.class);
    // back is only stored; this binding attaches no listener to it.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mUserHeader = Utils.findRequiredViewAsType(source, R.id.activity_mine_user_icon_image, "field 'mUserHeader'", CircularImageView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSign'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBehaviorActivity target = this.target;
    // The first unbind() nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvWall = null;
    target.mUserFahao = null;
    target.back = null;
    target.mUserHeader = null;
    target.mTvSign = null;
    target.mRecyclerView = null;
  }
}
