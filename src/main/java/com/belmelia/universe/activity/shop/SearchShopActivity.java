/*
 * Lets the user search shop goods by keyword and shows the results in a paged list with
 * pull-to-refresh. Before any search it shows recommended goods and past search terms as tag
 * clouds. onCreate sends a recommendation request whose reply builds the recommend tags through
 * init(), restores saved history, and wires the list, the Enter key and an input filter. search()
 * reads the edit text, records the word in history and calls requestSearchData(), which appends
 * each page of results to postList. isRefresh, mCurrentCounter and TOTAL_COUNTER carry paging
 * state between calls, and isrequest holds back a search request while another is pending. Tapping
 * a result or a recommendation opens GoodDetailActivity with that item's goods id.
 */
package com.belmelia.universe.activity.shop;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQGood;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.flowlayout.FlowBean;
import com.belmelia.universe.view.flowlayout.FlowLayout;
import com.belmelia.universe.view.flowlayout.FlowTagAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends BaseActivity {
    FlowTagAdapter historyTagAdapter;
    @BindView(R.id.ll_search_rec)
    LinearLayout mLlSearchRec;
    @BindView(R.id.fl_history)
    FlowLayout mFlHistory;
    @BindView(R.id.tv_clean_history)
    TextView mTvCleanHistory;
    @BindView(R.id.fl_recommend)
    FlowLayout mFlRecommend;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.search_toolbar_edit)
    EditText mSearchToolbarEdit;
    @BindView(R.id.search_toolbar)
    TextView mSearchToolbarCancel;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    private ShopFoundAdapter postAdapter;
    private ProgressDialog progressDialog;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Backing list of postAdapter, shared by reference; the item click handler indexes it
     * directly.
     */
    private List<SQGood> postList = new ArrayList<>();
    /**
     * Search terms in insertion order without duplicates, re-saved through SPPrivateUtils under
     * historySearchData after every non-empty search.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    /**
     * Filled by the recommendation reply; init() builds tags from it in order, so a tag's position
     * maps back to an entry here.
     */
    private List<SQGood> recommendList = new ArrayList<>();;
    /**
     * Sent as start_page. After a successful page it holds the server's currentPage and
     * TOTAL_COUNTER holds pageCount. For example, after a reply with currentPage 2 and pageCount
     * 5, reaching the end sends start_page 2; once currentPage reaches 5, load-more only marks the
     * list as having no more.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private static final int REQUEST_COUNT = 20;
    /**
     * Set by search(). requestSearchData then empties postList and resets mCurrentCounter to 0
     * before sending, and a successful reply clears it.
     */
    private boolean isRefresh = false;
    private String searchWord = "";
    /**
     * True while the progress dialog is up; requestSearchData returns at once when it is set.
     */
    private boolean isrequest = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_course);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        requestData();
        initHistory();
        // postAdapter shares postList, so later appends only need a notify.
        postAdapter = new ShopFoundAdapter(this, postList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false); // 防止item 闪烁
        // The wrapper is what the list actually shows, so it is notified along with postAdapter
        // after each page arrives.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter( postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past postList.size() are ignored.
                if (position < postList.size())
                    goCoursedetail(postList.get(position).getGoods_id());
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Pull-to-refresh reruns the search for the current text from page 0; with an empty
               // box it only shows the prompt toast.
               search();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    requestSearchData();
                    mRecyclerView.setNoMore(false);

                } else {
                    //the end
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and searches; returning false leaves the key to the
                // EditText's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                     search();
                    return false;
                }
                return false;
            }
        });

        // Rejects any inserted chunk that contains a double quote, dropping the whole chunk rather
        // than only the quote: typing " inserts nothing, and pasting ab"c also inserts nothing.
        InputFilter inputFilter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[\"\"]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        // setFilters replaces any filters the layout set, such as a max length.
        mSearchToolbarEdit.setFilters(new InputFilter[]{inputFilter});
    }


    private void goCoursedetail(int goodsId) {
        Intent coursedetailIntent = new Intent(this, GoodDetailActivity.class);
        coursedetailIntent.putExtra("goodId", goodsId);
        startActivity(coursedetailIntent);

    }
    /**
     * Called from the recommendation reply once recommendList is filled; tag positions match
     * recommendList because getDatas builds the tags in the same order.
     */
    private void init() {
        FlowTagAdapter flowTagAdapter=new FlowTagAdapter(this,getDatas(),R.layout.adapter_flowlayout_tag);
        flowTagAdapter.setOnClickListener(new FlowTagAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String name) {
                goCoursedetail(recommendList.get(position).getGoods_id());
            }
        });
        mFlRecommend.setAdapter(flowTagAdapter);
    }
    private void initHistory() {
        // History is stored as one JSON array string; when it is absent or empty, the history
        // section is made invisible.
        String historyjson = SPPrivateUtils.getString(getApplicationContext(), "historySearchData", null);
        if (!TextUtils.isEmpty(historyjson)) {
            List<String> historyList = SPPrivateUtils.toArray(historyjson);
            if (historyList != null && historyList.size() > 0) {
                searchHistoryList.addAll(historyList);
                rlHistory.setVisibility(View.VISIBLE);
                List<FlowBean> list_history = new ArrayList<>();
                for (int i = 0; i < historyList.size(); i++) {
                    list_history.add(new FlowBean(historyList.get(i)));
                }
                FlowTagAdapter historyTagAdapter = new FlowTagAdapter(this, list_history, R.layout.adapter_flowlayout_tag);
                // Tapping a history tag puts its text in the box and runs a new search; the term
                // is already in history, so it is not added twice.
                historyTagAdapter.setOnClickListener(new FlowTagAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, String name) {
                        mSearchToolbarEdit.setText(name);
                        search();
                    }
                });
                mFlHistory.setAdapter(historyTagAdapter);
            }
        }else{
            rlHistory.setVisibility(View.INVISIBLE);
        }

    }


    private List<FlowBean> getDatas() {
        List<FlowBean> list=new ArrayList<>();
        for(int i=0;i<recommendList.size();i++){
            list.add(new FlowBean(recommendList.get(i).getGoods_name()));
        }
        return list;
    }


    @OnClick({R.id.tv_clean_history, R.id.iv_back,  R.id.search_toolbar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clean_history:
                // Acts only when Tools.isClick() allows it and there is history; it clears both
                // the in-memory list and the stored copy.
                if (Tools.isClick() && searchHistoryList.size() > 0) {
                    searchHistoryList.clear();
                    mFlHistory.setVisibility(View.INVISIBLE);
                    T.showLong(getApplicationContext(), "历史记录已清除");
                    SPPrivateUtils.remove(getApplicationContext(), "historySearchData");
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.search_toolbar:
                search();
                break;
        }
    }

    private void search() {
        // Trimmed so that whitespace-only input counts as empty.
        searchWord = mSearchToolbarEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            isRefresh = true;
            requestSearchData();
            // Both branches add the word only if it is absent; the whole list is re-saved after
            // every non-empty search, even when nothing was added.
            if (searchHistoryList.size() > 0) {
                if (!searchHistoryList.contains(searchWord)) {
                    searchHistoryList.add(searchWord);
                }
            } else {
                searchHistoryList.add( searchWord);
            }
            String historyjson = SPPrivateUtils.toJsonArray(searchHistoryList);
            SPPrivateUtils.put(getApplicationContext(), "historySearchData", historyjson);
        } else {
            T.showLong(getApplicationContext(), "请输入课程名称搜索");
        }
    }

    /**
     * Dismisses any earlier dialog first so only one is shown, then sets isrequest.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest=true;
    }

    /**
     * Clears isrequest even when no dialog exists, so every request callback lets the next request
     * through.
     */
    public void hideProgressDialog() {
        if (progressDialog != null ) {
            progressDialog.dismiss();
        }
        isrequest=false;
    }
    private void requestSearchData() {
        if(isrequest){
            return;
        }
        showProgressDialog(this);
        // A new search drops the old rows and restarts from page 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        // start_page is 0 for a new search and otherwise the last currentPage from the server;
        // per-page is REQUEST_COUNT, which is 20.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("keyword", searchWord);
        map.put("start_page", mCurrentCounter + "");
        map.put("per-page", REQUEST_COUNT + "");
        map.put("sort", "ASC");
        map.put("order_type", "name");
        // Both callbacks hide the dialog first, which clears isrequest, and end the list's refresh
        // or load-more indicator with refreshComplete.
        OkHttpUtils.post().url("https://api.shop-service.example/course/index/search-list").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onResponse(String response, int id) {
                 Logger.e("SQGood   "+response);
                hideProgressDialog();
                try {
                    JSONObject jsObj = new JSONObject(response);
                    // If the server reports failure or the reply is not JSON, the refresh
                    // indicator is ended, rows and counters stay as they were and isRefresh stays
                    // set, so the next request again starts from page 0.
                    if (JsonFilter.getIsSuccess(jsObj)) {
                        // The first successful search hides the recommendation and history panel;
                        // nothing here shows it again.
                        mLlSearchRec.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Rows are appended; for a new search, requestSearchData has already
                        // emptied the list.
                        List<SQGood> goodsList = JSON.parseArray(JsonFilter.getString(jsObj, "data", "items"), SQGood.class);
                        postList.addAll(goodsList);
                        postAdapter.notifyDataSetChanged();
                        mCurrentCounter = JsonFilter.getInt(jsObj, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(jsObj, "data", "_meta","pageCount" );
                        // The refresh or load-more indicator is ended after every page.
                        if (isRefresh) {

                            isRefresh = false;
                        }
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                }
            }

        });
    }
    /**
     * Recommendation request with an empty keyword and is_recommend set to 1, for one page of
     * REQUEST_COUNT starting at mCurrentCounter, which is 0 during onCreate. Errors are ignored,
     * and the recommend tags then stay empty.
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("keyword", "");
        map.put("start_page", mCurrentCounter + "");
        map.put("per-page", REQUEST_COUNT + "");
        map.put("is_recommend","1");

        OkHttpUtils.post().url("https://api.shop-service.example/course/index/search-list").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                 Logger.e("DAO_COURSES_ALL   "+response);
                try {
                    JSONObject jsObj = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsObj)) {
                        List<SQGood> goodsList = JSON.parseArray(JsonFilter.getString(jsObj, "data", "items"), SQGood.class);
                        // Appends the items, then init() rebuilds the recommend tag adapter from
                        // the whole list.
                        recommendList.addAll(goodsList);
                        init();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs BaseActivity's exit after the default back handling has finished the activity.
        exit(this);
    }


}
