/*
 * Fills twenty-three of PostMainFragment's view fields from its inflated layout in one pass and
 * sets no listeners. The views include the main button and its layouts, a ProgressBar and the
 * app's DialProgress for task progress, an overlay view and the fab icon. They also cover the
 * week, month, year and total count texts and the start-end date, result, average and dst texts.
 * The rest are the method, enter, info and add buttons and a Lottie animation. unbind, which may
 * run only once, nulls each of those fields again.
 */
package com.belmelia.universe.activity.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.belmelia.universe.R;
import com.belmelia.universe.view.DialProgress;

public class PostMainFragment_ViewBinding implements Unbinder {
    private PostMainFragment target;

    /**
     * No field depends on another, but a failing lookup throws at its own line and leaves every
     * later field unset.
     */
    public PostMainFragment_ViewBinding(final PostMainFragment target, View source) {
        this.target = target;

        target.mainLl = Utils.findRequiredViewAsType(source, R.id.post_main_ll, "field 'mainLl'", LinearLayout.class);
        target.worshipImg = Utils.findRequiredViewAsType(source, R.id.post_main_btn, "field 'worshipImg'", ImageView.class);
        // Two progress views are bound: the stock ProgressBar here and the custom DialProgress
        // below, each from its own id.
        target.taskProgress = Utils.findRequiredViewAsType(source, R.id.post_main_task_progress, "field 'taskProgress'", ProgressBar.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_task_progress, "field 'mRelativeLayout'", RelativeLayout.class);
        // The view at dial_progress_bar9 must be the app's DialProgress, or the type check throws.
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.dial_progress_bar9, "field 'mProgress'", DialProgress.class);
        // view_overlay is bound as a plain View, so any view class at that id passes the check.
        target.view_overlay = Utils.findRequiredViewAsType(source, R.id.view_overlay, "field 'view_overlay'", View.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_group, "field 'mFab'", ImageView.class);
        target.monthNum = Utils.findRequiredViewAsType(source, R.id.post_month_num, "field 'monthNum'", TextView.class);
        target.mPostStartAndEnddate = Utils.findRequiredViewAsType(source, R.id.post_start_and_enddate, "field 'mPostStartAndEnddate'", TextView.class);
        target.mPostTaskResult = Utils.findRequiredViewAsType(source, R.id.post_task_result, "field 'mPostTaskResult'", TextView.class);
        target.mPostTaskAverage = Utils.findRequiredViewAsType(source, R.id.post_task_average, "field 'mPostTaskAverage'", TextView.class);
        target.mPostTaskDst = Utils.findRequiredViewAsType(source, R.id.post_task_dst, "field 'mPostTaskDst'", TextView.class);
        // mLlPostTaskAverage is the layout around the average text bound two lines up.
        target.mLlPostTaskAverage = Utils.findRequiredViewAsType(source, R.id.ll_post_task_average, "field 'mLlPostTaskAverage'", LinearLayout.class);
        target.weekNum = Utils.findRequiredViewAsType(source, R.id.post_week_num, "field 'weekNum'", TextView.class);
        target.yearNum = Utils.findRequiredViewAsType(source, R.id.post_year_num, "field 'yearNum'", TextView.class);
        target.totalNum = Utils.findRequiredViewAsType(source, R.id.post_total_num, "field 'totalNum'", TextView.class);
        target.mMethodBtn = Utils.findRequiredViewAsType(source, R.id.post_main_method, "field 'mMethodBtn'", ImageView.class);
        // mLlStartEnd is the layout around the start-end date text.
        target.mLlStartEnd = Utils.findRequiredViewAsType(source, R.id.ll_start_end, "field 'mLlStartEnd'", LinearLayout.class);
        target.mEnterBtn = Utils.findRequiredViewAsType(source, R.id.post_main_enter, "field 'mEnterBtn'", ImageView.class);
        target.PostInfoBtn = Utils.findRequiredViewAsType(source, R.id.post_main_info_btn, "field 'PostInfoBtn'", ImageView.class);
        target.addDataBtn = Utils.findRequiredViewAsType(source, R.id.post_main_add, "field 'addDataBtn'", ImageView.class);
        target.rlPostBtn = Utils.findRequiredViewAsType(source, R.id.rl_post_btn, "field 'rlPostBtn'", RelativeLayout.class);
        // The view at animation_view must be Lottie's LottieAnimationView; unbind only drops the
        // reference and does not stop the animation.
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        PostMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes a second unbind throw at the check above instead of nulling the
        // fields again.
        this.target = null;

        // Only the fragment's references are cleared; the views and whatever they display are left
        // as they are.
        target.mainLl = null;
        target.worshipImg = null;
        target.taskProgress = null;
        target.mRelativeLayout = null;
        target.mProgress = null;
        target.view_overlay = null;
        target.mFab = null;
        target.monthNum = null;
        target.mPostStartAndEnddate = null;
        target.mPostTaskResult = null;
        target.mPostTaskAverage = null;
        target.mPostTaskDst = null;
        target.mLlPostTaskAverage = null;
        target.weekNum = null;
        target.yearNum = null;
        target.totalNum = null;
        target.mMethodBtn = null;
        target.mLlStartEnd = null;
        target.mEnterBtn = null;
        target.PostInfoBtn = null;
        target.addDataBtn = null;
        target.rlPostBtn = null;
        target.animationView = null;
    }
}
