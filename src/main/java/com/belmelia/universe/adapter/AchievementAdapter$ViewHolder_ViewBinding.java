/*
 * Binds the twelve views of an achievement row's ViewHolder by id and later releases them. The
 * constructor looks up each view once in the inflated row and stores it in the holder's
 * package-visible fields. unbind may be called at most once afterwards and sets those same fields
 * back to null.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AchievementAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is null after unbind, which doubles as the already-unbound flag.
   */
  private AchievementAdapter.ViewHolder target;

  @UiThread
  public AchievementAdapter$ViewHolder_ViewBinding(AchievementAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted string names the field in that message.
    target.ivAchievement1 = Utils.findRequiredViewAsType(source, R.id.iv_achievement_1, "field 'ivAchievement1'", ImageView.class);
    target.tvAchievement1 = Utils.findRequiredViewAsType(source, R.id.tv_achievement_1, "field 'tvAchievement1'", TextView.class);
    target.llAchievement1 = Utils.findRequiredViewAsType(source, R.id.ll_achievement_1, "field 'llAchievement1'", LinearLayout.class);
    target.ivAchievement2 = Utils.findRequiredViewAsType(source, R.id.iv_achievement_2, "field 'ivAchievement2'", ImageView.class);
    target.tvAchievement2 = Utils.findRequiredViewAsType(source, R.id.tv_achievement_2, "field 'tvAchievement2'", TextView.class);
    target.llAchievement2 = Utils.findRequiredViewAsType(source, R.id.ll_achievement_2, "field 'llAchievement2'", LinearLayout.class);
    target.ivAchievement3 = Utils.findRequiredViewAsType(source, R.id.iv_achievement_3, "field 'ivAchievement3'", ImageView.class);
    target.tvAchievement3 = Utils.findRequiredViewAsType(source, R.id.tv_achievement_3, "field 'tvAchievement3'", TextView.class);
    target.llAchievement3 = Utils.findRequiredViewAsType(source, R.id.ll_achievement_3, "field 'llAchievement3'", LinearLayout.class);
    target.tvAchievementTitle = Utils.findRequiredViewAsType(source, R.id.tv_achievement_title, "field 'tvAchievementTitle'", TextView.class);
    target.tvAchievementText = Utils.findRequiredViewAsType(source, R.id.tv_achievement_text, "field 'tvAchievementText'", TextView.class);
    // This field is bound as a LinearLayout, so the row layout must declare this id on a
    // LinearLayout or a subclass.
    target.tvAchievementContent = Utils.findRequiredViewAsType(source, R.id.tv_achievement_content, "field 'tvAchievementContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AchievementAdapter.ViewHolder target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    // After these assignments the holder keeps no view references, and any later access to them
    // sees null.
    target.ivAchievement1 = null;
    target.tvAchievement1 = null;
    target.llAchievement1 = null;
    target.ivAchievement2 = null;
    target.tvAchievement2 = null;
    target.llAchievement2 = null;
    target.ivAchievement3 = null;
    target.tvAchievement3 = null;
    target.llAchievement3 = null;
    target.tvAchievementTitle = null;
    target.tvAchievementText = null;
    target.tvAchievementContent = null;
  }
}
