/*
 * Connects CourseChangeManageActivity's annotated views and its click handler. The constructor
 * finds each view by id under a root view, stores it in the activity's fields, and routes clicks
 * on back and change_course to target.onClick. unbind reverses this by clearing the fields and
 * listeners, and it can run only once.
 */
package com.belmelia.universe.activity.meditations.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CourseChangeManageActivity_ViewBinding implements Unbinder {
    private CourseChangeManageActivity target;

    private View mBackView;
    private View mChangeCourseView;

    public CourseChangeManageActivity_ViewBinding(CourseChangeManageActivity target) {
        // The decor view is only a usable root after setContentView; the activity calls
        // setContentView before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public CourseChangeManageActivity_ViewBinding(final CourseChangeManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, and its message names both the field and
        // the click method bound to that id.
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", LinearLayout.class);
        // The view is kept so unbind can detach its listener later.
        mBackView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", SongTitleTextView.class);
        target.mChooseCourses = Utils.findRequiredViewAsType(source, R.id.choose_courses, "field 'mChooseCourses'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.change_course, "field 'mChangeCourse' and method 'onClick'");
        target.mChangeCourse = Utils.castView(view, R.id.change_course, "field 'mChangeCourse'", TextView.class);
        mChangeCourseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CourseChangeManageActivity target = this.target;
        // target is nulled below, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mTitleText = null;
        target.mChooseCourses = null;
        target.mChangeCourse = null;

        mBackView.setOnClickListener(null);
        mBackView = null;
        mChangeCourseView.setOnClickListener(null);
        mChangeCourseView = null;

    }
}
