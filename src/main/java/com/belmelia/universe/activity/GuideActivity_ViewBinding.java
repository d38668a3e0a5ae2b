/*
 * Binds the pager view of a GuideActivity from its layout and releases it on unbind. The
 * one-argument constructor searches the activity's window decor view, so setContentView must
 * already have run. unbind throws if it is called a second time.
 */
package com.belmelia.universe.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.ViewsPagerBrowser;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    public GuideActivity_ViewBinding(GuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.views_pager, "field 'viewPager'", ViewsPagerBrowser.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
