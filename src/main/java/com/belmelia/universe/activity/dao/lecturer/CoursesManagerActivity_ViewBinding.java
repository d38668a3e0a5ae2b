/*
 * Connects CoursesManagerActivity to its layout: it looks up the recycler, the title and the menu
 * button and stores them in the activity's fields. Taps on the menu and on the back button both go
 * to onViewClicked. unbind nulls those fields and clears the two listeners, and a second call
 * throws.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class CoursesManagerActivity_ViewBinding implements Unbinder {
    private CoursesManagerActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View view2131296406;
    private View view2131298036;

    public CoursesManagerActivity_ViewBinding(CoursesManagerActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * source is the root the lookups search; the one-argument constructor passes the window's
     * decor view.
     */
    public CoursesManagerActivity_ViewBinding(final CoursesManagerActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommend_guru_list, "field 'mRecyclerView'", LRecyclerView.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleText'", SongTitleTextView.class);
        // The menu view is used both as a field and as a click source, so it is found once and
        // then cast.
        View menu = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'menu' and method 'onViewClicked'");
        target.menu = Utils.castView(menu, R.id.toolbar_menu, "field 'menu'", ImageView.class);
        view2131298036 = menu;
        menu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        view2131296406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CoursesManagerActivity target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleText = null;
        target.menu = null;

        view2131298036.setOnClickListener(null);
        view2131298036 = null;
        view2131296406.setOnClickListener(null);
        view2131296406 = null;
    }
}
