/*
 * Lists a group's members in a five-column paged grid so the user can pick a new manager.
 * requestList posts the token, group id, search keyword and page to the server, then appends the
 * returned items to postList and records the manager, the initiator and the page counters.
 * Pull-to-refresh, searches and onHiddenChanged clear the list and reload it through that same
 * method, and load-more continues while pages remain. Tapping a member opens
 * ReplaceInvitationActivity with an InvitationBean, and a RESULT_OK from it closes this screen
 * too. The shared flags isLoading and isRefresh keep one request running at a time and mark when
 * the list restarts.
 */
package com.belmelia.universe.activity.meditations.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.adapter.MeditationGrideAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.GrideAdapterBean;
import com.belmelia.universe.entity.InvitationBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplaceManagerActivity extends BaseActivity {


  /**
   * Request code that ties the invitation screen's result back to onActivityResult.
   */
  private static final int REPLACE2INVITATION = 21;
  private Unbinder unbinder;
  @BindView(R.id.title_text)
  TextView titleText;
  @BindView(R.id.meditation_replace_manager)
  LRecyclerView mReplaceRecycler;
  @BindView(R.id.replace_manager_guru)
  TextView mReplaceManagerGuru;

  @BindView(R.id.filter_edit)
  TextView mFilterEdit;
  //分页
  private static final int REQUEST_COUNT = 40;


  private ReplaceManagerActivity context = null;
  private String groupId;
  private String groupName;
  private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
  private MeditationGrideAdapter postAdapter;

  private List<GrideAdapterBean> postList = new ArrayList<GrideAdapterBean>();
  /**
   * Set by refresh, search and onHiddenChanged; it tells requestList to clear the list and restart
   * at page 0, and it is cleared when the reply or error arrives.
   */
  private boolean isRefresh = false;
  /**
   * True while a request is in flight; requestList returns at once while it is set, so overlapping
   * refresh and load-more calls are dropped rather than queued.
   */
  private boolean isLoading = false;

  //分页
  private int mCurrentCounter = 0;
  /**
   * Together with mCurrentCounter, holds pageCount and currentPage from the last reply; both start
   * at 0, so before any reply load-more finds no further pages.
   */
  private int TOTAL_COUNTER = 0;
  /**
   * The current manager's name from the last reply, copied into each InvitationBean; it stays null
   * until a reply includes a manager.
   */
  private String managerName;
  //用户搜索
  private String searchKey = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getAppManager().addActivity(this);
    this.setContentView(R.layout.fragment_meditation_replace_manager);
    ButterKnife.bind(this);

    context = this;
    titleText.setText(R.string.meditation_group_change_manager);
    //从跳转过来的activity获取群id
    groupId = getIntent().getStringExtra("replaceGroupId");
    //群名称
    groupName = getIntent().getStringExtra("replaceGroupName");

    postAdapter = new MeditationGrideAdapter(context, postList);
    //一行显示5列
    mReplaceRecycler.setLayoutManager(new GridLayoutManager(context, 5));
    mReplaceRecycler.setHasFixedSize(true);
    mReplaceRecycler.setItemAnimator(new DefaultItemAnimator());
    ((SimpleItemAnimator) mReplaceRecycler.getItemAnimator()).setSupportsChangeAnimations(true);
    mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
    mReplaceRecycler.setAdapter(mLRecyclerViewAdapter);
    mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Positions outside postList are ignored, so a click that does not map to a loaded member
        // opens nothing.
        if (position >= 0 && position < postList.size()) {
          InvitationBean invitationBean = new InvitationBean();
          invitationBean.setManagerName(managerName);
          // The chosen member goes into the inviter fields, which ReplaceInvitationActivity shows
          // as the invited person, while managerName holds the current manager.
          invitationBean.setInviter(postList.get(position).getFahao());
          invitationBean.setInviterUid(postList.get(position).getUid());
          invitationBean.setInvitedImg(postList.get(position).getHead_url());
          invitationBean.setGroupId(groupId);
          invitationBean.setGroupName(groupName);
          Intent intent = new Intent(context, ReplaceInvitationActivity.class);
          intent.putExtra("invitationBean", invitationBean);
          context.startActivityForResult(intent, REPLACE2INVITATION);
        }
      }
    });

    mReplaceRecycler.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        isRefresh = true;
        requestList();
      }
    });

    mReplaceRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // Example: after a reply with currentPage 2 and pageCount 3, another page is requested; at
        // 3 of 3 the footer shows that there is no more data.
        if (mCurrentCounter < TOTAL_COUNTER) {
          mReplaceRecycler.setNoMore(false);
          requestList();

        } else {
          //显示没有更多数据了
          mReplaceRecycler.setNoMore(true);
        }
      }
    });


    requestList();


  }

  //替换管理员邀请发送成功后 关闭当前界面
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // ReplaceInvitationActivity sets RESULT_OK only after the server accepts the invitation, so a
    // cancelled or failed invite leaves this list open.
    if (requestCode == REPLACE2INVITATION && resultCode == RESULT_OK) {
      onBackPressed();
    }
  }

  /**
   * Hiding empties the grid at once, and showing it again reloads from page 0 through a refresh.
   */
  public void onHiddenChanged(boolean hidden) {
    if (hidden) {
      postList.clear();
      postAdapter.notifyDataSetChanged();
    } else {
      isRefresh = true;
      requestList();
    }
  }

  private void requestList() {
    if (isLoading) return;
    isLoading = true;
    if (isRefresh) {
      postAdapter.notifyDataSetChanged();
      postList.clear();
      mCurrentCounter = 0;//重新刷新时将当前页数设置为0
    }
    // The keyword sits inside quotes and is substituted as plain text, and the search dialog
    // strips quotes and backslashes from it, which keeps the result parseable as JSON. The group
    // id goes in unquoted, and start_page is the page from the last reply, or 0 after a refresh.
    String postData = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID,\"keyword\":\"KEY_WORD\",\"start_page\":\"START\",\"per-page\":PAGE}"
            .replace("TOKEN", Global.getG().getAToken())
            .replace("GROUD_ID", groupId)
            .replace("KEY_WORD", searchKey)
            .replace("START", JSON.toJSONString(mCurrentCounter))
            .replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
    //添加数据
    VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.groups.example/group/index/user-list",
            JsonFilter.parseObject(postData), new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                Logger.e("GROUP_USERS:" + response.toString());
                boolean isSuccess = JsonFilter.getIsSuccess(response);
                if (isSuccess) {
                  List<GrideAdapterBean> bean = JSON.parseArray(JsonFilter.getString(response, "data", "items"), GrideAdapterBean.class);
                  GrideAdapterBean manager = JSON.parseObject(JsonFilter.getString(response, "data", "manager"), GrideAdapterBean.class);
                  String initiator = JsonFilter.getString(response, "data", "initiator");
                  // The manager and initiator are optional: when either is missing, the previous
                  // name or label stays in place.
                  if(manager!=null){
                    managerName = manager.getFahao();
                  }

                  if(!TextUtils.isEmpty(initiator)){
                    mReplaceManagerGuru.setText(initiator);
                  }
                  postList.addAll(bean);
                  postAdapter.notifyDataSetChanged();
                  //更新分页信息
                  mCurrentCounter = JsonFilter.getInt(response, "data", "_meta", "currentPage");
                  TOTAL_COUNTER = JsonFilter.getInt(response, "data", "_meta", "pageCount");
                  if (isRefresh) {
                    isRefresh = false;
                    //更改刷新状态，这个方法是必须要主动调的
                    mReplaceRecycler.refreshComplete(REQUEST_COUNT);
                    mLRecyclerViewAdapter.notifyDataSetChanged();

                  }

                }//成功有数据
                else if (isRefresh) {
                  isRefresh = false;
                  mReplaceRecycler.refreshComplete(REQUEST_COUNT);
                }
                isLoading = false;


              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                // Errors clear isLoading too, and the page counter is unchanged, so a later
                // load-more sends the same start_page again.
                isLoading = false;
                if (isRefresh) {
                  isRefresh = false;
                  mReplaceRecycler.refreshComplete(REQUEST_COUNT);
                  mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                T.showLong(context, R.string.net_connection_erro);
              }
            }

    );

  }

  //按关键字重新加载列表
  private void search() {

    // A new keyword restarts from page 0 with an empty list.
    isRefresh = true;
    requestList();

  }


  @Override
  public void onBackPressed() {
    exit(this);
  }

  public void doClick(View view) {
    int i = view.getId();//按钮
    if (i == R.id.back) {
      onBackPressed();
    }
  }

  //用户搜索
  @OnClick({R.id.filter_edit, R.id.search_clean})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.filter_edit:
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .negativeText(R.string.cancel)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRangeRes(0, 32, R.color.red)
                .input(getString(R.string.search_member), null, new MaterialDialog.InputCallback() {
                  @Override
                  public void onInput(MaterialDialog dialog, CharSequence input) {
                    // Input that is empty after trimming and removing quotes and backslashes is
                    // ignored, leaving the current search in place; for example, a lone quote mark
                    // does nothing, while ab"c searches for abc.
                    if (TextUtils.isEmpty(input.toString().trim().replace("\"", "").replace("\\", ""))) {

                    } else {
                      mFilterEdit.setText(input.toString().trim().replace("\"", "").replace("\\", ""));
                      searchKey = input.toString().trim().replace("\"", "").replace("\\", "");
                      search();
                    }

                  }
                })
                .show();
        break;
      case R.id.search_clean:
        // Clearing restores the hint text and reloads the full member list from page 0.
        mFilterEdit.setText(R.string.search_member);
        searchKey = "";
        search();
        break;
    }
  }
}
