/*
 * Binds BreathChooseMusicFragment's LRecyclerView list and SongTitleTextView title into its
 * fields. Taps on back and save go to the fragment's onClick, which tells them apart by id. The
 * two clicked views are kept so that unbind, allowed once, can drop their listeners.
 */
package com.belmelia.universe.activity.practice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class BreathChooseMusicFragment_ViewBinding implements Unbinder {
    private BreathChooseMusicFragment target;
    /**
     * Kept only so that unbind can detach the listener.
     */
    private View viewBack;
    private View viewTvSave;

    public BreathChooseMusicFragment_ViewBinding(final BreathChooseMusicFragment target, View source) {
        this.target = target;

        // The view at recycler must be an LRecyclerView from the jdsjlzx library; a view of
        // another class throws here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", LRecyclerView.class);
        // The title is the app's own SongTitleTextView, so a plain TextView at tv_title fails the
        // check.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", SongTitleTextView.class);
        viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewTvSave = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        viewTvSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BreathChooseMusicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes a second unbind throw at the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleText = null;

        // Detaching the listeners stops later taps from reaching the unbound fragment.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
