/*
 * Shows a user's practice page. It has a receipt post passed in by the intent, the user's avatar,
 * level, sign and up to ten achievement icons, and three lists: practice entries from the server,
 * recite entries and posts read from the local GreenDao database. onCreate binds views, reads the
 * "sqPostCback" extra, builds the adapters and then starts two or three POST requests through
 * VolleySingleton, each filling its own list or header views on success. A shared counter lets one
 * progress dialog cover all pending requests. Back closes an open share popup before leaving the
 * page.
 */
package com.belmelia.universe.activity.cback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.cback.adapter.PracticeAdapter;
import com.belmelia.universe.activity.cback.adapter.PracticePostAdapter;
import com.belmelia.universe.activity.cback.adapter.PracticeReciteAdapter;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.SQAchievement;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//回执日记本页面

public class PersonPracticeActivity extends BaseActivity {

    private static final String TAG = "PersonPracticeActivity";

    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.recycler_list_post)
    RecyclerView mRecyclerViewPost;
    @BindView(R.id.activity_mine_user_icon_image)
    CircularImageView headImg;
    @BindView(R.id.practice_level_tv)
    TextView levelText;
    @BindView(R.id.practice_level_iv)
    ImageView levelImg;
    @BindView(R.id.post_preview_cback_content)
    TextView cbackContentText;
    @BindView(R.id.post_preview_cback_title)
    TextView cbackTitleText;
    @BindView(R.id.post_preview_cback_input)
    TextView cbackInputText;
    @BindView(R.id.tv_back_remark)
    TextView tvBackRemark;

    //投射
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.ll_person_practice)
    LinearLayout ll_person_practice;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.recycler_list_recite)
    RecyclerView mRecyclerViewRecite;
    @BindView(R.id.ll_jing)
    LinearLayout llJing;

    /**
     * Created on the first show and reused afterwards; showCount is the number of requests still
     * waiting for a success or error callback.
     */
    private ProgressDialog progressDialog;
    private int showCount;

    /**
     * Slots for the ten achievement icons, filled in initView; requestUserInfo fills at most this
     * many, whatever the server returns.
     */
    private ImageView[] achievement = new ImageView[10];
    private PracticeAdapter adapter;
    private PracticeReciteAdapter reciteAdapter;
    /**
     * Handed to the adapters by reference: the response handlers clear and refill these same
     * objects and then notify, so they must not be reassigned.
     */
    private List<SQPostPractice> dataList = new ArrayList<>();
    private List<SQPostPractice> reciteList = new ArrayList<>();
    /**
     * Receipt post from the launching intent; initView and the share action both dereference it,
     * so the "sqPostCback" extra is required.
     */
    private SQPostCback postCback;

    private SharePopupWindow sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_person_practice);
        ButterKnife.bind(this);

        postCback = getIntent().getParcelableExtra("sqPostCback");
        String nickName = Global.getG().getSQUser().getNickname();
        // Without a nickname the plain title string is shown; otherwise the nickname is put in
        // front of the post_cbak_somneone text.
        titleText.setText(TextUtils.isEmpty(nickName) ? getString(R.string.post_cbak_today) : nickName + getString(R.string.post_cbak_somneone));
        ll_share.setVisibility(View.VISIBLE);

        // initView must run before any request, because the response handlers notify the adapters
        // it creates.
        initView();
        requestUserInfo();
        // The recite section is shown and loaded only when is_third is 0; for any other value it
        // stays as the layout has it and no request is sent.
        if (Global.getG().getSQUser().getIs_third() == 0) {
            llJing.setVisibility(View.VISIBLE);
            mRecyclerViewRecite.setVisibility(View.VISIBLE);
            requestReciteData();
        }
        requestPracticeData();
    }

    private void initView() {
        // 成就
        achievement[0] = findViewById(R.id.practice_flower_1);
        achievement[1] = findViewById(R.id.practice_flower_2);
        achievement[2] = findViewById(R.id.practice_flower_3);
        achievement[3] = findViewById(R.id.practice_flower_4);
        achievement[4] = findViewById(R.id.practice_flower_5);
        achievement[5] = findViewById(R.id.practice_flower_6);
        achievement[6] = findViewById(R.id.practice_flower_7);
        achievement[7] = findViewById(R.id.practice_flower_8);
        achievement[8] = findViewById(R.id.practice_flower_9);
        achievement[9] = findViewById(R.id.practice_flower_10);
        // 回执
        cbackContentText.setText(postCback.getContent());
        cbackTitleText.setText(postCback.getTitle());
        cbackInputText.setText(getIntent().getStringExtra("sqPostCbackContent"));

        adapter = new PracticeAdapter(this, dataList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        reciteAdapter = new PracticeReciteAdapter(this, reciteList);
        mRecyclerViewRecite.setAdapter(reciteAdapter);
        mRecyclerViewRecite.setHasFixedSize(true);
        mRecyclerViewRecite.setLayoutManager(new LinearLayoutManager(this));

        // Read synchronously on the UI thread and loaded once: posts with Day_num above 0 and Type
        // other than 9, highest Flag first and, for equal Flag, lowest Sequence first.
        PracticePostAdapter postAdapter = new PracticePostAdapter(this,
                GreenDaoManager.getInstance().getSession().getSQPostDao().queryBuilder()
                        .where(SQPostDao.Properties.Day_num.gt(0))
                        .where(SQPostDao.Properties.Type.notEq(9))
                        .orderDesc(SQPostDao.Properties.Flag)
                        .orderAsc(SQPostDao.Properties.Sequence)
                        .build().list());
        mRecyclerViewPost.setAdapter(postAdapter);
        mRecyclerViewPost.setHasFixedSize(true);
        mRecyclerViewPost.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fills the header views (avatar, level text and icon, sign and achievements) from the user
     * info response.
     */
    private void requestUserInfo() {
        String url = "https://api.example-app.example/universe/index/info";
        // Builds {"access_token":"<token>"} by text replacement, then parses it into the request
        // body.
        String params = "{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken());
        JSONObject jo = JsonFilter.parseObject(params);

        // Raises showCount; the success and error listeners each call hideProgressDialog once to
        // balance it.
        showProgressDialog(getString(R.string.content_loading));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        Logger.e("GETUSERINFO:" + jo.toString());

                        // When the result is not a success, no view changes, but the dialog count
                        // is still released below.
                        if (JsonFilter.getIsSuccess(jo)) {
                            //获取用户头像地址
                            String headPicUrl = JsonFilter.getString(jo, "data", "head_url");
                            VolleySingleton.getVolleySingleton().addBitmapRequest(headPicUrl, headImg,
                                    200, 200, R.drawable.icon_headimg);

                            int level = JsonFilter.getInt(jo, "data", "level");
                            String sign = Global.getG().getSQUser().getSign();
                            // The sign comes from the cached user, not from this response; an
                            // empty value or the literal text "null" shows as blank.
                            tvBackRemark.setText(TextUtils.isEmpty(sign) || "null".equals(sign) ? "" : sign);
                            // The level also chooses the icon file: level 3 loads
                            // icon_level_3.png, and the level-1 drawable shows while it loads.
                            levelText.setText(String.format(getResources().getString(R.string.practice_level), level));
                            GlideApp.with(PersonPracticeActivity.this)
                                    .load("http://file.example-app.example/level/icon_level_" + level + ".png")
                                    .placeholder(R.drawable.icon_level_1)
                                    .into(levelImg);

                            //获取个人顿悟成就
                            String achievementStr = JsonFilter.getString(jo, "data", "achievement");
                            List<SQAchievement.DataBean> list = JSON.parseArray(achievementStr, SQAchievement.DataBean.class);
                            if (list != null && list.size() > 0) {
                                // Stops at the shorter of the response list and the ten slots: 12
                                // achievements fill slots 0 to 9, while 4 fill slots 0 to 3 and
                                // leave the rest untouched.
                                for (int i = 0; i < list.size() && i < achievement.length; i++) {
                                    GlideApp.with(PersonPracticeActivity.this)
                                            .load(list.get(i).getUrl())
                                            .placeholder(R.drawable.ic_logo)
                                            .into(achievement[i]);
                                    // Icons are only ever made visible here and never hidden
                                    // again.
                                    achievement[i].setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Loads the practice entries for mRecyclerView and replaces dataList on each successful
     * response.
     */
    private void requestPracticeData() {
        String url = "https://api.example-app.example/post/pabo/list";
        String params = "{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken());
        JSONObject jo = JsonFilter.parseObject(params);

        showProgressDialog(getString(R.string.content_loading));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        Logger.e("GET_PRACTICE_OTHER:" + jo.toString());

                        if (JsonFilter.getIsSuccess(jo)) {
                            String jsonData = JsonFilter.getString(jo, "data");
                            dataList.clear();
                            // The list is cleared before parsing, so a null parse result would
                            // leave it empty.
                            List<SQPostPractice> list = JSON.parseArray(jsonData, SQPostPractice.class);
                            if (list != null)
                                dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Loads the user's recite entries with type "2", start_page "0" and pages "1000", all sent as
     * strings in the JSON body.
     */
    private void requestReciteData() {
        String url = "https://api.example-app.example/post/index/personal-list";
        String params = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";
        params = params.replace("TOKEN", Global.getG().getAToken());
        params = params.replace("TYPE", "2");
        params = params.replace("START", "0");
        params = params.replace("PAGES", "1000");
        JSONObject jo = JsonFilter.parseObject(params);

        showProgressDialog(getString(R.string.content_loading));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        if (JsonFilter.getIsSuccess(jo)) {
                            Logger.e("GET_POST_PERSONAL_LIST:" + jo.toString());
                            String jsonData = JsonFilter.getString(jo, "data", "list");
                            List<SQPostPractice> list = JSON.parseArray(jsonData, SQPostPractice.class);
                            // Unlike requestPracticeData, this parses before clearing and keeps
                            // only entries with Day_num above 0. For example, of day numbers 0, 2
                            // and 5, only the last two are shown.
                            reciteList.clear();
                            if (list != null) {
                                for (SQPostPractice practice : list) {
                                    if (practice.getDay_num() > 0)
                                        reciteList.add(practice);
                                }
                            }
                            reciteAdapter.notifyDataSetChanged();
                        }

                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Builds and shows the dialog only when none exists yet, but always increments showCount, so
     * overlapping loads share one dialog and the text passed on later calls is ignored.
     */
    public void showProgressDialog(String str) {
        if (progressDialog == null) {
            ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
            progressDialog = builder.content(str).build();
            progressDialog.show();
        }

        showCount++;
    }

    /**
     * Decrements first, then dismisses once the count is zero or below. For example, three
     * requests raise it to 3, and only the third reply closes the dialog.
     */
    public void hideProgressDialog() {
        --showCount;
        if (progressDialog != null && showCount <= 0)
            progressDialog.dismiss();
    }

    /**
     * Dispatches on view id; only back and share are handled, and other ids do nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.ll_share:
                // Tools.isClick gates the share action; when it returns false, the click is
                // dropped.
                if (!Tools.isClick()) {
                    return;
                }
                // The shared address carries postCback's anslid, so postCback must be non-null
                // here.
                String url = "https://home.example-app.example/site/dedicate-today?id=" + postCback.getAnslid();
                sharePopupWindow = new SharePopupWindow(PersonPracticeActivity.this, url, getString(R.string.fragment_practice_title));
                // Anchored to the page's root layout at the top, with no offset.
                sharePopupWindow.showAtLocation(ll_person_practice, Gravity.TOP, 0, 0);
                break;
        }
    }

    /**
     * A showing share popup is closed first; exit runs only when no popup is showing.
     */
    @Override
    public void onBackPressed() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else {
            exit(this);
        }
    }

}
