/*
 * Shows a paged list of question items for one group in an LRecyclerView, fills a bottom panel
 * with the chosen item's content and posts the typed answer for it. setGroupBean has to be called
 * before the activity is created, because onActivityCreated starts the first load and every
 * request reads the group id. requestData hands off to requestToServer, and its response appends
 * to dataList or, on a refresh, replaces it; it also updates mCurrentCounter, TOTAL_COUNTER and
 * choiceItem. Row clicks collapse the row that was expanded before and refill the panel through
 * setContentText. isRequest is set by showProgressDialog and cleared by hideProgressDialog, and
 * while it is set taps on the send button are ignored.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.PostCbackItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.NumberFormat;
import com.belmelia.universe.view.ExpandableLayout;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeditationCbackFragment extends Fragment{

    private static final String TAG = "MeditationCbackFragment";
    @BindView(R.id.cback_fragment) LinearLayout mCbackFbg;
    @BindView(R.id.post_cback_title_ll) LinearLayout mCbackTitlebg;
    @BindView(R.id.post_cback_btn) ImageView cbackBtn;//发送答复按钮
    @BindView(R.id.post_cback_draw_btn) ImageView drawBtn;//列表展开/收起按钮
    @BindView(R.id.post_cback_choice_ll) RelativeLayout choiceLl;//选中内容底栏
    @BindView(R.id.post_cback_content_rl) RelativeLayout choiceContentRl;//选中内容底层
    @BindView(R.id.post_cback_content) TextView contentText; //问题内容
    @BindView(R.id.post_cback_edit_content) EditText contentEdit;//回答内容
    @BindView(R.id.post_cback_choice_count) TextView choiceCount;//问答计数
    @BindView(R.id.post_cback_choice_title) TextView choiceTitle;//选中内容的title
    @BindView(R.id.recycler_list) LRecyclerView mRecyclerView;//列表
    @BindView(R.id.expandablelayout) LinearLayout mExpandableBg;
    private GroupBean mGroupBean;
    /**
     * Number of items loaded so far, and the start offset sent by the next load more.
     */
    private int mCurrentCounter = 0;
    /**
     * Bound checked before each load more; it starts at 50 and is replaced by the server's
     * total_pages after every successful load.
     */
    private int TOTAL_COUNTER  = 50;
    /**
     * Page size sent as pages, and the count passed to refreshComplete.
     */
    private static final int REQUEST_COUNT = 15;
    private Context context = null;
    private List<SQPostCback> dataList = new ArrayList<>();
    private PostCbackItemAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * True from a pull to refresh until its response or failure is handled; makes the request
     * start at 0 and clear dataList.
     */
    private boolean isRefresh = false;
    /**
     * False until the first drawBtn click; each click flips it.
     */
    private boolean isDrawUp = false;
    /**
     * Item whose content fills the bottom panel and whose anslid the answer post sends.
     */
    private SQPostCback choiceItem;

    private ProgressDialog progressDialog;
    /**
     * Row layout last expanded by a click; it is collapsed when a different row expands.
     */
    private ExpandableLayout prevExpandableLayout;

    private ExpandableLayout.OnExpandListener onExpandListener = new ExpandableLayout.OnExpandListener() {
        // Set while a delayed scroll is pending, so repeated offset callbacks during one expansion
        // queue only one scroll.
        private boolean isScrollingToBottom = false;

        @Override
        @Deprecated
        public void onToggle(ExpandableLayout view, View layout, boolean isExpanded) {
            // Deprecated
            contentEdit.clearFocus();
        }

        // Called as a row changes its expanded offset; only when that row is the last visible one
        // is the list scrolled to it, 100 ms later, so the opened content comes into view.
        @Override
        public void onExpandOffset(ExpandableLayout view, View layout, float offset, boolean expanded) {
            if (view.getTag() instanceof PostCbackItemAdapter.ViewHolder) {
                final PostCbackItemAdapter.ViewHolder holder = (PostCbackItemAdapter.ViewHolder) view.getTag();
                //如果展开的是最后一个可见的ViewHolder，那么把列表自动滚动到它的位置
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (holder.getAdapterPosition() == lastVisibleItem) {
                    if (!isScrollingToBottom)  {
                        isScrollingToBottom = true;
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The position is read when the Runnable runs, not when it was
                                // queued, and the flag reset lets a later expansion scroll again.
                                isScrollingToBottom = false;
                                mRecyclerView.scrollToPosition(holder.getAdapterPosition());
                            }
                        }, 100);
                    }
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with their row's ViewHolder are handled.
            if (!(v.getTag() instanceof PostCbackItemAdapter.ViewHolder)) {
                return;
            }
            // Taking focus from the answer field brings its hint back through the focus listener
            // below.
            contentEdit.clearFocus();
            PostCbackItemAdapter.ViewHolder holder = (PostCbackItemAdapter.ViewHolder) v.getTag();
            // Only a true result updates the item flag, collapses the earlier row and refills the
            // bottom panel; choiceItem is set either way.
            boolean isExpanded = holder.expandableLayout.toggleExpansion();
            // adapter position is offset by the header of LRecyclerView
            SQPostCback item = dataList.get(holder.getAdapterPosition() - 1);
            if (isExpanded){
                item.isExpand = !item.isExpand;
            }
            if (isExpanded) {
                // Expanding a different row clears the flag of the previous choice and collapses
                // its layout; expanding the same row again skips this.
                if (prevExpandableLayout!=null && prevExpandableLayout != holder.expandableLayout) {
                    if (choiceItem != null){
                        choiceItem.isExpand = false;
                    }
                    prevExpandableLayout.setExpanded(false);
                }
                prevExpandableLayout = holder.expandableLayout;
                // The adapter position is shown as the item's count, so the first row shows 1, as
                // after a load.
                setContentText(item.getContent(), item, holder.getAdapterPosition());
            }
            // choiceItem follows the last clicked row, even when that click collapsed it.
            choiceItem = item;
        }
    };

    /**
     * Returns this so it can be chained right after construction.
     */
    public MeditationCbackFragment setGroupBean(GroupBean groupBean){
        this.mGroupBean = groupBean;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post_cback, container, false);
        // Fills the @BindView fields from the inflated view; they are null before this.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the callbacks below, which use it for density conversion, strings and the
        // network check.
        context = getActivity();
        // The adapter is given dataList itself, so later changes to the list only need
        // notifyDataSetChanged.
        postAdapter = new PostCbackItemAdapter(getActivity(), dataList, onClickListener, onExpandListener, false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every child except adapter position 0 gets a 2dp top gap, converted to pixels
                // for the screen density.
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.top = DensityUtil.dip2px(context, 2f);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before requesting so the request starts at offset 0 and its response clears
                // the list.
                isRefresh = true;
                requestData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with 30 items loaded and TOTAL_COUNTER at 50 another page is asked
                // for from offset 30; once mCurrentCounter reaches TOTAL_COUNTER the list is
                // marked as having no more.
                if(mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                }else {
                    //the end
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the list's weight between 4 and 0 and hides or shows the two bottom
                // panels to match.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                if(!isDrawUp){
                    params.weight = 4;
                    drawBtn.setImageResource(R.drawable.icon_up);
                    choiceLl.setVisibility(View.GONE);
                    choiceContentRl.setVisibility(View.GONE);
                }else {
                    params.weight = 0;
                    choiceContentRl.setVisibility(View.VISIBLE);
                    drawBtn.setImageResource(R.drawable.icon_down);
                    choiceLl.setVisibility(View.VISIBLE);
                }
                // Setting the params again makes the changed weight take effect in the layout.
                mRecyclerView.setLayoutParams(params);
                isDrawUp = !isDrawUp;
            }
        });

        // The answer field starts empty until an item fills it.
        contentEdit.setText("");
        cbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while any request started through showProgressDialog is
                // pending, including a list load.
                if (!isRequest) {
                    try{
                        // The body is made by replacing placeholders in a JSON template; the
                        // answer text goes through JsonFilter.escape before it is put inside the
                        // template's quotes, and choiceItem's anslid names the question being
                        // answered.
                        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                                "https://api.example/dedication/index/send",
                                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"anslid\":\"ANSLID\",\"words\":\"WORDS\"}"
                                        .replace("TOKEN", Global.getG().getAToken())
                                        .replace("HPID", mGroupBean.getId())
                                        .replace("ANSLID", String.valueOf(choiceItem.getAnslid()))
                                        .replace("WORDS", JsonFilter.escape(getContent()))),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logger.e("PUT_POST_CBACK:" + response.toString());

                                        hideProgressDialog();

                                        JsonFilter.getIsSuccess(response);

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        hideProgressDialog();
                                    }
                                });
                        // The dialog is shown once the request is queued; an exception while
                        // building or queuing the request goes to the catch, which resets
                        // isRequest.
                        showProgressDialog();
                    }catch (Exception e){
                        hideProgressDialog();
                    }
                }
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is hidden while the field has focus and is set again from the string
                // resource when focus leaves.
                if (b) contentEdit.setHint("");
                else contentEdit.setHint(context.getString(R.string.post_cback_edit_hint));
            }
        });
        //发起请求列表
        requestData();
    }

    /**
     * Fills the bottom panel: content text, a count line made by formatting position into the
     * post_cback_count string, the title, and the item's saved words, which replace whatever is in
     * the answer field.
     */
    public void setContentText(String content, SQPostCback item, int position){
        contentText.setText(content);
        choiceCount.setText(String.format(context.getResources().getString(R.string.post_cback_count),
                NumberFormat.formatInteger(position)));
        choiceTitle.setText(item.getTitle());
        contentEdit.setText(item.getWords());
    }

    private String getContent(){
        return contentEdit.getText().toString();
    }

    private void requestData() {
        // When offline no request is made; only a pending refresh is ended.
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer(){

        // A refresh starts again from offset 0; the list is cleared when its response arrives.

        showProgressDialog();

        // The start offset is 0 on a refresh and mCurrentCounter otherwise; for example, after two
        // pages of 15 the next load more asks from 30.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://api.example/dedication/index/post-answer",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", mGroupBean.getId())
                        .replace("START", String.valueOf(isRefresh ? 0 : mCurrentCounter))
                        .replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();

                        // A response not marked as successful goes to noNetWork, which only ends a
                        // pending refresh.
                        boolean isSuccess = JsonFilter.getIsSuccess(response);
                        if(isSuccess){
                            Logger.e("GET_POST_CBACK_LIST:" + response.toString());

                            // The items come from data.list in the response.
                            List<SQPostCback> lists = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPostCback.class);

                            // Pages are appended in order; a refresh clears the list first.
                            if(isRefresh){
                                dataList.clear();
                            }
                            dataList.addAll(lists);

                            postAdapter.notifyDataSetChanged();

                            // This counts items, not pages, so it is also the next start offset.
                            mCurrentCounter = dataList.size();
                            //显示选中内容
                            if(mCurrentCounter > 0 && (isRefresh || choiceItem == null)){
                                // After the first load or a refresh the bottom panel is reset to
                                // the first item; a load more keeps the user's choice.
                                choiceItem = dataList.get(0);
                                setContentText(choiceItem.getContent(), choiceItem, 1);
                            }
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");

                            // Both a refresh and a load more are finished here.
                            isRefresh = false;
                            // Stops the header or footer loading indicator of the list.
                            mRecyclerView.refreshComplete(REQUEST_COUNT);
                            //通知刷新
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            noNetWork();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error takes the same path as a failed response.
                hideProgressDialog();
                noNetWork();
            }
        });
    }

    /**
     * Only a refresh is ended here: isRefresh is reset and the indicator stopped; after a failed
     * load more, dataList and mCurrentCounter stay as they were, so the next request uses the same
     * offset.
     */
    private void noNetWork() {
        if(isRefresh){
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            //通知刷新
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * True from showProgressDialog until hideProgressDialog; read by the send button.
     */
    private boolean isRequest = false;

    private void showProgressDialog(){
        // Each call builds a new dialog and keeps only that one in progressDialog.
        progressDialog = new ProgressDialog.Builder(getActivity()).build();
        progressDialog.show();
        isRequest = true;
    }

    private void hideProgressDialog(){
        // isRequest is cleared even when no dialog was ever built.
        isRequest = false;
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

}
