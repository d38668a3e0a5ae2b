/*
 * Shows a list of practice posts fetched from the server and lets the user pick one to show on the
 * home screen. onActivityCreated wires the list adapter over the shared dataList and calls
 * requestToServer, which refills dataList from the reply; pull-to-refresh calls it again. Tapping
 * a row calls addPractice, which posts a show update, tells the home fragment through RxBus to
 * reload, and then leaves through a back press. One progress dialog field is shared by the list
 * request and onDestroyView, and showProgressDialog dismisses any earlier dialog before replacing
 * it.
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
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.adapter.PersonPracticeListItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 添加修行到首页界面
 */

public class AddPracticeListFragment extends Fragment {
    public static final String TAG = "AddPracticeListFragment";

    /**
     * Set in onActivityCreated by casting the host activity, so the fragment must live in a
     * MainActivity or that cast throws ClassCastException; the reply callbacks use it for toasts
     * and navigation.
     */
    private MainActivity context = null;
    /**
     * Shared with postAdapter and cleared and refilled in place rather than replaced, so the
     * adapter keeps reading the same list instance.
     */
    private List<SQPostPractice> dataList = new ArrayList<>();
    private PersonPracticeListItemAdapter postAdapter;
    /**
     * Wrapper handed to mRecyclerView; change notifications are sent to it rather than to
     * postAdapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ProgressDialog progressDialog;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to set the three
     * bound view fields back to null, which the reply callbacks test for.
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

        // The views are already bound here, because onCreateView runs before onActivityCreated.
        context = (MainActivity) getActivity();

        titleText.setText(R.string.fragment_practice_add);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's setChooseItem with index 0, while the success
                // path in addPractice leaves with onBackPressed instead.
                context.setChooseItem(0, false);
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
        // A tap passes that row's item to addPractice; dataList itself is not changed here.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                addPractice(dataList.get(position));
            }
        });
        // The list is loaded once on creation; later loads come only from pull-to-refresh.
        requestToServer();
        // onHiddenChanged only fires when the hidden state changes, so it is called by hand to
        // show the back button on first display as well.
        onHiddenChanged(false);
    }

    /**
     * 加入修行
     */
    private void addPractice(SQPostPractice postPractice) {
        String url = "https://api.app.example/post/index/update-show";
        // The body is built by text substitution: a token "abc" and an id "42" give
        // {"access_token":"abc","type":1,"is_show":1,"id":42}. The id goes in without quotes, so
        // it must be a numeric string for the text to parse.
        String jsonParams = "{\"access_token\":\"TOKEN\",\"type\":TYPE,\"is_show\":IS_SHOW,\"id\":ID}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("TYPE", "1")
                .replace("IS_SHOW", "1")
                .replace("ID", postPractice.getHpid_str());
        JSONObject params = JsonFilter.parseObject(jsonParams);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.e("ADD_PRACTICE2_HOME:" + jsonObject.toString());
                // A reply that is not a success does nothing at all: no toast, and the fragment
                // stays open.
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    //退出列表界面，增加首页修行
                    RxBus.getDefault().post(new SQPost().init(Global.REFRESH_HOME_PRACTICE_LIST), MainHomeFragment.TAG);
                    T.showLong(context, R.string.add_success);
                    context.onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only shows a toast; the request is not retried.
                T.showLong(context, R.string.net_connection_erro);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible has an effect; hiding the fragment leaves the back button as it
        // is.
        if (!hidden) {
            context.showBackBtn();
        }
    }

    /**
     * 获取众修本数据
     */
    private void requestToServer() {
        // Opens a dialog with empty text for the length of the request; both listeners close it.
        showProgressDialog("");
        String url = "https://api.app.example/post/pabo/list";

        // Only the access token is sent, so the server picks the list from the token alone.
        String jsonParams = "{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().getAToken());
        JSONObject params = JsonFilter.parseObject(jsonParams);

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply can arrive after onDestroyView has unbound the views; returning here
                // keeps the callback off null views, and onDestroyView has already dismissed the
                // dialog.
                if (mRecyclerView == null) {
                    return;
                }
                if (JsonFilter.getIsSuccess(jsonObject)) {
                    Logger.e("GET_PRACTICE_LIST:" + jsonObject.toString());
                    // Cleared only on a successful reply, so a failed refresh keeps the previous
                    // items on screen.
                    dataList.clear();
                    String jsonData = JsonFilter.getString(jsonObject, "data");
                    // The "data" field is read as a JSON array of SQPostPractice; when parseArray
                    // yields null the list stays empty after the clear.
                    final List<SQPostPractice> practiceList = JSON.parseArray(jsonData, SQPostPractice.class);
                    if (practiceList != null) dataList.addAll(practiceList);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                // The refresh spinner is stopped for every reply.
                mRecyclerView.refreshComplete(0);
                // Every reply closes the dialog, whether or not it is a success.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Unlike the success path, this path closes the dialog first and then checks for
                // unbound views before stopping the refresh.
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete(0);
                }
                T.showLong(context, R.string.net_connection_erro);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as PersonPracticeListFragment, so both bind the same three view
        // ids.
        View view = inflater.inflate(R.layout.fragment_practice_person_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog left by a request still in flight, then clears the bound fields; a
        // later reply then sees a null mRecyclerView and returns.
        hideProgressDialog();
        unbinder.unbind();
    }

    /**
     * @param content 显示进度提示框
     */
    public void showProgressDialog(String content) {
        //保险...看看是否有之前的没有关闭
        hideProgressDialog();
        // Built on getActivity(), so this needs the fragment to be attached.
        progressDialog = new ProgressDialog.Builder(getActivity())
                .content(content)
                .build();
        progressDialog.show(false);//设置是否可以按退回键取消
    }

    /**
     * Works when no dialog was ever shown; the field keeps the dismissed dialog, so a later call
     * simply dismisses it again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
