/*
 * Shows a paged, searchable list of practice works fetched by POST from the server, and lets the
 * user pick one to add to or swap into the host PracticeListActivity, create a custom work, or
 * rename or delete custom works. Pull-to-refresh, search, load-more and each showing of the
 * fragment all go through requestData and requestToServer, which share the page cursor, the
 * pending-refresh flag and the in-flight flag. Each other action shows a progress dialog while its
 * single request runs, then either reloads the list or hands control back to the activity through
 * goBack. The optional sqPost given through setSqPost selects replace or add mode and fills the
 * header.
 */
package com.belmelia.universe.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.belmelia.universe.adapter.PracticeListItemAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Must be hosted by a PracticeListActivity, since context is cast to it and addPost and goBack
 * call its methods.
 */
public class PracticeListFragment extends Fragment {

    private static final String TAG = "PracticeListFragment";

    /**
     * These fields stay null until onCreateView binds them, so they are only used from
     * onActivityCreated onward.
     */
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.index_item_title)
    TextView title;
    @BindView(R.id.index_item_day_num)
    TextView dayNum;
    @BindView(R.id.index_item_total_num)
    TextView totalNum;
    @BindView(R.id.index_item_title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.index_item_rl)
    RelativeLayout topBackgroundRl;
    @BindView(R.id.filter_edit)
    EditText mClearEditText;
    @BindView(R.id.tv_add_post)
    TextView mAddPost;



    /**
     * Post this fragment was opened for; when non-null a chosen work replaces it on the server by
     * its hpid and the header shows its title and counts, when null a chosen work is added
     * instead.
     */
    private SQPostPractice sqPost;

    private PracticeListItemAdapter postAdapter;
    private ProgressDialog progressDialog;

    /**
     * Page cursor sent as start_page; reset to 0 for a refresh and overwritten by the server's
     * currentPage after each successful list reply.
     */
    private int mCurrentCounter = 0;
    /**
     * Page size sent as pages and passed to refreshComplete when a refresh finishes.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Server's pageCount; load-more fetches only while mCurrentCounter is below it, so before the
     * first reply (0) nothing more loads.
     */
    private int totalPage = 0;
    private PracticeListActivity context = null;
    private List<SQPostPractice> dataList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Pending-refresh flag, set by pull-to-refresh, search and showing the fragment, and cleared
     * only by a successful refresh reply or by noNetWork.
     */
    private boolean isRefresh = false;
    /**
     * Keyword sent with every list request; cleared whenever the fragment is shown.
     */
    private String searchKey = "";
    /**
     * True while a list request is in flight; requestToServer returns at once while it is set.
     */
    private boolean isrequest = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and every dialog and toast use the host activity as their Context.
        context = (PracticeListActivity) getActivity();
        postAdapter = new PracticeListItemAdapter(context, dataList);
        // LRecyclerView takes the wrapping adapter, while the rows come from dataList, which is
        // changed in place and announced through postAdapter.notifyDataSetChanged.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        RecyclerViewDivider divider =
                new RecyclerViewDivider(context, LinearLayoutManager.HORIZONTAL, 3, android.R.color.white);
        mRecyclerView.addItemDecoration(divider);

        // Pull-to-refresh only marks a pending refresh; requestToServer then resets the cursor to
        // 0.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //refresh data here
                isRefresh = true;
                requestData();
            }
        });

        // Any inserted chunk that contains a double quote is rejected whole (returning an empty
        // result drops the chunk), so the keyword spliced into the list request's JSON template
        // never carries a quote; pasting four characters with one quote among them inserts none of
        // the four.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[\"\"]");
                if (pattern.matcher(source.toString()).find()) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        mClearEditText.setFilters(new InputFilter[]{filter});

        mClearEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard and runs search; returning false still lets the
                // EditText handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    search();
                }
                return false;
            }
        });


        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a reply with pageCount 3 and currentPage 1, reaching the end
                // sends start_page 1; once currentPage reaches 3 the footer is set to no-more
                // instead.
                if (mCurrentCounter < totalPage) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    //the end
                    mRecyclerView.setNoMore(true);
                }
            }
        });

        postAdapter.setOnDelListener(new PracticeListItemAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                final SQPostPractice delPost = dataList.get(pos);
                // Only works with custom_flag 1 can be deleted; any other work just gets a toast.
                if (delPost.getCustom_flag() == 1) {
                    //是自定义作品
                    new MaterialDialog.Builder(context)
                            .title(R.string.custom_delete)
                            .content(R.string.post_setting_total_clear_tip)
                            .positiveText(R.string.comfirm_delete)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The post is captured when the swipe happens, so a refresh
                                    // before confirming does not change which work is deleted.
                                    deleteCustomPost(delPost);
                                }
                            })
                            .show();
                } else {
                    T.showShort(context,
                            R.string.only_change_custom_work);
                }
            }

            @Override
            public void onTop(int position) {
                final SQPostPractice clickSqpost = dataList.get(position);
                // Renaming is limited to custom works as well; the dialog prefills the current
                // title unless it is empty and limits input to 32 characters.
                if (clickSqpost.getCustom_flag() == 1) {
                    //是自定义作品
                    new MaterialDialog.Builder(context)
                            .title(R.string.post_change_custom_title)
                            .negativeText(R.string.cancel)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRangeRes(0, 32, R.color.red)
                            .input(getString(R.string.input_new_work), TextUtils.isEmpty(clickSqpost.getTitle()) ? null : clickSqpost.getTitle(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // Surrounding spaces and every double quote are stripped
                                    // before both the check and the request, since the title is
                                    // spliced into a JSON string template; input made only of
                                    // spaces and quotes becomes empty and just shows a toast.
                                    if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                        changeCustomPost(clickSqpost, input.toString().trim().replace("\"", ""));
                                    } else {
                                        T.showShort(context,
                                                R.string.input_fine_work);
                                    }
                                }
                            }).show();
                } else {
                    T.showShort(context,
                            R.string.only_change_custom_work);
                }
            }

            @Override
            public void onClick(int position) {
                // Tapping a row starts the add-or-replace flow for that work.
                addPost(dataList.get(position));
            }
        });

        mAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New custom work, with the same 32-character limit and the same trimming and
                // quote removal as renaming.
                new MaterialDialog.Builder(context)
                        .title(R.string.person_post_add)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.input_new_work), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                    addPersonPost(input.toString().trim().replace("\"", ""));
                                } else {
                                    T.showShort(context,
                                            R.string.input_fine_work);
                                }
                            }
                        }).show();
            }
        });

        // Runs the show-time path once by hand so the first load and header setup happen on
        // creation, not only when a hidden fragment is shown again.
        onHiddenChanged(false);
    }

    /**
     * Restarts paging from 0 with the trimmed field text as keyword.
     */
    private void search() {
        searchKey = mClearEditText.getText().toString().trim();
        isRefresh = true;
        requestData();
    }

    /**
     * Creates a custom work with type 2; on success it ends the refresh header with a count of 0
     * and toasts the new title, without reloading dataList.
     */
    private void addPersonPost(final String titleContent) {
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/index/custom-add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":2}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TITLE", titleContent)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // The progress dialog closes whether or not the server reports success; a
                        // non-success reply shows no message.
                        if (JsonFilter.getIsSuccess(object)) {
                            Logger.e("PERSON_POST_ADD:" + object.toString());

                            mRecyclerView.refreshComplete(0);
                            T.showLong(context, getString(R.string.add_work) + titleContent + getString(R.string.add_success));
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a network the request is skipped, and noNetWork settles only a pending refresh.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            // isrequest is set here and cleared by the response or error listener, so any later
            // request is dropped until one response or error arrives.
            requestToServer();
        } else {
            noNetWork();
        }
    }

    /**
     * Deletes by the post's string id; on success mRecyclerView.refresh() fires the
     * OnRefreshListener, which reloads the list from page 0.
     */
    private void deleteCustomPost(SQPostPractice sqPostPractice) {
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/index/delete-custom",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", sqPostPractice.getPost_id_str())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (JsonFilter.getIsSuccess(object)) {
                            Logger.e("PERSON_POST_DEL:" + object.toString());

                            mRecyclerView.refresh();
                            T.showLong(context, R.string.custom_delete_success);
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }


    /**
     * Renames by post id; success reloads the list the same way a delete does.
     */
    private void changeCustomPost(SQPostPractice sqPostPractice, final String newTitle) {
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/index/update-custom",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"title\":\"TITLE\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("POST_ID", sqPostPractice.getPost_id_str())
                        .replace("TITLE", newTitle)),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (JsonFilter.getIsSuccess(object)) {
                            Logger.e("CHANGE_POST_ADD:" + object.toString());

                            mRecyclerView.refresh();
                            T.showLong(context, R.string.work_rename_success);
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        T.showLong(context, R.string.net_connection_erro);
                    }
                });
    }

    private void requestToServer() {
        // Refresh, load-more and search all come through here. If a request is already in flight
        // the call is dropped, and a pending refresh is sent once that request completes.
        if (isrequest) return;
        // Snapshot of the mode at send time, so the reply is handled as a refresh or as a
        // load-more even if isRefresh changes while it is in flight.
        final boolean refreshing = isRefresh;
        if (isRefresh) {
            // A refresh always asks for start_page 0.
            mCurrentCounter = 0;
        }
        isrequest = true;
        // type is fixed to 2 here as in addPersonPost and addPostToServer, and the keyword and
        // paging values are spliced into the JSON template as strings.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/index/index-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "2")
                        .replace("KEY", searchKey)
                        .replace("START", String.valueOf(mCurrentCounter))
                        .replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (JsonFilter.getIsSuccess(object)) {
                            Logger.e("GET_POST_LIST:" + object.toString());
                            final List<SQPostPractice> sqPostPracticeList
                                    = JSON.parseArray(JsonFilter.getString(object, "data", "list"), SQPostPractice.class);
                            // A refresh replaces the rows; a load-more appends the next page after
                            // them.
                            if (refreshing) {
                                dataList.clear();
                            }
                            dataList.addAll(sqPostPracticeList);
                            postAdapter.notifyDataSetChanged();

                            // update paging state
                            totalPage = JsonFilter.getInt(object, "data", "pageCount");
                            // The cursor comes from the server rather than being incremented here,
                            // so the next load-more sends whatever currentPage the server
                            // returned.
                            mCurrentCounter = JsonFilter.getInt(object, "data", "currentPage");

                            if (refreshing) {
                                isRefresh = false;
                                // Only a refresh clears the pending flag and ends the refresh
                                // header here.
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        // Cleared for success and non-success replies alike, and before the
                        // possible re-request below, which the in-flight check would otherwise
                        // drop.
                        isrequest = false;
                        // Example: a load-more is in flight when the user pulls to refresh; that
                        // refresh returns early but leaves isRefresh true, so when the load-more
                        // reply lands (refreshing false) the refresh is sent now.
                        if (isRefresh && !refreshing) {
                            requestData();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isrequest = false;
                        // A failed refresh is handled like a missing network, which resets the
                        // refresh state; a failed load-more retries only when a refresh is
                        // waiting.
                        if (refreshing) {
                            noNetWork();
                        } else if (isRefresh) {
                            requestData();
                        }
                    }
                });
    }

    /**
     * Ends a pending refresh with 0 items so the pull header stops; for a load-more without
     * network nothing changes.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(0);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set only inside addPost to pick the dialog text, and reset right after the dialog is shown.
     */
    private SQPostPractice isReplacePost;

    public void addPost(final SQPostPractice sqPost) {
        // If the tapped work is already in the activity's practice list, the last matching entry
        // is remembered.
        for (SQPostPractice sqSQPostPractice : context.getPracticeList()) {
            if (sqSQPostPractice.getPost_id() == sqPost.getPost_id()) {
                isReplacePost = sqSQPostPractice;
            }
        }
        new MaterialDialog.Builder(context)
                .title(R.string.fragment_index_title)
                .content(isReplacePost != null ? R.string.fragment_index_cover
                        : (getSqPost() != null) ? R.string.fragment_index_replace : R.string.fragment_index_add)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProgressDialog("");
                        dialog.dismiss();
                        // Replace when this fragment was opened for an existing post, otherwise
                        // add.
                        if (PracticeListFragment.this.getSqPost() != null) {
                            //替换版本
                            replacePostToServer(sqPost);
                        } else {
                            //添加版本
                            addPostToServer(sqPost);
                        }
                    }
                }).show();
        isReplacePost = null;
    }


    /**
     * Sends the work with fixed flag 0, sequence 0 and type 2, and returns to the activity on
     * success.
     */
    private void addPostToServer(final SQPostPractice sqPost) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/device/add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "2")
                        .replace("FLAG", "0")
                        .replace("POSITION", "0")
                        .replace("ID", sqPost.getPost_id_str())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        // The dialog is closed before the success check, so a failed add just ends
                        // the wait with no message.
                        if (JsonFilter.getIsSuccess(object)) {
                            Logger.e("ADD_POST:" + object.toString());
                            goBack();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Swaps the post named by sqPost's hpid for the chosen work; it needs getSqPost() to be
     * non-null, which addPost checks before calling.
     */
    private void replacePostToServer(SQPostPractice sqPost) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                "https://api.practice-app.example/post/device/change",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", getSqPost().getHpid_str())
                        .replace("POST_ID", sqPost.getPost_id_str())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        hideProgressDialog();
                        // The reply is logged before the success check, so failures are logged
                        // too.
                        Logger.e("CHANGE_POST_POSITION:" + object.toString());
                        if (JsonFilter.getIsSuccess(object)) {
                            goBack();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Hands control back to the host activity through setChooseItem.
     */
    private void goBack() {
        ((PracticeListActivity) getActivity()).setChooseItem(0, true, null);
    }


    /**
     * Each call builds a new dialog and overwrites progressDialog, so hideProgressDialog dismisses
     * only the most recent one.
     */
    public void showProgressDialog(String content) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(content)
                .build();
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Null until the first showProgressDialog call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it clears the search, reloads from page 0, then
        // shows or hides the header for sqPost.
        if (!hidden) {
            mClearEditText.setText("");
            searchKey = "";
            isRefresh = true;
            requestData();
            if (getSqPost() != null) {
                topBackgroundRl.setVisibility(View.VISIBLE);
                title.setText(getSqPost().getTitle());
                dayNum.setText(String.format(getResources().getString(R.string.practice_index_item_today), sqPost.getDay_num()));
                totalNum.setText(String.format(getResources().getString(R.string.practice_index_item_total), sqPost.getTotal_num()));

                // Palette option from private preferences, default 1; the post's sequence modulo
                // the palette length picks the color, so sequence 7 with 5 colors uses index 2,
                // and values outside 1 to 6 keep the current background.
                int colorChoosd = SPPrivateUtils.getInt(context, "colorChoosed", 1);
                if (colorChoosd == 1) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor1[getSqPost().getSequence() % Global.backgroundColor1.length]);
                } else if (colorChoosd == 2) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor2[getSqPost().getSequence() % Global.backgroundColor2.length]);
                } else if (colorChoosd == 3) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor3[getSqPost().getSequence() % Global.backgroundColor3.length]);
                } else if (colorChoosd == 4) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor7[getSqPost().getSequence() % Global.backgroundColor7.length]);
                } else if (colorChoosd == 5) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor5[getSqPost().getSequence() % Global.backgroundColor5.length]);
                } else if (colorChoosd == 6) {
                    topBackgroundRl.setBackgroundColor(Global.backgroundColor6[getSqPost().getSequence() % Global.backgroundColor6.length]);
                }

            } else {
                topBackgroundRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_index_list, container, false);
        // Fills the @BindView fields through PracticeListFragment_ViewBinding before
        // onActivityCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns this so it can be chained on construction; set it before the fragment is shown,
     * since the header and the replace mode read it.
     */
    public PracticeListFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    private SQPostPractice getSqPost() {
        return sqPost;
    }
}
