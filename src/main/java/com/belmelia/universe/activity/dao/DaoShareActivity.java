/*
 * Shows one recommendation batch, chosen by the recommend_batch extra, with the user's fahao, the
 * batch title and content, and how many of its items are marked as listened. onCreate starts the
 * list request; tapping share first records the share through CourseReply, and only its success
 * opens the share popup with the stored title and content. Back pops the screen and then calls
 * exit.
 */
package com.belmelia.universe.activity.dao;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.SharePopupWindow;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享推荐学习：显示本批推荐的标题、内容与已听章节数；分享时先向服务器记录一次推荐分享，再打开分享面板。
 */
public class DaoShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to 0 when the intent has no recommend_batch extra; it is sent with both requests
     * and put in the shared link.
     */
    private int recommendBatch;
    private TextView mTvUserName;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvListened;
    /**
     * Empty until the list reply arrives, so a share before then opens the popup with empty title
     * and content.
     */
    private String title = "";
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_dao_share);
        recommendBatch = getIntent().getIntExtra("recommend_batch", 0);
        ((SongTitleTextView) findViewById(R.id.title_text)).setText("分享推荐");
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvTitle = findViewById(R.id.tv_recommend_title);
        mTvContent = findViewById(R.id.tv_recommend_content);
        mTvListened = findViewById(R.id.tv_listened);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        mTvUserName.setText(Global.getG().getSQUser().getFahao());
        requestData();
    }

    /** 本批推荐的标题、内容和已听数 */
    private void requestData() {
        // Asks for up to 100 items from page 0 in one call, so the listened count covers the whole
        // batch only when it has no more than 100 items.
        OkHttpUtils.post()
                .url("https://api.example/course/index/recommend-list")
                .addParams("access_token", Global.getG().getAToken())
                .addParams("recommend_batch", String.valueOf(recommendBatch))
                .addParams("start_page", "0")
                .addParams("per-page", "100")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(DaoShareActivity.this, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("RECOMMEND_SHARE_INFO   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                // Title and content are read from the data object and kept in
                                // fields for the share popup.
                                title = JsonFilter.getString(jsonObject, "data", "title");
                                content = JsonFilter.getString(jsonObject, "data", "content");
                                mTvTitle.setText(title);
                                mTvContent.setText(content);
                                int listened = 0;
                                org.json.JSONArray items = jsonObject.getJSONObject("data").optJSONArray("items");
                                // A missing items array counts as zero listened; three items with
                                // recommend_listen 1, 0, 1 give 2.
                                for (int i = 0; items != null && i < items.length(); i++) {
                                    if (items.getJSONObject(i).optInt("recommend_listen") == 1) {
                                        listened++;
                                    }
                                }
                                mTvListened.setText("已学习 " + listened + " 节");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 记录一次推荐分享，成功后打开分享面板 */
    private void share() {
        // The popup opens only after the server confirms the share; a reply that is not a success
        // shows its errmsg instead.
        new CourseReply(this, "RECOMMEND_SHARE") {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                // The shared link carries the same batch number as the two requests.
                String url = "https://home.practice.example/listen/recommend?recommend_batch=" + recommendBatch;
                SharePopupWindow sharePopup = new SharePopupWindow(DaoShareActivity.this, url, title, content, "");
                // The title view serves only as the anchor whose window the popup attaches to,
                // placed at the top with no offset.
                sharePopup.showAtLocation(mTvTitle, Gravity.TOP, 0, 0);
            }
        }.post(Global.RECOMMEND_SHARE, "recommend_batch", String.valueOf(recommendBatch));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back row routes here too, so both paths run exit after the normal back handling.
        super.onBackPressed();
        exit(this);
    }
}
