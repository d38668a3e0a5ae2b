/*
 * Runs one keyword search across four result lists at once: incantation posts, scripture posts,
 * courses and groups, each shown as a paged list. A search starts when Enter is pressed, a saved
 * history tag is tapped, or the screen is opened with a "SearchWord" extra. search() saves the
 * keyword to persisted history and calls requestSearchData(), which sets each list's refresh flag
 * so that its query method clears old results and starts again from page 0. Each list keeps its
 * own current-page and page-count pair, an in-flight flag and a refresh flag. The selected tab,
 * held in currentType, decides which sections upgradeView() and every response handler show.
 * Adding a post to the user's own list is a separate POST, after which the screen is left.
 */
package com.belmelia.universe.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.dao.DaoFoundActivity;
import com.belmelia.universe.activity.meditations.GroupInfoActivity;
import com.belmelia.universe.activity.meditations.MeditationFoundActivity;
import com.belmelia.universe.activity.practice.PracticeListActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSearchActivity extends BaseActivity {

    /**
     * Mirrors the JSON array persisted under "historySearchData". initHistory() fills it, search()
     * appends to it and rewrites the stored copy, and the clean-history button empties it and
     * deletes the key.
     */
    private List<String> searchHistoryList = new ArrayList<>();//搜索框历史记录

    /**
     * The counters come in pairs, one pair per list: no suffix is incantations, 1 is scriptures, 2
     * is courses, 3 is groups. mCurrentCounterN holds the page number from the last non-empty
     * response and is sent back as start_page. TOTAL_COUNTERN holds the reported pageCount.
     * Load-more requests a page only while current is below total.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private int mCurrentCounter1 = 0;
    private int TOTAL_COUNTER1 = 0;
    private int mCurrentCounter2 = 0;
    private int TOTAL_COUNTER2 = 0;
    private int mCurrentCounter3 = 0;
    private int TOTAL_COUNTER3 = 0;
    /**
     * Page size sent with every list request. It is also the count passed to refreshComplete when
     * a refreshed list gets its first page.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * The refresh flags are set by requestSearchData() so the next query clears its list and
     * resets its counter. A flag is cleared only when a response brings at least one item, so
     * after an empty result it stays true.
     */
    private boolean isRefresh = false;
    private boolean isRefresh1 = false;
    private boolean isRefresh2 = false;
    private boolean isRefresh3 = false;
    private String searchWord = "";//搜索的关键词
    /**
     * These values must match the tab order built in onCreate. They drive every visibility
     * decision in upgradeView() and in the response handlers.
     */
    private int currentType = 0;//0-综合  1-心咒   2-诵经  3-论道 4-共修群
    /**
     * The queries change these lists in place and then notify the matching adapter. Each adapter
     * is constructed over one of these lists in initRecycleView().
     */
    private List<ScriptureBean> incantationList = new ArrayList<>();
    private List<ScriptureBean> scriptureList = new ArrayList<>();
    private List<GroupBean> groupList = new ArrayList<>();
    private List<CourseBean> daoList = new ArrayList<>();
    /**
     * In-flight guards, one per list with the same suffixes as the counters. While a guard is
     * true, the matching query method returns at once without sending anything. Every response and
     * error path sets it back to false.
     */
    private boolean isrequest = false;
    private boolean isrequest1 = false;
    private boolean isrequest2 = false;
    private boolean isrequest3 = false;
    private DaoSearchAdapter daoAdapter;
    private MeditationSearchAdapter meditationAdapter;
    private ScriptureListAdapter scriptureAdapter;
    private ScriptureListAdapter incantationAdapter;

    private ProgressDialog progressDialog;
    /**
     * Wrappers that give each inner adapter load-more support and item clicks. Click positions
     * they report are checked against the list size before use.
     */
    private LRecyclerViewAdapter incantationLAdapter;
    private LRecyclerViewAdapter scriptureLAdapter;
    private LRecyclerViewAdapter daoLAdapter;
    private LRecyclerViewAdapter meditationLAdapter;

    @BindView(R.id.search_toolbar_edit)
    EditText mSearchToolbarEdit;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.fl_history)
    com.belmelia.universe.view.flowlayout.FlowLayout mFlHistory;
    @BindView(R.id.tv_clean_history)
    TextView mTvCleanHistory;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;

    @BindView(R.id.ll_search_rec)
    LinearLayout mLlSearchRec;

    @BindView(R.id.incantation_list)
    LRecyclerView mIncantationList;
    @BindView(R.id.title_incantation)
    TextView mTitleIncantation;
    @BindView(R.id.type_incantation)
    LinearLayout mTypeIncantation;
    @BindView(R.id.scripture_list)
    LRecyclerView mScriptureList;
    @BindView(R.id.title_scripture)
    TextView mTitleScripture;
    @BindView(R.id.type_scripture)
    LinearLayout mTypeScripture;
    @BindView(R.id.title_dao)
    RelativeLayout mTitleDao;
    @BindView(R.id.dao_list)
    LRecyclerView mDaoList;
    @BindView(R.id.title_group)
    RelativeLayout mTitleGroup;
    @BindView(R.id.meditation_list)
    LRecyclerView mMeditationList;

    @BindView(R.id.nested_all)
    NestedScrollView mNestedAll;
    @BindView(R.id.type_dao)
    LinearLayout mTypeDao;
    @BindView(R.id.type_meditation)
    LinearLayout mTypeMeditation;
    @BindView(R.id.tv_dao_more)
    TextView mTvDaoMore;
    @BindView(R.id.tv_meditation_more)
    TextView mTvMeditationMore;
    @BindView(R.id.tv_empty)
    TextView mEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the status bar a white color and lets the library pick dark icons. Layout content
        // is kept clear of the system windows.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();

        setContentView(R.layout.activity_main_search);
        ButterKnife.bind(this);
        // Registers this screen with the app-wide activity manager. onBackPressed() later calls
        // exit(this) as well.
        getAppManager().addActivity(this);
        // When Enter is pressed, hides the soft keyboard and runs a search. Returning false lets
        // the key event continue to the EditText's normal handling.
        mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });

        // The label order defines the tab positions, and currentType takes these positions, 0 to
        // 4, as its values.
        String[] tabs_str = {"综合", "心咒", "诵经", "论道", "共修群"};
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = tabs.newTab();
            tab.setText(tabs_str[i]);
            tabs.addTab(tab);
        }
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#782F42"));
        tabs.setTabTextColors(
                Color.parseColor("#555555"),
                Color.parseColor("#782F42"));
        tabs.setTabIndicatorFullWidth(false);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Redraws only when the position actually changes. A tab selected at creation with
                // position 0 therefore triggers nothing, because currentType already starts at 0.
                if (currentType != tab.getPosition()) {
                    currentType = tab.getPosition();
                    upgradeView();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Must run before any search. The query methods call the adapters' notify methods, and the
        // adapters are created here.
        initRecycleView();

        initHistory();

        // The caller may pass a keyword and a tab. The search starts first; selecting the tab
        // afterwards changes currentType through the listener, so later responses and
        // upgradeView() use that tab.
        String search_word = getIntent().getStringExtra("SearchWord");
        int chosen_type = getIntent().getIntExtra("ChosenType", 0);
        if(!TextUtils.isEmpty(search_word)) {
            mSearchToolbarEdit.setText(search_word);
            search();
            tabs.getTabAt(chosen_type).select();
        }
    }

    /**
     * Recomputes section visibility only from the four list sizes and currentType. Tab 0 shows a
     * header and body for each non-empty list, and shows the empty view only when all four lists
     * are empty. Tabs 1 to 4 show only their own body, never a header, and show the empty view
     * when that list has no rows.
     */
    private void upgradeView() {
        switch (currentType) {
            case 0:
                if (incantationList.size() > 0) {
                    mTitleIncantation.setVisibility(View.VISIBLE);
                    mTypeIncantation.setVisibility(View.VISIBLE);
                } else {
                    mTitleIncantation.setVisibility(View.GONE);
                    mTypeIncantation.setVisibility(View.GONE);
                }
                if (scriptureList.size() > 0) {
                    mTitleScripture.setVisibility(View.VISIBLE);
                    mTypeScripture.setVisibility(View.VISIBLE);
                } else {
                    mTitleScripture.setVisibility(View.GONE);
                    mTypeScripture.setVisibility(View.GONE);
                }
                if (daoList.size() > 0) {
                    mTitleDao.setVisibility(View.VISIBLE);
                    mTypeDao.setVisibility(View.VISIBLE);
                } else {
                    mTitleDao.setVisibility(View.GONE);
                    mTypeDao.setVisibility(View.GONE);
                }
                if (groupList.size() > 0) {
                    mTitleGroup.setVisibility(View.VISIBLE);
                    mTypeMeditation.setVisibility(View.VISIBLE);
                } else {
                    mTitleGroup.setVisibility(View.GONE);
                    mTypeMeditation.setVisibility(View.GONE);
                }
                if (currentType == 0 && incantationList.size() == 0
                        && scriptureList.size() == 0 && groupList.size() == 0
                        && daoList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                break;
            // When the incantation list is empty, this branch leaves the body's visibility as it
            // was. The response handler already hides that body whenever the list is empty.
            case 1:
                mTitleIncantation.setVisibility(View.GONE);
                if (incantationList.size() > 0) {
                    mTypeIncantation.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mTitleScripture.setVisibility(View.GONE);
                mTypeScripture.setVisibility(View.GONE);
                mTitleDao.setVisibility(View.GONE);
                mTypeDao.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mTypeMeditation.setVisibility(View.GONE);
                break;
            case 2:
                if (scriptureList.size() > 0) {
                    mTypeScripture.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mTitleScripture.setVisibility(View.GONE);
                mTitleIncantation.setVisibility(View.GONE);
                mTypeIncantation.setVisibility(View.GONE);
                mTitleDao.setVisibility(View.GONE);
                mTypeDao.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mTypeMeditation.setVisibility(View.GONE);
                break;
            case 3:
                if (daoList.size() > 0) {
                    mTypeDao.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mTitleDao.setVisibility(View.GONE);
                mTypeScripture.setVisibility(View.GONE);
                mTitleScripture.setVisibility(View.GONE);
                mTitleIncantation.setVisibility(View.GONE);
                mTypeIncantation.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mTypeMeditation.setVisibility(View.GONE);
                break;
            case 4:
                if (groupList.size() > 0) {
                    mTypeMeditation.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mTitleGroup.setVisibility(View.GONE);
                mTypeScripture.setVisibility(View.GONE);
                mTitleScripture.setVisibility(View.GONE);
                mTitleIncantation.setVisibility(View.GONE);
                mTypeIncantation.setVisibility(View.GONE);
                mTitleDao.setVisibility(View.GONE);
                mTypeDao.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets up the four lists the same way: a vertical linear layout, change animations turned off
     * so notifyItemChanged redraws a row without a cross-fade, pull-to-refresh disabled, and a
     * load-more listener driven by that list's counter pair.
     */
    private void initRecycleView() {
        //  心咒
        incantationAdapter = new ScriptureListAdapter(incantationList,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mIncantationList.setLayoutManager(manager);
        mIncantationList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mIncantationList.getItemAnimator()).setSupportsChangeAnimations(false);
        incantationLAdapter = new LRecyclerViewAdapter(incantationAdapter);
        mIncantationList.setAdapter(incantationLAdapter);
        // Rows report their position in incantationList. Type 1 tells addCourse2UserList which
        // list to read and which type to send to the server.
        incantationAdapter.setScriptureItemClicktListener(new ScriptureListAdapter.ScriptureListItemClickListener() {
            @Override
            public void addUserList(int position) {//添加课程到用户列表里
                addCourse2UserList(position, 1);
            }
        });
        mIncantationList.setPullRefreshEnabled(false);
        mIncantationList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: a response reports currentPage 1 and pageCount 3. Scrolling to the end
                // then sends start_page=1 and keeps load-more on. Once a response reports
                // currentPage 3, setNoMore(true) stops further requests. If the in-flight guard is
                // set, queryScriptures returns without sending anything.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    queryScriptures(1);
                    mIncantationList.setNoMore(false);
                } else {
                    mIncantationList.setNoMore(true);
                }
            }
        });
        // Removes the wrapper's footer view from this list.
        incantationLAdapter.removeFooterView();

        //  诵经
        scriptureAdapter = new ScriptureListAdapter(scriptureList,this);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        mScriptureList.setLayoutManager(manager1);
        mScriptureList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mScriptureList.getItemAnimator()).setSupportsChangeAnimations(false);
        scriptureLAdapter = new LRecyclerViewAdapter(scriptureAdapter);
        mScriptureList.setAdapter(scriptureLAdapter);
        // Scripture rows use type 2. After a successful add, that type leads to the practice list
        // screen instead of the home-list path.
        scriptureAdapter.setScriptureItemClicktListener(new ScriptureListAdapter.ScriptureListItemClickListener() {
            @Override
            public void addUserList(int position) {//添加课程到用户列表里
                addCourse2UserList(position, 2);
            }
        });
        mScriptureList.setPullRefreshEnabled(false);
        mScriptureList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter1 < TOTAL_COUNTER1) {
                    queryScriptures(2);
                    mScriptureList.setNoMore(false);
                } else {
                    mScriptureList.setNoMore(true);
                }
            }
        });
        scriptureLAdapter.removeFooterView();

        // 论道
        daoAdapter = new DaoSearchAdapter(this,daoList);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        mDaoList.setLayoutManager(manager2);
        mDaoList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mDaoList.getItemAnimator()).setSupportsChangeAnimations(false);
        daoLAdapter = new LRecyclerViewAdapter(daoAdapter);
        mDaoList.setAdapter(daoLAdapter);
        // Positions beyond daoList, such as the wrapper's own extra rows, are ignored.
        daoLAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < daoList.size()) {
                    Intent intent = new Intent(MainSearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("CourseId", daoList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        mDaoList.setPullRefreshEnabled(false);
        mDaoList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter2 < TOTAL_COUNTER2) {
                    queryDaos();
                    mDaoList.setNoMore(false);
                } else {
                    mDaoList.setNoMore(true);
                }
            }
        });
        daoLAdapter.removeFooterView();

        //  共修群
        meditationAdapter = new MeditationSearchAdapter(this,groupList);
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        mMeditationList.setLayoutManager(manager3);
        mMeditationList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mMeditationList.getItemAnimator()).setSupportsChangeAnimations(false);
        meditationLAdapter = new LRecyclerViewAdapter(meditationAdapter);
        mMeditationList.setAdapter(meditationLAdapter);
        // Opens the group screen with the group's id. The group version is sent as a string extra.
        meditationLAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < groupList.size()) {
                    Intent intent = new Intent(MainSearchActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupId", groupList.get(position).getId());
                    intent.putExtra("group_version", String.valueOf(groupList.get(position).getGroup_version()));
                    startActivity(intent);
                }
            }
        });
        mMeditationList.setPullRefreshEnabled(false);
        mMeditationList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter3 < TOTAL_COUNTER3) {
                    queryGroups();
                    mMeditationList.setNoMore(false);
                } else {
                    mMeditationList.setNoMore(true);
                }
            }
        });
        meditationLAdapter.removeFooterView();
    }

    /**
     * Reads post_id from incantationList when type is 1, and from scriptureList otherwise. The
     * same type goes into the request body, so only 1 and 2 are expected.
     */
    private void addCourse2UserList(int position, int type) {//type=2诵经课程
        showProgressDialog(this);
        String post_id = (type == 1) ? String.valueOf(incantationList.get(position).getPost_id())
                : String.valueOf(scriptureList.get(position).getPost_id());
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this,
                Request.Method.POST,
                "https://api.app.example/post/device/add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("TYPE", String.valueOf(type))
                        .replace("FLAG", "0").replace("POSITION", "0").replace("ID", post_id)),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_POST:" + response.toString());
                        hideProgressDialog();
                        // On success, the row is marked with is_exist=1 and only that row is
                        // redrawn. Type 1 also posts a SET_ALARM event addressed to the home
                        // fragment's tag, then goes back. Type 2 opens the practice list first,
                        // then goes back.
                        if (JsonFilter.getIsSuccess(response)) {
                            if (type == 1) {
                                incantationList.get(position).setIs_exist(1);
                                incantationAdapter.notifyItemChanged(position);
                                T.showLong(getApplicationContext(), "已经添加到主页列表");
                                RxBus.getDefault().post(new SQPost().init(SQPost.SET_ALARM),
                                        MainHomeFragment.TAG);
                                onBackPressed();
                            } else {
                                scriptureList.get(position).setIs_exist(1);
                                scriptureAdapter.notifyItemChanged(position);
                                T.showLong(getApplicationContext(), "已经添加到诵经列表");
                                startActivity(new Intent(MainSearchActivity.this, PracticeListActivity.class));
                                onBackPressed();
                            }
                        } else {
                            // The server's errmsg is shown as given; the row is left unchanged.
                            T.showLong(getApplicationContext(), JsonFilter.getString(response, "errmsg"));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; the user gets no message.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * One handler for all five clickable views, which are told apart by view id.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_clean_history, R.id.iv_clear_input, R.id.tv_dao_more, R.id.tv_meditation_more})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the keyword and the input box. Results already shown stay on screen until the
            // next search.
            case R.id.iv_clear_input:
                searchWord = "";
                mSearchToolbarEdit.setText("");
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_clean_history:
                // Proceeds only when Tools.isClick() returns true and there is history to clear.
                // It hides the tag layout and removes the stored key, but the surrounding history
                // block stays visible.
                if (Tools.isClick() && searchHistoryList.size() > 0) {
                    searchHistoryList.clear();
                    mFlHistory.setVisibility(View.INVISIBLE);
                    T.showLong(getApplicationContext(),"历史记录已清除");
                    SPPrivateUtils.remove(getApplicationContext(), "historySearchData");
                }
                break;
            // Both "more" links open their browse screens without passing the current keyword.
            case R.id.tv_dao_more:
                startActivity(new Intent(this, DaoFoundActivity.class));
                break;
            case R.id.tv_meditation_more:
                startActivity(new Intent(this, MeditationFoundActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the history tags once, from the stored JSON string. If nothing is stored, the whole
     * history block is hidden. If the string is non-empty but yields no entries, the block keeps
     * its layout visibility.
     */
    private void initHistory() {
        {
            String saveStr = SPPrivateUtils.getString(getApplicationContext(), "historySearchData", null);
            if (!TextUtils.isEmpty(saveStr)) {
                List<String> list = SPPrivateUtils.toArray(saveStr);
                if (list != null && list.size() > 0) {
                    searchHistoryList.addAll(list);
                    rlHistory.setVisibility(View.VISIBLE);

                    List<FlowBean> flowBeanList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        flowBeanList.add(new FlowBean(list.get(i)));
                    }

                    FlowTagAdapter adapter = new FlowTagAdapter(MainSearchActivity.this, flowBeanList, R.layout.adapter_flowlayout_tag);
                    // Tapping a tag puts its text into the input box and searches. search() reads
                    // the box, so the tag text becomes searchWord.
                    adapter.setOnClickListener(new FlowTagAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position, String nameChineseOrEnglish) {
                            mSearchToolbarEdit.setText(nameChineseOrEnglish);
                            search();
                        }
                    });
                    mFlHistory.setAdapter(adapter);
                }
            } else {
                rlHistory.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Trims the input before using it. An empty result shows a prompt, and no request is sent and
     * history is not touched.
     */
    private void search() {
        searchWord = mSearchToolbarEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(searchWord)) {
            requestSearchData();

            {
                // Adds the keyword only if it is not already saved, so duplicates are skipped and
                // the original insertion order is kept. The list has no size limit. The tag layout
                // is not rebuilt here; new words show up the next time initHistory() runs.
                if (searchHistoryList.size() > 0) {
                    if (!searchHistoryList.contains(searchWord)) {
                        searchHistoryList.add(searchWord);
                    }
                } else {
                    searchHistoryList.add(searchWord);
                }
                // The whole list is written back each time, replacing the previous stored array.
                String historyStr = SPPrivateUtils.toJsonArray(searchHistoryList);
                SPPrivateUtils.put(getApplicationContext(), "historySearchData", historyStr);
            }
        } else {
            T.showLong(getApplicationContext(), "请输入课程名称搜索");
        }
    }

    /**
     * Shows one dialog for all four requests. Each refresh flag is set right before its query so
     * that query clears its list. The first callback to arrive, success or error, closes the
     * dialog. If a query is already in flight, its guard makes it return and its refresh flag
     * stays true, so the next call to that query clears the list.
     */
    private void requestSearchData() {
        showProgressDialog(this);
        isRefresh = true;
        queryScriptures(1);
        isRefresh1 = true;
        queryScriptures(2);
        isRefresh2 = true;
        queryDaos();
        isRefresh3 = true;
        queryGroups();
    }

    /**
     * Type 1 uses the incantation state with no suffix; any other type uses the scripture state
     * with suffix 1. Both types share one endpoint and differ only in the "type" parameter.
     */
    private void queryScriptures(final int type) {
        if (type == 1) {//心咒
            if (isrequest) return;
            isrequest = true;
            // On a refresh, the list and counter are reset before the request goes out, so the
            // first page is asked for with start_page=0.
            if (isRefresh) {
                mCurrentCounter = 0;
                incantationList.clear();
                incantationAdapter.notifyDataSetChanged();
            }
        } else {//经文
            if (isrequest1) return;
            isrequest1 = true;
            if (isRefresh1) {
                mCurrentCounter1 = 0;
                scriptureList.clear();
                scriptureAdapter.notifyDataSetChanged();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keywords", searchWord);
        params.put("type", String.valueOf(type));
        // start_page is the page number from the last non-empty response, or 0 after a reset.
        params.put("start_page", String.valueOf((type == 1) ? mCurrentCounter : mCurrentCounter1));
        params.put("pages", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post().url("https://api.app.example/post/index/index-list")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                Logger.e("erro   GET_POST_LIST " + e.getMessage());
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                if (type == 1) {
                    isrequest = false;
                } else {
                    isrequest1 = false;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GET_POST_LIST   " + response);
                hideProgressDialog();
                try {
                    JSONObject o = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(o)) {
                        // The first successful response replaces the recommendation block with the
                        // results scroll view. Later responses find it already hidden.
                        if (mLlSearchRec.getVisibility() == View.VISIBLE) {
                            mLlSearchRec.setVisibility(View.GONE);
                            mNestedAll.setVisibility(View.VISIBLE);
                        }
                        // Post items are read from data.list, while course and group items come
                        // from data.items.
                        String ja = JsonFilter.getString(o, "data","list");
                        List<ScriptureBean> scriptureBeans = JSON.parseArray(ja, ScriptureBean.class);
                        if (type == 1) {//心咒
                            isrequest = false;
                            if (scriptureBeans != null && scriptureBeans.size() > 0) {
                                incantationList.addAll(scriptureBeans);
                                incantationAdapter.notifyDataSetChanged();
                                // The page counters are updated only when items arrive, so an
                                // empty page leaves the previous values in place.
                                TOTAL_COUNTER = JsonFilter.getInt(o, "data", "pageCount");
                                mCurrentCounter = JsonFilter.getInt(o, "data", "currentPage");
                                if (isRefresh) {
                                    isRefresh = false;
                                    mIncantationList.refreshComplete(REQUEST_COUNT);
                                    incantationLAdapter.notifyDataSetChanged();
                                }
                            }
                            // Applies the same rules as upgradeView(), but only to the incantation
                            // section: header only on tab 0, body on tabs 0 and 1.
                            if (incantationList.size() > 0) {
                                mEmptyView.setVisibility(View.GONE);
                                mTitleIncantation.setVisibility((currentType == 0) ? View.VISIBLE : View.GONE);
                                if (currentType == 0 || currentType == 1) {
                                    mTypeIncantation.setVisibility(View.VISIBLE);
                                } else {
                                    mTypeIncantation.setVisibility(View.GONE);
                                }
                            } else {
                                mTitleIncantation.setVisibility(View.GONE);
                                mTypeIncantation.setVisibility(View.GONE);
                                // An empty list shows the empty view on its own tab. On tab 0, the
                                // empty view appears only when all four lists are empty.
                                if (currentType == 1) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else if(currentType == 0 && incantationList.size() == 0
                                        && scriptureList.size() == 0 && groupList.size() == 0
                                        && daoList.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            }
                            Logger.e("心咒当前加载的页码 " + mCurrentCounter + "  总共" + TOTAL_COUNTER);
                        } else {//经文
                            isrequest1 = false;
                            if (scriptureBeans != null && scriptureBeans.size() > 0) {
                                scriptureList.addAll(scriptureBeans);
                                scriptureAdapter.notifyDataSetChanged();
                                TOTAL_COUNTER1 = JsonFilter.getInt(o, "data", "pageCount");
                                mCurrentCounter1 = JsonFilter.getInt(o, "data", "currentPage");
                                if (isRefresh1) {
                                    isRefresh1 = false;
                                    mScriptureList.refreshComplete(REQUEST_COUNT);
                                    scriptureLAdapter.notifyDataSetChanged();
                                }
                            }
                            // The scripture section follows the same rules with tab 2 as its own
                            // tab.
                            if (scriptureList.size() > 0) {
                                mEmptyView.setVisibility(View.GONE);
                                mTitleScripture.setVisibility((currentType == 0) ? View.VISIBLE : View.GONE);
                                if (currentType == 0 || currentType == 2) {
                                    mTypeScripture.setVisibility(View.VISIBLE);
                                } else {
                                    mTypeScripture.setVisibility(View.GONE);
                                }
                            } else {
                                mTypeScripture.setVisibility(View.GONE);
                                mTitleScripture.setVisibility(View.GONE);
                                if (currentType == 2) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else if(currentType == 0 && incantationList.size() == 0
                                        && scriptureList.size() == 0 && groupList.size() == 0
                                        && daoList.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            }
                            Logger.e("经文当前加载的页码 " + mCurrentCounter1 + "  总共" + TOTAL_COUNTER1);
                        }
                    } else if (type == 1) {
                        isrequest = false;
                    } else {
                        isrequest1 = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON also clears the guard, so later load-more
                    // calls can still send requests.
                    if (type == 1) isrequest = false; else isrequest1 = false;
                }
            }
        });
    }

    /**
     * Course search. Unlike the post query, it sends "keyword" and "per-page" keys, every
     * category, name-ascending order, and the current user's temple id.
     */
    private void queryDaos() {//论道
        if (isrequest2) return;
        isrequest2 = true;
        if (isRefresh2) {
            daoList.clear();
            daoAdapter.notifyDataSetChanged();
            mCurrentCounter2 = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keyword", searchWord);
        params.put("category_id", "all");
        params.put("start_page", String.valueOf(mCurrentCounter2));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        params.put("sort", "ASC");
        params.put("order_type", "name");
        params.put("temple_id", String.valueOf(Global.getG().getSQUser().getTemple_id()));
        OkHttpUtils.post().url("https://api.app.example/course/index/course-list")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                isrequest2 = false;
                Logger.e("erro   DAO_COURSES_ALL " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("DAO_COURSES_ALL   " + response);
                hideProgressDialog();
                // The guard is cleared before parsing, so every response path, including a JSON
                // error, releases it.
                isrequest2 = false;
                try {
                    JSONObject o = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(o)) {
                        if (mLlSearchRec.getVisibility() == View.VISIBLE) {
                            mLlSearchRec.setVisibility(View.GONE);
                            mNestedAll.setVisibility(View.VISIBLE);
                        }
                        String ja = JsonFilter.getString(o, "data", "items");
                        List<CourseBean> parseArray = JSON.parseArray(ja, CourseBean.class);
                        if (parseArray != null && parseArray.size() > 0) {
                            daoList.addAll(parseArray);
                            daoAdapter.notifyDataSetChanged();
                            // Page data is read from data._meta, not directly from data.
                            mCurrentCounter2 = JsonFilter.getInt(o,"data","_meta", "currentPage");
                            TOTAL_COUNTER2 = JsonFilter.getInt(o,"data","_meta", "pageCount");
                            Logger.e("论道当前加载的页码 " + mCurrentCounter2 + "  总共" + TOTAL_COUNTER2);
                            if (isRefresh2) {
                                isRefresh2 = false;
                                mDaoList.refreshComplete(REQUEST_COUNT);
                                daoLAdapter.notifyDataSetChanged();
                            }
                        }
                        // The course section uses tab 3 as its own tab, with the same visibility
                        // rules as the other sections.
                        if (daoList.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mTitleDao.setVisibility((currentType == 0) ? View.VISIBLE : View.GONE);
                            if (currentType == 0 || currentType == 3) {
                                mTypeDao.setVisibility(View.VISIBLE);
                            } else {
                                mTypeDao.setVisibility(View.GONE);
                            }
                        } else {
                            mTypeDao.setVisibility(View.GONE);
                            mTitleDao.setVisibility(View.GONE);
                            if (currentType == 3) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else if(currentType == 0 && incantationList.size() == 0
                                    && scriptureList.size() == 0 && groupList.size() == 0
                                    && daoList.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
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
     * Group search. It uses the same paging, order and keys as the course query, minus the
     * category and temple parameters.
     */
    private void queryGroups() {
        if (isrequest3) return;
        isrequest3 = true;
        if (isRefresh3) {
            groupList.clear();
            meditationAdapter.notifyDataSetChanged();
            mCurrentCounter3 = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("keyword", searchWord);
        params.put("start_page", String.valueOf(mCurrentCounter3));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        params.put("sort", "ASC");
        params.put("order_type", "name");
        OkHttpUtils.post().url("https://api.app.example/group/index/list")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                isrequest3 = false;
                Logger.e("erro   ALL_GROUPS " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("ALL_GROUPS   " + response);
                hideProgressDialog();
                // Cleared before parsing so that any outcome of the response frees the guard.
                isrequest3 = false;
                try {
                    JSONObject o = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(o)) {
                        if (mLlSearchRec.getVisibility() == View.VISIBLE) {
                            mLlSearchRec.setVisibility(View.GONE);
                            mNestedAll.setVisibility(View.VISIBLE);
                        }
                        String ja = JsonFilter.getString(o, "data", "items");
                        List<GroupBean> groupBeans = JSON.parseArray(ja, GroupBean.class);
                        if (groupBeans != null && groupBeans.size() > 0) {
                            groupList.addAll(groupBeans);
                            meditationAdapter.notifyDataSetChanged();
                            mCurrentCounter3 = JsonFilter.getInt(o,"data","_meta", "currentPage");
                            TOTAL_COUNTER3 = JsonFilter.getInt(o,"data","_meta", "pageCount");
                            Logger.e("共修群当前加载的页码 " + mCurrentCounter3 + "  总共" + TOTAL_COUNTER3);
                            if (isRefresh3) {
                                isRefresh3 = false;
                                mMeditationList.refreshComplete(REQUEST_COUNT);
                                meditationLAdapter.notifyDataSetChanged();
                            }
                        }
                        // The group section uses tab 4 as its own tab. Its body view is
                        // mTypeMeditation, and its header is mTitleGroup.
                        if (groupList.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mTitleGroup.setVisibility((currentType == 0) ? View.VISIBLE : View.GONE);
                            if (currentType == 0 || currentType == 4) {
                                mTypeMeditation.setVisibility(View.VISIBLE);
                            } else {
                                mTypeMeditation.setVisibility(View.GONE);
                            }
                        } else {
                            mTypeMeditation.setVisibility(View.GONE);
                            mTitleGroup.setVisibility(View.GONE);
                            if (currentType == 4) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else if(currentType == 0 && incantationList.size() == 0
                                    && scriptureList.size() == 0 && groupList.size() == 0
                                    && daoList.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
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
     * Closes any dialog still held before building a new one, so only the latest dialog is kept in
     * the field.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
    }

    /**
     * Does nothing before the first dialog is shown. The reference is kept afterwards, so later
     * calls dismiss the same dialog again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * After the normal back handling, also calls the base class's exit(this) for this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }
}
