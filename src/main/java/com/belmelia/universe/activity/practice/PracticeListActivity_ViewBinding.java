/*
 * Assigns PracticeListActivity's four bound view fields from a given root view, or from the
 * window's decor view when the one-argument constructor is used, and sets them back to null in
 * unbind. Each lookup by id fails if the view is absent or of a different type. The target
 * reference is cleared on the first unbind, so a second unbind throws IllegalStateException.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticeListActivity_ViewBinding implements Unbinder {
    private PracticeListActivity target;

    public PracticeListActivity_ViewBinding(PracticeListActivity target) {
        // The decor view holds the whole window, so setContentView must have run before this
        // constructor.
        this(target, target.getWindow().getDecorView());
    }

    public PracticeListActivity_ViewBinding(PracticeListActivity target, View source) {
        this.target = target;

        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.mAdd = Utils.findRequiredViewAsType(source, R.id.menu_add, "field 'mAdd'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PracticeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText = null;
        target.titleBar = null;
        target.frameLayout = null;
        target.mAdd = null;
    }
}
