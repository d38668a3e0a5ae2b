/*
 * Shows one prayer-wheel record on a screen that switches among three fragments in one container:
 * main, statistics and settings. onCreate loads the first SQPost whose Hpid is above zero and
 * whose Flag equals 1, and calls exit when there is none. setChooseItem creates each fragment on
 * first use and afterwards only shows it, hiding the others in the same transaction.
 * positionFragment records the current page, so Back returns to the main page before leaving.
 * Header clicks arrive in onClick, which restyles the two tabs, switches pages or opens the
 * practice screen with the record passed as an extra.
 */
package com.belmelia.universe.activity.devices.prayerwheel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.BaseWhiteTitleActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.List;

public class PrayerWheelDetailActivity extends BaseWhiteTitleActivity {


    @BindView(R.id.title_text)
    SongTitleTextView titleText;

    @BindView(R.id.tv_function)
    TextView mTvFunction;
    @BindView(R.id.tv_statistic)
    TextView mTvStatistic;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.iv_history)
    ImageView mIvHistory;
    public long id;
    private SQPost sqPost;


    private PrayerWheelMainFragment mainFragment;
    private PrayerWheelSettingFragment settingFragment;
    private PrayerWheelStatFragment statFragment;

    private FragmentManager fragmentManager;
    /**
     * 0 is main, 1 is statistics and 2 is settings; setChooseItem treats any other value as main.
     */
    private int positionFragment = 0;
    private SQPostDao sqPostDao;
    /**
     * Created from sqPost on the first history click and reused for later clicks.
     */
    private SQPostPractice sqPostPractice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_wheel_detail);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        removeRestoredPages(savedInstanceState, R.id.main_framelayout);
        sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        // The query returns every record that matches both conditions; only the first one is used.
        List<SQPost> posts = GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder()
                .where(SQPostDao.Properties.Hpid.gt(0))
                .where(SQPostDao.Properties.Flag.eq(1))
                .build().list();
        sqPost = posts.isEmpty() ? null : posts.get(0);

        if (sqPost == null) {
            exit(this);
        }
        setChooseItem(0);
    }

    public void setChooseItem(int pos) {
        // Stored first so that onBackPressed knows which page is showing.
        positionFragment = pos;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All three fragments go into the same container, so hiding every existing one first
        // leaves only the chosen page visible.
        hideFragments(transaction);
        switch (pos) {
            // default is written first but still handles every pos other than 1 and 2, including
            // 0.
            default:
                if (mainFragment == null) {
                    // setSqPost returns the fragment, so it chains into add or show. Calling it on
                    // show as well hands over the current record each time the page returns.
                    mainFragment = new PrayerWheelMainFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, mainFragment);
                } else {
                    transaction.show(mainFragment.setSqPost(sqPost));
                }
                titleText.setVisibility(View.GONE);
                mLlTitle.setVisibility(View.VISIBLE);
                mIvHistory.setVisibility(View.VISIBLE);
                break;
            // The statistics page sets only the title text and leaves the visibility of the header
            // views as the previous page left them.
            case 1:
                if (statFragment == null) {
                    statFragment = new PrayerWheelStatFragment();
                    transaction.add(R.id.main_framelayout, statFragment);
                } else {
                    transaction.show(statFragment);
                }
                titleText.setText(R.string.post_title_enter_rank);
                break;
            case 2:
                if (settingFragment == null) {
                    settingFragment = new PrayerWheelSettingFragment().setSqPost(sqPost);
                    transaction.add(R.id.main_framelayout, settingFragment);
                } else {
                    transaction.show(settingFragment.setSqPost(sqPost));
                }
                titleText.setVisibility(View.VISIBLE);
                mLlTitle.setVisibility(View.GONE);
                mIvHistory.setVisibility(View.GONE);
                break;
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved. The cost is that the change may be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }


    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mainFragment != null) {
            fragmentTransaction.hide(mainFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }

        if (statFragment != null) {
            fragmentTransaction.hide(statFragment);
        }
    }


    @Override
    public void onBackPressed() {
        // Back from statistics or settings returns to the main page; only Back from the main page
        // leaves the screen.
        if (positionFragment != 0) {
            setChooseItem(0);
        } else {
            exit(this);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_function, R.id.tv_statistic, R.id.iv_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_function:
                // Resource id 0 removes the background, so the selected style moves from one tab
                // to the other. Tab styling happens only here, not in setChooseItem.
                mTvStatistic.setBackgroundResource(0);
                mTvStatistic.setTextColor(Color.parseColor("#6C6C6C"));
                mTvFunction.setBackgroundResource(R.drawable.shape_corner_6c_content);
                mTvFunction.setTextColor(Color.parseColor("#FFFFFF"));
                setChooseItem(0);
                break;
            case R.id.tv_statistic:
                mTvFunction.setBackgroundResource(0);
                mTvFunction.setTextColor(Color.parseColor("#6C6C6C"));
                mTvStatistic.setBackgroundResource(R.drawable.shape_corner_6c_content);
                mTvStatistic.setTextColor(Color.parseColor("#FFFFFF"));
                setChooseItem(1);
                break;
            case R.id.iv_history:
                Intent intent = new Intent(this, PrayWheelEnterActivity.class);
                // Built on the first click from sqPost as it is at that moment, then reused.
                if (sqPostPractice==null){
                    sqPostPractice=new SQPostPractice(sqPost);
                }
                // The record travels under the key "sqPostData", which the started screen must
                // read.
                intent.putExtra("sqPostData", sqPostPractice);

                startActivity(intent);
                break;
        }
    }


}
