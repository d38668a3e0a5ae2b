/*
 * Lists the practices from the server's index list and lets the user add a picked one through a
 * separate request. onActivityCreated wires the adapter over the shared dataList and calls
 * requestToServer, which refills it from the reply; pull-to-refresh calls it again. Tapping a row
 * either shows a hint, for items of type Global.WORSHIP, or calls addPractice, which on success
 * returns to the main screen the same way the back button does. The progress dialog field is
 * shared by the list request, addPractice's reply and onDestroyView.
 */
package com.belmelia.universe.activity.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.adapter.PersonPracticeListItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 我加入的修行列表界面
 */

public class PersonPracticeListFragment extends Fragment {
    public static final String TAG = "PersonPracticeListFragment";

    /**
     * Cast from the host activity in onActivityCreated, so the host must be a MainActivity; the
     * callbacks use it for toasts and navigation.
     */
    private MainActivity context = null;
    /**
     * Cleared and refilled in place on each successful load, so the adapter keeps the same list
     * instance.
     */
    private List<SQPostPractice> dataList = new ArrayList<>();
    private PersonPracticeListItemAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ProgressDialog progressDialog;

    /**
     * Set in onCreateView and used in onDestroyView to null the bound views that the reply
     * callbacks test for.
     */
    Unbinder unbinder;
    @BindView(R.id.recycler_person_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.back)
    LinearLayout backBtn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = (MainActivity) getActivity();

        // Uses the same title string as AddPracticeListFragment.
        titleText.setText(R.string.fragment_practice_add);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call is made after a successful add, so leaving by back and leaving
                // after adding lead to the same screen.
                context.setChooseItem(0, true, 1);
            }
        });

        //修行列表
        postAdapter = new PersonPracticeListItemAdapter(context, dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, 3, android.R.color.white));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestToServer();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //类型9不能在此添加，只提示
                if (dataList.get(position).getType() == Global.WORSHIP) {
                    T.showLong(context, R.string.add_worship9_go_home);
                }//其他类型加入修行
                else {
                    addPractice(dataList.get(position));
                }
            }
        });
        requestToServer();
        onHiddenChanged(false);
    }

    /**
     * 添加众修本
     */
    private void addPractice(SQPostPractice postPractice) {
        String url = "https://api.app.example/post/pabo/add";
        // For a token "abc" and post id "42" the body is {"access_token":"abc","post_id":"42"};
        // here the id is quoted, so it is sent as a string.
        String jsonParams = "{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", postPractice.getPost_id_str());
        JSONObject params = JsonFilter.parseObject(jsonParams);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply that is not a success does nothing: no toast, and the fragment stays
                // open.
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    Logger.e("ADD_PERSON_PRACTICE:" + jsonObject.toString());
                    hideProgressDialog();

                    T.showLong(context, R.string.add_success);
                    context.setChooseItem(0, true, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure closes any dialog and shows a toast; the add is not retried.
                hideProgressDialog();
                T.showLong(context, R.string.net_connection_erro);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible has an effect; hiding leaves the back button as it is.
        if (!hidden) {
            context.showBackBtn();
        }
    }

    /**
     * 获取众修本数据
     */
    private void requestToServer() {
        // Opens a dialog with empty text that both listeners close.
        showProgressDialog("");
        String url = "https://api.app.example/post/pabo/index-list";

        // Only the access token is sent.
        String jsonParams = "{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken());
        JSONObject params = JsonFilter.parseObject(jsonParams);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply can arrive after the views are unbound in onDestroyView, which has
                // already closed the dialog; returning here avoids touching null views.
                if (mRecyclerView == null) {
                    return;
                }
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    Logger.e("GET_PRACTICE_LIST:" + jsonObject.toString());
                    // Cleared only on success, so a failed refresh keeps the old items shown.
                    dataList.clear();
                    String jsonData = JsonFilter.getString(jsonObject, "data");
                    // Reads "data" as a JSON array of SQPostPractice; a null parse result leaves
                    // the list empty after the clear.
                    final List<SQPostPractice> practiceList = JSON.parseArray(jsonData, SQPostPractice.class);
                    if (practiceList != null) dataList.addAll(practiceList);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // Stops the pull-to-refresh spinner on every reply.
                mRecyclerView.refreshComplete(0);
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                T.showLong(context, R.string.net_connection_erro);
                // The error path checks for unbound views before stopping the refresh, since it
                // may run after onDestroyView.
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete(0);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares its layout with AddPracticeListFragment, so the same three ids are bound.
        View view = inflater.inflate(R.layout.fragment_practice_person_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes a dialog that a pending request left open, then nulls the bound views that later
        // replies check.
        hideProgressDialog();
        unbinder.unbind();
    }

    /**
     * @param content 显示进度提示框
     */
    public void showProgressDialog(String content) {
        //保险...看看是否有之前的没有关闭
        hideProgressDialog();
        // Built on getActivity(), so the fragment must be attached when this runs.
        progressDialog = new ProgressDialog.Builder(getActivity())
                .content(content)
                .build();
        progressDialog.show(false);//设置是否可以按退回键取消
    }

    public void hideProgressDialog() {
        // Can be called when no dialog was shown; the dismissed dialog stays in the field, so a
        // repeat call dismisses it again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
