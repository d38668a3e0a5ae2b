/*
 * Sets RahmenAdapter.ViewHolder's photo image and duration text fields from one inflated row, and
 * nulls them on unbind. ViewHolder's constructor reaches this class through ButterKnife.bind, so
 * both ids must exist in the row layout or the lookup throws.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class RahmenAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RahmenAdapter.ViewHolder target;

    public RahmenAdapter$ViewHolder_ViewBinding(RahmenAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        RahmenAdapter.ViewHolder target = this.target;
        // A repeated unbind throws, because target is already null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPhoto = null;
        target.mTvDuration = null;
    }
}
