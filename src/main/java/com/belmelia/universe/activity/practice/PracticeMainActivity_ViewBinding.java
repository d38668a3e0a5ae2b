/*
 * Assigns eleven views from the practice layout to the matching fields of PracticeMainActivity by
 * id, searching the given root view, and sets all of them back to null in unbind. It sets no click
 * listeners. Because the fields are written directly from outside the class, they cannot be
 * private.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PracticeMainActivity_ViewBinding implements Unbinder {
    private PracticeMainActivity target;

    @UiThread
    public PracticeMainActivity_ViewBinding(PracticeMainActivity target) {
        // Uses the window's decor view as the search root, so it must run after setContentView, as
        // it does in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticeMainActivity_ViewBinding(PracticeMainActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from the root
        // or the view is not of the expected type, so the layout has to contain all eleven ids.
        target.mLlChangeShow = Utils.findRequiredViewAsType(source, R.id.change_show_content, "field 'mLlChangeShow'", LinearLayout.class);
        target.mIvShow = Utils.findRequiredViewAsType(source, R.id.iv_show_content, "field 'mIvShow'", ImageView.class);
        target.mTvShow = Utils.findRequiredViewAsType(source, R.id.tv_show_content, "field 'mTvShow'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
        target.toolbar_upload = Utils.findRequiredViewAsType(source, R.id.toolbar_upload, "field 'toolbar_upload'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.mChangeFontSize = Utils.findRequiredViewAsType(source, R.id.iv_change_font_size, "field 'mChangeFontSize'", ImageView.class);
        target.mSign = Utils.findRequiredViewAsType(source, R.id.toolbar_sign, "field 'mSign'", ImageView.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'menu'", ImageView.class);
        target.activity_post = Utils.findRequiredViewAsType(source, R.id.activity_post, "field 'activity_post'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeMainActivity target = this.target;
        // target is cleared before the fields are, so a second call to unbind finds it null and
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, activity code that touches any bound view, such as setChooseItem, throws a
        // NullPointerException.
        target.mLlChangeShow = null;
        target.mIvShow = null;
        target.mTvShow = null;
        target.titleText = null;
        target.titleBar = null;
        target.toolbar_upload = null;
        target.frameLayout = null;
        target.mChangeFontSize = null;
        target.mSign = null;
        target.menu = null;
        target.activity_post = null;
    }
}
