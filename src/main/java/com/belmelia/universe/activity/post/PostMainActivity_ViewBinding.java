/*
 * Looks up eleven views of PostMainActivity's layout by id and stores each in the activity's
 * matching field. They cover the frame container, the root layout, the title bar and its title,
 * the show-content toggle with its icon and text, and the sign, menu, font-size and upload icons.
 * No listeners are attached here. unbind, allowed once, sets every field it filled back to null.
 */
package com.belmelia.universe.activity.post;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PostMainActivity_ViewBinding implements Unbinder {
    private PostMainActivity target;

    /**
     * Every lookup is required: an id missing from source, or a view of another class, throws
     * during construction, leaving the fields above that line already set.
     */
    public PostMainActivity_ViewBinding(final PostMainActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.activity_post = Utils.findRequiredViewAsType(source, R.id.activity_post, "field 'activity_post'", LinearLayout.class);
        // titleBar is typed as RelativeLayout, so the view at title_bar_back must be one or the
        // cast throws.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBar'", RelativeLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_center_theme, "field 'titleText'", TextView.class);
        target.mLlChangeShow = Utils.findRequiredViewAsType(source, R.id.change_show_content, "field 'mLlChangeShow'", LinearLayout.class);
        // mIvShow and mTvShow are the icon and text inside the show-content toggle bound just
        // above.
        target.mIvShow = Utils.findRequiredViewAsType(source, R.id.iv_show_content, "field 'mIvShow'", ImageView.class);
        target.mTvShow = Utils.findRequiredViewAsType(source, R.id.tv_show_content, "field 'mTvShow'", TextView.class);
        target.mSign = Utils.findRequiredViewAsType(source, R.id.toolbar_sign, "field 'mSign'", ImageView.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'menu'", ImageView.class);
        target.mChangeFontSize = Utils.findRequiredViewAsType(source, R.id.iv_change_font_size, "field 'mChangeFontSize'", ImageView.class);
        target.toolbar_upload = Utils.findRequiredViewAsType(source, R.id.toolbar_upload, "field 'toolbar_upload'", ImageView.class);
    }

    @Override
    public void unbind() {
        // target is copied to a local before the field is cleared, so the nulling below still
        // reaches the activity.
        PostMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the activity's references are cleared; the views themselves are not changed.
        target.frameLayout = null;
        target.activity_post = null;
        target.titleBar = null;
        target.titleText = null;
        target.mLlChangeShow = null;
        target.mIvShow = null;
        target.mTvShow = null;
        target.mSign = null;
        target.menu = null;
        target.mChangeFontSize = null;
        target.toolbar_upload = null;
    }
}
