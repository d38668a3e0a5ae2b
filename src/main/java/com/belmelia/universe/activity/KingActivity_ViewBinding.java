/*
 * Binds the ViewsPagerBrowser of a KingActivity by id, searching the window decor view when only
 * the activity is given, so setContentView must have run first. unbind clears the field and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.belmelia.universe.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.ViewsPagerBrowser;

public class KingActivity_ViewBinding implements Unbinder {
    private KingActivity target;

    public KingActivity_ViewBinding(KingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public KingActivity_ViewBinding(KingActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.views_pager, "field 'viewPager'", ViewsPagerBrowser.class);
    }

    @Override
    public void unbind() {
        KingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
