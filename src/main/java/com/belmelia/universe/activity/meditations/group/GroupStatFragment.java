/*
 * Shows one group post's per-member statistics as a paged list with pull-to-refresh and load-more,
 * and lets the user pick members to message. The list is filtered by a statistics type and by
 * whether members reported today. initView wires the list and makes the first request; requestData
 * checks the network, then requestStatDate posts the filters and appends each page to dataList,
 * which the adapter renders. The same response also fills the group summary views. dataList and
 * seletedList are shared by the request callback, the item-click handler and the select-all and
 * select-mode setters, and isLoading keeps requests from overlapping.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.GroupStatAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.GroupMemberStatBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupStatFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.stat_data_recycle)
    LRecyclerView mRecyclerView;
    @BindView(R.id.group_today_total)
    TextView mGroupTodayTotal;
    @BindView(R.id.group_member_total)
    TextView mGroupMemberTotal;
    @BindView(R.id.group_total_completed)
    TextView mGroupTotalCompleted;
    @BindView(R.id.group_create_date)
    TextView mGroupCreateDate;
    @BindView(R.id.ll_group_report_info)
    LinearLayout mReportInfo;
    @BindView(R.id.tv_today_reported)
    TextView mReported;
    @BindView(R.id.today_unreported)
    TextView mUnReported;
    @BindView(R.id.ll_today_report)
    LinearLayout ll_today_report;
    private Unbinder unbinder;

    /**
     * Page position last returned by the server as currentPage; it is sent as start_page and reset
     * to 0 on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Server's pageCount; load-more stops once mCurrentCounter reaches it.
     */
    private int TOTAL_COUNTER=0;
    private static final int REQUEST_COUNT = 15;
    /**
     * Set by pull-to-refresh so the next request clears the list first; cleared in the response's
     * finally block or in noNetWork.
     */
    private boolean isRefresh;
    private GroupStatAdapter postAdapter;

    private List<GroupMemberStatBean> dataList = new ArrayList<>();
    /**
     * Members picked in select mode, kept alongside their seleted flag in dataList; it is sent to
     * the message screen on confirm.
     */
    private List<GroupMemberStatBean> seletedList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Statistics type sent as "type"; setSortType changes it, and 1 is the by-day view.
     */
    private int mCurrentType=1;
    /**
     * Value sent as "is_report": 1 lists members who reported today, 0 those who did not.
     */
    private int mReport=1;

    private String mGroupId;
    private  MantraPostBean bean;
    private GroupBean mGroupBean;
    private GroupMainActivity context;
    private boolean isLoading=false;
    private ProgressDialog progressDialog;
    private boolean seletedAll=false;
    /**
     * A value above 0 picks the newer endpoint and sends the post's id as gpost_id; otherwise the
     * post_id field is sent.
     */
    private int group_version;

    public GroupStatFragment() {
        // Required empty public constructor
    }

    /**
     * The request code reads bean, mGroupId and context, so the fragment needs these fields set
     * before its view is created.
     */
    public GroupStatFragment(MantraPostBean bean,GroupMainActivity context,String m_GroupId,int group_version){
       this.context=context;
       this.mGroupId=m_GroupId;
       this.bean=bean;
       this.group_version =group_version;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    /*全选模式*/
    public void setSeletedAll(boolean isSelet){
       this.seletedAll=isSelet;
       if(dataList.size()>0){
           if(isSelet){
               for (int i=0;i<dataList.size();i++){
                   dataList.get(i).setSeleted(1);
               }
               seletedList.clear();
               seletedList.addAll(dataList);
           }else {
               for (int i=0;i<dataList.size();i++){
                   dataList.get(i).setSeleted(0);
               }
               seletedList.clear();
           }
       }
       postAdapter.notifyDataSetChanged();
    }
    /*设置是否进入编辑状态*/
    public void setSeletedMoudle(boolean isSlected,boolean isComfirm){
       /*加入true 进入编辑模式，false 为退出编辑模式*/
        if(postAdapter!=null){
            if(isComfirm){
               if(seletedList.size()>0){
                   Intent intent=new Intent(context, MessageEditActivity.class);
                   intent.putExtra("groupId",mGroupId);
                   intent.putParcelableArrayListExtra("seletedMember2Send", (ArrayList<? extends Parcelable>) seletedList);
                   startActivity(intent);
               }
               postAdapter.setSeletedModule(false);
            }else {
                postAdapter.setSeletedModule(isSlected);
            }

        }
        if(ll_today_report!=null){
            ll_today_report.setVisibility(isSlected?View.GONE:View.VISIBLE);
        }
    }
    public void initView() {
      mReported.setOnClickListener(this);
      mUnReported.setOnClickListener(this);
      postAdapter = new GroupStatAdapter(getActivity(), dataList);
      mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
      mRecyclerView.setAdapter(mLRecyclerViewAdapter);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 下拉刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });

        // 加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a response with currentPage 2 and pageCount 3, another page is
                // requested; once currentPage is 3, the list is marked as having no more.
                if (mCurrentCounter<TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks only toggle selection while the adapter is in select mode; position
                // indexes dataList directly.
                if(postAdapter.isSeletedMoudle()){
                    GroupMemberStatBean bean=dataList.get(position);
                    if(bean.getSeleted()==1){
                        bean.setSeleted(0);
                        int removePosition=0;
                        // Finds the selected entry with the same uid; if several match, the last
                        // index wins.
                        for (int i=0;i<seletedList.size();i++){
                            if(seletedList.get(i).getUid()==bean.getUid()){
                                 removePosition=i;
                            }
                        }
                        seletedList.remove(removePosition);
                    }else {
                        bean.setSeleted(1);
                        seletedList.add(bean);
                    }
                    postAdapter.notifyItemChanged(position);
                }
            }
        });
        requestData();

    }

    private void initData() {
        // The view check matters because the response can arrive after onDestroyView has unbound
        // and nulled the views.
        if(mGroupBean!=null&&mGroupCreateDate!=null){
            mGroupCreateDate.setText(DateUtils.getDateByLong(mGroupBean.getCreate_time()));
            mGroupMemberTotal.setText(String.format(getString(R.string.meditation_group_into_persons),mGroupBean.getPeople_count()));
            mGroupTodayTotal.setText(String.format(getString(R.string.meditation_group_today_total),mGroupBean.getDay_num()));
            mGroupTotalCompleted.setText(String.format(getString(R.string.meditation_group_total),mGroupBean.getTotal_num()));
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(getActivity())) {
            requestStatDate();
        } else {
            noNetWork();
        }
    }

    private void requestStatDate() {
        // A request already in flight makes this call a no-op, so pull-to-refresh and load-more
        // cannot fetch the same page twice.
        if(isLoading){
            return;
        }
        isLoading=true;
        // A refresh empties the list and restarts paging at 0 before the new request goes out.
        if(isRefresh){
            dataList.clear();
            postAdapter.notifyDataSetChanged();
            mCurrentCounter=0;
        }
        showProgressDialog(context);
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", Global.getG().getAToken());
        maps.put("group_id", mGroupId);
        maps.put("type", String.valueOf(mCurrentType));
        maps.put("is_report", String.valueOf(mReport));
        maps.put("start_page", String.valueOf(mCurrentCounter));
        maps.put("per-page", String.valueOf(REQUEST_COUNT));
        // The version decides both the id parameter and the endpoint below, so the two must stay
        // in step.
        if(group_version > 0) {
            maps.put("gpost_id",String.valueOf(bean.getId()));
        }else{
            maps.put("post_id",String.valueOf(bean.getPost_id()));
        }
        OkHttpUtils.post()
                .url(group_version > 0?"https://service.example/group/index/statistics-post-new":"https://service.example/group/index/statistics-post")
                .params(maps).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                T.showLong(context,R.string.net_connection_erro);
                hideProgressDialog();
                isLoading=false;
                // The list can be gone if the view was destroyed while the request was pending.
                if (mRecyclerView != null) noNetWork();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("GROUP_COURSE_STAT_INFO:"+response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Whatever the outcome, the finally block ends loading and closes the dialog.
                    if (JsonFilter.getIsSuccess(object)) {
                        List<GroupMemberStatBean> memberStatBeans=JSON.parseArray(JsonFilter.getString(object,"data","user_list"),GroupMemberStatBean.class);
                        // An empty or missing user_list adds nothing, but the paging counters and
                        // group summary below are still updated.
                        if(memberStatBeans!=null&&memberStatBeans.size()>0){
                            dataList.addAll(memberStatBeans);
                            // Only the new page is marked and added to seletedList, since earlier
                            // pages were already handled by setSeletedAll.
                            if(seletedAll){
                                for (int j=0;j<memberStatBeans.size();j++){
                                    memberStatBeans.get(j).setSeleted(1);
                                }
                                seletedList.addAll(memberStatBeans);
                            }
                        }
                        // The paging values are read only on success, so a failed response leaves
                        // the counters unchanged.
                        mCurrentCounter =JsonFilter.getInt(object,"data","_meta","currentPage");
                        TOTAL_COUNTER =JsonFilter.getInt(object,"data","_meta","pageCount");
                        mGroupBean= JSON.parseObject(JsonFilter.getString(object,"data","group"),GroupBean.class);
                        initData();
                        postAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    isRefresh = false;
                    // The list is null once the view has been unbound.
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    isLoading=false;
                    hideProgressDialog();
                }
            }
        });

    }

    /**
     * Without a network, or after a network error, only the pull-to-refresh spinner is ended.
     * isLoading is not touched.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields here; onDestroyView clears them through the
        // stored unbinder.
        View view = inflater.inflate(R.layout.fragment_group_statistics, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_today_reported:
                // Switching the report filter reloads the list via refresh(); tapping the active
                // filter only restyles the tabs.
                if(mReport!=1){
                    mReport=1;
                    mRecyclerView.refresh();
                }
                mReported.setBackgroundResource(R.drawable.shape_corner_meditation_selected);
                mUnReported.setBackgroundResource(0);
                break;
            case R.id.today_unreported:
                mUnReported.setBackgroundResource(R.drawable.shape_corner_meditation_selected);
                mReported.setBackgroundResource(0);
                if(mReport!=0){
                    mReport=0;
                    mRecyclerView.refresh();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void showProgressDialog(Context context) {
        // Any existing dialog is dismissed first, so at most one is showing.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(true);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setSortType(int currentSortType) {
        /*排序规则为按日统计*/
        if(currentSortType==1){
            if(mReportInfo.getVisibility()==View.GONE){
                mReportInfo.setVisibility(View.VISIBLE);
            }
        }else {
            if(mReportInfo.getVisibility()==View.VISIBLE){
                mReportInfo.setVisibility(View.GONE);
            }
        }
        // The list is reloaded only when the type actually changes.
        if(mCurrentType!=currentSortType){
            mCurrentType=currentSortType;
            mRecyclerView.refresh();
        }

    }
}
