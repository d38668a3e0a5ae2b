/*
 * Connects StudentSettingActivity's annotated fields and its onClick method to the layout. The
 * constructor finds each required view by id, casts it into the matching field and gives the seven
 * clickable views a DebouncingOnClickListener that forwards to target.onClick. It keeps its own
 * references to those views so that unbind can detach the listeners after clearing the activity's
 * fields. unbind works once: a second call throws IllegalStateException.
 */
package com.belmelia.universe.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongFontTextView;

public class StudentSettingActivity_ViewBinding implements Unbinder {
    private StudentSettingActivity target;

    /**
     * Separate references to the clickable views, needed because unbind nulls the target's fields
     * before removing listeners.
     */
    private View viewTvSex;
    private View viewTvFahao;
    private View viewTvEnrolment;
    private View viewTvPhone;
    private View viewTvClassroom;
    private View viewNumberFo;
    private View viewCompleteSetting;

    public StudentSettingActivity_ViewBinding(StudentSettingActivity target) {
        // Looks views up under the window's decor view, so the content view must already be set;
        // onCreate calls ButterKnife.bind right after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public StudentSettingActivity_ViewBinding(final StudentSettingActivity target, View source) {
        this.target = target;

        View view;
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        // findRequiredView fails with an error naming this field and method when the id is absent
        // from the layout; castView does likewise when the type doesn't match.
        view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onClick'");
        target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
        viewTvSex = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap opens a dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven listeners call the same target.onClick, which picks the action by view
                // id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fahao, "field 'mTvFahao' and method 'onClick'");
        target.mTvFahao = Utils.castView(view, R.id.tv_fahao, "field 'mTvFahao'", SongFontTextView.class);
        viewTvFahao = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_enrolment, "field 'mTvEnrolment' and method 'onClick'");
        target.mTvEnrolment = Utils.castView(view, R.id.tv_enrolment, "field 'mTvEnrolment'", SongFontTextView.class);
        viewTvEnrolment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone' and method 'onClick'");
        target.mTvPhone = Utils.castView(view, R.id.tv_phone, "field 'mTvPhone'", SongFontTextView.class);
        viewTvPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_classroom, "field 'mTvClassroom' and method 'onClick'");
        target.mTvClassroom = Utils.castView(view, R.id.tv_classroom, "field 'mTvClassroom'", SongFontTextView.class);
        viewTvClassroom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.number_fo, "field 'mNumberFo' and method 'onClick'");
        target.mNumberFo = Utils.castView(view, R.id.number_fo, "field 'mNumberFo'", SongFontTextView.class);
        viewNumberFo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.complete_setting, "field 'mCompleteSetting' and method 'onClick'");
        target.mCompleteSetting = Utils.castView(view, R.id.complete_setting, "field 'mCompleteSetting'", TextView.class);
        viewCompleteSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        StudentSettingActivity target = this.target;
        // Guards against a second unbind, since the fields below are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so a repeated call reaches the guard above.
        this.target = null;

        target.titleText = null;
        target.tvSex = null;
        target.mTvFahao = null;
        target.mTvEnrolment = null;
        target.mTvPhone = null;
        target.mTvClassroom = null;
        target.mNumberFo = null;
        target.mCompleteSetting = null;

        // Removing the listeners drops the references from the views back to the activity held by
        // the anonymous listeners.
        viewTvSex.setOnClickListener(null);
        viewTvSex = null;
        viewTvFahao.setOnClickListener(null);
        viewTvFahao = null;
        viewTvEnrolment.setOnClickListener(null);
        viewTvEnrolment = null;
        viewTvPhone.setOnClickListener(null);
        viewTvPhone = null;
        viewTvClassroom.setOnClickListener(null);
        viewTvClassroom = null;
        viewNumberFo.setOnClickListener(null);
        viewNumberFo = null;
        viewCompleteSetting.setOnClickListener(null);
        viewCompleteSetting = null;
    }
}
