/*
 * Shows a pull-to-refresh list of answer items for one practice post, lets the user pick one by
 * expanding its row, edit its words and send them back to the server. The practice post must be
 * set through setSqPost before onActivityCreated runs, since both requests read its hpid. A
 * refresh clears dataList, loads REQUEST_COUNT items from the post-answer endpoint and puts the
 * first item into the detail panel. The row click listener collapses the previously opened row and
 * stores the pick in choiceItem, which the send button reads when posting to the send endpoint.
 * Both requests share the progress dialog and the isRequest flag.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.belmelia.universe.activity.post.PostCbackPreviewActivity;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.adapter.PostCbackItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.NumberFormat;
import com.belmelia.universe.view.ExpandableLayout;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PracticeCbackFragment extends Fragment {

  private static final String TAG = "PracticeCbackFragment";
  private static final int REQUEST_COUNT = 15;  //每次请求的数据
  /**
   * Offset sent as start_page. It is reset to 0 on refresh and set to dataList.size() after each
   * successful load, so a 15-item load leaves it at 15.
   */
  private int mCurrentCounter = 0;
  /**
   * Overwritten with data.total_pages from each successful list response.
   */
  private int TOTAL_COUNTER = 50;
  /**
   * Filled in onCreateView by ButterKnife through PracticeCbackFragment_ViewBinding.
   */
  @BindView(R.id.recycler_list) LRecyclerView mRecyclerView;
  @BindView(R.id.post_cback_btn) ImageView cbackBtn;
  @BindView(R.id.post_cback_draw_btn) ImageView drawBtn;
  @BindView(R.id.post_cback_content) TextView contentText;
  @BindView(R.id.post_cback_edit_content) EditText contentEdit;
  @BindView(R.id.post_cback_choice_ll) RelativeLayout choiceLl;
  @BindView(R.id.post_cback_choice_count) TextView choiceCount;
  @BindView(R.id.post_cback_choice_title) TextView choiceTitle;
  @BindView(R.id.post_cback_content_rl) RelativeLayout choiceContentRl;
  @BindView(R.id.cback_fragment) LinearLayout mCbackFbg;
  @BindView(R.id.expandablelayout) LinearLayout mExpandableBg;
  @BindView(R.id.post_cback_title_ll) LinearLayout mCbackTitlebg;

  private Context context = null;
  private List<SQPostCback> dataList = new ArrayList<>();
  private PostCbackItemAdapter postAdapter;
  private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
  /**
   * Row opened by the last row click; it is collapsed when a different row is opened.
   */
  private ExpandableLayout prevExpandableLayout;
  /**
   * Item whose anslid, title, content and words the send button uses. It is set to the first item
   * after each list load and to the clicked item on each row click.
   */
  private SQPostCback choiceItem;
  /**
   * True from a pull-to-refresh until its request ends. It makes requestToServer clear the list
   * first and makes completion call refreshComplete.
   */
  private boolean isRefresh = false;
  /**
   * Tracks which of the two layouts the draw button last applied.
   */
  private boolean isDrawUp = false;

  private SQPostPractice mSQPost;
  private ProgressDialog progressDialog;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    context = getActivity();

    postAdapter = new PostCbackItemAdapter(getActivity(),
        dataList, onClickListener, onExpandListener, false);

    mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
    mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    // Adds a 2dp top gap to every row except adapter position 0, the slot before the first data
    // row (the click listener subtracts 1 for the same reason).
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
          outRect.top = DensityUtil.dip2px(context, 2.0F);
        }
      }
    });
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    //设置下拉刷新监听
    mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        isRefresh = true;
        requestData();
      }
    });
    // Scroll paging is turned off: reaching the bottom only shows the no-more state, so only
    // refreshes load data.
    mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {  //设置底部加载更多监听
      @Override
      public void onLoadMore() {
        mRecyclerView.setNoMore(true);
      }
    });

    // Without a practice post the requests cannot fill in hpid, so the host activity is asked to
    // exit and setup stops. If the host is not a PostMainActivity, the cast throws, the trace is
    // printed and setup continues.
    if (mSQPost == null) {
      try {
        PostMainActivity mActivity = (PostMainActivity) getActivity();
        mActivity.exit(mActivity);
        return;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    drawBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Weight 4 gives the list the freed space and hides the selected-item panel. Weight 0
        // shrinks the list back and shows the panel again.
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        if (!isDrawUp) {
          params.weight = 4;
          drawBtn.setImageResource(R.drawable.icon_up);
          choiceLl.setVisibility(View.GONE);
          choiceContentRl.setVisibility(View.GONE);
        } else {
          params.weight = 0;
          choiceContentRl.setVisibility(View.VISIBLE);
          drawBtn.setImageResource(R.drawable.icon_down);
          choiceLl.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setLayoutParams(params);
        isDrawUp = !isDrawUp;
      }
    });

    // Starts the pull-to-refresh flow, so the first page loads through the onRefresh listener
    // above.
    mRecyclerView.refresh();

    contentEdit.setText("");
    //禁止输入双引号
    InputFilter filter = new InputFilter() {
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
          int dend) {
        String regex = "[\"\"]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source.toString());
        if (matcher.find()) return "";
        return source;
      }
    };
    contentEdit.setFilters(new InputFilter[] { filter });

    // Sends the edited words for choiceItem. The request is only queued while isRequest is false;
    // showProgressDialog then sets isRequest until a response or an error clears it.
    cbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isRequest) {
          try {
            // If building the request throws, for example because choiceItem is still null before
            // any list has loaded, the trace is printed and the method returns without showing the
            // dialog.
            VolleySingleton.getVolleySingleton()
                .addJsonObjectRequest(context, Request.Method.POST,
                    "https://api.service.example/dedication/index/send",
                    JsonFilter.parseObject(
                        "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"anslid\":\"ANSLID\",\"words\":\"WORDS\"}"
                            .replace("TOKEN", Global.getG().getAToken())
                            .replace("HPID", mSQPost.getHpid_str())
                            .replace("ANSLID", String.valueOf(choiceItem.getAnslid()))
                            .replace("WORDS", JsonFilter.escape(getContent()))), new Response.Listener<JSONObject>() {
                  @Override public void onResponse(final JSONObject response) {
                    com.orhanobut.logger.Logger.e("PUT_POST_CBACK:" + response.toString());
                    hideProgressDialog();
                    // On success, opens the preview screen with the post, a new SQPostCback built
                    // from the returned data.ansid plus the chosen item's title, content and
                    // words, and the current edit text.
                    if (JsonFilter.getIsSuccess(response)) {
                      Intent intent = new Intent(context, PostCbackPreviewActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putParcelable("SQPostPractice", mSQPost);
                      bundle.putParcelable("sqPostCback", new SQPostCback(
                          JsonFilter.getInt(response, "data", "ansid"), choiceItem.getTitle(),
                          choiceItem.getContent(), choiceItem.getWords()));
                      bundle.putString("sqPostCbackContent", getContent());
                      intent.putExtras(bundle);
                      context.startActivity(intent);
                    }
                  }
                }, new Response.ErrorListener() {
                  @Override public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                  }
                });
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }
        }
        showProgressDialog();
      }
    });

    // Hides the hint while the field has focus and restores the string resource when focus leaves.
    contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          contentEdit.setHint("");
        } else {
          contentEdit.setHint(context.getString(R.string.post_cback_edit_hint));
        }
      }
    });
  }

  /**
   * Returns this so the call can be chained when the fragment is created. It must run before
   * onActivityCreated.
   */
  public PracticeCbackFragment setSqPost(SQPostPractice mSQPost) {
    this.mSQPost = mSQPost;
    return this;
  }

  private ExpandableLayout.OnExpandListener onExpandListener =
      new ExpandableLayout.OnExpandListener() {

        // Allows at most one pending scroll; the flag is cleared when the delayed scroll runs.
        private boolean isScrollingToBottom = false;

        @Override
        @Deprecated
        public void onToggle(ExpandableLayout layout, View view, boolean expanded) {
          contentEdit.clearFocus();
        }

        @Override
        public void onExpandOffset(ExpandableLayout layout, View view, float offset,
            boolean expanded) {
          // While the last visible row is expanding, one scroll to that row is scheduled 100 ms
          // later so its new content comes into view. Offset callbacks that arrive before the
          // scroll runs are ignored.
          if (layout.getTag() instanceof PostCbackItemAdapter.ViewHolder) {
            final PostCbackItemAdapter.ViewHolder holder =
                (PostCbackItemAdapter.ViewHolder) layout.getTag();
            int lastVisibleFirstPosition =
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (holder.getAdapterPosition() == lastVisibleFirstPosition) {
              if (!isScrollingToBottom) {
                isScrollingToBottom = true;
                mRecyclerView.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    isScrollingToBottom = false;
                    mRecyclerView.scrollToPosition(holder.getAdapterPosition());
                  }
                }, 100);
              }
            }
          }
        }
      };

  /**
   * Handles clicks on a row: toggles its expansion and makes it the selected item.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getTag() instanceof PostCbackItemAdapter.ViewHolder) {
        contentEdit.clearFocus();
        PostCbackItemAdapter.ViewHolder holder = (PostCbackItemAdapter.ViewHolder) v.getTag();
        // The value returned by toggleExpansion gates every state change below except the final
        // choiceItem assignment.
        boolean open = holder.expandableLayout.toggleExpansion();
        // Adapter positions include the slot before the data rows, so position 1 maps to dataList
        // index 0.
        SQPostCback sqPostCback = dataList.get(holder.getAdapterPosition() - 1);
        if (open) sqPostCback.isExpand = !sqPostCback.isExpand;
        if (open) {
          // Here choiceItem still holds the previous pick, so its isExpand flag is cleared
          // together with collapsing its row.
          if (prevExpandableLayout != null && prevExpandableLayout != holder.expandableLayout) {
            if (choiceItem != null) choiceItem.isExpand = false;
            prevExpandableLayout.setExpanded(false);
          }
          prevExpandableLayout = holder.expandableLayout;
          setContentText(sqPostCback.getContent(), sqPostCback, holder.getAdapterPosition());
        }
        // Assigned whether the toggle opened or closed the row.
        choiceItem = sqPostCback;
      }
    }
  };

  /**
   * Fills the detail panel. The position is shown as given: the list load passes 1, and a row
   * click passes its adapter position, which is also 1 for the first row.
   */
  public void setContentText(String content, SQPostCback sqPostCback, int position) {
    contentText.setText(content);
    choiceCount.setText(String.format(context.getResources().getString(R.string.post_cback_count),
        NumberFormat.formatInteger(position)));  //以1开始排
    choiceTitle.setText(sqPostCback.getTitle());
    contentEdit.setText(sqPostCback.getWords());
  }

  private String getContent() {
    return contentEdit.getText().toString();
  }

  /**
   * Without a network connection the request is skipped and only the refresh state is ended.
   */
  private void requestData() {
    if (NetworkUtils.isNetAvailable(context)) {
      showProgressDialog();
      requestToServer();
    } else {
      noNetWork();
    }
  }

  private void requestToServer() {
    // A refresh starts from an empty list and offset 0, so the new page replaces the old rows
    // instead of being appended.
    if (isRefresh) {
      dataList.clear();
      postAdapter.notifyDataSetChanged();
      mCurrentCounter = 0;
    }

    VolleySingleton.getVolleySingleton()
        .addJsonObjectRequest(context, Request.Method.POST,
            "https://api.service.example/dedication/index/post-answer",
            JsonFilter.parseObject(
                "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                    .replace("TOKEN", Global.getG().getAToken())
                    .replace("HPID", mSQPost.getHpid_str())
                    .replace("START", String.valueOf(mCurrentCounter))
                    .replace("PAGES", String.valueOf(REQUEST_COUNT))),
            new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (JsonFilter.getIsSuccess(response)) {
                  Logger.e("GET_POST_CBACK_LIST:" + response.toString());
                  // Parses data.list into SQPostCback objects and appends them to the list the
                  // adapter shows.
                  dataList.addAll(
                      JSON.parseArray(JsonFilter.getString(response, "data", "list"),
                          SQPostCback.class));
                  postAdapter.notifyDataSetChanged();
                  mCurrentCounter = dataList.size();
                  // Each successful load selects the first item, so choiceItem points at dataList
                  // index 0 even if another row was picked earlier.
                  if (mCurrentCounter > 0) {
                    choiceItem = dataList.get(0);
                    setContentText(choiceItem.getContent(), choiceItem, 1);
                  }
                  TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");

                  if (isRefresh) {
                    isRefresh = false;
                    // Ends the pull-to-refresh state. On a failure or error noNetWork ends it.
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                  }
                } else {
                  // A response without the success flag is handled like a network failure.
                  noNetWork();
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                noNetWork();
              }
            });
  }

  private void noNetWork() {
    // With no network or a failed request, only the refresh spinner is stopped. The list keeps
    // its current rows.
    if (isRefresh) {
      isRefresh = false;
      mRecyclerView.refreshComplete(REQUEST_COUNT);
      mLRecyclerViewAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Creates a new dialog on each call and replaces the reference, so hideProgressDialog dismisses
   * only the latest one.
   */
  private void showProgressDialog() {
    progressDialog = new ProgressDialog.Builder(getActivity()).build();
    progressDialog.show();
    isRequest = true;
  }

  /**
   * Set while a request is in flight; the send button checks it before queuing.
   */
  private boolean isRequest = false;

  private void hideProgressDialog() {
    isRequest = false;
    if (progressDialog != null) progressDialog.dismiss();
  }

  /**
   * Inflates the layout and binds the view fields, which onActivityCreated uses afterwards.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_post_cback, container, false);
    ButterKnife.bind(this, v);
    return v;
  }
}
