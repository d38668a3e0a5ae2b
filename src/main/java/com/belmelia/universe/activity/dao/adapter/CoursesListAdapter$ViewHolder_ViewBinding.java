/*
 * Looks up the six views of a course row by id and stores them in the holder's fields when the
 * holder is created, so each bind reuses them instead of searching the layout again. Every lookup
 * is required: a missing id or a view of another type stops creation with a message naming the
 * field. unbind() drops the link to the holder and sets each of the six fields back to null.
 */
package com.belmelia.universe.activity.dao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public final class CoursesListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CoursesListAdapter.ViewHolder target;

    /**
     * Stores target first so that unbind can later find the holder whose fields it must clear.
     */
    public CoursesListAdapter$ViewHolder_ViewBinding(CoursesListAdapter.ViewHolder target, View view) {
        this.target = target;
        target.mCourseImg = Utils.findRequiredViewAsType(view, R.id.course_img, "field 'mCourseImg'",
            ImageView.class);
        target.mCourseName = Utils.findRequiredViewAsType(view, R.id.course_name, "field 'mCourseName'",
            TextView.class);
        target.mCourseGuru = Utils.findRequiredViewAsType(view, R.id.course_guru, "field 'mCourseGuru'",
            TextView.class);
        target.mPartInfo = Utils.findRequiredViewAsType(view, R.id.part_info, "field 'mPartInfo'",
            TextView.class);
        target.mItem = Utils.findRequiredViewAsType(view, R.id.ll_item, "field 'mItem'",
            ConstraintLayout.class);
        target.mTvRecommend = Utils.findRequiredViewAsType(view, R.id.tv_recommend, "field 'mTvRecommend'",
            TextView.class);
    }

    @Override
    public void unbind() {
        CoursesListAdapter.ViewHolder target = this.target;
        // Reaching this line means unbind already ran once, since it sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mCourseImg = null;
        target.mCourseName = null;
        target.mCourseGuru = null;
        target.mPartInfo = null;
        target.mItem = null;
        target.mTvRecommend = null;
    }
}
