/*
 * Shows a paged, searchable list of practice posts fetched from the server, and lets the user add,
 * rename or delete custom posts or pick a post to send to the server as a new or replacement
 * entry. Every list fetch goes through requestData and then requestToServer. The isRefresh flag
 * decides whether a reply replaces dataList or is appended to it, and isrequest keeps only one
 * fetch in flight. onHiddenChanged(false) is the entry point: onActivityCreated calls it, and it
 * runs again each time the fragment is shown, resetting the search and reloading from the first
 * page. An optional sqPost, given through setSqPost, turns picking from add into replace and fills
 * the header.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CopyListFragment extends Fragment {
    private static final String TAG = "CopyListFragment";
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
     * Page cursor sent as start_page. A refresh resets it to 0, and each successful reply
     * overwrites it with the server's currentPage, so load-more compares it with totalPage.
     */
    private int mCurrentCounter = 0;
    /**
     * Taken from the reply's pageCount. It stays 0 until the first successful reply, so a
     * load-more before then only calls setNoMore(true).
     */
    private int totalPage = 0;
    /**
     * Page size, sent as the "pages" field of every list request.
     */
    private static final int REQUEST_COUNT = 20;

    /**
     * The host activity, cast in onActivityCreated. A host of any other type fails that cast with
     * a ClassCastException.
     */
    private CopyPracticeActivity context = null;
    /**
     * Passed to PracticeListItemAdapter when it is built, then changed in place with
     * notifyDataSetChanged after each change. The swipe and click callbacks index into it by
     * position.
     */
    private List<SQPostPractice> dataList = new ArrayList<>();
    private List<SQPostPractice> allDataList = new ArrayList<>();
    private PracticeListItemAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * When true, the next successful response clears dataList before appending. A failed
     * request stops the refresh spinner but leaves this set.
     */
    private boolean isRefresh = false;
    /**
     * Sent as the keywords field. It is set by search() and cleared each time the fragment is
     * shown.
     */
    private String searchKey = "";
    /**
     * Set through setSqPost. When non-null, picking a post replaces this one by its hpid instead
     * of adding, and the header shows its title, day and total counts.
     */
    private SQPostPractice sqPost;
    /**
     * Set while a list request is in flight so only one runs at a time. The response and error
     * listeners clear it.
     */
    private boolean isrequest = false;
    /**
     * Each showProgressDialog call builds a new dialog and overwrites this, so hideProgressDialog
     * dismisses only the most recent one.
     */
    private ProgressDialog progressDialog;
    /**
     * Entry in the host's practice list with the same post_id as the clicked post. It only chooses
     * the dialog text in addPost and is reset to null after the dialog is shown.
     */
    private SQPostPractice isReplacePost;

    /**
     * Wires up the list, the search box, the swipe actions and the add button, then loads the
     * first page through onHiddenChanged(false). Every bound view is used here, so it must run
     * after onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (CopyPracticeActivity) getActivity();
        postAdapter = new PracticeListItemAdapter(context, dataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                context, LinearLayoutManager.HORIZONTAL, 3, android.R.color.white));
        // Pull-to-refresh sets isRefresh, so requestToServer restarts at page 0 and the reply
        // replaces dataList instead of extending it.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });
        //输入框过滤引号
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The character class matches a double quote. If the inserted chunk contains one,
                // the whole chunk is rejected, not just the quote: pasting a"b inserts nothing,
                // while typing a, then b inserts both.
                Pattern pattern = Pattern.compile("[\"\"]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return source;
            }
        };
        mClearEditText.setFilters(new InputFilter[]{filter});
        //搜索
        mClearEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //按下回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Hides the soft keyboard using the window token of the focused view, then
                    // searches with the trimmed text.
                    InputMethodManager inputManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false;
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a reply with currentPage 1 and pageCount 3, 1 < 3 fetches the
                // next page. Once currentPage reaches 3, 3 < 3 fails and the footer shows no more.
                if (mCurrentCounter < totalPage) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        postAdapter.setOnDelListener(new PracticeListItemAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                // Only posts with custom_flag 1 can be deleted. Any other post gets a toast and no
                // request is made.
                if (dataList.get(pos).getCustom_flag() == 1) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.custom_delete)
                            .content(R.string.post_setting_total_clear_tip)
                            .positiveText(R.string.comfirm_delete)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // pos is captured when the swipe fires, and dataList is read
                                    // again at that index when the user confirms.
                                    deleteCustomPost(dataList.get(pos));
                                }
                            })
                            .show();
                } else {
                    T.showShort(context, R.string.only_change_custom_work);
                }
            }

            @Override
            public void onTop(int position) {
                // Renaming is also limited to custom posts. The dialog is prefilled with the
                // current title, or left blank when the title is empty, and inputRangeRes marks
                // input over 32 characters in red.
                final SQPostPractice clickSqpost = dataList.get(position);
                if (clickSqpost.getCustom_flag() == 1) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.post_change_custom_title)
                            .negativeText(R.string.cancel)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRangeRes(0, 32, R.color.red)
                            .input(getString(R.string.input_new_work), TextUtils.isEmpty(clickSqpost.getTitle()) ?
                                    null : clickSqpost.getTitle(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // Whitespace is trimmed and double quotes are removed before
                                    // the empty check. For example, input made only of spaces and
                                    // quotes is refused with a toast, and "A" is sent as A.
                                    if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                        changeCustomPost(clickSqpost, input.toString().trim().replace("\"", ""));
                                    } else {
                                        T.showShort(context, R.string.input_fine_work);
                                    }

                                }
                            }).show();
                } else {
                    T.showShort(context, R.string.only_change_custom_work);
                }

            }

            @Override
            public void onClick(int position) {
                // A tap opens the add-or-replace confirmation for the tapped post.
                addPost(dataList.get(position));
            }
        });
        mAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 32-character limit and quote stripping as the rename dialog. The new post
                // is created with type 20, the same type value the list request sends.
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
                                    T.showShort(context, R.string.input_fine_work);
                                }

                            }
                        }).show();
            }
        });

        // The first load uses the same path as re-showing the fragment: clear the search, refresh,
        // and set up the header.
        onHiddenChanged(false);
    }

    /**
     * A new keyword must start from the first page and replace the list, so isRefresh is set
     * before fetching.
     */
    private void search() {
        searchKey = mClearEditText.getText().toString().trim();
        isRefresh = true;
        requestData();
    }

    /**
     * On success this only stops the refresh spinner and shows a toast; the list is not reloaded
     * here. The progress dialog is hidden on both success and failure replies and on network
     * errors.
     */
    private void addPersonPost(final String titleContent) {
        showProgressDialog("");
        String url = "https://api.host.example/post/index/custom-add";
        JSONObject param = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":20}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("TITLE", JsonFilter.escape(titleContent)));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("PERSON_POST_ADD:" + response.toString());
                    mRecyclerView.refreshComplete(0);
                    T.showLong(context, getString(R.string.add_work) + titleContent +
                            getString(R.string.add_success));
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                T.showLong(context, R.string.net_connection_erro);

            }
        };
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, param, listener
                , errorListener);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a network, noNetWork only ends a pending refresh, and no request is sent.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }

    /**
     * 删除自定义作业
     */
    private void deleteCustomPost(final SQPostPractice sqPost) {
        // The progress dialog stays up until a reply or error arrives. On success,
        // mRecyclerView.refresh() reloads the list from page 0 through the refresh listener set in
        // onActivityCreated.
        showProgressDialog("");
        String url = "https://api.host.example/post/index/delete-custom";
        JSONObject param = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", sqPost.getPost_id_str()));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("PERSON_POST_DEL:" + response.toString());
                    mRecyclerView.refresh();
                    T.showLong(context, R.string.custom_delete_success);
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                T.showLong(context, R.string.net_connection_erro);

            }
        };
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, param, listener
                , errorListener);

    }

    /**
     * 重命名作业
     */
    private void changeCustomPost(final SQPostPractice sqPost, final String newTitle) {
        // Follows the same flow as deleteCustomPost: the dialog is shown until a reply comes, and
        // a successful rename reloads the list through refresh().
        showProgressDialog("");
        String url = "https://api.host.example/post/index/update-custom";
        JSONObject param = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"title\":\"TITLE\"}"
                .replace("TOKEN", Global.getG().getAToken())
                .replace("POST_ID", sqPost.getPost_id_str()).replace("TITLE", JsonFilter.escape(newTitle)));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JsonFilter.getIsSuccess(response)) {
                    Logger.e("CHANGE_POST_ADD:" + response.toString());
                    mRecyclerView.refresh();
                    T.showLong(context, R.string.work_rename_success);
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                T.showLong(context, R.string.net_connection_erro);

            }
        };
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, url, param, listener
                , errorListener);
    }

    /**
     * Builds the page request from searchKey, mCurrentCounter and REQUEST_COUNT, with type fixed
     * at 20. The reply then updates dataList, the cursor and totalPage.
     */
    private void requestToServer() {
        // A refresh or load-more that fires while a request is in flight is dropped, not queued.
        if (isrequest) return;
        // Only a refresh rewinds the cursor. Load-more keeps the currentPage from the last reply
        // as start_page.
        if (isRefresh) {
            mCurrentCounter = 0;
        }
        isrequest = true;
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                CopyListFragment.this.context, Request.Method.POST, "https://api.host.example/post/index/index-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "20")
                        .replace("KEY", JsonFilter.escape(searchKey))
                        .replace("START", String.valueOf(mCurrentCounter))
                        .replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GET_POST_LIST:" + response.toString());
                            // The posts are read from data.list of the reply.
                            List<SQPostPractice> list = JSON.parseArray(
                                    JsonFilter.getString(response, "data", "list"),
                                    SQPostPractice.class);
                            // Clearing only on refresh lets load-more replies append to what is
                            // already shown.
                            if (isRefresh) dataList.clear();
                            dataList.addAll(list);
                            allDataList.addAll(list);
                            postAdapter.notifyDataSetChanged();
                            // These two values drive the next load-more check: currentPage becomes
                            // the next start_page and is compared with pageCount.
                            totalPage = JsonFilter.getInt(response, "data", "pageCount");
                            mCurrentCounter = JsonFilter.getInt(response, "data", "currentPage");
                            // The refresh state ends only after a successful reply. A failed one
                            // stops the spinner but leaves isRefresh set, so the next successful
                            // reply still replaces the list.
                            if (isRefresh) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(0);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRecyclerView.refreshComplete(0);
                        }
                        // Cleared only after dataList and the cursor are updated, so a new request
                        // cannot start while this reply is still being applied.
                        isrequest = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isrequest = false;
                        mRecyclerView.refreshComplete(0);
                    }
                });
    }

    /**
     * Only a pending refresh is ended here. A load-more with no network sends nothing and leaves
     * the footer as it was.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(0);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the host's practice list for an entry with the same post_id. If several match, the
     * last one is kept in isReplacePost.
     */
    public void addPost(final SQPostPractice sqPost) {
        for (SQPostPractice isContains : context.getPracticeList()) {
            if (isContains.getPost_id() == sqPost.getPost_id()) {
                isReplacePost = isContains;
            }
        }
        // The dialog text is chosen when the dialog is built. For example, a post already in the
        // host list shows the cover text even if sqPost is set; otherwise sqPost set shows the
        // replace text, and neither shows the add text.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.fragment_index_title)
                .content(isReplacePost != null ? R.string.fragment_index_cover :
                        getSqPost() != null ? R.string.fragment_index_replace :
                                R.string.fragment_index_add)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showProgressDialog("");
                        dialog.dismiss();
                        // Whether to replace or add depends only on sqPost, not on isReplacePost,
                        // which affects only the dialog text.
                        if (getSqPost() != null) {
                            // 替换作业
                            replacePostToServer(sqPost);

                        } else {
                            addPostToServer(sqPost);
                        }

                    }
                })
                .show();
        // 恢复isReplace属性
        isReplacePost = null;
    }

    /**
     * Sends the post with fixed type 2, flag 0 and sequence 0. On a successful reply the host
     * switches back through goBack. An error only hides the progress dialog.
     */
    private void addPostToServer(final SQPostPractice post) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                CopyListFragment.this.context, Request.Method.POST, "https://api.host.example/post/device/add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "2")
                        .replace("FLAG", "0")
                        .replace("POSITION", "0")
                        .replace("ID", post.getPost_id_str())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("ADD_POST:" + response.toString());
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
     * Replaces the entry identified by sqPost's hpid with the chosen post. addPost calls this only
     * when sqPost is non-null.
     */
    private void replacePostToServer(final SQPostPractice post) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                CopyListFragment.this.context, Request.Method.POST, "https://api.host.example/post/device/change",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\"}"
                        .replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", getSqPost().getHpid_str())
                        .replace("POST_ID", post.getPost_id_str())),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        Logger.e("CHANGE_POST_POSITION:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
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
     * Asks the host to select item 0 through setChooseItem(0, true, null).
     */
    private void goBack() {
        ((CopyPracticeActivity) getActivity()).setChooseItem(0, true, null);
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(String content) {
        // No dialog is reused: every call builds and shows a new one.
        progressDialog = new ProgressDialog.Builder(context).content(content).build();
        progressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    public void hideProgressDialog() {
        // Does nothing if no dialog has been shown yet.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * On every change to visible this resets the search box and keyword, reloads page 0, and
     * redraws the header from sqPost. Hiding the fragment does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mClearEditText.setText("");
            searchKey = "";
            isRefresh = true;
            requestData();
            if (getSqPost() != null) {
                topBackgroundRl.setVisibility(View.VISIBLE);
                title.setText(getSqPost().getTitle());
                // Reads the field sqPost directly; getSqPost returns the same field.
                dayNum.setText(String.format(getResources().getString(R.string.practice_index_item_today), sqPost.getDay_num()));
                totalNum.setText(String.format(getResources().getString(R.string.practice_index_item_total), sqPost.getTotal_num()));
                // The header colour comes from the palette picked by the stored colorChoosed index
                // (default 1), indexed by the post's sequence modulo the palette length. For
                // example, sequence 7 with a 5-colour palette gives index 2. Stored values other
                // than 0, 1 or 2 leave the background unchanged.
                int colorIndex = SPPrivateUtils.getInt(context, "colorChoosed", 1);
                if (colorIndex == 0) {
                    topBackgroundRl.setBackgroundColor(
                            Global.backgroundColor1[getSqPost().getSequence() % Global.backgroundColor1.length]);
                } else if (colorIndex == 1) {
                    topBackgroundRl.setBackgroundColor(
                            Global.backgroundColor2[getSqPost().getSequence() % Global.backgroundColor2.length]);
                } else if (colorIndex == 2) {
                    topBackgroundRl.setBackgroundColor(
                            Global.backgroundColor3[getSqPost().getSequence() % Global.backgroundColor3.length]);
                }
            } else {
                topBackgroundRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @BindView fields to this fresh view before onActivityCreated uses them.
        View view = inflater.inflate(R.layout.fragment_practice_index_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns this so the call can be chained. The value is read when the fragment becomes
     * visible, so it has to be set before that.
     */
    public CopyListFragment setSqPost(SQPostPractice sqPost) {
        this.sqPost = sqPost;
        return this;
    }

    private SQPostPractice getSqPost() {
        return sqPost;
    }
}
