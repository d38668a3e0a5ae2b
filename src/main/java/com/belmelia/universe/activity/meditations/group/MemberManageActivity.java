/*
 * Shows the members of one group in a five-column grid, loads them page by page from a server with
 * pull-to-refresh and load-more, and lets the user filter by keyword, copy the group code to
 * invite others, and select members to remove. requestList is the one loader: refresh, search and
 * becoming visible set isRefresh so it clears postList and restarts at page 0, while load-more
 * appends another page. Delete mode is tracked by deleteVisible plus a per-bean state (0 outside
 * delete mode, 1 selectable, 2 selected), and deleteList holds the beans in state 2.
 * deleteGroupMember sends their uids and then calls setDeleteVisible(false) to restore the grid.
 * isLoading keeps at most one list request in flight.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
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
import com.belmelia.universe.activity.meditations.adapter.MeditationGrideAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberManageActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.group_member_recycler)
    LRecyclerView mGroupMemberRecycler;
    @BindView(R.id.member_add)
    ImageView mMemberAdd;
    @BindView(R.id.member_remove)
    ImageView mMemberRemove;
    @BindView(R.id.delete_group_member)
    TextView deletMember;
    @BindView(R.id.undelte_state)
    LinearLayout undelte_state;
    @BindView(R.id.filter_edit)
    TextView mFilterEdit;
    private Unbinder unbinder;
    /**
     * Holds this activity so the anonymous listeners below can pass it where a Context is needed.
     */
    private MemberManageActivity context;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by refresh, search and onHiddenChanged before requestList. It tells requestList to clear
     * the list and restart, and tells the response to end the refresh state; every response path
     * that sees it set resets it.
     */
    private boolean isRefresh = false;
    /**
     * True from the moment requestList sends until a success or error response arrives; while it
     * is true, further requestList calls return at once without sending.
     */
    private boolean isLoading = false;
    // 当前请求的页数
    private int mCurrentCounter = 0;
    // 总页数
    private int TOTAL_COUNTER = 0;
    // 每页展示的数据
    private final static int REQUEST_COUNT = 40;
    /**
     * Group id from the "memberGroupId" extra; it is spliced without quotes into the group_id
     * field of both request bodies.
     */
    private String groupId;
    /**
     * Group code from the "memberGroupName" extra; it is only copied to the clipboard and shown in
     * the invite dialog.
     */
    private String groupCode;

    /**
     * True while the grid is in delete mode; the member_remove button toggles it directly and
     * setDeleteVisible(false) clears it.
     */
    private boolean deleteVisible = false;

    private MeditationGrideAdapter postAdapter;

    /**
     * Members loaded so far across pages, in the order received. It is the same list object handed
     * to the adapter, so it is changed in place and followed by a notify call rather than
     * replaced.
     */
    private List<GrideAdapterBean> postList = new ArrayList<>();

    /**
     * Beans the user has marked (state 2). They are the same objects held in postList, which lets
     * removeAll drop them after a successful delete.
     */
    private List<GrideAdapterBean> deleteList = new ArrayList<>();
    /**
     * Keyword sent with every list request; empty means no filter. The input dialog sets it and
     * search_clean clears it.
     */
    private String searchKey = "";

    /**
     * Only the false case changes the view: every bean goes back to state 0, undelte_state shows
     * again and the delete button hides. Passing true only records the flag; the member_remove
     * click does the visual switch into delete mode.
     */
    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
        if (!deleteVisible) {
            for (int i = 0; i < postList.size(); i++) {
                postList.get(i).setDeleteVisible(0);
            }
            undelte_state.setVisibility(View.VISIBLE);
            deletMember.setVisibility(View.GONE);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.fragment_meditation_member_manage);
        ButterKnife.bind(this);
        context = this;
        titleText.setText(R.string.meditation_group_member_manage);
        // Both extras are read before the first requestList, which needs groupId for the request
        // body.
        groupId = getIntent().getStringExtra("memberGroupId");
        groupCode = getIntent().getStringExtra("memberGroupName");

        // The adapter has to exist before any load or delete-mode change, because both notify it.
        postAdapter = new MeditationGrideAdapter(context, postList);
        // Five columns, so a full page of 40 members fills eight rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        // 布局管理
        mGroupMemberRecycler.setLayoutManager(gridLayoutManager);
        mGroupMemberRecycler.setHasFixedSize(true);
        mGroupMemberRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mGroupMemberRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
        // 设置Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mGroupMemberRecycler.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps only act in delete mode, and the bounds check ignores positions outside
                // postList. Each tap flips a bean between state 1 and 2 and adds it to or removes
                // it from deleteList; tapping the same member twice leaves it unselected and out
                // of deleteList.
                if (deleteVisible && position >= 0 && position < postList.size()) {
                    GrideAdapterBean grideAdapterBean = postList.get(position);
                    if (grideAdapterBean.getDeleteVisible() == 2) {
                        grideAdapterBean.setDeleteVisible(1);
                        deleteList.remove(grideAdapterBean);
                    } else {
                        grideAdapterBean.setDeleteVisible(2);
                        deleteList.add(grideAdapterBean);
                    }
                    // Redraws only the tapped cell so its selection mark updates.
                    postAdapter.notifyItemChanged(position);
                }
            }
        });

        // 下拉刷新
        mGroupMemberRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh rebuilds postList from newly parsed beans, so the selection is
                // discarded and delete mode is left before reloading.
                if (deleteVisible) {
                    deleteList.clear();
                    setDeleteVisible(false);
                }
                isRefresh = true;
                requestList();
            }
        });
        mGroupMemberRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both counters come from the last response's _meta. With currentPage 2 and
                // pageCount 3 another page is requested; with 3 and 3 the list is marked as having
                // no more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    // loading more
                    mGroupMemberRecycler.setNoMore(false);
                    requestList();
                } else {
                    // the end
                    mGroupMemberRecycler.setNoMore(true);
                }
            }
        });
        // Initial load. isRefresh is still false here, which is harmless because postList is
        // empty.
        requestList();
    }

    /**
     * When the view becomes visible it reloads from page 0; when hidden it leaves delete mode and
     * empties the grid.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden == false) {
            isRefresh = true;
            requestList();
        } else {
            if (deleteVisible) {
                deleteList.clear();
                setDeleteVisible(false);
            }
            postList.clear();
            postAdapter.notifyDataSetChanged();
        }
    }

    // 联网请求得到JSON变成bean并加入数组
    private void requestList() {
        // Guard against overlapping requests. Only the isLoading = false at the end of each
        // listener releases it.
        if (isLoading) return;
        isLoading = true;
        // A refresh starts over: postList is emptied and mCurrentCounter reset, so start_page goes
        // out as 0.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        // The body is built by text substitution into a JSON template, with START and PAGE
        // replaced by the JSON text of the ints. A first page with an empty keyword sends keyword
        // "", start_page "0" (quoted by the template) and per-page 40 (unquoted).
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://service.example/group/index/user-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"keyword\":\"KEY_WORD\",\"start_page\":\"START\",\"per-page\":PAGE}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("GROUD_ID", groupId)
                        .replace("KEY_WORD", searchKey)
                        .replace("START", JSON.toJSONString(mCurrentCounter))
                        .replace("PAGE", JSON.toJSONString(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("GROUP_USERS:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // data.items is parsed into beans and appended to postList, so pages
                            // pile up in the order they were requested.
                            List<GrideAdapterBean> list = JSON.parseArray(JsonFilter.getString(response, "data", "items"),
                                    GrideAdapterBean.class
                            );
                            // 管理员和发起人信息暂未使用
                            GrideAdapterBean managerBean =
                                    JSON.parseObject(JsonFilter.getString(response, "data", "manager"),
                                            GrideAdapterBean.class
                                    );
                            String initiatorID =
                                    JsonFilter.getString(response, "data", "initiator");

                            postList.addAll(list);
                            postAdapter.notifyDataSetChanged();

                            // The paging counters are taken from the server's _meta rather than
                            // counted locally, so the next load-more and the no-more check use
                            // whatever page the server reports.
                            mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                            TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");

                            // On a refresh this ends the pull-to-refresh state and redraws through
                            // the wrapping adapter.
                            if (isRefresh) {
                                isRefresh = false;
                                mGroupMemberRecycler.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // Beans appended while in delete mode are set to state 1 so they
                                // match the rest of the grid.
                                if (deleteVisible) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setDeleteVisible(1);
                                    }
                                    postAdapter.notifyDataSetChanged();
                                }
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
                        // On a network failure it shows a toast, ends any pending refresh and
                        // releases the loading guard. The counters are left unchanged, so a later
                        // load-more sends the same start_page again.
                        T.showLong(context, R.string.net_connection_erro);
                        if (isRefresh) {
                            isRefresh = false;
                            mGroupMemberRecycler.refreshComplete(REQUEST_COUNT);
                        }
                        isLoading = false;
                    }
                });
    }

    // 输入搜索内容后进行文本过滤
    private void search() {
        // Searching reloads from page 0 with the current searchKey. Delete mode is left first
        // because the reloaded beans replace the selected ones.
        if (deleteVisible) {
            deleteList.clear();
            setDeleteVisible(false);
        }
        isRefresh = true;
        requestList();
    }

    @OnClick({R.id.member_add, R.id.member_remove, R.id.delete_group_member, R.id.filter_edit, R.id.search_clean})
    public void onClick(View view) {
        // Dispatches clicks from the five bound views by id.
        switch (view.getId()) {
            case R.id.member_add://邀人功能
                // 将群号写入剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The group code is copied before the dialog opens, so it is on the clipboard
                // whichever button is pressed. The positive callback is empty, so the dialog only
                // informs.
                clipboard.setText(groupCode);
                // 弹出提示框
                String showText = String.format(getString(R.string.invite_memeber), groupCode);
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_hint)
                        .content(showText)
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .show();
                break;
            case R.id.member_remove:
                // With no members loaded, delete mode is not entered and a toast invites the user
                // to add friends instead.
                if (postList.size() == 0) {
                    T.showLong(getApplicationContext(), "暂时没有群成员，赶快去邀请好友吧");
                    return;
                }
                // Tapping again while in delete mode clears the selection and leaves delete mode.
                deleteVisible = !deleteVisible;
                // Entering delete mode marks every loaded bean selectable (state 1) and swaps
                // undelte_state for the delete button.
                if (deleteVisible) {
                    for (int i = 0; i < postList.size(); i++) {
                        postList.get(i).setDeleteVisible(1);
                    }
                    undelte_state.setVisibility(View.GONE);
                    deletMember.setVisibility(View.VISIBLE);
                    postAdapter.notifyDataSetChanged();
                } else {
                    deleteList.clear();
                    setDeleteVisible(false);
                }
                break;
            case R.id.delete_group_member:
                deleteGroupMember();// 联网删除选中的成员
                break;
            case R.id.filter_edit:
                // 文本过滤
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.search_member), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The text is trimmed and stripped of double quotes and
                                // backslashes so it can sit inside the quoted keyword field of the
                                // request template. For example, an input of  a"b\  becomes ab.
                                // Input that reduces to nothing leaves the current filter and list
                                // unchanged.
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", "").replace("\\", ""))) {
                                    mFilterEdit.setText(input.toString().trim().replace("\"", "").replace("\\", ""));
                                    searchKey = input.toString().trim().replace("\"", "").replace("\\", "");
                                    search();
                                }
                            }
                        }).show();
                break;
            case R.id.search_clean:// 重置过滤
                // Resets the label to its hint text, clears the keyword and reloads the unfiltered
                // list from page 0.
                mFilterEdit.setText(R.string.search_member);
                searchKey = "";
                search();
                break;
        }
    }


    // 主动删除成员
    private void deleteGroupMember() {
        // Joins the selected uids with commas: uids 7, 12 and 30 give "7,12,30", which is sent in
        // the quoted ids field. An empty selection sends nothing and only leaves delete mode.
        if (deleteList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < deleteList.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(deleteList.get(i).getUid());
                } else {
                    stringBuffer.append("," + deleteList.get(i).getUid());
                }
            }
            String remIds = stringBuffer.toString();
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                    Request.Method.POST,
                    "https://service.example/group/index/remove-member",
                    JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"ids\":\"IDS\",\"group_id\":GROUD_ID}"
                            .replace("TOKEN", Global.getG().getAToken())
                            .replace("IDS", remIds)
                            .replace("GROUD_ID", groupId)),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("REMOVE_MEMBER:" + response.toString());
                            // On success the local list is updated without refetching. On an
                            // unsuccessful reply or a network error, the selection and delete mode
                            // stay as they were.
                            if (JsonFilter.getIsSuccess(response)) {
                                // Successful removal drops the selected beans from postList by
                                // equality. deleteList is then cleared.
                                postList.removeAll(deleteList);
                                deleteList.clear();
                                // This also resets the remaining beans and notifies the adapter,
                                // so the grid redraws without the removed members.
                                setDeleteVisible(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            T.showLong(context, R.string.net_connection_erro);
                        }
                    });
        } else {
            setDeleteVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to BaseActivity's exit instead of the default back handling.
        exit(this);
    }

    /**
     * Handles clicks on the back view by id; any other view is ignored.
     */
    public void doClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }
}
