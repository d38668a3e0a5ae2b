/*
 * Shows a paged, searchable list of meditation courses loaded from the server and lets the user
 * pick between one and ten of them, starting from the picks passed in the launching intent.
 * Pull-to-refresh, the search dialog and the clear button all set isRefresh and call requestData,
 * which restarts paging. Load-more appends the next page until the server's pageCount is reached.
 * The picked list mantra is shared by two handlers: the click handler adds and removes entries,
 * and the response handler marks newly loaded rows as selected by post id. Saving opens
 * GroupCourseSettingDialog with that list, and jump2Launch returns it as the activity result.
 */
package com.belmelia.universe.activity.meditations;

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

public class MeditationPostListActivity extends BaseActivity {
    public static final String TAG = MeditationPostListActivity.class.getSimpleName();

    /**
     * Page size. It is sent as the pages value of each request and passed to refreshComplete.
     */
    private final static int REQUEST_COUNT = 20;

    /**
     * Holds the currentPage value from the last successful response and is sent back as
     * start_page. A refresh resets it to 0 before the request is built.
     */
    private int mCurrentCounter = 0;
    /**
     * The server's pageCount. It stays 0 until the first successful response, so a load-more
     * before then only shows the no-more footer.
     */
    private int totalPage = 0;

    private Context context = null;

    /**
     * Set by every path that restarts the list (pull, search, clear) and read when the request is
     * built. The response and failure paths clear it.
     */
    private boolean isRefresh = false;
    /**
     * Quote-free keyword from the search dialog. Empty means no filter, and it also lets the fixed
     * leading entry be added on refresh.
     */
    private String searchKey = "";

    /**
     * Rows shown by postAdapter. The adapter is built over this same list instance, so the list is
     * changed in place and never reassigned.
     */
    private List<MantraPostBean> dataList = new ArrayList<>();
    private List<MantraPostBean> allDataList = new ArrayList<>();


    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    @BindView(R.id.filter_edit)
    TextView mClearEditText;

    @BindView(R.id.search_clean)
    ImageView cleanSearch;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private MeditationListItemAdapter postAdapter;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    /**
     * Currently picked courses. onCreate replaces this list with the intent's selectedCourse list,
     * and the click handler keeps its size between one and ten.
     */
    private ArrayList<MantraPostBean> mantra=new ArrayList<>();

    /**
     * Allows one request at a time. It is set before the request is queued and cleared when a
     * response or an error arrives.
     */
    private boolean isrequest = false;
    /**
     * Incremented for each request sent. A response or error carrying a different captured number
     * belongs to a superseded request and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_meditation_post_list);
        ButterKnife.bind(this);

        AppManager.getInstance().addActivity(this);
        context = MeditationPostListActivity.this;

        mantra = getIntent().getParcelableArrayListExtra("selectedCourse");

         postAdapter = new MeditationListItemAdapter(context, dataList);
         mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Compares page numbers. For example, after currentPage 2 of pageCount 3 one more
                // page is requested; at 3 of 3 the footer shows no more.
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
                // Input is capped at 32 characters. Quotes are stripped and the text trimmed
                // before use, so input made only of spaces or quotes gets a toast instead of a
                // search.
                new MaterialDialog.Builder(context).title(R.string.app_name)
                        .negativeText(R.string.cancel).inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.search_sutra), null,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                            mClearEditText.setText(input.toString().trim().replace("\"", ""));
                                            searchKey = input.toString().trim().replace("\"", "");
                                            search();
                                        } else {
                                            T.showLong(context, R.string.input_fine_work);
                                        }
                                    }
                                }).show();
            }
        });

        cleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the hint text as the label and reloads with an empty keyword, which
                // brings back the unfiltered list.
                mClearEditText.setText(R.string.search_sutra);
              searchKey="";
                search();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes dataList directly, because the adapter was built over that
                // list.
                MantraPostBean course=dataList.get(position);

                    // Deselecting the only remaining pick is refused, so at least one course
                    // always stays chosen.
                    if (course.getSeleted()==1) {
                        if (mantra.size()==1){
                            T.showLong(getApplicationContext(), R.string.meditation_at_least_one_course);
                        }else {

                            course.setSeleted(0);
                            // Looks for the pick with the same post id; when several match, the
                            // last one is removed.
                            int index=0;
                            for (int i = 0; i < mantra.size(); i++) {
                                if (mantra.get(i).getPost_id() == course.getPost_id()) {
                                    index=i;
                                }
                            }
                            mantra.remove(index);
                        }
                    } else {
                        // A size above nine means ten picks already, which is the upper limit. For
                        // example, tapping an eleventh unselected row only shows the toast.
                        if (mantra.size()>9) {
                            T.showLong(getApplicationContext(), R.string.up_to_ten_courses_taken);
                        }else {
                            course.setSeleted(1);
                            mantra.add(course);
                        }
                    }


                    // Redraws just the tapped row so its new selected state shows.
                    postAdapter.notifyItemChanged(position);
            }
        });

        // Triggers onRefresh, so the first page is loaded through the same path as a pull.
        mRecyclerView.refresh();
    }

    /**
     * Every search restarts at page zero and replaces the rows rather than appending to them.
     */
    private void search() {
        isRefresh = true;
        requestData();
    }

    /**
     * With no network no request is sent, and noNetWork closes the pull indicator.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {

        String url = "https://api.app.example/post/index/index-list";
        // A load-more made while a call is pending is dropped, not queued. A refresh or search
        // replaces the pending call, whose response is then ignored.
        if (isrequest && !isRefresh) {
            return;
        }
        if (isRefresh) {
            mCurrentCounter = 0;
        }
        isrequest = true;
        // The sequence number and refresh flag are captured now because both fields can change
        // before the response arrives.
        final int seq = ++requestSeq;
        final boolean refresh = isRefresh;

        // Values are substituted as raw text into the JSON template, so each value must not
        // contain a double quote; the keyword is JSON-escaped.
        JSONObject object = JsonFilter.parseObject(
                "{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .
                                replace("TOKEN", Global.getG().getAToken()).
                                replace("TYPE", "1").
                                replace("KEY", JsonFilter.escape(searchKey)).
                                replace("START", String.valueOf(mCurrentCounter)).
                                replace("PAGES", String.valueOf(REQUEST_COUNT))
        );

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A newer request was sent after this one, so this result is dropped to keep stale
                // pages out of the list. isrequest is left for the newer request to clear.
                if (seq != requestSeq) {
                    return;
                }
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("GET_POST_LIST:" + response.toString());
                    List<SQPost> posts = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPost.class);
                    // Old rows are dropped only once fresh data has arrived, so a failed refresh
                    // keeps the previous list.
                    if (refresh) {
                        dataList.clear();
                        // With no keyword and getIs_third() equal to 0, a fixed entry with post id
                        // 15 and a localized title is placed at the head of the first page.
                        if (TextUtils.isEmpty(searchKey) && Global.getG().getSQUser().getIs_third() == 0&&dataList.size()==0) {
                            SQPost tem = new SQPost();
                            tem.setPost_id(15);
                            tem.setTitle(getString(R.string.practice_9_worship));
                            tem.setCustom_flag(0);
                            posts.add(0,tem);
                        }
                    }



                    for (SQPost one : posts) {
                        // Only posts whose custom flag is 0 become rows; all others are skipped.
                        if (one.getCustom_flag()==0) {
                            MantraPostBean course=  new MantraPostBean(one.getPost_id(), one.getTitle());
                            // A loaded row is marked selected when its post id matches any current
                            // pick, so picks survive refresh and paging.
                            if (mantra.size() > 0) {
                                for (int i = 0; i < mantra.size(); i++) {
                                    if (mantra.get(i).getPost_id() == course.getPost_id()) {
                                        course.setSeleted(1);
                                    }
                                }
                            }
                            dataList.add(course);
                        }
                    }

                    postAdapter.notifyDataSetChanged();


                    // The row count stored here is immediately overwritten, so the value that
                    // remains is the server's currentPage.
                    mCurrentCounter = dataList.size();
                    totalPage = JsonFilter.getInt(response, "data", "pageCount");
                    mCurrentCounter = JsonFilter.getInt(response, "data", "currentPage");


                    // Only a refresh closes the pull indicator and clears isRefresh here.
                    if (refresh) {
                        isRefresh = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }

                } else if (refresh) {
                    // A refresh the server rejects still closes the indicator, and the rows
                    // already shown stay.
                    isRefresh = false;
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                }
                // Cleared whether or not the server reported success, which lets the next
                // load-more through.
                isrequest = false;
            }
        };

        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, object, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors from superseded requests are ignored for the same reason as stale
                        // responses.
                        if (seq == requestSeq) {
                            isrequest = false;
                            noNetWork();
                        }
                    }
                });


    }

    /**
     * With no network, no request is made and isrequest stays false; a failed request ends here
     * too. The pull indicator is completed and the existing rows are redrawn.
     */
    private void noNetWork() {
        isRefresh = false;
        mRecyclerView.refreshComplete(REQUEST_COUNT);
        postAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);

    }

    @OnClick({R.id.back, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.tv_save://保存

                // Passes the mantra list itself, with the current picks, to the settings dialog.
                new GroupCourseSettingDialog(this, this, null,mantra,false).show();

                break;
        }
    }
    /**
     * Public entry for returning the picks. They go back to the caller under addworks with
     * RESULT_OK, and then exit is called for this activity.
     */
    public void jump2Launch(ArrayList<MantraPostBean> mantra) {
        Intent intent = new Intent();
        intent.putExtra("addworks",mantra);
        setResult(RESULT_OK, intent);
        exit(this);
    }
}
