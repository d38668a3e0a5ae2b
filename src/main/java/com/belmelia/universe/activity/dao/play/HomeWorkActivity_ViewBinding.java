/*
 * Connects the nine view fields of HomeWorkActivity to its layout and sends clicks on the submit
 * text and the back button to onViewClicked. The constructor finds each view under the given root
 * and fails if a required id is absent or has the wrong type. It keeps the two clickable views so
 * that unbind can remove their listeners. unbind clears the fields and the listeners and may run
 * only once.
 */
package com.belmelia.universe.activity.dao.play;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmelia.universe.R;
import com.belmelia.universe.view.SongTitleTextView;

public class HomeWorkActivity_ViewBinding implements Unbinder {
    private HomeWorkActivity target;

    /**
     * Kept only so that unbind can detach the click listeners set in the constructor.
     */
    private View mCommintView;
    private View mBackView;

    public HomeWorkActivity_ViewBinding(HomeWorkActivity target) {
        // Uses the window's decor view as the search root; call this only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public HomeWorkActivity_ViewBinding(final HomeWorkActivity target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_titleBar_title, "field 'mTitleText'", SongTitleTextView.class);
        target.mHomeworkContent = Utils.findRequiredViewAsType(source, R.id.tv_homework_content, "field 'mHomeworkContent'", TextView.class);
        target.mHomeworkTitle = Utils.findRequiredViewAsType(source, R.id.tv_homework_title, "field 'mHomeworkTitle'", TextView.class);
        target.mEtHomework = Utils.findRequiredViewAsType(source, R.id.et_homework, "field 'mEtHomework'", EditText.class);
        // tv_commint backs both a field and the click method, so it is first found as a plain view
        // and then cast for the field.
        View view = Utils.findRequiredView(source, R.id.tv_commint, "field 'mCommint' and method 'onViewClicked'");
        target.mCommint = Utils.castView(view, R.id.tv_commint, "field 'mCommint'", TextView.class);
        mCommintView = view;
        // ButterKnife's debouncing listener drops clicks that come in quick succession before it
        // hands the view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mMyHomework = Utils.findRequiredViewAsType(source, R.id.tv_my_homework, "field 'mMyHomework'", TextView.class);
        target.llMyHomework = Utils.findRequiredViewAsType(source, R.id.ll_my_homework, "field 'llMyHomework'", LinearLayout.class);
        target.mGuruReplyStatus = Utils.findRequiredViewAsType(source, R.id.ll_guru_review, "field 'mGuruReplyStatus'", LinearLayout.class);
        target.mGuruComments = Utils.findRequiredViewAsType(source, R.id.tv_guru_comments, "field 'mGuruComments'", TextView.class);

        // back has no field, only the click handler, so this view is kept only in mBackView.
        View view1 = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        mBackView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeWorkActivity target = this.target;
        // A second call throws, because the fields and listeners were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mHomeworkContent = null;
        target.mHomeworkTitle = null;
        target.mEtHomework = null;
        target.mCommint = null;
        target.mMyHomework = null;
        target.llMyHomework = null;
        target.mGuruReplyStatus = null;
        target.mGuruComments = null;

        // Clearing the listeners drops the references they hold to the activity.
        mCommintView.setOnClickListener(null);
        mCommintView = null;

        mBackView.setOnClickListener(null);
        mBackView = null;

    }
}
