/*
 * Shows one lecturer's profile, chosen by the "GuruId" extra, with a follow toggle and a two-page
 * pager for the introduction and the courses. onCreate builds the views and pages and then calls
 * requestDetail. When that succeeds, the parsed GuruBean fills the header and pushes the
 * introduction into the info page. Follow clicks are ignored until the bean exists; after that,
 * focusGuru posts the toggle and repaints the label from the returned is_collection. A
 * manage-courses entry is shown only when the signed-in user's uid equals the lecturer id.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.fragments.GuruCoursesFragment;
import com.belmelia.universe.activity.dao.fragments.GuruInfoFragment;
import com.belmelia.universe.activity.dao.lecturer.LecturerCoursesActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GuruBean;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 讲师详情：头像、法号、签名，关注/取消关注；两页：讲师简介与讲师的课程。
 */
public class GuruDetailActivity extends BaseActivity implements View.OnClickListener {
    private String guruId;
    private GuruBean guruBean;
    private SongTitleTextView mTitleText;
    private CircularImageView mGuruHeader;
    private TextView mTvGuruName;
    private TextView mTvGuruSign;
    private TextView mTvFocus;
    private GuruInfoFragment infoFragment;
    /**
     * The order must match titles: index 0 is the introduction and index 1 is the courses list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final String[] titles = {"简介", "课程"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_guru_detail);
        guruId = getIntent().getStringExtra("GuruId");
        mTitleText = findViewById(R.id.title_text);
        mGuruHeader = findViewById(R.id.guru_header);
        mTvGuruName = findViewById(R.id.tv_guru_name);
        mTvGuruSign = findViewById(R.id.tv_guru_sign);
        mTvFocus = findViewById(R.id.tv_focus);
        mTvFocus.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // A lecturer looking at his own page gets the way into his course tools.
        View manage = findViewById(R.id.tv_manage_courses);
        manage.setOnClickListener(this);
        SQUser user = Global.getG().getSQUser();
        // Compares as text, so uid 42 matches guruId "42". A null user or a missing extra hides
        // the entry.
        manage.setVisibility(user != null && String.valueOf(user.getUid()).equals(guruId) ? View.VISIBLE : View.GONE);

        // FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>". After
        // recreation, page 0 may already exist in the fragment manager. Reusing it keeps
        // infoFragment pointing at the instance actually on screen, so setIntroduce reaches it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // A fresh page starts with empty text; the introduction arrives later through
        // setIntroduce.
        infoFragment = restored instanceof GuruInfoFragment ? (GuruInfoFragment) restored : GuruInfoFragment.newInstance("");
        fragments.add(infoFragment);
        fragments.add(GuruCoursesFragment.newInstance(this, guruId));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        PagerSlidingTabStrip tabs = findViewById(R.id.tablayout);
        tabs.setViewPager(pager);

        // guruBean stays null until this request succeeds.
        requestDetail();
    }

    /** 讲师详情 */
    private void requestDetail() {
        // String.valueOf turns a missing "GuruId" extra into the text "null" in the request.
        new CourseReply(this, "GURU_DETAIL") {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The "data" object is parsed into the bean that initData and the follow toggle
                // both read.
                guruBean = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), GuruBean.class);
                initData();
            }
        }.post(Global.GURU_DETAIL, "lecturer_id", String.valueOf(guruId));
    }

    private void initData() {
        mTitleText.setText(guruBean.getFahao());
        mTvGuruName.setText(guruBean.getFahao());
        mTvGuruSign.setText(guruBean.getSign());
        infoFragment.setIntroduce(guruBean.getIntroduce());
        GlideApp.with(this).load(guruBean.getHead_url()).error(R.drawable.icon_headimg).into(mGuruHeader);
        showFocus();
    }

    private void showFocus() {
        // Only "1" counts as followed; any other value, including null, shows "+ 关注".
        mTvFocus.setText("1".equals(guruBean.getIs_collection()) ? "已关注" : "+ 关注");
    }

    /** 关注或取消关注讲师；服务器切换状态并返回新的 is_collection */
    private void focusGuru() {
        new CourseReply(this, "FOUSE_GURU") {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The server does the toggling, so the local state is taken from its reply rather
                // than flipped here.
                guruBean.setIs_collection(JsonFilter.getString(jsonObject, "data", "is_collection"));
                showFocus();
            }
        }.post(Global.FOUSE_GURU, "lecturer_id", String.valueOf(guruId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_manage_courses:
                startActivity(new Intent(this, LecturerCoursesActivity.class));
                break;
            case R.id.tv_focus:
                // Before the detail arrives there is no bean to update, so the tap is dropped.
                if (guruBean != null) {
                    focusGuru();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }
}
