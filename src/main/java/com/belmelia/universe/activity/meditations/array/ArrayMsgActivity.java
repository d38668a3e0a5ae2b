/*
 * Shows the groups of one array, whose id comes from the "arrayId" extra, as a list of recipients
 * the user can select, then passes the chosen ones on to the message editor. onCreate wires the
 * adapter to the shared groups list and calls requestData. requestData posts the access token and
 * id, parses the reply's data into an ArrayBean and appends its groups to the list. Item taps flip
 * each GroupBean's seleted flag between 1 and 0 and keep seletedGroup in step. The edit button
 * sends that list and the array id to ArrayMsgEditActivity, and a RESULT_OK from it closes this
 * screen too.
 */
package com.belmelia.universe.activity.meditations.array;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.ArrayBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑消息
 */
public class ArrayMsgActivity extends BaseActivity {

    public static final String TAG = "ArrayMsgActivity";
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;

    private Context context = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * The adapter holds this list by reference, so requestData adds into this same list and then
     * notifies the adapter instead of replacing it.
     */
    List<GroupBean> groups = new ArrayList<>();
    /**
     * Holds the GroupBean objects the user picked, in tap order; each one also has seleted set to
     * 1 inside groups.
     */
    List<GroupBean> seletedGroup = new ArrayList<>();
    /**
     * Set only when a successful response arrives, and groups fill at that same moment, so a
     * non-empty seletedGroup means this is already set when the edit button reads it.
     */
    private ArrayBean mArrayBean;
    private ArrayMsgAddresseeAdapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_array_msg);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        context = this;
        mTitleText.setText(R.string.communication);
        String arrayId = getIntent().getStringExtra("arrayId");
        postAdapter = new ArrayMsgAddresseeAdapter(context, groups);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GroupBean groupBean = groups.get(position);
                // Deselect clears the flag and removes the entry with a matching id; the loop
                // keeps the last matching index, so with selected ids [7, 9] and a tap on 9, p
                // ends as 1.
                if(groupBean.getSeleted() == 1){
                    groupBean.setSeleted(0);
                    int p = 0;
                    for (int i = 0; i < seletedGroup.size(); i++) {
                        if(seletedGroup.get(i).getId() == groupBean.getId()){
                            p = i;
                        }
                    }
                    seletedGroup.remove(p);
                } else {
                    groupBean.setSeleted(1);
                    seletedGroup.add(groupBean);
                }
                // Only the tapped row is rebound, which redraws its selector icon from the new
                // flag.
                postAdapter.notifyItemChanged(position);
            }
        });
        // Runs after the adapter and listener exist, so the response fills a list that is already
        // on screen.
        requestData(arrayId);
    }

    public void requestData(String arrayId) {
        String url = "https://api.example/group/team/info";
        JSONObject object = new JSONObject();
        try {
            object.put("access_token", Global.getG().getAToken());
            object.put("id", arrayId);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                url,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ARRAY_INFO:" + response.toString());
                        // Nothing happens on a reply that JsonFilter does not report as success; a
                        // missing or empty group list leaves the list empty.
                        if (JsonFilter.getIsSuccess(response)) {
                            String data = JsonFilter.getString(response, "data");
                            ArrayBean mArrayBean = JSON.parseObject(data, ArrayBean.class);
                            ArrayMsgActivity.this.mArrayBean = mArrayBean;
                            List<GroupBean> groupBeans = mArrayBean.getGroups();
                            if (groupBeans != null && groupBeans.size() > 0) {
                                groups.addAll(groupBeans);
                                postAdapter.notifyDataSetChanged();
                            }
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.back, R.id.tv_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                if(seletedGroup.size() > 0){
                    Intent intent = new Intent(this, ArrayMsgEditActivity.class);
                    // seletedGroup is created as an ArrayList, so the cast holds; the editor reads
                    // the entries back with getParcelableArrayListExtra.
                    intent.putParcelableArrayListExtra("seletedGroups", (ArrayList<? extends Parcelable>) seletedGroup);
                    intent.putExtra("arrayId", mArrayBean.getId());
                    // Request code 1001 is the one matched in onActivityResult.
                    startActivityForResult(intent,1001);
                } else {
                    T.showLong(getApplicationContext(), R.string.select_the_recipient);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor sets RESULT_OK only after a successful send, so this screen then backs out as
        // well; leaving the editor any other way keeps this screen and its selection as they were.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            onBackPressed();
        }
    }
}
