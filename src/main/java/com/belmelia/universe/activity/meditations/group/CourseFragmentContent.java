/*
 * Shows one course's member statistics inside a group screen as a paged list loaded from the
 * server. getInstance stores the tab position, host activity, group id and version on the
 * fragment. onViewCreated builds the list and requests the first page. Load-more asks for further
 * pages while currentPage is below pageCount, and an RxBus "uploadListData" event triggers a fresh
 * reload. Each reply appends members, passes day and total counts to the host through
 * setMainTabData, and passes the task target to the adapter.
 */
package com.belmelia.universe.activity.meditations.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupMainFrgmentAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class CourseFragmentContent extends Fragment{
    /**
     * Tab index, used to tell the host which tab header gets this course's counts.
     */
    private int position;
    private GroupMainActivity mContext;
    private String mGroupId;
    private MantraPostBean bean;
    private LRecyclerView mRecyclerView ;
    private List<GroupMemberStatBean> dataList = new ArrayList<>();
    private GroupMainFrgmentAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Subscription rxSubscription;
    /**
     * Set from the reply's _meta.currentPage and sent back as start_page on the next request; a
     * refresh resets it to 0.
     */
    private int mCurrentCounter = 0;
    /**
     * Set from the reply's _meta.pageCount; onLoadMore compares it with mCurrentCounter.
     */
    private int TOTAL_COUNTER = 0;
    private static final int REQUEST_COUNT = 20;
    /**
     * When true, the next request clears the list first; a successful reply sets it back to false.
     */
    private boolean isRefresh;
    private boolean isLoading = false;
    /**
     * Above zero, this selects the gpost endpoint and adds gpost_id to the request.
     */
    private int group_version = 0;

    /**
     * position, mContext, mGroupId and group_version are stored per fragment instance, together
     * with the bundle.
     */
    public static Fragment getInstance(int position, Bundle bundle, GroupMainActivity context,String groupid,int version) {
        CourseFragmentContent f = new CourseFragmentContent();
        f.setArguments(bundle);
        f.position = position;
        f.mContext = context;
        f.mGroupId = groupid;
        f.group_version = version;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_course_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // The subscription is made after initView, so bean and postAdapter already exist before
        // any event can call requestStatDate.
        initRxSp();
    }

    private void initRxSp() {
        //接收刷新列表数据的消息
        rxSubscription = RxBus.getDefault().toObservable(RxTransmit.class)
                .subscribe(new Action1<RxTransmit>() {
                    @Override
                    public void call(RxTransmit rxTransmit) {
                        // Every RxTransmit posted on the bus reaches this subscriber; only those
                        // whose fromWhere is "uploadListData" cause a reload.
                        if("uploadListData".equals(rxTransmit.getFromWhere())){
                            isRefresh = true;
                            requestStatDate();
                        }
                    }
                });
    }

    private void initView(View view) {
        // The arguments must hold "mantraPostBean"; bean is dereferenced at once when the adapter
        // is built.
        bean = getArguments().getParcelable("mantraPostBean");
        //初始化RecyclerView
        mRecyclerView = view.findViewById(R.id.member_details);

        postAdapter = new GroupMainFrgmentAdapter(mContext,dataList,mGroupId,bean.getId(),group_version>0);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {  //刷新监听
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestStatDate();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener(){  //加载监听
            @Override
            public void onLoadMore() {
                // Example: after a reply with currentPage 1 and pageCount 3, the next page is
                // requested; once currentPage reaches 3, setNoMore(true) stops further loads.
                if(mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestStatDate();
                }else{
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        // The first load counts as a refresh, so it starts from an empty list with start_page "0".
        isRefresh = true;
        requestStatDate();
    }

    private void requestStatDate() {
        // This guard stops overlapping requests. isLoading is cleared on a network error, on a
        // server-reported failure and after a successful parse. If the JSON is malformed, it stays
        // true and later calls return here.
        if (isLoading)return;
        isLoading = true;
        if(isRefresh){
            dataList.clear();
            mCurrentCounter = 0;
            // Clearing before the request removes old rows while the new page loads.
            postAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("group_id", mGroupId);
        params.put("post_id", String.valueOf(bean.getPost_id()));
        if(group_version>0) {  params.put("gpost_id", String.valueOf(bean.getId()));}
        // JSON.toJSONString of an int gives plain digits, for example "0" and "20".
        params.put("start_page", JSON.toJSONString(mCurrentCounter));
        params.put("pages", JSON.toJSONString(REQUEST_COUNT));
        OkHttpUtils
                .post()
                .url(group_version>0?"https://api.example/group/index/group-gpost":"https://api.example/group/index/group-post")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showLong(mContext, R.string.net_connection_erro);
                        isLoading = false;
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GROUP_COURSE_INFO:"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                List<GroupMemberStatBean> list = JSON.parseArray(JsonFilter.getString(jsonObject,"data","userList"), GroupMemberStatBean.class);
                                String nday = JsonFilter.getString(jsonObject,"data","day_num");
                                String ntotal = JsonFilter.getString(jsonObject,"data","total_num");

                                // task_target is read from data.post and parsed as a long, then
                                // handed to the adapter below.
                                long task_target = Long.parseLong(JsonFilter.getString(jsonObject,"data","post","task_target"));

                                mCurrentCounter = JsonFilter.getInt(jsonObject,"data","_meta","currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject,"data","_meta","pageCount");

                                // A reply without userList adds no rows, but the page counters and
                                // tab counts are still updated.
                                if(list!=null){
                                    dataList.addAll(list);
                                }
                                mContext.setMainTabData(position, nday, ntotal);
                                postAdapter.setTaskTarget(task_target);
                                postAdapter.notifyDataSetChanged();
                                if(isRefresh){
                                    isRefresh = false;
                                    // refreshComplete receives the current page number. Load-more
                                    // replies skip this block because only a refresh sets
                                    // isRefresh.
                                    mRecyclerView.refreshComplete(mCurrentCounter);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                                isLoading = false;
                            } else {
                                isLoading = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops bus events from triggering requests after the fragment is destroyed.
        if(rxSubscription!=null&&!rxSubscription.isUnsubscribed()){
            rxSubscription.unsubscribe();
        }
    }
}
