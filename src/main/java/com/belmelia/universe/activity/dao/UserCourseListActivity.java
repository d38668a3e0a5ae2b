/*
 * Lists the chapters of one course, loaded a page at a time by a POST request and shown in a
 * pull-to-refresh, load-more LRecyclerView. Pull-to-refresh and load-more both call requestData,
 * which appends parsed CourseCatalogueBean items to postList and stores the server's current page
 * and page count to decide whether more pages exist. The isRefresh flag marks a refresh, so the
 * list is cleared before the request and the refresh spinner is ended afterwards. A progress
 * dialog and the isrequest flag, set and cleared together, keep a second request from starting
 * while one runs. A toolbar menu opens a popup linking to the course's lecturer pages.
 */
package com.belmelia.universe.activity.dao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.adapter.UserCourseListAdapter;
import com.belmelia.universe.activity.dao.lecturer.CheckLeftMsgsActivity;
import com.belmelia.universe.activity.dao.lecturer.CheckMemberActivity;
import com.belmelia.universe.activity.dao.lecturer.CoursesWorkActivity;
import com.belmelia.universe.activity.dao.lecturer.GuruSendNoticeActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.CourseCatalogueBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程 章节列表
 */
public class UserCourseListActivity extends BaseActivity {

    /**
     * Page size, sent as per-page and also passed to refreshComplete.
     */
    private final static int REQUEST_COUNT = 20;//pagesize
    public static final String TAG = "UserCourseListActivity";

    @BindView(R.id.recommend_guru_list) LRecyclerView mRecyclerView;
    @BindView(R.id.toolbar_title) SongTitleTextView mTitleText;
    @BindView(R.id.toolbar_menu) ImageView menu;

    /**
     * Course id and title come from the intent extras "CourseId" and "CourseTitle"; the id is sent
     * with each request and forwarded to every activity this screen opens.
     */
    String courseId;
    private PopupWindow mPopupWindow;
    private UserCourseListAdapter postAdapter;
    private ProgressDialog progressDialog;
    /**
     * Page position: sent as start_page, overwritten by the response's currentPage, and reset to 0
     * on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from the response's pageCount; load-more stops once mCurrentCounter reaches it.
     * It starts at 0, so before any response load-more reports no more data.
     */
    private int TOTAL_COUNTER = 0;
    private boolean isRefresh = false;
    private UserCourseListActivity context = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<CourseCatalogueBean> postList = new ArrayList<>();
    /**
     * True from showProgressDialog until hideProgressDialog; requestData returns at once while it
     * is set.
     */
    private boolean isrequest = false;
    String courseTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);
        ButterKnife.bind(this);
        context = this;
        courseId = getIntent().getStringExtra("CourseId");
        courseTitle = getIntent().getStringExtra("CourseTitle");
        menu.setImageResource(R.drawable.menu);
        mTitleText.setText(courseTitle);
        // The adapter is handed the same postList instance that requestData clears and appends to.
        postAdapter = new UserCourseListAdapter(context, postList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The LRecyclerViewAdapter wraps postAdapter; item clicks and the notify after a refresh
        // go through this wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // isRefresh is still false here, so the first load appends to the empty list.
        requestData();
        mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Positions at or beyond postList's size have no chapter to open, so such clicks are
            // ignored.
            if (position < postList.size()) {
                Intent intent = new Intent(context, MyTaskActivity.class);
                intent.putExtra("chapter_id", postList.get(position).getId());
                intent.putExtra("CourseId", courseId);
                startActivity(intent);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting isRefresh before requestData makes it clear the list and reset the page
                // position; if a request is already running, requestData returns and the flag
                // stays set.
                isRefresh = true;
                requestData();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 1 and pageCount 3, 1 < 3 so another
                // page is requested; once currentPage is 3 the list is told there is no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);//显示没有更多数据了
                }
            }
        });

    }

    /**
     * Called on a false success flag or a network error. During a refresh it ends the spinner and
     * clears isRefresh so the next pull works; otherwise it sets a reload listener that retries
     * requestData.
     */
    private void noNetWork() {
        //进行一些网络错误设置
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            //设置网络错误View
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestData();
                }
            });
        }
    }

    private void requestData() {
        // A refresh or load-more triggered while a request is running is dropped rather than
        // queued.
        if (isrequest) return;
        showProgressDialog(context);
        // A refresh empties postList and sets the page position back to 0 before the request goes
        // out.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        // The body is built by text replacement in a JSON template: with mCurrentCounter 0 it
        // sends "start_page":"0" and "per-page":20, while course_id is inserted without quotes, so
        // courseId's text goes in as a raw JSON value.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.courses.example/course/index/chapter-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("COURSE_ID", courseId)
                        .replace("START", JSON.toJSONString(mCurrentCounter))
                        .replace("PAGE", JSON.toJSONString(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("LECTURER_CHAPTER_LIST:" + response.toString());
                        // Hiding the dialog also clears isrequest, so a later requestData call can
                        // proceed.
                        hideProgressDialog();
                        if (JsonFilter.getIsSuccess(response)) {
                            // Items are read from data.items; a null or empty result adds nothing
                            // to postList.
                            List<CourseCatalogueBean> temp = JSON.parseArray(JsonFilter.getString(response, "data", "items"), CourseCatalogueBean.class);
                            if (temp != null && temp.size() > 0) {
                                postList.addAll(temp);
                            }
                            postAdapter.notifyDataSetChanged();
                            // The page fields come from data._meta; they set the next start_page
                            // and drive the load-more check.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            // A failed response (success flag false) is handled by noNetWork in
                            // the else branch.
                            if (isRefresh) {
                                // Only a refresh ends the pull spinner here; a load-more page just
                                // appends.
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            noNetWork();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The network error path calls noNetWork, so a failing refresh ends its
                        // spinner and clears isRefresh.
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                        noNetWork();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity goes away while a request is still running.
        hideProgressDialog();
    }

    /**
     * Any earlier dialog is dismissed first, so at most one is referenced at a time.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
        isrequest = true;
    }

    /**
     * Clears isrequest even when no dialog exists, which is what lets requestData run again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
        isrequest = false;
    }

    private void popUpMyOverflow() {

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Vertical offset: the top of the visible window frame plus the pixel value DensityUtil
        // derives from 50.0f.
        int top = frame.top + DensityUtil.dip2px(this, 50.0f);

        View mPopUpView = getLayoutInflater().inflate(R.layout.manage_course_menu_selector, null);
        // The popup is built and its five click listeners are wired only on first use; later calls
        // reshow the same window, whose content is the view inflated the first time.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mPopUpView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A background drawable together with outside touch lets a tap outside the focusable
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, top);

            TextView checkMember = mPopUpView.findViewById(R.id.check_member);
            TextView checkComment = mPopUpView.findViewById(R.id.check_comment);
            TextView checkMsgs = mPopUpView.findViewById(R.id.check_msgs);
            TextView checkUserTask = mPopUpView.findViewById(R.id.check_user_task);
            TextView sendNotice = mPopUpView.findViewById(R.id.send_notice);
            checkMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option dismisses the popup before starting its activity with this
                    // course's id.
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(UserCourseListActivity.this, CheckMemberActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });
            checkComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(UserCourseListActivity.this, CheckLeftMsgsActivity.class);
                    intent.putExtra("CourseId", courseId);
                    // CheckLeftMsgsActivity is opened by two options, told apart by CheckType 0
                    // here and 1 for the messages option.
                    intent.putExtra("CheckType", 0);
                    startActivity(intent);
                }
            });
            checkMsgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(UserCourseListActivity.this, CheckLeftMsgsActivity.class);
                    intent.putExtra("CourseId", courseId);
                    intent.putExtra("CheckType", 1);
                    startActivity(intent);
                }
            });
            checkUserTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(UserCourseListActivity.this, CoursesWorkActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });
            sendNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(UserCourseListActivity.this, GuruSendNoticeActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });
        } else {
            // 如果窗口存在
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, top);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.toolbar_menu, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_menu:
                // The popup opens only when Tools.isClick() returns true.
                if (Tools.isClick()) {
                    popUpMyOverflow();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
