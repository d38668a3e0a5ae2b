/*
 * Connects TempleDetailActivity's annotated fields and its back-button click handler to the views
 * of a layout, and undoes that connection on unbind.
 */
package com.belmelia.universe.activity.dao;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.belmelia.universe.R;

public class TempleDetailActivity_ViewBinding implements Unbinder {
  private TempleDetailActivity target;

  private View backView;

  public TempleDetailActivity_ViewBinding(TempleDetailActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TempleDetailActivity_ViewBinding(final TempleDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another view type; the quoted text
    // names the field in that error.
    target.mTempleLogo = Utils.findRequiredViewAsType(source, R.id.temple_logo, "field 'mTempleLogo'", CircularImageView.class);
    target.mTempleName = Utils.findRequiredViewAsType(source, R.id.tv_temple_name, "field 'mTempleName'", TextView.class);
    target.mTvTempleInfo = Utils.findRequiredViewAsType(source, R.id.tv_temple_info, "field 'mTvTempleInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TempleDetailActivity target = this.target;
    // Calling unbind a second time fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTempleLogo = null;
    target.mTempleName = null;
    target.mTvTempleInfo = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
