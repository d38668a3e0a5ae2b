/*
 * Searches groups by keyword and shows the matches in a paged list; tapping a row opens
 * GroupInfoActivity for that group. The keyword is read from the toolbar text when Enter, the
 * search button or a pull-to-refresh calls search. search refuses an empty keyword and otherwise
 * restarts paging. Load-more appends further pages until the server's pageCount is reached. A
 * progress dialog covers each request, and the isrequest flag that gates new requests is set and
 * cleared together with it, so at most one request is pending at a time.
 */
package com.belmelia.universe.activity.meditations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MeditationFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    /**
     * @功能描述 搜索群组列表
     */

    private final static int REQUEST_COUNT = 20;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.search_toolbar_edit)
    EditText mSearchToolbarEdit;
    @BindView(R.id.search_toolbar)
    TextView mSearchToolbarCancel;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private MeditationFoundAdapter postAdapter;

    private List<GroupBean> postList = new ArrayList<>();
    private int mCurrentCounter = 0;
    /**
     * The server's pageCount. mCurrentCounter holds its currentPage, and load-more requests
     * another page only while that is smaller.
     */
    private int TOTAL_COUNTER = 0;
    private ProgressDialog progressDialog;
    private boolean isRefresh = false;
    private String searchWord = "";
    /**
     * True exactly while the progress dialog is shown; requestSearchData returns early when it is
     * set.
     */
    private boolean isrequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        postAdapter = new MeditationFoundAdapter(this, postList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//设置默认动画
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, 0));//添加分割线


        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions inside postList open the group page; any other position is
                // ignored.
                if (position < postList.size()) {
                    Intent intent = new Intent(SearchActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupId", postList.get(position).getId());
                    // The group version is passed as a string extra.
                    intent.putExtra("group_version",String.valueOf(postList.get(position).getGroup_version()));

                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the search with the current toolbar text.
                search();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestSearchData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        //键盘监听

        mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                // The key action is not checked, so this can run for both the press and the
                // release of Enter. While the first request is pending, the isrequest guard drops
                // the repeat. Returning false lets the edit text handle the key too.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        // Rejects any inserted text that contains a double quote by turning the whole chunk into
        // nothing, so pasting a"b inserts nothing at all. This matters because the keyword is
        // placed into the JSON template unescaped.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[\"\"]");
                Matcher m = p.matcher(source.toString());
                if (m.find()) return "";//输入含引号时替换为空字符
                return source;
            }
        };
        mSearchToolbarEdit.setFilters(new InputFilter[]{filter});
    }

    @OnClick({R.id.iv_back, R.id.search_toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.search_toolbar:
                search();
                break;
        }
    }

    private void search() {
        // A keyword that is empty after trimming shows a hint toast and sends nothing.
        searchWord = mSearchToolbarEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchWord)) {
            T.showLong(getApplicationContext(), R.string.search_group);
            return;
        }
        isRefresh = true;
        requestSearchData();
    }

    public void showProgressDialog(Context context) {
        // Dismisses any earlier dialog first, so only one dialog is on screen.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        isrequest = false;
    }


    private void requestSearchData() {
        String url = "https://api.app.example/group/index/list";
        if (isrequest)
            return;
        showProgressDialog(this);
        // A new search empties the list and restarts at page zero before the request is sent, so
        // the results are appended to an empty list.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        // per-page is written without quotes, so it goes as a number, while start_page is quoted.
        // toJSONString of an int gives its plain digits, such as 0 or 20.
        JSONObject object = JsonFilter.parseObject(
                "{\"access_token\":\"TOKEN\",\"keyword\":\"KEYWORD\",\"order_type\":\"ORDER_TYPE\",\"sort\":\"SORT\",\"start_page\":\"START\",\"per-page\":PAGE}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("KEYWORD", searchWord + "")
                        .replace("ORDER_TYPE", "name")
                        .replace("SORT", "ASC")
                        .replace("START", JSON.toJSONString(mCurrentCounter))
                        .replace("PAGE", JSON.toJSONString(REQUEST_COUNT))
        );

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.e("ALL_GROUPS:" + response.toString());
                // The dialog and flag are cleared before the body is parsed, whatever the outcome.
                hideProgressDialog();
                if (JsonFilter.getIsSuccess(response)) {
                    List<GroupBean> posts = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GroupBean.class);
                    // Pages are always appended; for a new search, the list was already cleared
                    // when the request was sent.
                    postList.addAll(posts);
                    postAdapter.notifyDataSetChanged();
                    // Paging state comes from data._meta, and currentPage is sent back as
                    // start_page on the next load-more.
                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                    if (isRefresh) {
                        isRefresh = false;
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                // Closes the pull or load-more indicator even when the server reports failure.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request frees the gate, closes the indicator and shows a connection
                // error, and the current rows stay.
                hideProgressDialog();
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                T.showLong(getApplicationContext(), R.string.net_connection_erro);
            }
        };

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, url, object, listener, errorlistener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

}
