/*
 * Connects the five views of a recommendation section (logo, title, top "more" link, nested course
 * list and bottom "more" link) to the section holder, and nulls them on unbind. A second unbind
 * throws because the holder reference is already gone.
 */
package com.belmelia.universe.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class RecommendModesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendModesAdapter.ViewHolder target;

  public RecommendModesAdapter$ViewHolder_ViewBinding(RecommendModesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.title_logo, "field 'mIvLogo'", ImageView.class);
    target.mTransTitle = Utils.findRequiredViewAsType(source, R.id.tv_trans_title, "field 'mTransTitle'", TextView.class);
    target.mClickMore = Utils.findRequiredViewAsType(source, R.id.tv_recommend_more, "field 'mClickMore'", TextView.class);
    // The nested list is looked up as a RecyclerView, so the section adapter can give it its own
    // layout manager and adapter.
    target.modeCourses = Utils.findRequiredViewAsType(source, R.id.mode_courses, "field 'modeCourses'", RecyclerView.class);
    target.mBotMore = Utils.findRequiredViewAsType(source, R.id.tv_bot_more, "field 'mBotMore'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendModesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLogo = null;
    target.mTransTitle = null;
    target.mClickMore = null;
    target.modeCourses = null;
    target.mBotMore = null;
  }
}
