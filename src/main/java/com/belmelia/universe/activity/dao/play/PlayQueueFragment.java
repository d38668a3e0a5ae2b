/*
 * Bottom-anchored dialog listing either a course's chapters or a recommendation list, loaded page
 * by page from a server, where the user can switch play mode or pick another entry. onCreateView
 * sets up the mode toggle and the list with pull-to-refresh and load-more, then fires the first
 * request. requestData picks the endpoint from audioType, and a successful Volley reply goes to
 * parseJsonData, which appends items, updates the page counters and marks the entry the shared
 * PlaylistManager is playing. Choices are posted on RxBus to the "CoursePlayActivity" tag rather
 * than played here. isrequest keeps one request in flight, and isRefresh marks a pull-to-refresh
 * whose list must be replaced.
 */
package com.belmelia.universe.activity.dao.play;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.CatalogueBean;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.CourseCatalogueBean;
import com.belmelia.universe.exoplayer.RxPlayItemChange;
import com.belmelia.universe.exoplayer.RxPlayrecycleChange;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayQueueFragment extends DialogFragment{

    private LRecyclerView recyclerView;
    private PlayQuenueAdapter postAdapter;
    /**
     * This list is shared with postAdapter: parseJsonData fills it and refreshList sets its
     * playing flags.
     */
    private List<CatalogueBean> dataList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private PlaylistManager playlistManager;

    /**
     * This is the page size, sent as per-page in every request and passed to refreshComplete after
     * a successful refresh.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Holds the currentPage the server last reported, and is sent back as start_page; a refresh
     * resets it to 0 first.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds the pageCount from the server. While it is still 0, before any reply, load-more finds
     * nothing left to load.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * This flag is set while a request is in flight and cleared in both Volley callbacks;
     * requestData drops any call made while it is set.
     */
    boolean isrequest = false;
    boolean isRefresh = false;
    /**
     * True means single-track loop and false means list play; the value is persisted under
     * "daoCoursePlayCycle".
     */
    boolean cyclePlay=false;

    private ImageView ivRecycle;
    private LinearLayout playModel;
    private TextView tvRecycle;

    public Activity mContext;
    private String courseId;
    private CourseBean courseBean;
    /**
     * A value of 2 loads the course chapters and 3 or 4 load recommendation lists; for any other
     * value requestData sends nothing.
     */
    private int audioType;

    public PlayQueueFragment() {
    }

    /**
     * The values are kept only in fields; with the empty constructor courseBean stays null, and
     * item clicks then treat every entry as playable.
     */
    public PlayQueueFragment(Activity context,CourseBean courseBean,String courseId,int audioType) {
        mContext = context;
        this.courseId = courseId;
        this.courseBean = courseBean;
        this.audioType = audioType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is replaced by the attached activity, so it is set even when the empty
        // constructor was used.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The dialog is anchored to the bottom edge, and onStart sizes it to the full width and
        // part of the height.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(params);
        View view = inflater.inflate(R.layout.fragment_queue, container);



        playModel = view.findViewById(R.id.playlist_model);
        ivRecycle=view.findViewById(R.id.iv_recycle);
        tvRecycle=view.findViewById(R.id.tv_recycle);

        // The persisted mode is read first so that the icon and label match it when the dialog
        // opens.
        cyclePlay=SPPrivateUtils.getBoolean(mContext.getApplicationContext(),"daoCoursePlayCycle",false);
        ivRecycle.setImageResource(cyclePlay?R.drawable.icon_recycle_play_selected:R.drawable.icon_recycle_play);
        tvRecycle.setText(cyclePlay?"单曲循环":"列表播放");
        playModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new UI is chosen from the old value before it is flipped. For example, false
                // shows the loop icon and label, flips to true, stores true and posts
                // RxPlayrecycleChange(true).
                if(cyclePlay){
                    ivRecycle.setImageResource(R.drawable.icon_recycle_play);
                    tvRecycle.setText("列表播放");
                    T.showLong(mContext,"已切换成列表播放");
                }else{
                    ivRecycle.setImageResource(R.drawable.icon_recycle_play_selected);
                    tvRecycle.setText("单曲循环");
                    T.showLong(mContext,"已设置为循环播放");
                }

                cyclePlay=!cyclePlay;
                SPPrivateUtils.put(mContext.getApplicationContext(),"daoCoursePlayCycle", cyclePlay);
                RxBus.getDefault().post(new RxPlayrecycleChange(cyclePlay), "CoursePlayActivity");

            }
        });
        recyclerView = view.findViewById(R.id.play_list);
        postAdapter = new PlayQuenueAdapter(mContext, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);



        // Wraps postAdapter for the LRecyclerView; click, refresh and load-more listeners are set
        // on this wrapper and on the view, not on postAdapter.
        mLRecyclerViewAdapter=new LRecyclerViewAdapter(postAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setRefreshProgressStyle(22);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh makes requestData restart at page 0 and makes parseJsonData clear the
                // old entries before adding the new ones.
                isRefresh = true;
                requestData();
            }
        });
        // This is the application-wide playlist manager; its current position and item decide
        // which row is ignored on click and which is marked after loading.
        playlistManager=((BaseApplication)mContext.getApplicationContext()).getPlaylistManager();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click on the entry already at the player's current position does nothing. Any
                // other entry plays when there is no courseBean, when the course is free
                // (course_isfree 0), when it is paid (pay_status 1), or when the entry itself is
                // free (is_free 0); otherwise a purchase prompt is shown. For example, a paid
                // course with pay_status 0 and an entry with is_free 1 shows only the prompt.
                if (Tools.isClick() && position!=playlistManager.getCurrentPosition()) {
                    if(courseBean!=null){
                        if(courseBean.getCourse_isfree()==0){
                            refreshList(position);
                        }else{
                            if(courseBean.getPay_status()==1){
                                refreshList(position);
                            }else {
                                if (dataList.get(position).getIs_free() == 0) {
                                    refreshList(position);
                                }else{
                                    T.showLong(mContext,"请购买课程后收听。");
                                }
                            }
                        }
                    }else{
                        refreshList(position);
                    }


                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with currentPage 1 and pageCount 3 another page is requested; once
                // currentPage reaches 3 the footer switches to no-more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    recyclerView.setNoMore(false);
                    requestData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // The first page loads as soon as the view is built, without a pull.
        requestData();
        return view;
    }


    private void refreshList(int position) {
        // The new position is posted to the player first, then exactly that entry is flagged as
        // playing and all others are cleared, and the whole list is redrawn.
        RxBus.getDefault().post(new RxPlayItemChange(position), "CoursePlayActivity");
        for (int i = 0; i < dataList.size(); i++) {
            if (i == position) {
                dataList.get(i).setIs_playing(true);
            } else {
                dataList.get(i).setIs_playing(false);
            }

        }
        postAdapter.notifyDataSetChanged();
    }

    private void requestData() {
        // When offline, no request is sent and noNetWork only ends a pending refresh. When a
        // request is already running, the call is dropped, not queued, so a load-more during a
        // refresh is lost.
        if (NetworkUtils.isNetAvailable(mContext)) {
            if (isrequest) {
                return;
            }
            isrequest = true;
            if (isRefresh) {
                mCurrentCounter = 0;
            }
            // type 2 loads the chapters of the course, types 3 and 4 load recommendation lists
            if(audioType==2){
                requestToServer();
            }else if(audioType==3){
                String sourc_url="https://api.service.example/course/index/recommend-list";
                getRecommendList(sourc_url);
            }else if(audioType==4){
                String sourc_url="https://api.service.example/course/index/listen";
                getRecommendList(sourc_url);
            }

        } else {
            noNetWork();
        }

    }

    /**
     * The body is built by replacing placeholders in a JSON template with the token, the course
     * id, mCurrentCounter and REQUEST_COUNT. courseId goes in without quotes, as a raw value, so
     * with mCurrentCounter 1 the body carries "start_page":"1" and "per-page":20.
     */
    private void requestToServer() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST, "https://api.service.example/course/index/chapter-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"course_id\":COURSE_ID,\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken())
                        .replace("COURSE_ID", courseId).replace("START", String.valueOf(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isrequest = false;
                        // A reply that is not a success clears isrequest and ends a pending
                        // refresh through noNetWork.
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("DAO_PLAY_LIST:" + response.toString());
                            parseJsonData(response);
                        } else {
                            noNetWork();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the flag is cleared so a later request can go out, any
                        // pending refresh is ended, and a connection-error toast is shown.
                        isrequest = false;
                        noNetWork();
                        T.showLong(mContext, R.string.net_connection_erro);
                    }
                });
    }


    /**
     * Sends the same paged request as requestToServer but without course_id, to the URL that
     * requestData picked for audioType 3 or 4.
     */
    private void getRecommendList(String sourc_url) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(mContext, Request.Method.POST, sourc_url,
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken())
                        .replace("START", String.valueOf(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isrequest = false;
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("RECOMMEND_STUDY_LIST:" + response.toString());
                            parseJsonData(response);
                        } else {
                            noNetWork();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isrequest = false;
                        noNetWork();
                        T.showLong(mContext, R.string.net_connection_erro);
                    }
                });
    }


    /**
     * On a refresh the old entries are cleared first, so the reply replaces the list; otherwise
     * the page from data.items is appended to what is already shown.
     */
    private void parseJsonData(JSONObject response) {
        if (isRefresh) {
            dataList.clear();
            postAdapter.notifyDataSetChanged();
        }
        String data = JsonFilter.getString(response, "data", "items");
        List listParsed = JSON.parseArray(data, CourseCatalogueBean.class);
        dataList.addAll(listParsed);
        postAdapter.notifyDataSetChanged();
        // Both counters come from data._meta, and load-more compares them to decide whether to ask
        // for another page.
        mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
        TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
        if (isRefresh) {
            isRefresh = false;
            // A refresh is ended here only after a successful parse; failures end it in noNetWork
            // instead.
            recyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
        // An entry counts as playing when either its id or its chapter_id equals the current
        // item's id. Each match is flagged and scrolled to, so the last match ends up in view.
        // This step only sets flags and clears none.
        if(playlistManager.getCurrentItem()!=null){
            for (int i = 0; i < dataList.size() ; i++) {
                CatalogueBean bean = dataList.get(i);
                if(bean!=null&&(playlistManager.getCurrentItem().getId()== bean.getId()||playlistManager.getCurrentItem().getId()== bean.getChapter_id())){
                    recyclerView.scrollToPosition(i);
                    bean.setIs_playing(true);
                    postAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void noNetWork() {
        // With no refresh pending this does nothing, so after a failed load-more the counters stay
        // as they were.
        if (isRefresh) {
            isRefresh = false;
            recyclerView.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        int height = display.heightPixels;
        // The height is 60% of the screen, so a 2000-pixel-tall display gives a 1200-pixel dialog.
        // This is set in onStart, once the dialog window exists.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
        getDialog().setCanceledOnTouchOutside(true);
    }
}
