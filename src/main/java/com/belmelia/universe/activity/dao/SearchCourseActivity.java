/*
 * Runs a course search screen. On creation it fetches recommended courses for the category from
 * the intent and restores saved search history from preferences. It also sets up two paged lists,
 * one for category-1 courses and one for category-2 courses. search() reads the trimmed keyword,
 * starts a fresh request through requestSearchData and appends the keyword to the persisted
 * history; pull-to-refresh and load-more on either list go through the same path. The isrequest
 * flag, toggled by the progress-dialog helpers, keeps one search request in flight at a time, and
 * the shared counters mCurrentCounter and TOTAL_COUNTER drive load-more for both lists. Tapping
 * any course entry opens the detail screen with that course's id.
 */
package com.belmelia.universe.activity.dao;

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

import androidx.core.widget.NestedScrollView;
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
import com.belmelia.universe.activity.dao.adapter.DaoCourseFoundAdapter;
import com.belmelia.universe.activity.dao.adapter.ListenCourseFoundAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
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

public class SearchCourseActivity extends BaseActivity {

    /**
     * Wraps postAdapter so mRecyclerView gets click, refresh and load-more support;
     * mLRecyclerViewAdapter1 does the same for listenAdapter and mListenList.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter1 = null;
    private DaoCourseFoundAdapter postAdapter;
    private ListenCourseFoundAdapter listenAdapter;
    /**
     * Backing list for mRecyclerView. When category_id is "all" it gets only items whose category
     * is 1, and listenList gets those with category 2.
     */
    private List<CourseBean> postList = new ArrayList<>();
    private List<CourseBean> listenList = new ArrayList<>();
    /**
     * In-memory copy of the history stored as JSON under "historySearchData"; search() adds a
     * keyword only if it is not already present.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    private static final int REQUEST_COUNT = 20;       //每页20个
    /**
     * Sent as start_page: reset to 0 on a refresh, then overwritten with the server's currentPage
     * after each successful search response.
     */
    private int mCurrentCounter = 0;                    //第几页
    /**
     * Overwritten with the server's pageCount; while it is still 0, a load-more only marks the
     * list as having no more items.
     */
    private int TOTAL_COUNTER = 0;                      //总页数
    /**
     * Set by search() so the next requestSearchData clears both lists and restarts at page 0;
     * reset only after a successful response has been applied.
     */
    private boolean isRefresh = false;
    private String searchWord = "";                        //输入的搜索词
    FlowTagAdapter historyTagAdapter;
    /**
     * True while the progress dialog is up; requestSearchData returns at once while it is set,
     * which also drops load-more and refresh attempts during a request.
     */
    private boolean isrequest = false;
    private ProgressDialog progressDialog;
    /**
     * Sent with both requests and compared with "all", "1" and "2" to decide which list receives
     * the results.
     */
    private String category_id;
    /**
     * Filled by requestData; the tag at position i in mFlRecommend shows the title of entry i, and
     * clicks rely on that order.
     */
    private List<CourseBean> recommendList = new ArrayList<>();

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.search_toolbar_edit)
    EditText mSearchToolbarEdit;
    @BindView(R.id.search_toolbar)
    TextView mSearchToolbarCancel;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.fl_recommend)
    FlowLayout mFlRecommend;
    @BindView(R.id.tv_clean_history)
    TextView mTvCleanHistory;
    @BindView(R.id.fl_history)
    FlowLayout mFlHistory;
    @BindView(R.id.ll_search_rec)
    LinearLayout mLlSearchRec;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    @BindView(R.id.tv_lundao_type)
    TextView mTvLundaoType;
    @BindView(R.id.tv_lundao_line)
    TextView mTvLundaoLine;
    @BindView(R.id.tv_listen_type)
    TextView mTvListenType;
    @BindView(R.id.tv_listen_line)
    TextView mTvListenLine;
    @BindView(R.id.listen_list)
    LRecyclerView mListenList;
    @BindView(R.id.net_content)
    NestedScrollView mNetContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_course);
        // Binding must happen before any of the views below are used, including rlHistory in
        // initHistory.
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        category_id = getIntent().getStringExtra("category_id");
        // Asynchronous: the recommendation tags appear only when the response arrives and init()
        // runs.
        requestData();
        initHistory();

        initView();

        mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The key action is not checked, so any event with the Enter key code hides the
                // keyboard and searches. Returning false lets the edit text still handle the key
                // itself.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(SearchCourseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });

        // Rejects the whole inserted chunk when it contains a double quote, not just the quote
        // character: pasting ab"c inserts nothing, while typing abc passes through unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[\"\"]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) return "";
                else return source;
            }
        };

        //过滤双引号
        mSearchToolbarEdit.setFilters(new InputFilter[]{filter});


    }

    private void initView() {
        postAdapter = new DaoCourseFoundAdapter(this, postList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Bounds check against the backing list, so a position outside postList never
                // reaches get().
                if (position < postList.size()) {
                    goCoursedetail(postList.get(position).getId());
                }
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh re-reads the edit text; if it is empty, only the prompt toast appears
                // and no request is made.
                search();
            }
        });


        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both lists share one page counter. With mCurrentCounter 3 and TOTAL_COUNTER 5 a
                // request is made; with both at 5 the list shows its no-more state.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestSearchData();
                    mRecyclerView.setNoMore(false);
                } else {
                    //the end
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        // Only the first list's footer is removed; the listen list keeps its footer.
        mLRecyclerViewAdapter.removeFooterView();
        listenAdapter = new ListenCourseFoundAdapter(this, listenList);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        mListenList.setLayoutManager(linearLayoutManager1);
        mListenList.setItemAnimator(new DefaultItemAnimator());
        mLRecyclerViewAdapter1 = new LRecyclerViewAdapter(listenAdapter);
        mListenList.setAdapter(mLRecyclerViewAdapter1);
        mLRecyclerViewAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < listenList.size()) {
                    goCoursedetail(listenList.get(position).getId());
                }
            }
        });
        mListenList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                search();
            }
        });


        mListenList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestSearchData();
                    mListenList.setNoMore(false);
                } else {
                    //the end
                    mListenList.setNoMore(true);
                }
            }
        });

    }


    private void goCoursedetail(String courseId) {
        Intent intent = new Intent(SearchCourseActivity.this, CourseDetailActivity.class);
        // The detail screen receives the id under the "CourseId" extra.
        intent.putExtra("CourseId", courseId);
        startActivity(intent);
    }

    /**
     * Rebuilds the recommendation tags from recommendList each time requestData succeeds. A click
     * maps the tag position straight to recommendList, so getDatas must keep the same order.
     */
    private void init() {
        FlowTagAdapter flowTagAdapter = new FlowTagAdapter(this, getDatas(), R.layout.adapter_flowlayout_tag);
        flowTagAdapter.setOnClickListener(new FlowTagAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String data) {
                goCoursedetail(recommendList.get(position).getId());
            }
        });
        mFlRecommend.setAdapter(flowTagAdapter);
    }

    /**
     * Reads the saved history JSON. If the value is missing or empty, the history row is made
     * INVISIBLE, so it keeps its space. If the JSON parses to an empty list, visibility is left as
     * the layout sets it.
     */
    private void initHistory() {
        String historyJson = SPPrivateUtils.getString(getApplicationContext(), "historySearchData", null);

        if (!TextUtils.isEmpty(historyJson)) {
            List<String> datas = SPPrivateUtils.toArray(historyJson);
            if (datas != null && datas.size() > 0) {
                searchHistoryList.addAll(datas);
                rlHistory.setVisibility(View.VISIBLE);
                List<FlowBean> flowBeans = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    flowBeans.add(new FlowBean(datas.get(i)));
                }
                FlowTagAdapter tagAdapter = new FlowTagAdapter(this, flowBeans, R.layout.adapter_flowlayout_tag);
                tagAdapter.setOnClickListener(new FlowTagAdapter.OnClickListener() {
                    @Override
                    public void onClick(int position, String data) {
                        mSearchToolbarEdit.setText(data);

                        search();
                    }
                });
                // Tags reflect the history as loaded here; later searches update searchHistoryList
                // and preferences but do not rebuild these tags.
                mFlHistory.setAdapter(tagAdapter);
            }
        } else {
            rlHistory.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps each recommended course to a tag holding its title, in list order.
     */
    private List<FlowBean> getDatas() {
        List<FlowBean> datas = new ArrayList<>();
        for (int i = 0; i < recommendList.size(); i++) {
            datas.add(new FlowBean(recommendList.get(i).getTitle()));
        }
        return datas;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }


    @OnClick({R.id.iv_back, R.id.search_toolbar, R.id.tv_clean_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.search_toolbar:
                search();
                break;
            case R.id.tv_clean_history:
                // Clearing requires Tools.isClick() to allow it and at least one stored entry. It
                // empties memory, hides the tag layout and removes the preference key; rlHistory
                // itself stays visible.
                if (Tools.isClick() && searchHistoryList.size() > 0) {
                    searchHistoryList.clear();
                    mFlHistory.setVisibility(View.INVISIBLE);
                    T.showLong(getApplicationContext(), "\u5386\u53f2\u8bb0\u5f55\u5df2\u6e05\u9664");
                    SPPrivateUtils.remove(SearchCourseActivity.this.getApplicationContext(), "historySearchData");
                }
                break;
        }
    }

    /**
     * Trims the input first, so "  tea " is searched and stored as "tea", and an input of only
     * spaces counts as empty.
     */
    private void search() {
        searchWord = mSearchToolbarEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            isRefresh = true;
            // The request starts before the history update, so a stored keyword is always one that
            // was submitted.
            requestSearchData();
            // Both branches have the same effect: the keyword is appended only when absent, so
            // repeated searches for one word keep a single entry.
            if (searchHistoryList.size() > 0) {
                //检查此次搜索词是否在记录里有
                if (!searchHistoryList.contains(searchWord)) {
                    searchHistoryList.add(searchWord);
                }
            } else {
                searchHistoryList.add(searchWord);
            }

            // The whole list is serialized and rewritten on every search.
            String historySearchJson = SPPrivateUtils.toJsonArray(searchHistoryList);
            //本地保存搜索记录
            SPPrivateUtils.put(SearchCourseActivity.this.getApplicationContext(), "historySearchData", historySearchJson);

        } else {
            T.showLong(getApplicationContext(), "\u8bf7\u8f93\u5165\u8bfe\u7a0b\u540d\u79f0\u641c\u7d22");
        }
    }

    /**
     * Any earlier dialog is dismissed first so the field never loses track of a visible dialog,
     * then isrequest marks a request in flight.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();

        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Reset even when no dialog exists, so the guard is always released by this call.
        isrequest = false;
    }

    private void requestSearchData() {
        if (isrequest) {
            return;
        }
        showProgressDialog(SearchCourseActivity.this);

        // Clearing and resetting the counter before building params makes a refreshed request ask
        // for start_page 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            listenAdapter.notifyDataSetChanged();
            listenList.clear();
            mCurrentCounter = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keyword", searchWord);
        params.put("category_id", category_id);
        // Load-more sends the page number last reported by the server with a page size of 20.
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        params.put("sort", "ASC");
        params.put("order_type", "name");
        params.put("temple_id", String.valueOf(Global.getG().getSQUser().getTemple_id()));
        String url = "https://api.example/course/index/course-list";
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure the dialog closes, the refresh indicators stop and isRefresh
                // stays true, so the next request still starts fresh.
                hideProgressDialog();
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                mListenList.refreshComplete(REQUEST_COUNT);
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("DAO_COURSES_ALL   " + response);
                // The dialog is closed before parsing, so a JSON error still releases the
                // isrequest guard.
                hideProgressDialog();
                try {
                    JSONObject jsStr = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsStr)) {
                        // The first successful response hides the recommendation and history panel
                        // and shows the results area.
                        mLlSearchRec.setVisibility(View.GONE);
                        mNetContent.setVisibility(View.VISIBLE);
                        List<CourseBean> items = JSON.parseArray(JsonFilter.getString(jsStr,"data","items"), CourseBean.class);
                        // With "all", items are split by category: a page with categories 1, 2 and
                        // 3 adds one item to each list and skips the third. Each section and its
                        // header show only when its list is non-empty.
                        if (category_id.equals("all")) {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getCategory() == 1) {
                                    postList.add(items.get(i));
                                } else if (items.get(i).getCategory() == 2) {
                                    listenList.add(items.get(i));
                                }
                            }
                            if (postList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mTvLundaoLine.setVisibility(View.VISIBLE);
                                mTvLundaoType.setVisibility(View.VISIBLE);
                                postAdapter.notifyDataSetChanged();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mTvLundaoLine.setVisibility(View.GONE);
                                mTvLundaoType.setVisibility(View.GONE);
                            }
                            if (listenList.size() > 0) {
                                mListenList.setVisibility(View.VISIBLE);
                                mTvListenLine.setVisibility(View.VISIBLE);
                                mTvListenType.setVisibility(View.VISIBLE);
                                listenAdapter.notifyDataSetChanged();
                            } else {
                                mListenList.setVisibility(View.GONE);
                                mTvListenLine.setVisibility(View.GONE);
                                mTvListenType.setVisibility(View.GONE);
                            }
                        } else if (category_id.equals("2")) {
                            mRecyclerView.setVisibility(View.GONE);
                            mListenList.setVisibility(View.VISIBLE);
                            listenList.addAll(items);
                            listenAdapter.notifyDataSetChanged();
                        } else if (category_id.equals("1")) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mListenList.setVisibility(View.GONE);
                            postList.addAll(items);
                            postAdapter.notifyDataSetChanged();
                        }

                        // Page numbers come from data._meta and drive the next load-more check.
                        mCurrentCounter = JsonFilter.getInt(jsStr, "data", "_meta", "currentPage");
                        TOTAL_COUNTER = JsonFilter.getInt(jsStr, "data", "_meta", "pageCount");

                        // Only refresh responses stop the refresh indicator, and only on lists
                        // that are currently visible; load-more responses skip this block.
                        if (isRefresh) {
                            isRefresh = false;
                            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            if (mListenList.getVisibility() == View.VISIBLE) {
                                mListenList.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter1.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads recommended courses (is_recommend 1, empty keyword) for the current category. It runs
     * from onCreate, before any search, so start_page is 0. Errors are ignored and leave the
     * recommendation row empty.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keyword", "");
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        params.put("is_recommend", "1");
        params.put("category_id", category_id);
        params.put("temple_id", String.valueOf(Global.getG().getSQUser().getTemple_id()));
        String url = "https://api.example/course/index/course-list";
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("DAO_COURSES_ALL   " + response);
                try {
                    JSONObject jsStr = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsStr)) {
                        List<CourseBean> items = JSON.parseArray(JsonFilter.getString(jsStr,"data","items"), CourseBean.class);
                        // Items are appended, then init() rebuilds the tag adapter from the full
                        // list.
                        recommendList.addAll(items);
                        init();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
