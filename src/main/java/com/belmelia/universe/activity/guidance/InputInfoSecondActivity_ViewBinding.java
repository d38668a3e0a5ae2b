/*
 * Ties InputInfoSecondActivity to its layout. For each of the male, female, birth-date and next
 * views, the constructor finds it under the root, stores it in the activity's field, and attaches
 * a click listener that forwards to onViewClicked, where the view's id selects the action. unbind
 * clears the fields, detaches the listeners and drops the target, and it may run only once.
 */
package com.belmelia.universe.activity.guidance;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class InputInfoSecondActivity_ViewBinding implements Unbinder {
    private InputInfoSecondActivity target;

    /**
     * One field per clickable view, held only so that unbind can remove the listeners it attached.
     */
    private View selectedMaleView;
    private View selectedFemaleView;
    private View bornSelectView;
    private View tvNextView;

    public InputInfoSecondActivity_ViewBinding(InputInfoSecondActivity target) {
        // Searches the window's decor view, so the layout must already be set; ButterKnife.bind in
        // onCreate runs after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public InputInfoSecondActivity_ViewBinding(final InputInfoSecondActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with an error naming this field and method when the id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.selected_male, "field 'mSelectedMale' and method 'onViewClicked'");
        target.mSelectedMale = Utils.castView(view, R.id.selected_male, "field 'mSelectedMale'", TextView.class);
        selectedMaleView = view;
        // The debounced listener ignores a repeat click while an earlier one is still pending,
        // which helps keep a fast double tap on next from sending two settings requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.selected_female, "field 'mSelectedFemale' and method 'onViewClicked'");
        target.mSelectedFemale = Utils.castView(view, R.id.selected_female, "field 'mSelectedFemale'", TextView.class);
        selectedFemaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.born_select, "field 'mBornSelect' and method 'onViewClicked'");
        target.mBornSelect = Utils.castView(view, R.id.born_select, "field 'mBornSelect'", TextView.class);
        bornSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        InputInfoSecondActivity target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners means neither side keeps the other's views after
        // unbinding.
        target.mSelectedMale = null;
        target.mSelectedFemale = null;
        target.mBornSelect = null;
        target.mTvNext = null;

        selectedMaleView.setOnClickListener(null);
        selectedMaleView = null;
        selectedFemaleView.setOnClickListener(null);
        selectedFemaleView = null;
        bornSelectView.setOnClickListener(null);
        bornSelectView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
    }
}
