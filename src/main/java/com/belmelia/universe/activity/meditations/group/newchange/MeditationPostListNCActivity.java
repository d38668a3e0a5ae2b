/*
 * Shows a paged, searchable list of posts from which the user picks courses, and hands the picks
 * on for group course settings. Pull-to-refresh, a new search and clearing the search set
 * isRefresh and call requestData, which posts one JSON page request at a time. On success, a
 * refresh rebuilds dataList from the first page, and a load-more appends to it. Both cases store
 * the page count and current page that decide whether more pages exist. Tapping a row toggles its
 * selection and keeps the mantra list of picks in step with it. Saving opens
 * GroupCourseSettingDialog with those picks, and jump2Launch returns a list as the activity
 * result.
 */
package com.belmelia.universe.activity.meditations.group.newchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.belmelia.universe.activity.meditations.GroupCourseSettingDialog;
import com.belmelia.universe.activity.meditations.adapter.MeditationListItemAdapter;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeditationPostListNCActivity extends BaseActivity {
    public static final String TAG = "MeditationPostListNCActivity";
    /**
     * The page size, sent as "pages" and also passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 20;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.filter_edit)
    TextView mClearEditText;
    @BindView(R.id.search_clean)
    ImageView cleanSearch;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    private MeditationListItemAdapter postAdapter;

    /**
     * mCurrentCounter is sent as start_page. It is reset to 0 on refresh and then overwritten with
     * the server's currentPage. totalPage comes from the server's pageCount.
     */
    private int mCurrentCounter = 0;
    private int totalPage = 0;
    private Context context = null;
    private boolean isRefresh = false;
    private String searchKey = "";
    private List<MantraPostBean> dataList = new ArrayList<>();
    private List<MantraPostBean> allDataList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * oldMantra holds the courses already chosen, passed in the intent; only its size is used, to
     * limit new picks. mantra holds the picks made on this screen.
     */
    private ArrayList<MantraPostBean> oldMantra = new ArrayList<>();
    private ArrayList<MantraPostBean> mantra = new ArrayList<>();

    /**
     * Guards against overlapping requests; it is cleared when a response or an error arrives.
     */
    private boolean isrequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_meditation_post_list);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        context = this;

        oldMantra = this.getIntent().getParcelableArrayListExtra("selectedCourse");

        postAdapter = new MeditationListItemAdapter(context, dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging and replaces the list instead of appending to it.
                isRefresh = true;
                requestData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages are requested only while the current page is below the page count.
                // Otherwise the footer is switched to its no-more state.
                if (mCurrentCounter < totalPage) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.search_sutra), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Input is trimmed and double quotes are stripped before it is
                                // shown or used as the keyword. Blank input only shows a toast and
                                // keeps the old keyword.
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                    mClearEditText.setText(input.toString().trim().replace("\"", ""));
                                    searchKey = input.toString().trim().replace("\"", "");
                                    search();
                                } else {
                                    T.showLong(context, R.string.input_fine_work);
                                }
                            }
                        })
                        .show();
            }
        });
        cleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the placeholder label and reloads from the first page with an
                // empty keyword.
                mClearEditText.setText(R.string.search_sutra);
                searchKey = "";
                search();
            }
        });

        // 给View加上监听（类似ListView的OnItemClick）
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MantraPostBean bean = dataList.get(position);
                // Deselecting removes the pick with the same post id from mantra; if several
                // match, the last one is removed.
                if (bean.getSeleted() == 1) {
                    bean.setSeleted(0);
                    int po = 0;
                    for (int i = 0; i < mantra.size(); i++) {
                        if (mantra.get(i).getPost_id() == bean.getPost_id()) {
                            po = i;
                        }
                    }
                    mantra.remove(po);
                } else {
                    // A new pick is refused once the earlier courses and the new picks together
                    // number more than ten.
                    if ((oldMantra.size() + mantra.size()) > 10) {
                        T.showLong(getApplicationContext(), R.string.up_to_ten_courses_taken);
                    } else {
                        bean.setSeleted(1);
                        mantra.add(bean);
                    }
                }
                // Only the tapped row is redrawn to show its new selection state.
                postAdapter.notifyItemChanged(position);
            }
        });

        mRecyclerView.refresh();
    }

    private void search() {
        isRefresh = true;
        requestData();
    }

    private void requestData() {
        // Without a network no request is sent; the refresh is ended and the current list is
        // redrawn.
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        // A request already in flight makes this call a no-op, so a refresh or load-more started
        // meanwhile is dropped rather than queued.
        if (isrequest) {
            return;
        }
        if (isRefresh) {
            mCurrentCounter = 0;
        }
        isrequest = true;

        // Placeholders in this template are replaced by plain string substitution. The type is
        // always "1" and the page size is REQUEST_COUNT.
        String json = "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}";
        // Values are substituted textually; the token goes in unescaped and the keyword JSON-escaped.
        json = json.replace("TOKEN", Global.getG().getAToken()).replace("TYPE", "1")
                .replace("KEY", JsonFilter.escape(searchKey))
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGES", String.valueOf(REQUEST_COUNT));

        // The body is sent as a POST; the success listener parses the result, and the error
        // listener only resets the guard and ends the refresh.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.example/post/index/index-list",
                JsonFilter.parseObject(json), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GET_POST_LIST:" + response.toString());
                            // Posts are read from data.list in the response.
                            List<SQPost> list = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPost.class);
                            // On a refresh the old rows are dropped. With no search keyword, one
                            // locally built entry is put first, with custom flag 0 so it passes
                            // the filter below.
                            if (isRefresh) {
                                dataList.clear();
                                if (TextUtils.isEmpty(searchKey) && dataList.size() == 0) {
                                    SQPost sqPost = new SQPost();
                                    sqPost.setPost_id(15);
                                    sqPost.setTitle(getString(R.string.practice_9_worship));
                                    sqPost.setCustom_flag(0);
                                    list.add(0, sqPost);
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                // Only posts with custom flag 0 become list rows, so fewer than
                                // REQUEST_COUNT rows may be added per page.
                                if (list.get(i).getCustom_flag() == 0) {
                                    dataList.add(new MantraPostBean(list.get(i).getPost_id(), list.get(i).getTitle()));
                                }
                            }
                            postAdapter.notifyDataSetChanged();

                            // 获取每次请求总数居和当前请求到哪一页
                            totalPage = JsonFilter.getInt(response, "data", "pageCount");
                            mCurrentCounter = JsonFilter.getInt(response, "data", "currentPage");
                            // The refresh header is only ended for refresh requests; a load-more
                            // keeps isRefresh false and just appends.
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A response that is not a success is handled like a lost connection.
                            noNetWork();
                        }
                        // Reset even on a failed response so later requests can run.
                        isrequest = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The guard is cleared before noNetWork so a later refresh or load-more
                        // can send again.
                        isrequest = false;
                        noNetWork();
                    }
                });
    }

    /**
     * With no network, or when a request fails, the pull-to-refresh is marked complete and the
     * existing list is redrawn.
     */
    private void noNetWork() {
        // isRefresh is cleared so the next load-more appends instead of replacing the list.
        isRefresh = false;
        mRecyclerView.refreshComplete(REQUEST_COUNT);
        postAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.back, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_save:
                // With no new picks, save does nothing.
                if (mantra.size() > 0) {
                    GroupCourseSettingDialog dialog = new GroupCourseSettingDialog(this, null, this, mantra, true);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // exit runs after the default back handling closes the activity.
        exit(this);
    }

    public void jump2Launch(ArrayList<MantraPostBean> list1) {
        // The given list is returned under "addworks" with RESULT_OK before the activity closes.
        Intent intent = new Intent();
        intent.putExtra("addworks", list1);
        setResult(RESULT_OK, intent);
        exit(this);
    }
}
