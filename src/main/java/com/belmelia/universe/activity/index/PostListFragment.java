/*
 * Shows a paged, searchable list of posts loaded from the server. It lets the user add, rename and
 * delete custom posts, and assign a picked post to the slot held in sqPost. Refresh, search,
 * load-more and re-showing all go through requestData and requestToServer: the response fills
 * dataList and updates the paging counters, and the isrequest flag keeps requests one at a time.
 * Tapping an item runs addPost, which confirms and records any clashing local row in isReplaceKey.
 * changePost then picks the add or change endpoint, with or without the connected BLE device, and
 * the response rewrites the local GreenDao rows and either clears the device counter or returns to
 * the main screen. Events of type 0 or -11 on the RxBus also return to the main screen.
 */
package com.belmelia.universe.activity.index;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.adapter.PostListItemAdapter;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxSinglePostList;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The host activity must be a MainActivity, because onActivityCreated casts getActivity() to it.
 * setSqPost should be called before the user picks an item, since addPost and changePost read the
 * slot held in sqPost.
 */
public class PostListFragment extends Fragment {
    public final static String TAG = "PostListFragment";
    /**
     * Page size sent as the "pages" field of every list request, and also the count passed to
     * refreshComplete when a refresh ends.
     */
    private static final int REQUEST_COUNT = 20;
    @BindView(R.id.filter_edit)
    TextView mClearEditText;
    @BindView(R.id.search_clean)
    ImageView cleanSearch;
    @BindView(R.id.tv_add_post)
    TextView mAddPost;
    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;
    @BindView(R.id.title_bar_back)
    RelativeLayout titleBar;
    @BindView(R.id.back)
    LinearLayout backBtn;
    @BindView(R.id.title_text)
    TextView titleText;
    private PostListItemAdapter postAdapter;
    /**
     * Page index sent as start_page. A refresh resets it to 0, and each successful response sets
     * it to the server's data.currentPage, so the next load-more asks from there.
     */
    private int mCurrentCounter = 0;
    /**
     * Total pages from the server's data.pageCount. It stays 0 until the first successful answer,
     * so a load-more before then only marks the list as having no more items.
     */
    private int totalPage = 0;
    private MainActivity context = null;
    /**
     * The same list object is given to PostListItemAdapter, so it is changed in place
     * (clear/addAll) and then the adapter is notified; reassigning it would detach the adapter.
     */
    private List<SQPost> dataList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private boolean isRefresh = false; //是否是刷新
    private Subscription rxSubscription;
    private ProgressDialog progressDialog;
    /**
     * Slot the picked post is added to or replaced in. It supplies flag, sequence, hpid and the
     * local id, and after a successful add or change it is replaced by the server's returned post.
     */
    private SQPost sqPost;
    private SQPostDao sqPostDao;
    /**
     * Search text sent as the escaped "keywords" field. When it is empty, a refresh also puts the
     * fixed entry at the top for non-third-party users.
     */
    private String searchKey = "";
    /**
     * Local database id of a stored post that already has the picked post's post_id, or 0 when
     * none exists. addPost sets it, and the add/change response handlers read it later to remove
     * that clashing row.
     */
    private long isReplaceKey;
    /**
     * Guard so only one list request is in flight. It is cleared inside the list response and
     * error listeners.
     */
    private boolean isrequest = false;

    /**
     * Wires up all views and listeners, using the views bound in onCreateView. It ends by running
     * the same path as becoming visible, which loads the first page.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (MainActivity) getActivity();
        titleText.setText(R.string.fragment_index_list_title);
        sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        postAdapter = new PostListItemAdapter(context, dataList);
        // LRecyclerView needs its own wrapping adapter. Refreshes therefore notify both this
        // wrapper and postAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(context, 0, 3, android.R.color.white));
        // Pull-to-refresh sets isRefresh so the next response replaces the list instead of
        // appending to it, and so paging restarts at 0.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                requestData();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.setChooseItem(0, true);
            }
        });
        // The swipe callbacks index dataList by position. Only entries with custom_flag 1 can be
        // deleted or renamed; the fixed entry added on refresh has custom_flag 0 and gets the
        // refusal toast.
        postAdapter.setOnDelListener(new PostListItemAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {

                if (dataList.get(pos).getCustom_flag() == 1) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.custom_delete)
                            .content(R.string.post_setting_total_clear_tip)
                            .positiveText(R.string.comfirm_delete)
                            .negativeText(R.string.cancel_false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The item is read from dataList again when the user confirms,
                                    // not when the swipe happened.
                                    deleteCustomPost(dataList.get(pos));
                                }
                            })
                            .show();
                } else {
                    T.showShort(context, R.string.only_change_custom_work);
                }


            }

            @Override
            public void onTop(int pos) {
                // The post is captured before the dialog opens, so the rename and the title
                // comparison use this object.
                SQPost clickSqpost = dataList.get(pos);
                if (clickSqpost.getCustom_flag() == 1) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.post_change_custom_title)
                            .negativeText(R.string.cancel)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRangeRes(0, 32, R.color.red)
                            .input(getString(R.string.input_new_work), TextUtils.isEmpty(clickSqpost.getTitle()) ? null : clickSqpost.getTitle(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // Input is trimmed and double quotes are stripped before use,
                                    // and input that is empty after this is rejected. The "same
                                    // title" check compares the raw input, so with title "abc" the
                                    // input " abc" still sends a rename with "abc".
                                    if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                        if (!input.toString().equals(clickSqpost.getTitle())) {
                                            changeCustomPost(clickSqpost, input.toString().trim().replace("\"", ""));
                                        }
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
            public void onClick(int pos) {
                // A plain tap starts the assign flow for that post.
                addPost(dataList.get(pos));
            }

        });
        // The search label is clickable and opens an input dialog. The cleaned text becomes both
        // the label and searchKey, and then the list reloads from page 0.
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.search_sutra), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                    mClearEditText.setText(input.toString().trim().replace("\"", ""));
                                    searchKey = input.toString().trim().replace("\"", "");
                                    search();
                                } else {
                                    T.showLong(context, R.string.input_fine_work);
                                }
                            }
                        }).show();
            }
        });
        // Clearing restores the placeholder label and an empty key. It reloads the unfiltered
        // list, which brings the fixed entry back.
        cleanSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClearEditText.setText(R.string.search_sutra);
                searchKey = "";
                search();
            }
        });
        // Load-more only requests while the last known page is below the page count. For example,
        // with currentPage 2 and pageCount 3 it requests again; once a response reports
        // currentPage 3 it sets no-more.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurrentCounter < totalPage) {
                    requestData();
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        // type 0 goes straight back to the main screen. type -11 shows the device error toast
        // first. The subscription is released in onDestroyView.
        rxSubscription = RxBus.getDefault().toObservable(RxSinglePostList.class)
                .subscribe(new Action1<RxSinglePostList>() {
                    @Override
                    public void call(RxSinglePostList rxSinglePostList) {
                        if (rxSinglePostList.getType() == 0) {
                            goBack();
                        } else if (rxSinglePostList.getType() == -11) {//清空计数器
                            T.showShort(context, R.string.device_clean_erro);
                            goBack();
                        }
                    }
                });
        // Adds a new custom post by title. Quotes are stripped here, and the title is also escaped
        // when it is put into the JSON template.
        mAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title(R.string.person_post_add)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRangeRes(0, 32, R.color.red)
                        .input(getString(R.string.input_new_work), null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input.toString().trim().replace("\"", ""))) {
                                    addPersonPost(input.toString().trim().replace("\"", ""));
                                } else {
                                    T.showShort(context, R.string.input_fine_work);
                                }
                            }
                        }).show();
            }
        });

        // Reuses the becoming-visible path so the first load resets search and starts a refresh
        // from page 0.
        onHiddenChanged(false);
    }

    /**
     * Search always counts as a refresh, so the list is replaced and paging restarts at 0 with the
     * current searchKey.
     */
    private void search() {
        isRefresh = true;
        requestData();
    }

    /**
     * Sends the token, post id and escaped new title. On a success response the list reloads from
     * page 0. A non-success response only hides the progress dialog, and a network error also
     * shows a toast.
     */
    private void changeCustomPost(SQPost clickSqpost, String inputStr) {//修改文本
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/update-custom",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\",\"title\":\"TITLE\"}".replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", clickSqpost.getPost_id_str()).replace("TITLE", JsonFilter.escape(inputStr))), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("CHANGE_POST_ADD:" + response.toString());
                            isRefresh = true;
                            requestData();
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

    /**
     * Deletes a custom post by its post id. On success it asks the list view to refresh, while
     * changeCustomPost calls requestData directly.
     */
    private void deleteCustomPost(SQPost clickSqpost) {//删除
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/delete-custom",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"post_id\":\"POST_ID\"}".replace("TOKEN", Global.getG().getAToken()).replace("POST_ID", clickSqpost.getPost_id_str())), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("PERSON_POST_DEL:" + response.toString());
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates a custom post with type 1 and the escaped title. On success the list is refreshed
     * and the toast puts the entered title between two string resources.
     */
    private void addPersonPost(String inputStr) {
        showProgressDialog("");
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/custom-add",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"title\":\"TITLE\",\"type\":1}".replace("TOKEN", Global.getG().getAToken()).replace("TITLE", JsonFilter.escape(inputStr))), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("PERSON_POST_ADD:" + response.toString());
                            mRecyclerView.refresh();
                            T.showLong(context, getString(R.string.add_work) + inputStr + getString(R.string.add_success));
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
     * Without a network the server is not called; noNetWork only ends a pending refresh.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer();
        } else {
            noNetWork();
        }
    }


    /**
     * Builds the list request from the token, type 1, the escaped search key, the current page
     * index and REQUEST_COUNT.
     */
    private void requestToServer() {
        // Calls made while a request is running are dropped, not queued. A refresh asked for
        // during a load-more keeps isRefresh set and is sent once that request answers.
        if (isrequest)
            return;
        if (isRefresh) {
            mCurrentCounter = 0;
        }
        isrequest = true;
        // Snapshot of whether this particular request is a refresh. The listener relies on it
        // because isRefresh can be set again by another call while the request is in flight.
        final boolean refreshing = isRefresh;
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/index/index-list",
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"type\":\"TYPE\",\"keywords\":\"KEY\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                                .replace("TOKEN", Global.getG().getAToken())
                                .replace("TYPE", "1")
                                .replace("KEY", JsonFilter.escape(searchKey))
                                .replace("START", String.valueOf(mCurrentCounter))
                                .replace("PAGES", String.valueOf(REQUEST_COUNT))
                ), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (JsonFilter.getIsSuccess(response)) {
                            Logger.e("GET_POST_LIST:" + response.toString());
                            // The page's posts are parsed from data.list into SQPost objects.
                            List<SQPost> list = JSON.parseArray(JsonFilter.getString(response, "data", "list"), SQPost.class);
                            if (refreshing) {
                                // On a refresh the list is cleared first. When there is no search
                                // and the user's is_third is 0, a fixed entry (post id 15,
                                // custom_flag 0) is put at the top. The size check is always true
                                // right after the clear.
                                dataList.clear();
                                if (TextUtils.isEmpty(searchKey) && Global.getG().getSQUser().getIs_third() == 0) {
                                    if (dataList.size() == 0) {
                                        SQPost worshipPost = new SQPost();
                                        worshipPost.setPost_id(15);
                                        worshipPost.setTitle(getString(R.string.practice_9_worship));
                                        worshipPost.setCustom_flag(0);
                                        dataList.add(worshipPost);
                                    }
                                }
                            }
                            dataList.addAll(list);
                            postAdapter.notifyDataSetChanged();
                            // Paging comes from the server rather than being counted locally. For
                            // example, a response with currentPage 2 and pageCount 4 lets
                            // load-more run two more times.
                            totalPage = JsonFilter.getInt(response, "data", "pageCount");
                            mCurrentCounter = JsonFilter.getInt(response, "data", "currentPage");
                            // Only a refresh clears isRefresh and ends the pull-to-refresh
                            // indicator. A load-more response leaves both unchanged.
                            if (refreshing) {
                                isRefresh = false;
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        isrequest = false;
                        // Sends a refresh that was asked for while this load-more was running. If
                        // this request was itself the refresh, isRefresh was already cleared
                        // above, so it does not loop.
                        if (isRefresh && !refreshing) {
                            requestData();
                        }
                    }
                }, new Response.ErrorListener() {
                    // The guard is released and the refresh indicator stops. isRefresh is left
                    // unchanged, so after a failed refresh the next request starts again from page
                    // 0.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isrequest = false;
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }
                }
        );
    }

    /**
     * During a load-more with no network nothing happens. Only a pending refresh is ended and its
     * flag cleared.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            mRecyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Post id 15 may only go into the slot whose sequence is 6. The local table is searched for a
     * stored row with the same post_id, and unique() expects at most one match. The dialog says
     * cover when such a row exists, replace when the slot has an hpid above 0, and add otherwise.
     * For example, with no local match and hpid 0, the text is the add message.
     */
    public void addPost(final SQPost sqPost) {
        if (sqPost.getPost_id() == 15 && this.sqPost.getSequence() != 6) {
            T.showShort(context, R.string.worship_only_6);
            return;
        }
        SQPost oldPost = sqPostDao.queryBuilder()
                .where(SQPostDao.Properties.Post_id.eq(sqPost.getPost_id()))
                .build()
                .unique();
        if (oldPost != null) {
            isReplaceKey = oldPost.getId();
        } else {
            isReplaceKey = 0;
        }


        new MaterialDialog.Builder(context)
                .title(R.string.fragment_index_title)
                .content(isReplaceKey > 0 ? R.string.fragment_index_cover :
                        getSqPost().getHpid() > 0 ? R.string.fragment_index_replace : R.string.fragment_index_add)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The progress dialog opened here is closed by the early return in
                        // changePost or by the response handlers.
                        showProgressDialog("");
                        changePost(sqPost);
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * The device fields are sent only when the slot has flag 1, a sequence above 0, and the user
     * has a dev_id. In that case a connected BLE device is required, and the flow stops with a
     * toast if none is connected. In every branch, an hpid above 0 uses the change endpoint and
     * otherwise the add endpoint.
     */
    private void changePost(SQPost sqPost) {//新增或更新
        if (getSqPost().getFlag() == 1 && getSqPost().getSequence() > 0) {
            if (!TextUtils.isEmpty(Global.getG().getSQUser().getDev_id())) {
                if (BleManager.getInstance().getConnectedDevice() == null) {
                    hideProgressDialog();
                    T.showShort(context, R.string.please_connect_device_replace);
                    return;
                }
                if (getSqPost().getHpid() > 0) {//修改行功
                    replacePostToServer(sqPost, true);
                } else {//新增行功
                    addPostToServer(sqPost, true);
                }
            } else {
                if (getSqPost().getHpid() > 0) {
                    replacePostToServer(sqPost, false);
                } else {
                    addPostToServer(sqPost, false);
                }
            }
        } else {
            if (getSqPost().getHpid() > 0) {
                replacePostToServer(sqPost, false);
            } else {
                addPostToServer(sqPost, false);
            }
        }
    }

    //新增修行
    private void addPostToServer(final SQPost sqPost, boolean isCleanDevice) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/device/add",
                JsonFilter.parseObject(isCleanDevice ? "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\",\"dev_id\":\"DEVNAME\",\"dev_address\":\"DEVAD\"}".replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "1")
                        .replace("FLAG", String.valueOf(getSqPost().getFlag()))
                        .replace("POSITION", getSqPost().getSequence_str())
                        .replace("ID", sqPost.getPost_id_str())
                        .replace("DEVNAME", BleManager.getInstance().getConnectedDevice().getName())
                        .replace("DEVAD", BleManager.getInstance().getConnectedDevice().getMac())
                        : "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}".replace("TOKEN", Global.getG().getAToken())
                        .replace("TYPE", "1")
                        .replace("FLAG", String.valueOf(getSqPost().getFlag()))
                        .replace("POSITION", getSqPost().getSequence_str())
                        .replace("ID", sqPost.getPost_id_str())), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("ADD_POST:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // The server's returned post is stored as a new local row. The slot's
                            // old row is deleted only if it was ever stored (its id is non-null).
                            SQPost newPost = JSON.parseObject(JsonFilter.getString(response, "data"), SQPost.class).updateTime();
                            sqPostDao.insert(newPost);
                            if (getSqPost().getId() != null) {
                                sqPostDao.delete(getSqPost());
                            }
                            // A clashing row with the same post_id is removed. If it had flag 1,
                            // an empty post created with init at its sequence is inserted first,
                            // so that sequence still has a row.
                            if (isReplaceKey > 0) {
                                SQPost mSQPost = sqPostDao.load(isReplaceKey);
                                if (mSQPost.getFlag() == 1) {
                                    sqPostDao.insert(new SQPost().init(mSQPost.getSequence()).updateTime());
                                }
                                sqPostDao.deleteByKey(isReplaceKey);
                            }
                            setSqPost(newPost);
                            // With a connected device and flag 1, the counter at the new post's
                            // sequence is cleared and the user stays on this screen. Otherwise the
                            // user goes back.
                            if (BleManager.getInstance().getConnectedDevice() != null && getSqPost().getFlag() == 1) {
                                showProgressDialog(getString(R.string.device_cleaning));
                                SQDeviceControl.getInstance().clearCount(getSqPost().getSequence());
                                hideProgressDialog();
                                String dev_address = Global.getG().getSQUser().getDev_address();
                                // The dialog needs more than one "#"-separated entry after the
                                // first character. For example, "#A#B" becomes "A#B", which splits
                                // into 2 parts and shows the dialog, while "#A" gives 1 part and
                                // shows nothing.
                                if (!TextUtils.isEmpty(dev_address) && dev_address.length() > 2) {
                                    if (dev_address.substring(1).split("#").length > 1) {
                                        new MaterialDialog.Builder(context)
                                                .title(R.string.app_name)
                                                .content("检测到您绑定了多个设备，使用其他计数器前先连接，APP会自动将计数器做清零操作，以免丢失数据")
                                                .positiveText(R.string.confirm_true)
                                                .cancelable(false)
                                                .show();
                                    }
                                }
                            } else {
                                goBack();
                            }
                            // The device control's post list is refreshed after every successful
                            // add, whichever branch ran above; the change flow does not do this.
                            SQDeviceControl.getInstance().refreshPostList();
                        } else {
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                    }
                });
    }

    //修改修行
    private void replacePostToServer(final SQPost post, boolean isCleanDevice) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST,
                "https://service.example/post/device/change",
                JsonFilter.parseObject(isCleanDevice ? "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\",\"dev_id\":\"DEVID\",\"dev_address\":\"DEVAD\",\"sequence\":\"SEQUENCE\"}".replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", getSqPost().getHpid_str())
                        .replace("POST_ID", post.getPost_id_str())
                        .replace("DEVID", BleManager.getInstance().getConnectedDevice().getName())
                        .replace("DEVAD", BleManager.getInstance().getConnectedDevice().getMac())
                        .replace("SEQUENCE", getSqPost().getSequence_str())
                        : "{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"post_id\":\"POST_ID\"}".replace("TOKEN", Global.getG().getAToken())
                        .replace("HPID", getSqPost().getHpid_str())
                        .replace("POST_ID", post.getPost_id_str())
                ), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("CHANGE_POST_POSITION:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            // The slot's old row is deleted first. The clash check below therefore
                            // skips a row whose id equals the slot's own id, because it was just
                            // deleted and would no longer load.
                            sqPostDao.delete(getSqPost());//删除原功课
                            // getId() returns a boxed Long, so isReplaceKey is boxed for the
                            // equals comparison.
                            if (isReplaceKey > 0 && !Long.valueOf(isReplaceKey).equals(getSqPost().getId())) {//删除冲突功课
                                SQPost mSQPost = sqPostDao.load(isReplaceKey);
                                if (mSQPost.getFlag() == 1) {//清空功课重复存储的计数器
                                    sqPostDao.insert(new SQPost().init(mSQPost.getSequence()).updateTime());
                                }
                                sqPostDao.deleteByKey(isReplaceKey);
                            }
                            // Unlike addPostToServer, the slot is switched to the server's post
                            // before the post is stored.
                            SQPost newPost = JSON.parseObject(JsonFilter.getString(response, "data"), SQPost.class).updateTime();
                            setSqPost(newPost);
                            sqPostDao.insert(newPost);
                            // Same counter clearing and multi-device check as the add flow. Here,
                            // too, the user goes back only when no device counter was cleared.
                            if (BleManager.getInstance().getConnectedDevice() != null && getSqPost().getFlag() == 1) {
                                showProgressDialog(getString(R.string.device_cleaning));
                                SQDeviceControl.getInstance().clearCount(getSqPost().getSequence());
                                hideProgressDialog();
                                String dev_address = Global.getG().getSQUser().getDev_address();
                                if (!TextUtils.isEmpty(dev_address) && dev_address.length() > 2) {
                                    if (dev_address.substring(1).split("#").length > 1) {
                                        new MaterialDialog.Builder(context)
                                                .title(R.string.app_name)
                                                .content("检测到您绑定了多个设备，使用其他计数器前先连接，APP会自动将计数器原有数据同步到替换前的功课里，然后做清零操作，以免丢失数据")
                                                .positiveText(R.string.confirm_true)
                                                .cancelable(false)
                                                .show();
                                    }
                                }
                            } else {
                                goBack();
                            }
                        } else {
                            hideProgressDialog();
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
     * Binding the views here is required before onActivityCreated touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_index_post_list_main, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * The RxBus subscription is released so goBack is not called after the views are gone. Any
     * open progress dialog is closed too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
        hideProgressDialog();
    }

    /**
     * Any earlier dialog is dismissed first, so the field always holds the one on screen.
     */
    public void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(getActivity())
                .content(message)
                .build();
        progressDialog.show(false);
    }

    /**
     * The reference is kept after dismissing, so repeated calls dismiss the same dialog again.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any progress dialog and sends the host to item 0.
     */
    public void goBack() {
        hideProgressDialog();
        context.setChooseItem(0, true);
    }

    /**
     * Each time the fragment becomes visible, the search is reset and the list reloads from page
     * 0. The host's back button is also shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mClearEditText.setText(R.string.search_sutra);
            searchKey = "";
            isRefresh = true;
            requestData();
            context.showBackBtn();
        }
    }

    /**
     * A null slot becomes an empty SQPost, so the getters used later in the assign flow have an
     * object to read. Returns this so the call can be chained.
     */
    public PostListFragment setSqPost(SQPost sqPost) {
        if (sqPost == null) {
            this.sqPost = new SQPost();
        } else {
            this.sqPost = sqPost;
        }
        return this;
    }

    private SQPost getSqPost() {
        return sqPost;
    }

}
