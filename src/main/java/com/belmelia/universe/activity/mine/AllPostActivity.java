/*
 * Loads the user's personal practice posts from the server into a pull-to-refresh list drawn by
 * PostAdapter. requestData runs at start, on each pull, and whenever a detail screen started under
 * PostAdapter's request code returns. Each successful answer replaces the whole list. The list
 * object is shared with the adapter, so it is cleared and refilled in place rather than replaced.
 */
package com.belmelia.universe.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.PostAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部功课：个人修持列表 (personal-list) 的排行，点击进入 PostDetailsActivity，返回后刷新。
 */
public class AllPostActivity extends BaseActivity {
    private LRecyclerView mRecyclerView;
    private final List<SQPostPractice> postList = new ArrayList<>();
    private PostAdapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_all_post);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.practice_post);
        mRecyclerView = findViewById(R.id.all_post_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        postAdapter = new PostAdapter(this, postList);
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(postAdapter));
        mRecyclerView.setOnRefreshListener(this::requestData);
        requestData();
    }

    private void requestData() {
        // The JSON body is built by replacing placeholders in a template. The type, start and
        // pages values are fixed, so every request asks for the same range.
        String params = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("TYPE", "2")
                .replace("START", "0")
                .replace("PAGES", "1000");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, Global.GET_POST_PERSONAL_LIST,
                JsonFilter.parseObject(params), response -> {
                    if (JsonFilter.getIsSuccess(response)) {
                        postList.clear();
                        // Parses data.list from the response into SQPostPractice objects.
                        postList.addAll(JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPostPractice.class));
                        postAdapter.notifyDataSetChanged();
                    }
                    // refreshComplete runs after a success and after a failed status alike, so the
                    // refresh indicator stops either way; on a failed status the list keeps its
                    // old rows.
                    mRecyclerView.refreshComplete(postList.size());
                }, error -> {
                    // On a network error the indicator stops and the existing rows stay.
                    mRecyclerView.refreshComplete(0);
                    T.showShort(getApplicationContext(), R.string.net_connection_erro);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PostAdapter.ALLPOST_TO_DETAIL_REQUEST_CODE) {
            // Reloads on any result code under that request code, including a cancelled return.
            requestData();
        }
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
