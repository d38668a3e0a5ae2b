/*
 * Looks up the four text views of a device row and stores them in a
 * SearchDeviceAdapter.ViewHolder, then clears them on unbind. All lookups run against the row view
 * given to the constructor. unbind nulls the fields and the stored target, so calling it twice
 * throws.
 */
package com.belmelia.universe.activity.mine.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class SearchDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchDeviceAdapter.ViewHolder target;

    public SearchDeviceAdapter$ViewHolder_ViewBinding(SearchDeviceAdapter.ViewHolder target,
                                                      View source) {
        this.target = target;

        // Throws if source lacks tv_device_id or that view is not a TextView. The quoted field
        // name only appears in the error.
        target.mTvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'mTvDeviceId'", TextView.class);
        target.mLoginType = Utils.findRequiredViewAsType(source, R.id.login_type, "field 'mLoginType'", TextView.class);
        target.mTvFahao = Utils.findRequiredViewAsType(source, R.id.tv_fahao, "field 'mTvFahao'", TextView.class);
        target.mTvUnbund = Utils.findRequiredViewAsType(source, R.id.tv_unbund, "field 'mTvUnbund'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchDeviceAdapter.ViewHolder target = this.target;
        // The null target marks a binding already cleared, which makes repeated unbind calls fail
        // loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDeviceId = null;
        target.mLoginType = null;
        target.mTvFahao = null;
        target.mTvUnbund = null;
    }
}
