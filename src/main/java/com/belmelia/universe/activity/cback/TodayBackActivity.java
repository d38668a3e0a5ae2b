/*
 * Shows a paged list of items fetched from the server and lets the user tap one to choose it, edit
 * words for it in a bottom panel, and send them. Pull-to-refresh and load-more both go through
 * requestData. It posts a JSON body with the current item count as the start offset, and each
 * response is appended to dataList, which the adapter shares. A tap updates choiceItem and fills
 * the panel through setContentText. The send button posts the chosen item's anslid with the edited
 * text and, on success, opens PersonPracticeActivity, while isRequest and the progress dialog mark
 * a send in flight.
 */
package com.belmelia.universe.activity.cback;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.adapter.PostCbackItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.NumberFormat;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ExpandableLayout;
import com.belmelia.universe.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 今日背影
 */
public class TodayBackActivity extends BaseActivity {

    private static final String TAG = "TodayBackActivity";

    /**
     * Page size sent as pages in every list request, and the count passed to refreshComplete when
     * a load ends.
     */
    private static final int REQUEST_COUNT = 15;

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    @BindView(R.id.post_cback_btn)
    ImageView cbackBtn;

    @BindView(R.id.post_cback_draw_btn)
    ImageView drawBtn;

    @BindView(R.id.post_cback_content)
    TextView contentText;

    @BindView(R.id.post_cback_edit_content)
    EditText contentEdit;

    @BindView(R.id.post_cback_choice_ll)
    RelativeLayout choiceLl;

    @BindView(R.id.post_cback_choice_count)
    TextView choiceCount;

    @BindView(R.id.post_cback_choice_title)
    TextView choiceTitle;

    @BindView(R.id.post_cback_content_rl)
    RelativeLayout choiceContentRl;

    /**
     * Number of items now in dataList, reset to 0 on refresh and sent as start_page, so after one
     * page of 15 items the next request starts at 15.
     */
    private int mCurrentCounter = 0;
    /**
     * Upper bound for load-more, compared against mCurrentCounter; it starts at 50 and is replaced
     * by the server's total_pages after each successful list response.
     */
    private int TOTAL_COUNTER = 50;

    /**
     * Backing list shared with postAdapter; index i appears at position i + 1 of the wrapping
     * LRecyclerViewAdapter, which both the click handler and the first-item selection rely on.
     */
    private List<SQPostCback> dataList = new ArrayList<>();
    private PostCbackItemAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Set by pull-to-refresh so the next requestToServer clears the list first; cleared when that
     * request succeeds or errors, or when no network is found.
     */
    private boolean isRefresh = false;
    /**
     * True while the list is enlarged and the choice panels are hidden; flipped on each drawBtn
     * click.
     */
    private boolean isDrawUp = false;
    /**
     * Layout last expanded by a tap; it is collapsed when a different item is tapped, so at most
     * one tapped item stays open.
     */
    private ExpandableLayout prevExpandableLayout;

    /**
     * Item whose title, content and words fill the bottom panel and whose anslid is sent; null
     * until the first list response or tap.
     */
    private SQPostCback choiceItem;

    private ProgressDialog progressDialog;

    private ExpandableLayout.OnExpandListener onExpandListener = new ExpandableLayout.OnExpandListener() {
        // Lets only one delayed scroll be pending while the offset callback fires repeatedly
        // during an expansion.
        private boolean isScrollingToBottom = false;

        @Override
        @Deprecated
        public void onToggle(ExpandableLayout layout, View view, boolean isExpanded) {
            contentEdit.clearFocus();
        }

        @Override
        public void onExpandOffset(ExpandableLayout layout, View view, float parentOffset, boolean isExpanded) {
            // When the expanding item is the last visible row, a scroll to it is posted 100 ms
            // later; the flag is cleared only inside the posted task, so further offsets within
            // those 100 ms queue nothing more.
            if (layout.getTag() instanceof PostCbackItemAdapter.ViewHolder) {
                PostCbackItemAdapter.ViewHolder holder = (PostCbackItemAdapter.ViewHolder) layout.getTag();
                int pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (holder.getAdapterPosition() == pos && !isScrollingToBottom) {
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
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof PostCbackItemAdapter.ViewHolder) {
                contentEdit.clearFocus();
                PostCbackItemAdapter.ViewHolder holder = (PostCbackItemAdapter.ViewHolder) v.getTag();

                // Only when toggleExpansion returns true are isExpand flipped, the previous layout
                // collapsed and the panel refilled; choiceItem is updated either way.
                boolean toggled = holder.expandableLayout.toggleExpansion();
                // Adapter positions are one past dataList indexes, so the row at position 1 maps
                // to dataList.get(0).
                SQPostCback item = dataList.get(holder.getAdapterPosition() - 1);
                if (toggled) {
                    item.isExpand = !item.isExpand;
                }
                if (toggled) {
                    // 收起前一个展开位置
                    if (prevExpandableLayout != null && prevExpandableLayout != holder.expandableLayout) {
                        // choiceItem still holds the previously chosen item at this point, so its
                        // flag is cleared to match the layout collapsed below.
                        if (choiceItem != null) {
                            choiceItem.isExpand = false;
                        }
                        prevExpandableLayout.setExpanded(false);
                    }
                    prevExpandableLayout = holder.expandableLayout;
                    setContentText(item.getContent(), item, holder.getAdapterPosition());
                }
                choiceItem = item;
            }
        }
    };

    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_post_cback);
        ButterKnife.bind(this);
        String name = Global.getG().getSQUser().getNickname();
        // A nickname stored as the literal text null is treated as missing, so the title falls
        // back to the generic string.
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            titleText.setText(R.string.post_cbak_today);
        } else {
            titleText.setText(name + getString(R.string.post_cbak_somneone));
        }
        postAdapter = new PostCbackItemAdapter(TodayBackActivity.this, dataList, onClickListener, onExpandListener, false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 2 dp gap above every row except the one at adapter position 0.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DensityUtil.dip2px(TodayBackActivity.this, 2);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });
        // Starts pull-to-refresh from code so the first page loads through the refresh listener
        // set above.
        mRecyclerView.refresh();

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading continues while the loaded item count is below TOTAL_COUNTER; otherwise
                // the no-more footer is shown and nothing is sent.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                    requestData();
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the list between weight 4 with both choice panels hidden and weight 0
                // with them shown; setLayoutParams is called again so the changed weight is
                // applied.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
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

        cbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a chosen item, and none exists before the first list response or
                // tap.
                if (choiceItem == null) {
                    T.showLong(TodayBackActivity.this, R.string.post_cbak_load_undone);
                    return;
                }
                // isRequest keeps a second send from being queued while one is in flight;
                // showProgressDialog sets it and either callback clears it.
                if (!isRequest) {
                    // The body is filled by plain text replacement, and only the words go through
                    // JSONObject.quote, which escapes them and adds its own quotation marks; the
                    // placeholder is therefore replaced together with its quotes, so the words a"b
                    // become "a\"b".
                    String req = "{\"access_token\":\"TOKEN\",\"hpid\":null,\"anslid\":\"ANSLID\",\"words\":\"WORDS\"}"
                            .replace("TOKEN", Global.getG().getAToken())
                            .replace("ANSLID", String.valueOf(choiceItem.getAnslid()))
                            .replace("\"WORDS\"", JSONObject.quote(getContent()));
                    Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("PUT_POST_CBACK:" + response.toString());
                            hideProgressDialog();
                            if (JsonFilter.getIsSuccess(response)) {
                                Intent intent = new Intent(TodayBackActivity.this, PersonPracticeActivity.class);
                                Bundle bundle = new Bundle();
                                // The next screen gets a new item carrying the server's returned
                                // ansid plus the chosen item's title, content and words, with the
                                // edited text passed separately under sqPostCbackContent.
                                SQPostCback item = new SQPostCback(JsonFilter.getInt(response, "data", "ansid"),
                                        choiceItem.getTitle(), choiceItem.getContent(), choiceItem.getWords());
                                bundle.putParcelable("sqPostCback", item);
                                bundle.putString("sqPostCbackContent", getContent());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    };
                    Response.ErrorListener error = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgressDialog();
                        }
                    };
                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(TodayBackActivity.this,
                            Request.Method.POST, "https://api.app.example/dedication/index/send",
                            JsonFilter.parseObject(req), listener, error);
                }
                showProgressDialog();
            }
        });
    }

    /**
     * Fills the bottom panel from item and shows adapterPosition as the item's number, so the
     * first row reads 1; the edit box is reset to the item's stored words, dropping any unsent
     * edit.
     */
    public void setContentText(String content, SQPostCback item, int adapterPosition) {
        contentText.setText(content);
        choiceCount.setText(String.format(getResources().getString(R.string.post_cback_count),
                NumberFormat.formatInteger(adapterPosition)));
        choiceTitle.setText(item.getTitle());
        contentEdit.setText(item.getWords());
    }

    private String getContent() {
        return contentEdit.getText().toString();
    }

    /**
     * Without a network no request is made, and only a pending refresh is ended.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(this)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    private void requestToServer() {
        // A refresh starts over: the list is emptied and start_page becomes 0.
        if (isRefresh) {
            dataList.clear();
            mCurrentCounter = 0;
        }
        String req = "{\"access_token\":\"TOKEN\",\"hpid\":null,\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("START", String.valueOf(mCurrentCounter))
                .replace("PAGES", String.valueOf(REQUEST_COUNT));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("GET_POST_CBACK_LIST:" + response.toString());
                    // The returned page is appended and the count taken from the list size, so the
                    // next start_page follows on from it.
                    List<SQPostCback> list = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPostCback.class);
                    dataList.addAll(list);
                    postAdapter.notifyDataSetChanged();
                    mCurrentCounter = dataList.size();
                    // Each successful response, a load-more included, selects the first item and
                    // refills the panel with it, shown as number 1.
                    if (mCurrentCounter > 0) {
                        choiceItem = dataList.get(0);
                        setContentText(choiceItem.getContent(), choiceItem, 1);
                    }
                    TOTAL_COUNTER = JsonFilter.getInt(response, "data", "total_pages");
                    // Both a refresh and a load-more are ended here; the list adapter is told to
                    // redraw because the data changed.
                    if (isRefresh) {
                        isRefresh = false;
                    }
                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        };
        // On a network error both the refresh and load-more states are ended, and the loaded data
        // stays as it was.
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isRefresh = false;
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST,
                "https://api.app.example/dedication/index/post-answer", JsonFilter.parseObject(req), listener, error);
    }

    /**
     * Ends the refresh state only when a refresh was pending; a load-more with no network changes
     * nothing here.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new dialog on each call and marks a send as in flight; the send button calls it
     * after the request has been queued.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog.Builder(this).build();
        progressDialog.show();
        isRequest = true;
    }

    /**
     * Clears the in-flight flag and dismisses the last dialog built, if any.
     */
    private void hideProgressDialog() {
        isRequest = false;
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Click handler that receives the view directly; only the view with the back id does anything.
     */
    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Back navigation goes through the base class exit rather than the superclass onBackPressed.
     */
    @Override
    public void onBackPressed() {
        exit(this);
    }
}
