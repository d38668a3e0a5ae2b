/*
 * Connects PrayerWheelMainFragment to its inflated layout. The constructor looks up the four
 * counter TextViews and the wheel ImageView by id and stores them in the fragment's fields. It
 * also gives the add, setting and wheel views click listeners that all forward to the fragment's
 * onClick, which tells them apart by view id. unbind reverses both steps and can run only once.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class PrayerWheelMainFragment_ViewBinding implements Unbinder {
    private PrayerWheelMainFragment target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View postMainAddView;
    private View postMainSettingView;
    private View postMainBtnView;

    /**
     * Binds the counter views and wires the three buttons, the wheel among them, to onClick. The
     * findRequired calls throw if the layout lacks any of these ids.
     */
    public PrayerWheelMainFragment_ViewBinding(final PrayerWheelMainFragment target, View source) {
        this.target = target;

        target.weekNum = Utils.findRequiredViewAsType(source, R.id.post_week_num, "field 'weekNum'", TextView.class);
        target.monthNum = Utils.findRequiredViewAsType(source, R.id.post_month_num, "field 'monthNum'", TextView.class);
        target.yearNum = Utils.findRequiredViewAsType(source, R.id.post_year_num, "field 'yearNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.post_total_num, "field 'totalNum'", TextView.class);
        // The same post_main_btn view is both this image field and a click source below, so hiding
        // it also hides the wheel tap.
        target.worshipImg = Utils.findRequiredViewAsType(source, R.id.post_main_btn, "field 'worshipImg'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.post_main_add, "method 'onClick'");
        postMainAddView = view;
        // The debouncing listener keeps a quick double tap from reaching onClick twice, which
        // would count the wheel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.post_main_setting, "method 'onClick'");
        postMainSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.post_main_btn, "method 'onClick'");
        postMainBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PrayerWheelMainFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.weekNum = null;
        target.monthNum = null;
        target.yearNum = null;
        target.totalNum = null;
        target.worshipImg = null;

        // The listeners hold the fragment, so removing them stops the views from keeping it
        // reachable after unbind.
        postMainAddView.setOnClickListener(null);
        postMainAddView = null;
        postMainSettingView.setOnClickListener(null);
        postMainSettingView = null;
        postMainBtnView.setOnClickListener(null);
        postMainBtnView = null;
    }
}
