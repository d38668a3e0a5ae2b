/*
 * Shows a pull-to-refresh list of partner entries loaded from the server. onCreate wires the
 * adapter to a shared list, and requestData, run at start and on each pull, posts the access
 * token, replaces the list contents on success and ends the refresh state; a failed request shows
 * a network error.
 */
package com.belmelia.universe.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.ThirdPartAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ThirdPartBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方（合作寺院）列表：取 Global.THIRD_PART_LIST，用 ThirdPartAdapter 显示名称与图标。
 */
public class ThirdPartActivity extends BaseActivity {
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title)
    SongTitleTextView mTitleText;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.iv_universe)
    ImageView mIvUniverse;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<ThirdPartBean> thirdParts = new ArrayList<>();
    private ThirdPartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_third_part);
        ButterKnife.bind(this);
        adapter = new ThirdPartAdapter(this, thirdParts);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(adapter));
        // A pull-down runs the same request as the first load.
        mRecyclerView.setOnRefreshListener(this::requestData);
        requestData();
    }

    private void requestData() {
        // The body is a JSON object with the current access token put in place of the TOKEN
        // marker.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, Global.THIRD_PART_LIST,
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken())),
                response -> {
                    if (JsonFilter.getIsSuccess(response)) {
                        List<ThirdPartBean> list = JSON.parseArray(JsonFilter.getString(response, "data"), ThirdPartBean.class);
                        thirdParts.clear();
                        // A null parse result leaves the list empty instead of failing.
                        if (list != null) thirdParts.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs even when the reply is not a success, so the refresh state ends in
                    // every outcome; the count passed is the list size after the update.
                    mRecyclerView.refreshComplete(thirdParts.size());
                }, error -> {
                    mRecyclerView.refreshComplete(0);
                    T.showShort(getApplicationContext(), R.string.net_connection_erro);
                });
    }

    /**
     * Goes back the same way as the system back key.
     */
    public void onClick() {
        onBackPressed();
    }
}
