/*
 * Connects InputInfoFirstActivity to its layout: the constructor finds each required view under
 * the given root, casts it into the activity's field, and gives the avatar and next views click
 * listeners that forward to onViewClicked. unbind reverses this, clearing the fields and the
 * listeners.
 */
package com.belmelia.universe.activity.guidance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class InputInfoFirstActivity_ViewBinding implements Unbinder {
    private InputInfoFirstActivity target;

    /**
     * Kept only so that unbind can detach the click listeners set on these views.
     */
    private View ivHeadView;
    private View tvNextView;

    public InputInfoFirstActivity_ViewBinding(InputInfoFirstActivity target) {
        // Without an explicit root, the window's decor view is searched, which covers the content
        // set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public InputInfoFirstActivity_ViewBinding(final InputInfoFirstActivity target, View source) {
        this.target = target;

        View view;
        // The description string is what appears in the error thrown when this id is absent from
        // the layout.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onViewClicked'");
        target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        ivHeadView = view;
        // The debouncing listener ignores a repeat click while an earlier one is still pending,
        // which helps keep a double tap from opening two pickers or starting two uploads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvHeadShow = Utils.findRequiredViewAsType(source, R.id.iv_head_show, "field 'mIvHeadShow'", ImageView.class);
        target.mEtInputFahao = Utils.findRequiredViewAsType(source, R.id.et_input_fahao, "field 'mEtInputFahao'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onViewClicked'");
        target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        InputInfoFirstActivity target = this.target;
        // A second unbind fails fast because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvHead = null;
        target.mIvHeadShow = null;
        target.mEtInputFahao = null;
        target.mTvNext = null;

        ivHeadView.setOnClickListener(null);
        ivHeadView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
    }
}
