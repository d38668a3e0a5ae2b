package com.belmelia.universe.activity.meditations.monlam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelia.universe.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.meditations.group.MeditationManageActivity;
import com.belmelia.universe.activity.meditations.message.GroupMessageActivity;
import com.belmelia.universe.activity.meditations.notice.UploadNoticeActivity;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.MyJzvdStd;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MonlamActivity extends BaseActivity {

    private static final String TAG = "MonlamActivity";
    @BindView(R.id.toolbar_menu)
    ImageView mToolbarMenu;
    @BindView(R.id.toolbar_share)
    ImageView mToolbarShare;
    @BindView(R.id.group_photo)
    ImageView mGroupPhoto;
    @BindView(R.id.group_email)
    FrameLayout mGroupSms;
    @BindView(R.id.tv_group_email_num)
    TextView mEmailNum;
    @BindView(R.id.meditation_total_member)
    TextView memberTotal;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.title_bar_back)
    RelativeLayout mTitleBarBack;
    @BindView(R.id.today_total)
    TextView mTodayTotal;
    @BindView(R.id.history_total)
    TextView mHistoryTotal;
    @BindView(R.id.jz_video)
    MyJzvdStd myJzvdStd;
    @BindView(R.id.fab2post)
    ImageView mFab2Post;
    @BindView(R.id.fab_group)
    ImageView mFabGroup;
    @BindView(R.id.ll_frame_all)
    LinearLayout mLlFrameAll;
    public static final int GROUP2MSG = 1001;
    private static final int GROUP2MANAGE = 1002;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tablayout)
    PagerSlidingTabStrip tabs;
    private SharePopupWindow sharePopupWindow;
    private String mGroupId;
    private GroupBean mGroupBean;
    private String mPostId;
    private boolean back2Main = false;
    int clicktimes = 0;
    private int currentPosition = 0;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"共修", "公告", "修法", "缘起"};
    private MonlamCourseFragmentContent courseFragment;
    private MonlamMethodFragment methodFragment;
    private MonlamNoticeFragment noticeFragment;
    private boolean seeNotice = false;//Set once the activity has been paused
    private int isfromPostMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monlam);
        ButterKnife.bind(this);
        // Pages the system restored on a recreate have no group, so they go and the pager makes these.
        removeRestoredPages(savedInstanceState, R.id.pager);
        getAppManager().addActivity(MonlamActivity.this);
        mGroupId = getIntent().getStringExtra("group_id");
        mPostId = getIntent().getStringExtra("post_id");//Which post came from
        back2Main = getIntent().getBooleanExtra("back2Main", false);
        isfromPostMain = getIntent().getIntExtra("fromPostMain",0);
        requestStatDate(false);
    }

    private void initData() {

        //title
        mTitleText.setText(mGroupBean.getGroup_name());

        if (!TextUtils.isEmpty(mGroupBean.getUnread_count()) && !"0".equals(mGroupBean.getUnread_count())) {
            mEmailNum.setVisibility(View.VISIBLE);
            mEmailNum.setText(mGroupBean.getUnread_count());
        } else {
            mEmailNum.setVisibility(View.GONE);
        }

        memberTotal.setText(String.format(getString(R.string.meditation_group_into_persons), mGroupBean.getPeople_count()));
        try {
            if (!TextUtils.isEmpty(mGroupBean.getVideo())) {    //视频课程
                myJzvdStd.setVisibility(View.VISIBLE);
                mGroupPhoto.setVisibility(View.GONE);
                myJzvdStd.setUp(mGroupBean.getVideo(), "", 0);
                if (!TextUtils.isEmpty(mGroupBean.getThumb())) {
                    Glide.with(this).load(mGroupBean.getThumb()).into(myJzvdStd.thumbImageView);
                }
            } else {             //图片课程
                myJzvdStd.setVisibility(View.GONE);
                mGroupPhoto.setVisibility(View.VISIBLE);
                GlideApp.with(this)
                        .load(mGroupBean.getThumb())
                        .error(R.drawable.jgsdtemp)
                        .into(mGroupPhoto);
            }
        } catch (Exception e) {

        }
        mFabGroup.setVisibility(View.VISIBLE);

        MantraPostBean mantraPostBean = mGroupBean.getPosts().get(0);

        courseFragment = MonlamCourseFragmentContent.getInstance(mGroupBean, this);
        fragments.add(courseFragment);
        noticeFragment = MonlamNoticeFragment.getInstance(mGroupBean, this);
        fragments.add(noticeFragment);
        methodFragment = MonlamMethodFragment.getInstance(mantraPostBean.getPost_title(), mantraPostBean.getPost_id(), this);
        fragments.add(methodFragment);
        fragments.add(DescFragment.newInstance(mGroupBean.getGroup_desc()));

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        };

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        setTabsValue();
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (position == 0) {
                    mFabGroup.setVisibility(View.VISIBLE);
                    mFab2Post.setVisibility(View.VISIBLE);
                    mFab2Post.setImageResource(R.drawable.icon_home);
                } else if (position == 1) {
                    if (mGroupBean.getIs_manager() == 1) {
                        mFab2Post.setVisibility(View.VISIBLE);
                        mFab2Post.setImageResource(R.drawable.icon_add_notice);
                    } else {
                        mFab2Post.setVisibility(View.GONE);
                    }
                    mFabGroup.setVisibility(View.GONE);
                } else {
                    mFabGroup.setVisibility(View.GONE);
                    mFab2Post.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mGroupSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MonlamActivity.this, GroupMessageActivity.class);
                intent.putExtra("GroupBean", (Parcelable) mGroupBean);
                startActivityForResult(intent, GROUP2MSG);
            }
        });

        //The chant post home page
        mFab2Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isClick())
                    return;
                if (currentPosition == 0) {
                    if (isfromPostMain == 1) {//postmain
                        onBackPressed();
                    } else {
                        SQPost post = GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder().where(SQPostDao.Properties.Post_id.eq(Integer.parseInt(mPostId))).unique();
                        if (post != null) {    //chant already exists.
                            long sqId = post.getId();
                            Intent intent = new Intent(MonlamActivity.this, PostMainActivity.class);
                            intent.putExtra("sqId", sqId);
                            intent.putExtra("isFromMonlam", 1);
                            startActivity(intent);
                        } else {
                            clicktimes++;
                            if (clicktimes > 1) {//多次点击无果就提示
                                T.showLong(getApplicationContext(),
                                        "您还没有添加该功课，请将该课程添加到主页功课列表中");
                            }

                        }
                    }
                } else if (currentPosition == 1) {
                    //Add notice
                    if (mGroupBean.getIs_manager() == 1) {
                        Intent intent = new Intent(MonlamActivity.this, UploadNoticeActivity.class);
                        intent.putExtra("groupBeanId", mGroupBean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        mFabGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupBean.getMy_posts().size() > 0 && currentPosition == 0) {
                    new MaterialDialog.Builder(MonlamActivity.this)
                            .title("加群前历史发愿记录")
                            .negativeText(R.string.cancel)
                            .inputType(InputType.TYPE_CLASS_NUMBER)
                            .inputRangeRes(0, 9, R.color.red)
                            .input(getString(R.string.input_wantto_change),
                                    (mGroupBean.getMy_posts().get(0).getHistory() > 0) ? ("" + mGroupBean.getMy_posts().get(0).getHistory()) : null,
                                    new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence input) {
                                            if (!TextUtils.isEmpty(input)) {
                                                setGroupHistory(mGroupBean.getMy_posts().get(0).getPost_id(), Integer.parseInt(input.toString()));
                                            }
                                        }
                                    }).show();
                }
            }
        });
    }

    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Set the line height of the Indicator
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        // Set the color of the Indicator
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        // Whether the line follows the TextView width
        tabs.setIndicatorinFollowerTv(false);
        // Disable message badges on the pager
        tabs.setMsgToastPager(false);
        // Set the size of Tab title
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));

        // Sets the color of the Tab title when it is selected
        tabs.setSelectedTextColorResource(R.color.colorPrimary);
        // Sets the underline height
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, dm));
        // Set the background of the tabs
        tabs.setTabBackground(0);
        //Whether the width grows to full
        tabs.setShouldExpand(true);
        setBottomUnreadNotice();
    }


    private void setGroupHistory(final int post_id, final int history) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                "https://api.example/group/setting/set-post-history",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"group_id\":GROUD_ID,\"history\":HISTORY}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", String.valueOf(post_id))
                        .replace("GROUD_ID", mGroupBean.getId())
                        .replace("HISTORY", String.valueOf(history))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GROUP_HISTORY:" + response.toString());
                            T.showLong(getApplicationContext(), R.string.set_up_the_success);
                            courseFragment.refreshData();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    public void setBottomUnreadNotice() {
        Logger.e("setBottomUnreadNotice~~~~~~~~~~~~");
        if (mGroupBean != null && mGroupBean.getIs_read() > 0) {
            if (tabs != null) {
                tabs.setMsgToast(1, true);
                return;
            }
        }
        tabs.setMsgToast(1, false);
    }

    public void requestStatDate(final boolean onlyRefreshEmail) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", mGroupId);
        OkHttpUtils
                .post()
                .url("https://api.example/group/index/detail")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        T.showLong(getApplicationContext(), R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Logger.e("GROUP_DETAIL:" + s);
                        try {
                            JSONObject JsonResult = new JSONObject(s);
                            if (JsonFilter.getIsSuccess(JsonResult)) {
                                GroupBean group_value = JSON.parseObject(JsonFilter.getString(JsonResult, "data", "group"), GroupBean.class);
                                if (group_value != null) {
                                    mGroupBean = group_value;
                                    setBottomUnreadNotice();
                                }
                                if (onlyRefreshEmail) {
                                    if (!TextUtils.isEmpty(mGroupBean.getUnread_count()) && !"0".equals(mGroupBean.getUnread_count())) {
                                        mEmailNum.setVisibility(View.VISIBLE);
                                        mEmailNum.setText(mGroupBean.getUnread_count());
                                    } else {
                                        mEmailNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    initData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GROUP2MSG && resultCode == Activity.RESULT_OK) {
            //Refresh the unread email count
            requestStatDate(true);
        }else if(requestCode == GROUP2MANAGE && resultCode == Activity.RESULT_OK){
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Refresh the unread count on the next resume
        seeNotice = true;
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        if (back2Main) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        exit(this);
    }

    public void setNum(String todayCount, String historyCount) {
        mTodayTotal.setText(String.format(getString(R.string.meditation_group_today_total), Long.parseLong(todayCount)));
        mHistoryTotal.setText(String.format(getString(R.string.meditation_group_history_total), Long.parseLong(historyCount)));
    }

    @OnClick({R.id.back, R.id.toolbar_menu, R.id.toolbar_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.toolbar_menu:
                //Management
                Intent intent = new Intent(this, MeditationManageActivity.class);
                intent.putExtra("settingGroupId", mGroupBean.getId());
                intent.putExtra("group_version", String.valueOf(mGroupBean.getGroup_version()));
                intent.putExtra("isGroupManager", mGroupBean.getIs_manager());
                startActivityForResult(intent, GROUP2MANAGE);
                break;
            case R.id.toolbar_share:
                showSharePopup(mGroupBean.getId(), mGroupBean.getGroup_name(), mGroupBean.getGroup_desc(), mGroupBean.getThumb());
                break;
        }
    }

    public void showSharePopup(String group_id, String group_name, String group_desc, String thumb) {
        String url2Share = "https://home.example/group/share?group_id=" + group_id;
        sharePopupWindow = new SharePopupWindow(MonlamActivity.this, url2Share, group_name, group_desc, thumb);

        sharePopupWindow.showAtLocation(mLlFrameAll, Gravity.TOP, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Refresh the unread email count after coming back
        if (seeNotice) {
            requestStatDate(true);
        }

    }
}
