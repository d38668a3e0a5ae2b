/*
 * Shows a group's members in a five-column paged grid and lets the user pick recipients for a
 * group message, kept in sendList. requestList posts the group id, keyword and page to the server.
 * Its response handler rebuilds or extends postList, replaces the manager, re-ticks members
 * already picked and, while select-all is on, picks each new member. Grid taps, the manager avatar
 * and the select-all icon edit sendList and rewrite the count label. Search and pull-to-refresh
 * both set isRefresh and go back through requestList. setGroupBean must be called before the
 * activity is created, and chooseAddress2Send hands sendList to the host GroupMessageActivity.
 */
package com.belmelia.universe.activity.meditations.message;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MessageMemberGrideAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageChooseAddressFragment extends Fragment {
    /**
     * Page size sent as "per-page"; the select-all hint below uses the same figure.
     */
    private static final int REQUEST_COUNT = 40;
    private Unbinder unbinder;
    @BindView(R.id.member_manager_name)
    TextView mMemberManagerName;
    @BindView(R.id.manager_headimg)
    ImageView manager_headimg;
    @BindView(R.id.member_guru_name)
    TextView mMemberGuruName;
    @BindView(R.id.guru_headimg)
    ImageView guru_headimg;
    @BindView(R.id.group_member_recycler)
    LRecyclerView mGroupMemberRecycler;

    @BindView(R.id.tv_group_sms_choose_all)
    TextView mTvGroupSmsChooseAll;
    @BindView(R.id.selected_member_count)
    TextView mSelectedCount;
    @BindView(R.id.iv_select_all)
    ImageView mIvSelectAll;
    @BindView(R.id.manager_selected)
    ImageView mManagerSelected;
    @BindView(R.id.guru_selected)
    ImageView mGuruSelected;
    @BindView(R.id.filter_edit)
    TextView mFilterEdit;

    /**
     * Manager bean from the latest response, null until one arrives; it is picked through its own
     * avatar and tick (mManagerSelected), not through the grid.
     */
    private GrideAdapterBean manager;
    private MessageMemberGrideAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by pull-to-refresh and search so the next requestList starts from page 0 with an empty
     * list; the response or error handler clears it again.
     */
    private boolean isRefresh = false;
    /**
     * Keeps requests one at a time; both the response and the error handler reset it.
     */
    private boolean isLoading = false;
    /**
     * Page number the server last reported as current; it is sent as start_page on the next
     * request and reset to 0 on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Page count from the last response; load-more stops once mCurrentCounter reaches it.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * True while select-all is on; pages loaded in this state are picked as they arrive, and any
     * single untick turns it off.
     */
    private boolean isSelectedAll = false;
    /**
     * Grid rows, never including the signed-in user; each bean keeps its tick in deleteVisible, 1
     * for picked and 0 for not.
     */
    private List<GrideAdapterBean> postList = new ArrayList<>();
    /**
     * Chosen recipients; it can also hold the manager, so its size can be one more than the ticked
     * grid rows.
     */
    private List<GrideAdapterBean> sendList = new ArrayList<>();
    private GroupMessageActivity context;
    /**
     * Set through setGroupBean; requestList reads its id, so it must be set before
     * onActivityCreated runs.
     */
    private GroupBean groupBean;
    private String searchKey = "";

    /**
     * Wires the grid, its tap, refresh and load-more listeners, then loads the first page. The
     * host must be a GroupMessageActivity, or the cast below fails.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (GroupMessageActivity) getActivity();

        postAdapter = new MessageMemberGrideAdapter(context, postList);
        mGroupMemberRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        mGroupMemberRecycler.setHasFixedSize(true);
        //设置动画
        mGroupMemberRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mGroupMemberRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mGroupMemberRecycler.setAdapter(mLRecyclerViewAdapter);
        // The label always shows sendList's size; each change to sendList below rewrites it the
        // same way.
        mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions that do not map to a loaded member are ignored.
                if (position >= 0 && position < postList.size()) {
                    GrideAdapterBean bean = postList.get(position);
                    if (bean.getDeleteVisible() == 1) {
                        bean.setDeleteVisible(0);
                        sendList.remove(bean);
                    } else {
                        bean.setDeleteVisible(1);
                        sendList.add(bean);
                    }
                    mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
                    postAdapter.notifyItemChanged(position);
                    // While select-all is on, a tap can only untick someone, so select-all goes
                    // off. Otherwise it turns on when sendList holds one more than postList: 12
                    // members all ticked plus the manager gives 13.
                    if (isSelectedAll) {
                        isSelectedAll = false;
                        mIvSelectAll.setImageResource(R.drawable.icon_unselected);
                    } else if (sendList.size() == (postList.size() + 1)) {
                        isSelectedAll = true;
                        mIvSelectAll.setImageResource(R.drawable.icon_seleted);
                    }
                }

            }
        });
        mGroupMemberRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestList();
            }
        });
        mGroupMemberRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With pageCount 3, a scroll after page 2 requests another page; after page 3 the
                // list is marked as having no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mGroupMemberRecycler.setNoMore(false);
                    requestList();
                } else {
                    mGroupMemberRecycler.setNoMore(true);
                }
            }
        });
        requestList();
    }

    /**
     * Redraws the grid when the fragment is shown again, so the ticks match the beans' current
     * state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postAdapter.notifyDataSetChanged();
        }
    }

    private void requestList() {
        // A call made while a request is pending returns at once.
        if (isLoading) return;
        isLoading = true;
        // A refresh starts again from page 0 with an empty list; sendList is not cleared here, so
        // picks carried over stay in it and are matched by uid when the members arrive again.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        // The body is a JSON template filled by text replacement: token, group id, keyword,
        // current page and page size REQUEST_COUNT (40).
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/group/index/user-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"keyword\":\"KEY_WORD\",\"start_page\":\"START\",\"per-page\":PAGE}".replace("TOKEN", Global.getG().getAToken())
                        .replace("GROUD_ID", groupBean.getId()).replace("KEY_WORD", searchKey).replace("START", JSON.toJSONString(mCurrentCounter)).replace("PAGE", JSON.toJSONString(REQUEST_COUNT))), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GROUP_USERS:" + response.toString());
                        // The view may have been destroyed while the request ran; the bound views
                        // are null then, so the response is dropped.
                        if (getView() == null) return;
                        if (JsonFilter.getIsSuccess(response)) {
                            List<GrideAdapterBean> list = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GrideAdapterBean.class);
                            // The manager comes with every page and is replaced each time; it is
                            // shown apart from the grid and never added to postList. A picked
                            // manager's entry in sendList is replaced too, so unpicking removes it.
                            GrideAdapterBean pickedManager = manager;
                            manager = JSON.parseObject(JsonFilter.getString(response, "data", "manager"), GrideAdapterBean.class);
                            if (manager != null) {
                                if (sendList.contains(pickedManager)) {
                                    sendList.set(sendList.indexOf(pickedManager), manager);
                                }
                                if (!TextUtils.isEmpty(manager.getFahao())) {
                                    mMemberManagerName.setText(manager.getFahao());
                                }
                                if (!TextUtils.isEmpty(manager.getHead_url())) {
                                    GlideApp.with(context).load(manager.getHead_url()).error(R.drawable.icon_headimg).into(manager_headimg);
                                }
                            }
                            if (list != null && list.size() > 0) {
                                // A member picked before a refresh or search takes its reloaded
                                // bean's place in sendList and shows ticked, so a tap unpicks it
                                // and no member is sent twice.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < sendList.size(); j++) {
                                        if (sendList.get(j).getUid() == list.get(i).getUid()) {
                                            list.get(i).setDeleteVisible(1);
                                            sendList.set(j, list.get(i));
                                        }
                                    }
                                }
                                // While select-all is on, each newly loaded member is ticked and
                                // added to sendList at once unless already there, so paging keeps
                                // the whole group selected.
                                if (isSelectedAll) {
                                    for (int i = 0; i < list.size(); i++) {
                                        GrideAdapterBean bean = list.get(i);
                                        // The signed-in user is never listed or picked.
                                        if (bean.getUid() != Global.getG().getSQUser().getUid()) {
                                            bean.setDeleteVisible(1);
                                            postList.add(bean);
                                            if (!sendList.contains(bean)) {
                                                sendList.add(bean);
                                            }
                                            mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < list.size(); i++) {
                                        GrideAdapterBean bean = list.get(i);
                                        if (bean.getUid() != Global.getG().getSQUser().getUid()) {
                                            postList.add(bean);
                                        }
                                    }
                                }
                            }
                            postAdapter.notifyDataSetChanged();
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                            // Only refresh requests end the pull-to-refresh animation; load-more
                            // requests leave it alone.
                            if (isRefresh) {
                                isRefresh = false;
                                mGroupMemberRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {
                            isRefresh = false;
                            mGroupMemberRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // isLoading is reset first so a later refresh or scroll can retry. The
                        // toast shows even if the view is gone, but refreshComplete needs the
                        // view.
                        isLoading = false;
                        T.showLong(context, R.string.net_connection_erro);
                        if (isRefresh && getView() != null) {
                            isRefresh = false;
                            mGroupMemberRecycler.refreshComplete(REQUEST_COUNT);
                        }
                    }
                });
    }

    /**
     * Inflates the layout and binds its views; unbinder is kept so onDestroyView can release them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_message_choose_add, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinding nulls the bound views, which is why the network callbacks check getView first.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Reloads from page 0 with searchKey. If select-all is on, it is turned off and every pick,
     * the manager included, is cleared first, so the new result starts unselected. Picks made one
     * by one without select-all stay in sendList and are re-ticked by uid.
     */
    private void search() {
        if (isSelectedAll) {
            mIvSelectAll.setImageResource(R.drawable.icon_unselected);
            sendList.clear();
            for (int i = 0; i < postList.size(); i++) {
                GrideAdapterBean bean = postList.get(i);
                bean.setDeleteVisible(0);
            }
            postAdapter.notifyDataSetChanged();
            if (mManagerSelected.getVisibility() == View.VISIBLE) {
                mManagerSelected.setVisibility(View.GONE);
            }
            if (mGuruSelected.getVisibility() == View.VISIBLE) {
                mGuruSelected.setVisibility(View.GONE);
            }
            mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
            // isSelectedAll is true inside this block, so this turns it off.
            isSelectedAll = !isSelectedAll;
        }
        isRefresh = true;
        requestList();
    }

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public MessageChooseAddressFragment setGroupBean(GroupBean bean) {
        groupBean = bean;
        return this;
    }

    @OnClick({R.id.manager_headimg, R.id.iv_select_all, R.id.filter_edit, R.id.search_clean, R.id.guru_headimg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manager_headimg:
                // the manager is only known once the member list has loaded
                if (manager == null || manager.getUid() == Global.getG().getSQUser().getUid()) return;
                // The visibility of the manager's tick is the only record of whether the manager
                // is picked.
                if (mManagerSelected.getVisibility() == View.GONE) {
                    mManagerSelected.setVisibility(View.VISIBLE);
                    if (manager != null) {
                        sendList.add(manager);
                    }
                } else {
                    // Unpicking the manager means not everyone is chosen, so select-all goes off.
                    isSelectedAll = false;
                    mIvSelectAll.setImageResource(R.drawable.icon_unselected);
                    mManagerSelected.setVisibility(View.GONE);
                    if (manager != null) {
                        sendList.remove(manager);
                    }
                }
                mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
                break;
            // Toggles select-all over the loaded members and the manager; pages not loaded yet are
            // picked when they arrive through requestList.
            case R.id.iv_select_all:
                if (isSelectedAll) {
                    mIvSelectAll.setImageResource(R.drawable.icon_unselected);
                    // Turning select-all off empties sendList completely, including members picked
                    // one by one before it was on.
                    sendList.clear();
                    for (int i = 0; i < postList.size(); i++) {
                        GrideAdapterBean bean = postList.get(i);
                        bean.setDeleteVisible(0);
                    }
                    postAdapter.notifyDataSetChanged();
                    if (mManagerSelected.getVisibility() == View.VISIBLE) {
                        mManagerSelected.setVisibility(View.GONE);
                    }
                    if (mGuruSelected.getVisibility() == View.VISIBLE) {
                        mGuruSelected.setVisibility(View.GONE);
                    }
                } else {
                    mIvSelectAll.setImageResource(R.drawable.icon_seleted);
                    // sendList is cleared before addAll so earlier single picks are not added
                    // twice.
                    sendList.clear();
                    for (int i = 0; i < postList.size(); i++) {
                        GrideAdapterBean bean = postList.get(i);
                        bean.setDeleteVisible(1);
                    }
                    postAdapter.notifyDataSetChanged();
                    sendList.addAll(postList);
                    if (manager != null) {
                        if (manager.getUid() != Global.getG().getSQUser().getUid()) {
                            if (mManagerSelected.getVisibility() == View.GONE) {
                                mManagerSelected.setVisibility(View.VISIBLE);
                            }
                            sendList.add(manager);
                        }
                    }
                    // With 40 members loaded plus the manager, sendList holds 41, so a blocking
                    // hint dialog appears; further members are only picked as more pages are
                    // scrolled in.
                    if (sendList.size() >= REQUEST_COUNT) {
                        new MaterialDialog.Builder(context)
                                .title(R.string.dialog_hint)
                                .content("已全选当前页面群成员，若想继续全选其他成员，可继续滑动列表。")
                                .positiveText(R.string.confirm_true)
                                .cancelable(false)
                                .show();
                    }
                }
                mSelectedCount.setText(String.format(getResources().getString(R.string.meditation_seleted_member_count), sendList.size()));
                // Flipped after both branches, so isSelectedAll matches the icon just set.
                isSelectedAll = !isSelectedAll;
                break;
            case R.id.filter_edit:
                // The input accepts up to 32 characters. Quotes and backslashes are stripped and
                // the text trimmed because the keyword is spliced into the JSON request body;
                // input that is empty after this is ignored.
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.search_member), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", "").replace("\\", ""))) {
                                    mFilterEdit.setText(input.toString().trim().replace("\"", "").replace("\\", ""));
                                    searchKey = input.toString().trim().replace("\"", "").replace("\\", "");
                                    search();
                                }
                            }
                        }).show();
                break;
            case R.id.search_clean:
                // Restores the label's hint text and an empty keyword, then reloads from page 0.
                mFilterEdit.setText(R.string.search_member);
                searchKey = "";
                search();
                break;
        }
    }

    /**
     * Passes the sendList object itself to the host activity along with the edit-send step; when
     * nothing is picked, only a toast is shown.
     */
    public void chooseAddress2Send() {
        if (sendList.size() > 0) {
            // The last argument is 1 when sendList equals every loaded member plus the manager,
            // else 2.
            context.setChooseItem(GroupMessageActivity.MESSAGE_EDIT_SEND, sendList, sendList.size() == (postList.size() + 1) ? 1 : 2);
        } else {
            T.showLong(context, "请先选择联系人");
        }


    }

    @OnClick({})
    public void onViewClicked(View view) {
        view.getId();
    }
}
