/*
 * Wires RahmenActivity's bound fields and click handlers to views found in its window, and undoes
 * all of it on unbind. Each clickable view is stored in a field so unbind can remove its listener.
 * Every listener forwards to the activity's single onClick, which switches on the view id. The
 * one-argument constructor searches the activity's decor view, so setContentView must have run
 * first.
 */
package com.belmelia.universe.activity.devices.rahmen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.R;

public class RahmenActivity_ViewBinding implements Unbinder {
    private RahmenActivity target;

    /**
     * These view fields are kept so that unbind can remove each listener.
     */
    private View photosView;
    private View videosView;

    private View backView;

    private View bleConnectView;

    public RahmenActivity_ViewBinding(RahmenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RahmenActivity_ViewBinding(RahmenActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);

        View view;


        // One lookup serves both the field and the click listener; the description names both, so
        // an error for a missing view reports each use.
        view = Utils.findRequiredView(source, R.id.iv_photos, "field 'mIvPhotos' and method 'onClick'");
        target.mIvPhotos = Utils.castView(view, R.id.iv_photos, "field 'mIvPhotos'", ImageView.class);
        photosView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a double tap within one frame triggers onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvPhotos = Utils.findRequiredViewAsType(source, R.id.tv_photos, "field 'mTvPhotos'", TextView.class);

        view = Utils.findRequiredView(source, R.id.iv_videos, "field 'mIvVideos' and method 'onClick'");
        target.mIvVideos = Utils.castView(view, R.id.iv_videos, "field 'mIvVideos'", ImageView.class);
        videosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvVideos = Utils.findRequiredViewAsType(source, R.id.tv_videos, "field 'mTvVideos'", TextView.class);

        target.tabs = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabs'", PagerSlidingTabStrip.class);

        // The back and connect icons have only a listener and no field, so only their views are
        // kept.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.iv_ble_connect, "method 'onClick'");
        bleConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


    }

    @Override
    public void unbind() {
        RahmenActivity target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;

        target.mIvPhotos = null;
        target.mTvPhotos = null;

        target.mIvVideos = null;

        target.mTvVideos = null;

        target.tabs = null;

        // Clearing the listeners stops the views from holding the anonymous listeners, which
        // capture the activity.
        photosView.setOnClickListener(null);
        photosView = null;
        videosView.setOnClickListener(null);
        videosView = null;

        backView.setOnClickListener(null);
        backView = null;

        bleConnectView.setOnClickListener(null);
        bleConnectView = null;

    }
}
