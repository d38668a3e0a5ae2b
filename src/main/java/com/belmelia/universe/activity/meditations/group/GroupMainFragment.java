/*
 * Shows one group's detail screen: requestStatDate posts the group id to the detail endpoint,
 * swaps in the returned GroupBean and, through initData, fills the header and builds a pager with
 * one page per post in the group's my_posts list. The pages report their day and total counts back
 * through setDayAndTotal, and the header shows the pair for the selected page. The button
 * handlers, the page listener and the header share mantraPostBeans, currentPosition and numList,
 * so every action applies to the post on the visible page. setGroupBean must run before
 * onActivityCreated, because the first request reads the bean's id. RxBus events and
 * setGroupHistory both reload through refreshData.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gxz.PagerSlidingTabStrip;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MyPagerAdapter;
import com.belmelia.universe.activity.meditations.group.newchange.CounterOffDialog;
import com.belmelia.universe.activity.meditations.message.GroupMessageActivity;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.DayAndTotalBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class GroupMainFragment extends Fragment {

    @BindView(R.id.group_email)
    FrameLayout mGroupSms;
    @BindView(R.id.tv_group_email_num)
    TextView mEmailNum;
    @BindView(R.id.group_photo)
    ImageView mGroupPhoto;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.today_total)
    TextView mTodayTotal;
    @BindView(R.id.meditation_total_member)
    TextView memberTotal;
    @BindView(R.id.history_total)
    TextView mHistoryTotal;

    @BindView(R.id.rl_img_audio)
    RelativeLayout mRlImgAudio;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.fab_group)
    ImageView mFabGroup;
    @BindView(R.id.fab2post)
    ImageView mFab2Post;
    @BindView(R.id.tv_add_record)
    TextView mAddRecord;
    @BindView(R.id.ll_frame_all)
    LinearLayout llFrameAll;

    private static final int REQUEST_COUNT = 15;
    /**
     * Host activity, cast in onActivityCreated and nulled in onDestroy; the detail response checks
     * it so late replies are dropped.
     */
    private GroupMainActivity mContext;

    private GroupBean mGroupBean;

    private Unbinder unbinder;
    private boolean isRefresh;

    /**
     * Starts empty so the size checks in the click handlers pass harmlessly before data arrives;
     * initData replaces it with the server's list, which may be null.
     */
    List<MantraPostBean> mantraPostBeans = new ArrayList<>();

    /**
     * Totals per pager page, indexed by page position; created in initData and filled by
     * setDayAndTotal, with null for pages that have not reported.
     */
    private List<DayAndTotalBean> numList;
    /**
     * Counts failed local lookups in the go-to-post handler; it is only incremented, so the toast
     * appears from the second miss onward.
     */
    int clicktimes = 0;
    /**
     * Index of the selected page; the button handlers and the header totals read the post and
     * totals at this index.
     */
    int currentPosition = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = (GroupMainActivity) getActivity();
        // Pager height is the screen height minus 220dp; on a 1920px screen at density 3 that is
        // 1920 - 660 = 1260px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
        layoutParams.height = DensityUtil.getScreenHeight() - DensityUtil.dip2px(mContext, 220);
        pager.setLayoutParams(layoutParams);

        // Three paths: when the activity was opened from the post screen (flag 1) and this is the
        // same post, it simply goes back; for another post it looks up the locally stored SQPost,
        // posts its local id to PostMainActivity over RxBus and goes back; otherwise it starts
        // PostMainActivity with that local id.
        mFab2Post.setOnClickListener(v -> {
            if (!Tools.isClick()) return;


            if (mantraPostBeans.size() > 0) {
                int postId = mantraPostBeans.get(currentPosition).getPost_id();
                if (mContext.getIsfromPostMain() == 1) {
                    if (mContext.getCurrentId() == postId) {
                        mContext.onBackPressed();
                    } else {
                        // greenDAO's unique() yields null when no stored row has this post id,
                        // which leads to the toast branch.
                        SQPost sqPost = GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder().where(SQPostDao.Properties.Post_id.eq(mantraPostBeans.get(currentPosition).getPost_id())).unique();
                        if (null != sqPost) {
                            long sqId = sqPost.getId();
                            RxBus.getDefault().post(new RxTransmit("RerfreshSQpost", sqId), "PostMainActivity");
                            mContext.onBackPressed();
                        } else if (++clicktimes > 1) {
                            T.showLong(mContext, "您还没有添加该功课，请将该课程添加到主页功课列表中");
                        }
                    }
                } else {
                    SQPost sqPost = GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder().where(SQPostDao.Properties.Post_id.eq(mantraPostBeans.get(currentPosition).getPost_id())).unique();
                    if (null != sqPost) {
                        long sqId = sqPost.getId();
                        Intent intent = new Intent(mContext, PostMainActivity.class);
                        intent.putExtra("sqId", sqId);
                        intent.putExtra("isFromMonlam", 1);
                        mContext.startActivity(intent);
                    } else if (++clicktimes > 1) {
                        T.showLong(mContext, "您还没有添加该功课，请将该课程添加到主页功课列表中");
                    }
                }
            }


        });
        // Edits the pre-join history count of the current post; the field is prefilled only when
        // the stored history is positive. Input is digits only and limited to 9 characters, so
        // parseInt always fits in an int (999,999,999 < 2,147,483,647). Empty input sends nothing.
        mFabGroup.setOnClickListener(v -> {

            if (mantraPostBeans.size() > 0) {
                new MaterialDialog.Builder(mContext)
                        .title("加群前历史发愿记录")
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 9, R.color.red)
                        .input(getString(R.string.input_wantto_change), mantraPostBeans.get(currentPosition).getHistory() > 0 ? ("" + mantraPostBeans.get(currentPosition).getHistory()) : null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input)) {
                                    setGroupHistory(mantraPostBeans.get(currentPosition).getPost_id(), Integer.parseInt(input.toString()));
                                }
                            }
                        }).show();
            }
        });
        mAddRecord.setOnClickListener(v -> {
            if (mantraPostBeans.size() > 0) {
                // When DateUtils.getDateInterval(0, task_st) is positive, reporting is refused
                // with a toast; otherwise the report dialog opens for the current post.
                if (DateUtils.getDateInterval(0, mantraPostBeans.get(currentPosition).getTask_st()) > 0) {
                    T.showLong(mContext, "发愿还未开始，暂不能报数。");
                } else {
                    new CounterOffDialog(mContext, mantraPostBeans.get(currentPosition)).show();
                }
            }

        });

        // The bus subscription comes before the first request so refresh events during loading are
        // not missed; requestStatDate(false) leads to initData on success.
        initRxSp();
        requestStatDate(false);
        mGroupSms.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), GroupMessageActivity.class);
            intent.putExtra("GroupBean", (Parcelable) mGroupBean);
            // Started through the activity so the GROUP2MSG result is delivered to
            // GroupMainActivity, not to this fragment.
            mContext.startActivityForResult(intent, GroupMainActivity.GROUP2MSG);
        });
        // Reads mGroupBean at click time, so after a refresh the share uses the updated bean.
        mIvShare.setOnClickListener(view -> mContext.showSharePopup(mGroupBean.getId(), mGroupBean.getGroup_name(), mGroupBean.getGroup_desc(), mGroupBean.getThumb()));
    }

    /**
     * 设置加群前的历史发愿记录
     */
    final void setGroupHistory(int postId, int totalDays) {

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST, "https://api.app.example/group/setting/set-post-history",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"group_id\":GROUD_ID,\"history\":HISTORY}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", String.valueOf(postId))
                        .replace("GROUD_ID", mGroupBean.getId())
                        .replace("HISTORY", String.valueOf(totalDays))), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GROUP_HISTORY:" + response.toString());
                            T.showLong(mContext, R.string.set_up_the_success);
                            refreshData(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showLong(mContext, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * 刷新历史总报数和今日总报数
     */
    public void refreshData(boolean isRefreshEmail) {
        isRefresh = true;
        requestStatDate(isRefreshEmail);
    }


    private Subscription rxSubscription;

    /**
     * Receives every RxTransmit on the default bus but reloads only for the two source tags below;
     * the subscription is kept so onDestroy can end it.
     */
    private void initRxSp() {
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit rxTransmit) {
                        if ("refreshTotalList".equals(rxTransmit.getFromWhere())
                                || "upgradeCourse".equals(rxTransmit.getFromWhere())) {
                            refreshData(false);
                        }

                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        // Unsubscribing stops bus events from calling refreshData on a destroyed fragment.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {

            rxSubscription.unsubscribe();
        }
    }

    /**
     * Fills the header from mGroupBean, then either builds the pager for the user's posts or, when
     * there are none, hides the action buttons and prompts the user to pick posts in
     * MeditationManageActivity.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mGroupBean.getThumb())) {
            GlideApp.with(mContext).load(mGroupBean.getThumb()).error(R.drawable.jgsdtemp)
                    .into(mGroupPhoto);
        }
        // The badge is hidden both for an empty count and for the string "0".
        if (!TextUtils.isEmpty(mGroupBean.getUnread_count()) && !"0".equals(mGroupBean.getUnread_count())) {
            mEmailNum.setVisibility(View.VISIBLE);
            mEmailNum.setText(mGroupBean.getUnread_count());
        } else {
            mEmailNum.setVisibility(View.GONE);
        }

        memberTotal.setText(String.format(getString(R.string.meditation_group_into_persons), mGroupBean.getPeople_count()));

        mantraPostBeans = mGroupBean.getMy_posts();
        if (null != mantraPostBeans && mantraPostBeans.size() > 0) {
            mContext.setStatVisible(true);
            // A positive group_version shows the add-record text and hides the history button;
            // version 0 or below does the opposite.
            if (mGroupBean.getGroup_version() > 0) {
                mAddRecord.setVisibility(View.VISIBLE);
                mFabGroup.setVisibility(View.GONE);
            } else {
                mFabGroup.setVisibility(View.VISIBLE);
                mAddRecord.setVisibility(View.GONE);
            }
            mFab2Post.setVisibility(View.VISIBLE);

            // Rebuilt empty on every load; setDayAndTotal grows it as pages report.
            numList = new ArrayList<>(mantraPostBeans.size());

            pager.setAdapter(new MyPagerAdapter(mContext, mContext.getSupportFragmentManager(), (ArrayList<MantraPostBean>) mantraPostBeans, mGroupBean.getId(), mGroupBean.getGroup_version()));

            tabs.setViewPager(pager);

            // Selects the last page whose post id equals the activity's current id; if none
            // matches, currentPosition keeps its previous value.
            for (int i = 0; i < mantraPostBeans.size(); i++) {
                if (mantraPostBeans.get(i).getPost_id() == mContext.getCurrentId()) {
                    currentPosition = i;
                }
            }
            pager.setCurrentItem(currentPosition);
            setTabsValue();

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The header changes only when the new page has already reported; otherwise it
                    // keeps the previous page's numbers. The loop acts only as a bounds check.
                    currentPosition = position;

                    for (int i = 0; i < numList.size(); i++) {
                        if (currentPosition == i && numList.get(i) != null) {
                            mTodayTotal.setText(String.format(getString(R.string.meditation_group_today_total), numList.get(currentPosition).getDayNum()));
                            mHistoryTotal.setText(String.format(getString(R.string.meditation_group_history_total), numList.get(currentPosition).getTotalNum()));
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            mFabGroup.setVisibility(View.GONE);
            mAddRecord.setVisibility(View.GONE);
            mFab2Post.setVisibility(View.GONE);
            mContext.setStatVisible(false);
            new MaterialDialog.Builder(mContext).title(R.string.dialog_hint)
                    .content("您还没有在该共修群内选择共修功课，请设置您的共修功课")
                    .positiveText("去设置")
                    .negativeText(R.string.cancel_false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(mContext, MeditationManageActivity.class);
                            intent.putExtra("settingGroupId", mGroupBean.getId());
                            intent.putExtra("group_version", String.valueOf(mGroupBean.getGroup_version()));
                            intent.putExtra("isGroupManager", mGroupBean.getIs_manager());
                            mContext.startActivityForResult(intent, GroupMainActivity.GROUP2MANAGE);
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * Entries are stored at the index of the reporting page, and a later report for the same page
     * replaces the earlier one. Pages that have not reported yet hold null. Long.parseLong throws
     * on a non-numeric string before the try block begins.
     */
    public void setDayAndTotal(int position, String dayNum, String TotalNum) {
        // Pads with nulls so set() has a valid index; reporting position 2 on an empty list adds
        // three nulls, giving size 3.
        while (numList.size() <= position) {
            numList.add(null);
        }
        numList.set(position, new DayAndTotalBean(position, Long.parseLong(dayNum), Long.parseLong(TotalNum)));

        // Any exception from updating the header, for example views cleared after onDestroyView,
        // is swallowed; the stored totals stay.
        try {
            for (int i = 0; i < numList.size(); i++) {
                if (currentPosition == i && numList.get(i) != null) {
                    mTodayTotal.setText(String.format(getString(R.string.meditation_group_today_total), numList.get(currentPosition).getDayNum()));
                    mHistoryTotal.setText(String.format(getString(R.string.meditation_group_history_total), numList.get(currentPosition).getTotalNum()));
                }
            }
        } catch (Exception i) {

        }
    }

    /**
     * Styles the tab strip and runs after tabs.setViewPager on every initData; the numeric values
     * are passed to the library as they stand.
     */
    private void setTabsValue() {
//         设置tab随着内容的长度自适应展开
        tabs.setShouldExpand(true);

//         设置Tab的分割线的颜色
        tabs.setDividerColor(getResources().getColor(R.color.gray_30));

//         设置分割线的上下的padding
        tabs.setDividerPaddingTopBottom(12);

//         设置tab下方线的高度
        tabs.setUnderlineHeight(1);

//         设置Tab底部线的颜色
        tabs.setUnderlineColor(getResources().getColor(R.color.black_31));

//         设置Tab 指示器 Indicator 的高度
        tabs.setIndicatorHeight(4);

//         设置Tab Indicator的颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.white));

//         设置Tab标题文字的大小
        tabs.setTextSize(14);

//         设置选中Tab文字的颜色
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));

//         设置正常Tab文字的颜色
        tabs.setTextColor(getResources().getColor(R.color.white_31));

//         设置是否启用淡入淡出效果
        tabs.setFadeEnabled(true);

//         设置最大缩放
        tabs.setZoomMax(0.2f);

//         设置Tab标题文字的左右间距
        tabs.setTabPaddingLeftRight(4);
    }

    /**
     * Returns this so creation and setup can be chained; it must be called before the fragment
     * reaches onActivityCreated.
     */
    public GroupMainFragment setGroupBean(GroupBean mGroupBean) {
        this.mGroupBean = mGroupBean;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the view, and the unbinder
        // is kept for onDestroyView.
        View view = inflater.inflate(R.layout.fragment_group_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the swallowing try in setDayAndTotal covers updates that
        // arrive after this.
        unbinder.unbind();
    }

    /**
     * Sends the token and group id, and group_version only when it is positive; isRefreshEmail
     * decides between a badge-only update and a full initData rebuild.
     */
    private void requestStatDate(boolean isRefreshEmail) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", String.valueOf(mGroupBean.getId()));

        if (mGroupBean.getGroup_version() > 0) {
            params.put("group_version", String.valueOf(mGroupBean.getGroup_version()));
        }
        OkHttpUtils.post().url("https://api.app.example/group/index/detail").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(mContext, R.string.net_connection_erro);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_DETAIL:" + response);
                // Logged first, then dropped if the fragment was destroyed or has no view, so no
                // view is touched after teardown.
                if (mContext == null || getView() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(obj)) {
                        // Reads data.group; when it is missing, the old bean is kept and the
                        // screen is still refreshed from it.
                        GroupBean bean = JSON.parseObject(JsonFilter.getString(obj, "data", "group"), GroupBean.class);

                        if (null != bean) {
                            mGroupBean = bean;
                            mContext.setGroupBean(mGroupBean);
                        }
                        if (isRefreshEmail) {
                            if (!TextUtils.isEmpty(mGroupBean.getUnread_count()) && !"0".equals(mGroupBean.getUnread_count())) {
                                mEmailNum.setVisibility(View.VISIBLE);
                                mEmailNum.setText(mGroupBean.getUnread_count());
                            } else {
                                mEmailNum.setVisibility(View.GONE);
                            }
                        } else
                            initData();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
