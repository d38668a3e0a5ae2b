/*
 * Links PhotosFragment's banner field to the TextView with the banner id in an inflated view, and
 * clears the field again on unbind.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PhotosFragment_ViewBinding implements Unbinder {
    private PhotosFragment target;

    public PhotosFragment_ViewBinding(PhotosFragment target, View source) {
        this.target = target;

        // The lookup throws when the id is missing or the view is not a TextView.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotosFragment target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
    }
}
