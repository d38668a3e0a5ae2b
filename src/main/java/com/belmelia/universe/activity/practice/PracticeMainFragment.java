/*
 * Shows one practice record (SQPostPractice) as a dashboard of day, week, month, year and total
 * counts, a task progress bar and dial, a start and end date, and a per-day target, and opens the
 * matching input dialog or details screen for it. The view is inflated and bound in onCreateView,
 * and onActivityCreated then fills the shared format strings, wires the buttons and calls init
 * through onHiddenChanged(false). setSqPost can arrive before or after that point; it only calls
 * init once context is set, so the format strings and views always exist before updateDayUI uses
 * them.
 */
package com.belmelia.universe.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.GivingDetailsActivity;
import com.belmelia.universe.activity.mine.LampDetailsActivity;
import com.belmelia.universe.activity.mine.PostDetailsActivity;
import com.belmelia.universe.activity.mine.ReleaseDetailsActivity;
import com.belmelia.universe.activity.mine.ThinkingDetailsActivity;
import com.belmelia.universe.activity.practice.adapter.InputGivingDialog;
import com.belmelia.universe.activity.practice.adapter.InputLightDialog;
import com.belmelia.universe.activity.practice.adapter.InputNumberDialog;
import com.belmelia.universe.activity.practice.adapter.InputReleaseDialog;
import com.belmelia.universe.activity.practice.adapter.InputThinkingDialog;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.DialProgress;
import com.belmelia.universe.view.ProgressDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The record's type code picks the icon, the input dialog and the details activity; types not
 * listed in the fields below fall back to the numeric dialog and PostDetailsActivity.
 */
public class PracticeMainFragment extends Fragment {
    /**
     * Static format strings shared by every instance and refilled in each onActivityCreated;
     * updateDayUI reads only indices 0 to 3, so they must be filled before the first init.
     */
    public static final String[] POST_NUM = new String[7];

    @BindView(R.id.post_main_enter)
    ImageView mEnterBtn;
    @BindView(R.id.post_main_method)
    ImageView mMethodBtn;
    @BindView(R.id.post_week_num)
    TextView weekNum;
    @BindView(R.id.post_month_num)
    TextView monthNum;
    @BindView(R.id.post_year_num)
    TextView yearNum;
    @BindView(R.id.post_total_num)
    TextView totalNum;
    @BindView(R.id.dial_progress_bar)
    DialProgress mDialProgress;
    @BindView(R.id.post_main_info_btn)
    ImageView postinfobtn;
    @BindView(R.id.post_main_btn)
    ImageView practiceImg;
    @BindView(R.id.post_main_add)
    ImageView addDataBtn;
    @BindView(R.id.post_start_and_enddate)
    TextView mPostStartAndEnddate;
    @BindView(R.id.post_task_dst)
    TextView mPostTaskDst;
    @BindView(R.id.ll_start_end)
    LinearLayout mLlStartEnd;
    @BindView(R.id.post_task_average)
    TextView mPostTaskAverage;
    @BindView(R.id.ll_post_task_average)
    LinearLayout mLlPostTaskAverage;
    @BindView(R.id.post_task_result)
    TextView mPostTaskResult;
    @BindView(R.id.post_main_task_progress)
    ProgressBar taskProgress;
    @BindView(R.id.rl_task_progress)
    RelativeLayout mRelativeLayout;
    /**
     * Six single-digit cells for the zero-padded day count, looked up by hand in onCreateView
     * rather than through the binding class.
     */
    private TextView[] dayNum = new TextView[6];
    /**
     * The host activity, set in onActivityCreated and cleared in onDestroy; setSqPost uses it as
     * the signal that the views are ready for init.
     */
    private PracticeMainActivity context = null;
    private SQPostPractice sqPost;
    /**
     * Type codes compared with sqPost.getType(); 3, 5, 7 and 6 are also the getImage cases for the
     * light, release, giving and think icons.
     */
    private int lightOfferings = 3;
    private  int releaseType = 5;
    private int givingType = 7;
    private  int thinkingType = 6;
    private ProgressDialog progressDialog;
    /**
     * One more than DateUtils.getDateInterval(0, task end date), recomputed in each init that has
     * both dates; it divides the remaining amount in the per-day target.
     */
    private int dayInterval = 0;
    /**
     * Passed to the activity's startActivityForResult, so the result goes to the activity's
     * onActivityResult rather than this fragment's.
     */
    public static final int PRACTICE_MAIN_TO_DETAIL_REQUEST_CODE = 1004;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (PracticeMainActivity) getActivity();
        POST_NUM[0] = getString(R.string.post_week_num);
        POST_NUM[1] = getString(R.string.post_month_num);
        POST_NUM[2] = getString(R.string.post_year_num);
        POST_NUM[3] = getString(R.string.post_total_num);
        POST_NUM[4] = getString(R.string.post_task_dst_one);
        POST_NUM[5] = getString(R.string.post_all_day_num);
        POST_NUM[6] = getString(R.string.post_all_total_num);
        // With a max of 360, the bar reads getTaskProgress as a value out of 360; updateDayUI
        // passes the same value to the dial.
        taskProgress.setMax(360);
        if (sqPost != null) {
            // getImage returns 0 for types with no built-in icon, for example 1 or 10; those load
            // getIco_url into a 160 dp square, with the worship icon as the fallback on error.
            if(getImage(sqPost.getType())!=0){
                practiceImg.setImageResource(getImage(sqPost.getType()));
            }else if (sqPost!=null){
                int width = DensityUtil.dip2px(context,160.0F);
                GlideApp.with(context).load(sqPost.getIco_url())
                        .error(R.drawable.practice_icon_worship_9).centerCrop()
                        .override(width,width)
                        .into(practiceImg);
            }
        }
        int is_third = Global.getG().getSQUser().getIs_third();
        int third_role = Global.getG().getSQUser().getThird_role();
        // The enter button shows when is_third is 0; otherwise it shows only when third_role is
        // nonzero.
        if (is_third == 0) {
            mEnterBtn.setVisibility(View.VISIBLE);
        } else {
            if (third_role == 0) {
                mEnterBtn.setVisibility(View.GONE);
            } else {
                mEnterBtn.setVisibility(View.VISIBLE);
            }
        }
        mEnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Tools.isClick() returns false the click is dropped, so the menu is neither
                // switched nor hidden.
                if (!Tools.isClick()) {
                    return;
                }
                // Chooses item 2 in the host's menu, while the method button chooses item 0; both
                // then hide the menu.
                context.setChooseItem(2);
                context.hideMenu();
            }
        });
        mMethodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                context.setChooseItem(0);
                context.hideMenu();
            }
        });
        postinfobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick()) {
                    return;
                }
                loadPostInfo();
            }
        });
        addDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 5 opens the release dialog, 6 the thinking dialog, 3 the light dialog and 7
                // the giving dialog; every other type opens the numeric dialog.
                if(sqPost.getType()==releaseType){
                    InputReleaseDialog releaseDialog = new InputReleaseDialog(PracticeMainFragment.this,context, sqPost);
                    releaseDialog.show();
                    // The TimerTask runs on the Timer's own background thread 200 ms after show(),
                    // so the keyboard request is posted back through runOnUiThread to touch the
                    // view on the UI thread.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    releaseDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                }else if(sqPost.getType()==thinkingType){
                    InputThinkingDialog thinkingDialog = new InputThinkingDialog(PracticeMainFragment.this,context, sqPost);
                    thinkingDialog.show();
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    thinkingDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                }else if(sqPost.getType()==lightOfferings){
                    InputLightDialog inputLightDialog = new InputLightDialog(PracticeMainFragment.this,context,sqPost);
                    inputLightDialog.show();
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    inputLightDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                }else if(sqPost.getType()==givingType){
                    InputGivingDialog inputGivingDialog = new InputGivingDialog(PracticeMainFragment.this,context,sqPost);
                    inputGivingDialog.show();
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    inputGivingDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                }else{
                    InputNumberDialog numberDialog = new InputNumberDialog(PracticeMainFragment.this,context, sqPost);
                    numberDialog.show();
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    numberDialog.showKeyboard();
                                }
                            });
                        }
                    }, 200);
                }
            }
        });
        // Runs init once the views, the listeners and POST_NUM are ready; later visibility changes
        // re-run it through the same override.
        onHiddenChanged(false);
    }

    private void loadPostInfo() {
        Intent intent = null;
        // The details activity is chosen with the same type codes as the input dialogs; the record
        // travels as a Parcelable under "SQPostPractice", with "fromPost" set to "practice".
        if (sqPost.getType() == releaseType)
            intent = new Intent(context, ReleaseDetailsActivity.class);
        else if (sqPost.getType() == lightOfferings) intent = new Intent(context, LampDetailsActivity.class);
        else  if(sqPost.getType()==givingType)  intent = new Intent(context, GivingDetailsActivity.class);
        else  if(sqPost.getType()==thinkingType)intent = new Intent(context, ThinkingDetailsActivity.class);
        else {
            intent = new Intent(context, PostDetailsActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("SQPostPractice", sqPost);
        bundle.putString("fromPost", "practice");
        intent.putExtras(bundle);
        context.startActivityForResult(intent,PRACTICE_MAIN_TO_DETAIL_REQUEST_CODE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown refreshes the screen, so a record changed while the
        // fragment was hidden is redrawn when it is shown again.
        if (!hidden) {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the target, the result and the default per-day text of "0", then replaces the per-day
     * text only when the record has both a start and an end date and dayInterval is positive;
     * otherwise the "0" text stays.
     */
    public void init() {
        if (sqPost != null ) {
            updateDayUI();
            mPostTaskDst.setText(String.format(context.getResources().getString(R.string.post_task_dst), sqPost.getTask_dst(), sqPost.getUnit()));
            mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));
            mPostTaskAverage.setText(String.format(context.getString(R.string.post_task_today), "0", sqPost.getUnit()));
            if (!TextUtils.isEmpty(sqPost.getTask_st())) {
                mPostStartAndEnddate.setText(String.format("%s%s",
                        DateUtils.getDateByString(sqPost.getTask_st(), true),
                        TextUtils.isEmpty(sqPost.getTask_et()) ? "" : "- " + DateUtils.getDateByString(sqPost.getTask_et(), true)));
                if (!TextUtils.isEmpty(sqPost.getTask_et())) {
                    Logger.e("today2start:   " + DateUtils.getDateInterval(0, sqPost.getTask_st()));
                    // The +1 makes the interval count the end day itself, so dayInterval == 1 is
                    // treated as the final day.
                    dayInterval = DateUtils.getDateInterval(0,sqPost.getTask_et())+1;
                    // On the final day the whole remaining amount, getDay_num() + getTaskShow(),
                    // is shown as today's target, or 0 when the target or the remainder is 0;
                    // handling 1 here also keeps dayInterval - 1 at least 1 in the branch below.
                    if (dayInterval == 1) {
                        if (sqPost.getTask_dst() > 0) {
                            if (sqPost.getTaskShow() == 0){
                                mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), 0, sqPost.getUnit()));
                            } else {mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today),  sqPost.getDay_num()+sqPost.getTaskShow(), sqPost.getUnit()));}
                        } else {
                            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), 0, sqPost.getUnit()));
                        }
                    } else if (dayInterval > 0) {
                        //向上取整
                        int toDayTaskST = ((int) Math.ceil((double) (sqPost.getTaskShow() + sqPost.getDay_num()) / dayInterval));
                        // When today's count already exceeds the even share, the text switches to
                        // a target for tomorrow. Example: getDay_num() 30, getTaskShow() 70 and
                        // dayInterval 4 give a share of ceil(100 / 4) = 25; 30 > 25, so tomorrow
                        // reads ceil(70 / 3) = 24.
                        if (sqPost.getDay_num() > toDayTaskST){
                            mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_tomorrow),  (int) Math.ceil((double) (sqPost.getTaskShow() ) / (dayInterval - 1)), sqPost.getUnit()));
                        } else {mPostTaskAverage.setText(String.format(context.getResources().getString(R.string.post_task_today), toDayTaskST, sqPost.getUnit()));}
                    }
                }
            }
        }
    }

    /**
     * Sets the visibility of the progress section, the six day digits, the period counts, the
     * result text, and the bar and dial values from the current record.
     */
    private void updateDayUI() {
        // Today is converted to a date string and back, so it is compared with the task dates
        // through the same string-to-long conversion.
        long today =  DateUtils.getDateStringToLong(DateUtils.getDateByLong(System.currentTimeMillis()));
        // The progress section is hidden when there is no target (0), no start date, today is
        // before the start, or today is after the end, and shown otherwise.
        if(sqPost.getTask_dst()==0 ||
                sqPost.getTask_st()==null ||
                //未开始
                today<DateUtils.getDateStringToLong(sqPost.getTask_st()) ||
                //已结束
                today>DateUtils.getDateStringToLong(sqPost.getTask_et())){
            mDialProgress.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.GONE);
            mLlStartEnd.setVisibility(View.GONE);
            mLlPostTaskAverage.setVisibility(View.GONE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mLlStartEnd.setVisibility(View.VISIBLE);
            mLlPostTaskAverage.setVisibility(View.VISIBLE);
            mDialProgress.setVisibility(View.VISIBLE);
        }
        // Counts above 999999 in magnitude are clamped to 999999, and "%06d" pads to six digits,
        // one per cell. For example, 42 becomes "000042" and 1234567 becomes "999999".
        String dys = String.format(Locale.getDefault(), "%06d", Math.abs(sqPost.getDay_num()) <= 999999 ? sqPost.getDay_num() : 999999);
        for (int i = 0; i < dys.length(); i++) {
            dayNum[i].setText(String.valueOf(dys.charAt(i)));
        }
        weekNum.setText(String.format(POST_NUM[0], sqPost.getWeek_num()));
        monthNum.setText(String.format(POST_NUM[1], sqPost.getMonth_num()));
        yearNum.setText(String.format(POST_NUM[2], sqPost.getYear_num()));
        totalNum.setText(String.format(POST_NUM[3], sqPost.getTotal_num()));
        mPostTaskResult.setText(String.format(getString(R.string.post_task_result), sqPost.getTaskShow(), sqPost.getUnit()));
        taskProgress.setProgress((int) sqPost.getTaskProgress());
        mDialProgress.setValue(sqPost.getTaskProgress());
    }

    /**
     * Each call builds a new dialog and keeps only the latest one in progressDialog.
     */
    public void showProgressDialog(String string) {
        progressDialog = new ProgressDialog.Builder(context).content(string).build();
        progressDialog.show();
    }

    /**
     * Dismisses the most recently built dialog, and does nothing if none has been shown.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_practice_post, container, false);
        // Binding fills every @BindView field; the six digit cells are looked up separately below.
        ButterKnife.bind(this, mRoot);
        dayNum[0] = mRoot.findViewById(R.id.post_day_num_1);
        dayNum[1] = mRoot.findViewById(R.id.post_day_num_2);
        dayNum[2] = mRoot.findViewById(R.id.post_day_num_3);
        dayNum[3] = mRoot.findViewById(R.id.post_day_num_4);
        dayNum[4] = mRoot.findViewById(R.id.post_day_num_5);
        dayNum[5] = mRoot.findViewById(R.id.post_day_num_6);
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog, then clears context so a later setSqPost only stores
        // the record and skips init.
        hideProgressDialog();
        context = null;
    }

    /**
     * Returns this so creation and setup can be chained; if the activity link is not set yet, init
     * runs later from onActivityCreated.
     */
    public PracticeMainFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        if (context != null) {
            init();
        }
        return this;
    }

    /**
     * Maps type codes 2 to 9 and 11 to built-in drawables; any other code returns 0, which
     * onActivityCreated treats as "load the icon URL instead".
     */
    private int getImage(int type) {
        switch (type) {
            case 2:
                return R.drawable.practice_icon_recite_1;
            case 3:
                return R.drawable.practice_icon_light_4;
            case 4:
                return R.drawable.practice_icon_water_8;
            case 5:
                return R.drawable.practice_icon_release_5;
            case 6:
                return R.drawable.practice_icon_think_7;
            case 7:
                return R.drawable.practice_icon_giving_6;
            case 8:
                return R.drawable.practice_icon_zazen_3;
            case 9:
                return R.drawable.practice_icon_worship_9;
            case 11:
                return R.drawable.copy_practice;
            default:
                break;
        }
        return 0;
    }

}
