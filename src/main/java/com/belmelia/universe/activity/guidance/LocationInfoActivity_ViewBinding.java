/*
 * Binds the three location EditTexts and the next TextView of LocationInfoActivity, and sends next
 * taps to onViewClicked. ButterKnife.bind(this) in that activity finds a class with this name and
 * constructor shape. unbind() nulls the four fields, detaches the listener and throws on a second
 * call.
 */
package com.belmelia.universe.activity.guidance;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;

public class LocationInfoActivity_ViewBinding implements Unbinder {
    private LocationInfoActivity target;

    /**
     * Kept only so unbind() can remove the listener. The same view also sits in target.mTvNext,
     * which unbind() nulls separately.
     */
    private View tvNextView;

    public LocationInfoActivity_ViewBinding(LocationInfoActivity target) {
        // Searches the decor view, so the layout must already be set; the activity calls
        // ButterKnife.bind right after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public LocationInfoActivity_ViewBinding(final LocationInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mEtCountry = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'mEtCountry'", EditText.class);
        target.mEtProvince = Utils.findRequiredViewAsType(source, R.id.et_province, "field 'mEtProvince'", EditText.class);
        target.mEtCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'mEtCity'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onViewClicked'");
        target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Debounced, so a double tap on next before the main thread's next posted task
                // starts one request rather than two.
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LocationInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtCountry = null;
        target.mEtProvince = null;
        target.mEtCity = null;
        target.mTvNext = null;

        tvNextView.setOnClickListener(null);
        tvNextView = null;
    }
}
