/*
 * Binds AccumulateSettingFragment's input, description and title views into its fields. Clicks on
 * the close icon and the save label go to its one onClick through ButterKnife's debouncing
 * listener. Construction does every lookup, and unbind, callable once, nulls the fields and
 * detaches both listeners.
 */
package com.belmelia.universe.activity.post;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class AccumulateSettingFragment_ViewBinding implements Unbinder {
    private AccumulateSettingFragment target;
    /**
     * Held only so that unbind can remove the listener from the close icon.
     */
    private View viewIvClose;
    private View viewTvSave;

    public AccumulateSettingFragment_ViewBinding(final AccumulateSettingFragment target, View source) {
        this.target = target;

        target.mEtAccmulate = Utils.findRequiredViewAsType(source, R.id.et_accumulate, "field 'mEtAccmulate'", EditText.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        viewIvClose = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        // The debouncing listener ignores a click that arrives before ButterKnife re-enables
        // clicks after the previous one, so a quick double tap on close reaches onClick once.
        viewIvClose.setOnClickListener(new DebouncingOnClickListener() {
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
        AccumulateSettingFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccmulate = null;
        target.mTvDesc = null;
        target.mTvTitle = null;

        // Listeners are removed before the view references are dropped, so taps after unbind no
        // longer reach the fragment.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
