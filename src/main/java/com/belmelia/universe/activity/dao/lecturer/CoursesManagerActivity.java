/*
 * Shows a lecturer's paged chapter list for one course and lets the lecturer show or hide
 * chapters, add homework to a chapter, or open other course screens from an overflow menu.
 * requestData posts a Volley request whose result is appended to postList, the single list shared
 * with CourseManagerAdapter; pull-to-refresh clears that list first, and load-more repeats the
 * request while the saved page is below the page count. The progress dialog and the isrequest flag
 * always change together, so only one list request runs at a time. Chapter visibility changes go
 * out through OkHttpUtils and update the bean in place when the server reports success.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursesManagerActivity extends BaseActivity {

    public static final String TAG = "CoursesManagerActivity";

    /**
     * Read from the "CourseId" intent extra; it goes into every request body and every Intent this
     * screen starts.
     */
    String courseId;

    /**
     * Read from the "CourseTitle" intent extra and shown only in the toolbar title.
     */
    String courseTitle;
    /**
     * 每页请求数量
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * 当前已请求的页码，从0开始默认为0
     */
    private int mCurrentCounter = 0;
    /**
     * 请求数据的最大页码
     */
    private int TOTAL_COUNTER = 0;
    /**
     * 是否为下拉刷新
     */
    private boolean isRefresh = false;

    /**
     * Created on the first menu tap and reused afterwards, so its item listeners are attached only
     * once.
     */
    private PopupWindow mPopupWindow;

    /**
     * Same object as this; the anonymous listeners use it as their Context.
     */
    private CoursesManagerActivity context = null;

    @BindView(R.id.recommend_guru_list)
    LRecyclerView mRecyclerView = null;

    //标题
    @BindView(R.id.toolbar_title)
    SongTitleTextView mTitleText;
    //弹出菜单按钮
    @BindView(R.id.toolbar_menu)
    ImageView menu;

    private CourseManagerAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * The same list object is handed to CourseManagerAdapter, so adding, clearing or editing it
     * and then calling notifyDataSetChanged is how the rows change.
     */
    private List<CourseCatalogueBean> postList = new ArrayList<>();

    //进度对话框
    private ProgressDialog progressDialog;
    //用来判断是否已经请求了
    private boolean isrequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_recommend_guru);
        // Must run before the bound fields menu, mTitleText and mRecyclerView are used below, or
        // they are still null.
        ButterKnife.bind(this);
        context = this;

        courseId = getIntent().getStringExtra("CourseId");
        courseTitle = getIntent().getStringExtra("CourseTitle");

        menu.setImageResource(R.drawable.menu);
        menu.setVisibility(View.VISIBLE);
        //设置标题
        mTitleText.setText(courseTitle);

        // The adapter wraps postList, and the LRecyclerViewAdapter below wraps the adapter, which
        // is the one the recycler actually gets.
        postAdapter = new CourseManagerAdapter(context, postList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The change animations are switched off on the following lines, so the full-list notifies
        // after each response redraw rows without the change animation.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The first page is requested right away; isRefresh is still false, so nothing is cleared.
        requestData();

        // The callbacks get an adapter position that indexes postList directly, since both use the
        // same list.
        postAdapter.setOnClickCreateWorkListener(new CourseManagerAdapter.OnClickCreateWorkListener() {
            @Override
            public void onClickCreate(int position) {
                Intent intent = new Intent(context, SendHomeWorkActivity.class);
                // Passes the chapter id of the tapped row together with the course id, so the next
                // screen knows where the homework belongs.
                intent.putExtra("chapter_id", postList.get(position).getId());
                intent.putExtra("CourseId", courseId);
                startActivity(intent);
            }

            @Override
            public void showCourse(int position) {
                changeChapterShowState(position, 1);
            }

            @Override
            public void hideCourse(int position) {
                changeChapterShowState(position, 0);
            }
        });
        // A pull sets isRefresh before requesting, which makes requestData clear the list and
        // reset the page to 0.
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
                // The counters hold the last currentPage and pageCount from the server; with
                // pageCount 3 and currentPage 3 no request is made and the footer switches to "no
                // more".
                if (mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
    }

    /**
     * state is 1 to show a chapter and 0 to hide it; it is sent as the "type" form field.
     */
    private void changeChapterShowState(int position, int state) {
        // The bean is captured now, so the success callback updates this chapter even if the list
        // has changed meanwhile.
        final CourseCatalogueBean bean = postList.get(position);

        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("chapter_id", String.valueOf(bean.getId()));
        map.put("type", String.valueOf(state));
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courses.example/course/index/chapter-status");
        builder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Clears any list progress dialog and also resets isrequest, although this request
                // opened no dialog.
                hideProgressDialog();
                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("COURSE_CHAPTER_SHOW   " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean sucess = JsonFilter.getIsSuccess(json);
                    // Only on success is the local audio_status changed; on failure or bad JSON
                    // the row keeps its old state.
                    if (sucess) {
                        bean.setAudio_status(state);
                        postAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends a refresh that is in progress; otherwise it registers a reload handler on the recycler
     * that runs requestData again.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void reload() {
                    requestData();
                }
            });
        }
    }


    /**
     * 网络请求
     */
    private void requestData() {
        // While a list request is in flight isrequest is true, so taps, pulls and load-more calls
        // made in that time are dropped, not queued.
        if (isrequest) {
            return;
        }
        showProgressDialog(context);
        // A refresh drops all loaded chapters and starts paging again from 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }

        // The body is built by text replacement: with token abc, course id 7 and page 0 it becomes
        // {"access_token":"abc","course_id":7,"start_page":"0","per-page":20}. The course id goes
        // in without quotes, so a numeric id is sent as a JSON number.
        final String chapterListParams = "{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("COURSE_ID", courseId)
                .replace("START", JSON.toJSONString(mCurrentCounter))
                .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));

        VolleySingleton.getVolleySingleton()
                .addJsonObjectRequest(context, Request.Method.POST,
                        "https://api.courses.example/course/index/lecturer-chapter-list",
                        JsonFilter.parseObject(chapterListParams), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logger.e("LECTURER_CHAPTER_LIST:" + response.toString());
                                hideProgressDialog();
                                boolean success = JsonFilter.getIsSuccess(response);
                                if (success) {
                                    // Chapters are read from data.items; a null or empty array
                                    // adds nothing, but the adapter is still notified.
                                    String item = JsonFilter.getString(response, "data", "items");

                                    List<CourseCatalogueBean> temList = JSON.parseArray(item,
                                            CourseCatalogueBean.class);

                                    if (temList != null && temList.size() > 0) {
                                        postList.addAll(temList);
                                    }
                                    postAdapter.notifyDataSetChanged();

                                    // Both counters come from data._meta and drive the load-more
                                    // check; the next request sends this currentPage as
                                    // start_page.
                                    mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                                    // On a refresh, the refresh state ends here when the response
                                    // is a success. A response that is not a success ends it
                                    // through noNetWork.
                                    if (isRefresh) {
                                        isRefresh = false;
                                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A response that is not a success keeps the loaded list and
                                    // the counters unchanged.
                                    noNetWork();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley errors dismiss the dialog, show a toast and end any
                                // refresh through noNetWork.
                                hideProgressDialog();
                                T.showLong(context, R.string.net_connection_erro);
                                noNetWork();
                            }
                        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing when the activity closes mid-request.
        hideProgressDialog();
    }

    /**
     * Setting isrequest here, and not in requestData, is what makes the dialog and the in-flight
     * guard share one lifecycle.
     */
    public void showProgressDialog(Context context) {
        // Any earlier dialog is dismissed first, so at most one dialog is kept in progressDialog.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        //显示进度条
        progressDialog.show(false);
        isrequest = true;
    }

    /**
     * Also called by the chapter-status error path, so it may run with no list request pending.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest = false;
    }

    /**
     * 弹出菜单
     */
    private void popUpMyOverflow() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // The menu's vertical offset is the status bar height, taken from the top of the visible
        // frame, plus DensityUtil.dip2px(this, 50).
        int yOffset = statusBarHeight + DensityUtil.dip2px(this, 50);

        View contentView = getLayoutInflater().inflate(R.layout.manage_course_menu_selector, null);

        // contentView is inflated on every call, but only the first one is put into the popup and
        // given listeners.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so the focusable popup can be closed by touching
            // outside it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, yOffset);

            TextView checkMemberView = contentView.findViewById(R.id.check_member);
            TextView checkCommentView = contentView.findViewById(R.id.check_comment);
            TextView checkMsgsView = contentView.findViewById(R.id.check_msgs);
            TextView checkTaskView = contentView.findViewById(R.id.check_user_task);
            TextView sendNoticeView = contentView.findViewById(R.id.send_notice);

            // Each menu item closes the popup first and then starts its screen with the course id.
            checkMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();

                    Intent intent = new Intent(CoursesManagerActivity.this, CheckMemberActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });

            // Comments and messages open the same screen; only CheckType tells them apart, 0 here
            // and 1 for messages.
            checkCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();

                    Intent intent = new Intent(CoursesManagerActivity.this, CheckLeftMsgsActivity.class);
                    intent.putExtra("CourseId", courseId);
                    intent.putExtra("CheckType", 0);
                    startActivity(intent);
                }
            });

            checkMsgsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();

                    Intent intent = new Intent(CoursesManagerActivity.this, CheckLeftMsgsActivity.class);
                    intent.putExtra("CourseId", courseId);
                    intent.putExtra("CheckType", 1);
                    startActivity(intent);
                }
            });

            checkTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();

                    Intent intent = new Intent(CoursesManagerActivity.this, CoursesWorkActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });

            sendNoticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();

                    Intent intent = new Intent(CoursesManagerActivity.this, GuruSendNoticeActivity.class);
                    intent.putExtra("CourseId", courseId);
                    startActivity(intent);
                }
            });
        } else {
            // Later taps show the popup built on the first tap, at the same anchor and offsets.
            mPopupWindow.showAtLocation(menu, Gravity.TOP | Gravity.RIGHT, 20, yOffset);
        }
    }

    @Override
    public void onBackPressed() {
        // exit(this) runs after the normal back handling; the back button on the toolbar goes
        // through here too.
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.toolbar_menu, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_menu:
                // The menu opens only when Tools.isClick() returns true.
                if (Tools.isClick()) popUpMyOverflow();
                break;

            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
