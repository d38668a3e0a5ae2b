/*
 * Connects the three view fields of CourseTextDetailActivity to the views in its layout, and
 * clears them again later. The constructor finds each id under the given root and casts it, and
 * unbind nulls the fields exactly once.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongFontTextView;
import com.belmelia.universe.view.SongTitleTextView;

public class CourseTextDetailActivity_ViewBinding implements Unbinder {
    private CourseTextDetailActivity target;

    public CourseTextDetailActivity_ViewBinding(CourseTextDetailActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public CourseTextDetailActivity_ViewBinding(CourseTextDetailActivity target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_titleBar_title, "field 'mTitleText'", SongTitleTextView.class);
        target.mPostMethodText = Utils.findRequiredViewAsType(source, R.id.post_method_text, "field 'mPostMethodText'", SongFontTextView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CourseTextDetailActivity target = this.target;
        // A second unbind throws rather than doing nothing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mPostMethodText = null;
        target.mBack = null;
    }
}
