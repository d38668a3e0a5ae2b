/*
 * Shows the user's practice posts as a swipeable list that can be laid out as a list or a grid,
 * and keeps that list in step with a server, a GreenDao table and a connected BLE counter. A
 * refresh is a chain of three requests: the worship post ("gift"), then the zazen post, then a
 * page of the personal list. On the first page the code fills gaps, places the two special posts,
 * rewrites the table and reloads postList from it. RxBus events, keyed by SQPost.getSequence(),
 * trigger refreshes, layout changes and per-slot count updates. isRefresh keeps two refresh chains
 * from running at once, and isRequest keeps two page requests from running at once. An
 * AlarmManager alarm is set shortly after the next day boundary and is cancelled in onDestroy.
 */
package com.belmelia.universe.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.activity.post.AccumulateSettingFragment;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.activity.post.PostMainFragment;
import com.belmelia.universe.adapter.MainHomeAdapter;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.RxAccumulateChange;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.service.AlarmReceiver;
import com.belmelia.universe.service.BLEUtils;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.SQPostCompare;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.iosdialog.BottomSheetDialog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Must be hosted by MainActivity, because onAttach casts the host activity to that class and most
 * callbacks go through it.
 */
public class MainHomeFragment extends Fragment {
    public static final String TAG = "MainHomeFragment";
    /**
     * Number of fixed slots at the top of the list: the first page is padded to this size, the
     * worship post takes index 5 (the sixth slot) and the zazen post is initialised with this
     * value plus one.
     */
    public static final int HARDWARE_POST_COUNT = 6;
    /**
     * Request code used when a flag-0 post opens PostMainActivity for a result; flag-1 posts start
     * it without a result.
     */
    public static final int MAIN_TO_POSTMAIN = 1002;
    TextView homeFooterView;
    @BindView(R.id.courses_list)
    SwipeRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private MainHomeAdapter postAdapter;
    private SQPostDao sqPostDao;

    /**
     * Despite the name, this is an item offset: each personal-list response adds the number of
     * items it returned, and the value is sent as start_page. refteshCourseList resets it to 0.
     */
    private int currentPage = 0;
    /**
     * Set from the server's total_pages field; the footer stays visible while currentPage differs
     * from it.
     */
    private int totalCount = 0;
    /**
     * Page size sent as "pages". It is also the first-page test: a response that leaves
     * currentPage at or below 30 rebuilds the table from scratch.
     */
    private int pageCount = 30;

    /**
     * Created on the thread that builds the fragment; used only to delay syncAddRunnable before
     * the day boundary.
     */
    private Handler handler = new Handler();

    private MainActivity context;
    private Subscription rxSubscription;
    private Subscription rxSubscription1;
    private AlarmManager am;
    private PendingIntent piIntent;
    private String accessToken;
    /**
     * True from the start of the worship request until the refresh chain completes or fails, so a
     * second refresh started meanwhile returns early.
     */
    private boolean isRefresh = false;
    /**
     * Guards getDataList alone, so a footer tap cannot overlap a personal-list request that is
     * still running.
     */
    private boolean isRequest = false;
    /**
     * Stays false until the first successful personal-list response; until then a pull-to-refresh
     * just stops the spinner.
     */
    private boolean canDropRefresh = false;
    /**
     * Filled by the worship and zazen requests and merged into the first page of getDataList; they
     * keep their previous values if a later refresh fails.
     */
    private SQPost worshipPost, zazenPost;
    /**
     * The worship response's del_flag. When it is "1", the worship post is neither initialised nor
     * placed at slot six.
     */
    private String delete;
    private List<SQPost> postList = new ArrayList<>();
    private int startDragPosition = 0;
    private int endDragPosition = 0;

    /**
     * Returns the live list that refreshes clear and refill, not a snapshot.
     */
    public List<SQPost> getPostList() {
        return postList;
    }

    public void setView2Top() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public boolean isCanDropRefresh() {
        return canDropRefresh;
    }

    public static MainHomeFragment newInstance() {
        return new MainHomeFragment();
    }

    /**
     * Keeps the host as MainActivity for the whole fragment; a different host would throw
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) getActivity();
    }

    /**
     * ButterKnife fills mRecyclerView and mRefreshLayout here, so onActivityCreated, which uses
     * them, depends on this having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Handles the swipe-menu buttons. Only direction -1 is acted on: button 0 replaces the post
     * and button 1 deletes it. Empty slots (no title) are refused first.
     */
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == -1) {
                if (TextUtils.isEmpty(postList.get(adapterPosition).getTitle())) {
                    T.showLong(context, "请先添加功课");
                    return;
                }
                if (menuPosition == 0) {
                    // A device-bound post (flag 1) cannot be replaced while the user has a dev_id
                    // but no BLE device is connected; the same check guards the long-press replace
                    // and delete.
                    if (postList.get(adapterPosition).getFlag() == 1 &&!TextUtils.isEmpty(Global.getG().getSQUser().getDev_id()) && BleManager.getInstance().getConnectedDevice() == null) {
                        T.showShort(context, R.string.please_connect_device);
                        return;
                    }
                    context.setChooseItem(MainActivity.INDEX_LIST_FRAGMENT, postList.get(adapterPosition));
                } else if (menuPosition == 1) {
                    deleteItemCourse(adapterPosition);
                }
            }
        }
    };

    /**
     * Setup order matters: the adapter must exist before the RxBus handlers touch it, and
     * initCoursesList also starts the first network refresh.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accessToken = SPPrivateUtils.getString(getActivity(), "accessToken", "");
        sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        initCoursesList();
        initSoundPool();
        // The sequence of each SQPost posted on RxBus is read either as a command code (the
        // constants compared below) or, otherwise, as a 1-based slot number carrying a counter
        // update from the device.
        rxSubscription = RxBus.getDefault().toObservable(SQPost.class).subscribe(new Action1<SQPost>() {
            @Override
            public void call(SQPost sqPost) {
                Logger.e("call: " + sqPost.getSequence() + "," + sqPost.getTitle() + ",  " + sqPost.getBle_today());
                if (sqPost.getSequence() == SQPost.REFRESH_DATA) {
                    context.refreshDao();
                    context.refreshShop();
                    refteshCourseList();
                } else if (sqPost.getSequence() == SQPost.SET_ALARM) {
                    refteshCourseList();
                    resetAlarm();
                } else if (sqPost.getSequence() == SQPost.REFRESH_COLOR_CHOOSE) {
                    context.getBannerContent();
                    context.replaceBottomTheme();
                    postAdapter.notifyDataSetChanged();
                } else if (sqPost.getSequence() == Global.REFRESH_HOME_DEVICE_LIST) {
                    context.getUserInfo(accessToken);
                } else if (sqPost.getSequence() == Global.CHANGE_ITEM_NOTIFY_LIST) {//排序
                    // Re-sorting is done from the local table alone, using getPostSequenceList
                    // order, with no network call.
                    postList.clear();
                    postList.addAll(GreenDaoManager.getInstance().getPostSequenceList());
                    notifyChangedOk();
                } else if (sqPost.getSequence() == Global.JUST_NOTIFY_LIST) {
                    notifyChangedOk();
                } else if (sqPost.getSequence() == Global.SHOW_MAIN_FRAGMENT) {
                    context.setChooseItem(0);
                } else if (sqPost.getSequence() == Global.REFRESH_ITEM_STYLE_CHOOSE) {//刷新布局
                    // homeStyle 1 selects a two-column grid; any other value selects a vertical
                    // list with a divider. The adapter is set again so its views are rebuilt for
                    // the new type.
                    int canvas = SPPrivateUtils.getInt(context, "homeStyle", 0);
                    postAdapter.setType(canvas);
                    if (canvas == 1) {
                        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                    } else {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        mRecyclerView.setLayoutManager(layoutManager);
                        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, DividerItemDecoration.HORIZONTAL));
                    }
                    mRecyclerView.setAdapter(postAdapter);
                    postAdapter.notifyDataSetChanged();
                } else {
                    // A post without a title only passes its accumulate value to the adapter's
                    // slot. The slot is sequence minus one, so sequence 3 updates row 2.
                    if (TextUtils.isEmpty(sqPost.getTitle())) {
                        postAdapter.setOperateSequence(sqPost.getSequence() - 1, sqPost.getAccumulate());
                        if (SQDeviceControl.getInstance().getBleDevice() != null && SQDeviceControl.getInstance().getBleDevice().getName().startsWith("SQN")) {

                        }
                    } else {
                        // A titled post is a count from the device: a click sound plays if
                        // enabled, ble_today is copied into the matching row and that row is
                        // redrawn on the main thread.
                        if (soundOpen)
                            mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                        postList.get(sqPost.getSequence() - 1).setBle_today(sqPost.getBle_today());
                        context.runOnUiThread(() -> postAdapter.notifyItemChanged(sqPost.getSequence() - 1));

                        // aLong is the time left in ms until the stored next-day boundary. Under
                        // 30 minutes, a single sync is scheduled 2 to 4 minutes before the
                        // boundary: with 20 min (1,200,000 ms) left the delay is 1,200,000 -
                        // 240,000 + 0..120,000, that is 16 to 18 minutes. removeCallbacks keeps
                        // only one pending sync.
                        long aLong = tomorrow - System.currentTimeMillis();
                        if (aLong < 1000 * 60 * 30) {
                            Logger.e("befote 00:00 time " + aLong / 1000);
                            handler.removeCallbacks(syncAddRunnable);
                            handler.postDelayed(syncAddRunnable, (long) (aLong - 1000 * 60 * 4 + (Math.random() * 1000 * 60 * 2)));
                        }
                        // Once the boundary has passed, it moves forward a day. The check above
                        // still runs first with the old value, so aLong is negative and the sync
                        // is posted with no delay.
                        if (System.currentTimeMillis() > tomorrow)
                            tomorrow = DateUtils.getZeroTime(1);
                    }
                }
            }
        });
        // Passes changes of the device's current accumulate value straight to the adapter.
        rxSubscription1 = RxBus.getDefault().toObservable(RxAccumulateChange.class).subscribe(new Action1<RxAccumulateChange>() {
            @Override
            public void call(RxAccumulateChange o) {
                postAdapter.changeCurrentAccumulate(o.getAccumulate());
            }
        });
        initAlarm();
    }

    /**
     * Six placeholder rows (sequence -2, flag 0) fill the list until the first response arrives.
     * goPostMainFragment ignores taps on them, and the first successful personal-list response
     * replaces them.
     */
    public void initCoursesList() {
        int canvas = SPPrivateUtils.getInt(getActivity(), "homeStyle", 0);
        for (int i = 0; i < HARDWARE_POST_COUNT; i++) {
            SQPost item = new SQPost();
            item.setSequence(-2);
            item.setFlag(0);
            postList.add(item);
        }
        postAdapter = new MainHomeAdapter(context, postList);
        postAdapter.setType(canvas);
        if (canvas == 1) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new RecycleViewDivider(context, DividerItemDecoration.HORIZONTAL));
        }
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                goPostMainFragment(adapterPosition);
            }
        });

        // Pull-to-refresh: the banner is reloaded every time. Next, if the next-day or current-day
        // zero time reports isZeroTime, the device sync is skipped and only the list is refreshed.
        // Otherwise syncPostInfo uploads device counts first.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                context.showProgressDialog("", false);
                Logger.e("onRefresh:  先同步 服务器拉去持咒列表");
                context.getBannerContent();
                if (!canDropRefresh) {
                    mRefreshLayout.setRefreshing(false);
                    context.hideProgressDialog();
                    return;
                }
                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    T.showShort(context, R.string.try_later_on);
                    refteshCourseList();
                } else {
                    syncPostInfo(true);
                }
            }
        });
        // Adapter callbacks for the per-row controls. Their position arguments index postList
        // directly.
        postAdapter.setOnDelListener(new MainHomeAdapter.onSwipeListener() {
            @Override
            public void onDeleteSequence(int sequence) {

                // After confirmation, changeOpenSequence(false) is written to the device;
                // goPostMainFragment writes the same command with true when the sequence-1000 row
                // is confirmed.
                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .content("确定要删减计数器频道吗?如有需要可再次添加。")
                        .positiveText(R.string.confirm_true)
                        .negativeText(R.string.cancel_false).cancelable(false).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        SQDeviceControl.getInstance().writeData(BLEUtils.changeOpenSequence(false));
                    }
                }).show();
            }

            @Override
            public void onLongClick(final int pos) {
                // Long-press sheet offering replace and delete. Replace applies the same
                // connection check as the swipe menu, and delete goes through deleteItemCourse.
                new BottomSheetDialog(context).init().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.main_replace), new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (postList.get(pos).getFlag() == 1 && !TextUtils.isEmpty(Global.getG().getSQUser().getDev_id()) && BleManager.getInstance().getConnectedDevice() == null) {
                            T.showShort(context, R.string.please_connect_device);
                            return;
                        }
                        context.setChooseItem(MainActivity.INDEX_LIST_FRAGMENT, postList.get(pos));
                    }
                }).addSheetItem(getString(R.string.main_delete), new BottomSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        deleteItemCourse(pos);
                    }
                }).show();
            }

            @Override
            public void onItemClick(int pos) {
                goPostMainFragment(pos);
            }

            @Override
            public void onChangeSequenceClick(int pos) {
                // The device is told to switch its current slot only when it is connected with a
                // non-empty name, the post is flag 1 and the slot differs from the device's
                // current list sequence. Devices whose name starts with "SQC" get the
                // setCurrentPostSequence2 command.
                if (BleManager.getInstance().getConnectedDevice() != null && !TextUtils.isEmpty(BleManager.getInstance().getConnectedDevice().getName()) && postList.get(pos).getFlag() == 1) {
                    if (SQDeviceControl.getInstance().getCurrentListSequence() != postList.get(pos).getSequence()) {
                        String name = BleManager.getInstance().getConnectedDevice().getName();
                        if (name.startsWith("SQC")) {
                            SQDeviceControl.getInstance().writeData(BLEUtils.setCurrentPostSequence2(postList.get(pos).getSequence()));
                        } else {
                            SQDeviceControl.getInstance().writeData(BLEUtils.setCurrentPostSequence(postList.get(pos).getSequence()));
                        }
                    }
                }
            }

            @Override
            public void onAccumulateClick(int pos) {
                AccumulateSettingFragment.newInstance(SQDeviceControl.getInstance().getCurrentAccumulate(), postList.get(pos).getSequence()).show(getChildFragmentManager(), "AccumulateSettingFragment");
            }
        });

        // The adapter is attached before the footer is added, and the first refresh runs last,
        // once every listener is in place.
        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        mRecyclerView.setAdapter(postAdapter);
        initFooterView();
        refteshCourseList();
    }

    /**
     * Deletes a post after confirmation and a server call keyed by hpid. A flag-1 post is
     * rewritten through item.delete() and keeps its row, while a flag-0 post is removed from both
     * the table and postList. A reply flagged as failed just hides the progress dialog.
     */
    private void deleteItemCourse(int pos) {
        if (postList.get(pos).getFlag() == 1 && !TextUtils.isEmpty(Global.getG().getSQUser().getDev_id()) && BleManager.getInstance().getConnectedDevice() == null) {
            T.showShort(context, R.string.please_connect_device);
            return;
        }
        final SQPost item = postList.get(pos);
        new MaterialDialog.Builder(context).title(R.string.app_name)
                .content(R.string.delete_work_confirm)
                .positiveText(R.string.confirm_true)
                .negativeText(R.string.cancel_false)
                .cancelable(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        context.showProgressDialog("", false);
                        // The request body is built by replacing the TOKEN and HPID placeholders
                        // in a JSON template string.
                        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/post/index/delete", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\"}"
                                .replace("TOKEN", accessToken).replace("HPID", String.valueOf(item.getHpid()))), new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                if (JsonFilter.getIsSuccess(jsonObject)) {
                                    Logger.e("POST_DELETE:" + jsonObject.toString());
                                    if (item.getFlag() == 1) {
                                        // item.delete() returns the object passed to update, so
                                        // the flag-1 row keeps its slot in both the table and the
                                        // list. Deleting the worship type also asks MainActivity
                                        // to refresh personal practice.
                                        sqPostDao.update(item.delete());
                                        if (item.getType() == Global.WORSHIP)
                                            context.personPracticeRefresh();
                                    } else {
                                        sqPostDao.delete(item);
                                        postList.remove(pos);
                                    }
                                    postAdapter.notifyDataSetChanged();
                                    // The device's post list is refreshed after both branches, so
                                    // the device sees the new state.
                                    SQDeviceControl.getInstance().refreshPostList();
                                }
                                context.hideProgressDialog();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                context.hideProgressDialog();
                                T.showShort(context, R.string.net_connection_erro);
                            }
                        });
                    }
                }).show();

    }

    /**
     * The footer is inflated against the content root only for its layout params. A tap loads the
     * next page through getDataList directly, skipping the worship and zazen requests. With the
     * start values (0 and 0) it is hidden.
     */
    private void initFooterView() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_main_home_foot, (ViewGroup) context.findViewById(android.R.id.content), false);
        homeFooterView = view.findViewById(R.id.home_footer);
        mRecyclerView.addFooterView(view);
        homeFooterView.setOnClickListener(v -> {
            context.showProgressDialog("", true);
            getDataList();
        });
        if (currentPage < totalCount)
            homeFooterView.setVisibility(View.VISIBLE);
        else
            homeFooterView.setVisibility(View.GONE);
    }

    /**
     * Called on every way out of the refresh chain, so the spinner stops whether the request
     * succeeded or failed.
     */
    public void notifyChangedOk() {
        postAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Resetting the offset makes the next personal-list response take the first-page path, which
     * clears and rebuilds the table.
     */
    public void refteshCourseList() {
        currentPage = 0;
        requestCourseData();
    }

    /**
     * The spinner is turned on before the guard. If a chain is already running it keeps spinning
     * until that chain ends. Offline, the list is just redrawn with a message and isRefresh is
     * left unchanged.
     */
    private void requestCourseData() {
        mRefreshLayout.setRefreshing(true);
        if (isRefresh)
            return;
        if (NetworkUtils.isNetAvailable(context)) {
            isRefresh = true;
            mRefreshLayout.setRefreshing(false);
            OkHttpUtils.post().url("https://api.example/post/index/gift").addParams("access_token", accessToken)
                    .addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    notifyChangedOk();
                    context.hideProgressDialog();
                    Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    Logger.e("GET_PRACTICE_WORSHIP   " + e.getMessage());
                }

                @SuppressWarnings("JavaDoc")
                @Override
                public void onResponse(String response, int id) {
                    Logger.e("GET_PRACTICE_WORSHIP   index" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (JsonFilter.getIsSuccess(object)) {
                            // The local post table is left as it is here; it is cleared only when
                            // personal-list succeeds with a first page, just before the rebuilt
                            // list is inserted.
                            worshipPost = JSON.parseObject(JsonFilter.getString(object, "data"), SQPost.class);
                            // del_flag is also saved under "worshipDelete" for use elsewhere. A
                            // value of "1" keeps the worship post out of slot six in getDataList.
                            delete = JsonFilter.getString(object, "data", "del_flag");
                            SPPrivateUtils.put(context, "worshipDelete", delete);
                            if (!"1".equals(delete)) {
                                worshipPost.init(HARDWARE_POST_COUNT);
                            }
                            // The worship post gets type 9 and its unit texts from row 8 of
                            // PRACTICE_UNITS, with index 0 for the unit name and index 1 for the
                            // unit.
                            worshipPost.setType(9);
                            worshipPost.setUnitName(context.getString(Global.PRACTICE_UNITS[8][0]));
                            worshipPost.setUnit(context.getString(Global.PRACTICE_UNITS[8][1]));
                            worshipPost.updateTime();
                            // The chain continues only after success: worship, then zazen, then
                            // personal-list, each started from the previous success handler.
                            getZazen();
                        } else {
                            isRefresh = false;
                            notifyChangedOk();
                            context.hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isRefresh = false;
                        notifyChangedOk();
                        context.hideProgressDialog();
                    }

                }
            });
        } else {
            notifyChangedOk();
            Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second link of the refresh chain. The zazen post is initialised with sequence value 7, type
     * 8 and row 7 of PRACTICE_UNITS, and is then handed to getDataList, which inserts it at index
     * 6.
     */
    private void getZazen() {
        OkHttpUtils.post().url("https://api.example/post/index/zazen").addParams("access_token", accessToken)
                .addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                notifyChangedOk();
                context.hideProgressDialog();
                Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                Logger.e("GET_PRACTICE_ZAZEN   " + e.getMessage());
            }

            @SuppressWarnings("JavaDoc")
            @Override
            public void onResponse(String response, int id) {

                Logger.e("GET_PRACTICE_ZAZEN   index" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(object)) {
                        zazenPost = JSON.parseObject(JsonFilter.getString(object, "data"), SQPost.class);
                        zazenPost.init(HARDWARE_POST_COUNT + 1);
                        zazenPost.setType(8);
                        zazenPost.setUnitName(context.getString(Global.PRACTICE_UNITS[7][0]));
                        zazenPost.setUnit(context.getString(Global.PRACTICE_UNITS[7][1]));
                        zazenPost.updateTime();
                        getDataList();
                    } else {
                        isRefresh = false;
                        notifyChangedOk();
                        context.hideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Third link, also used by the footer for later pages. The isRequest guard drops a call made
     * while a previous page is still in flight.
     */
    private void getDataList() {
        if (isRequest)
            return;
        isRequest = true;
        OkHttpUtils.post().url("https://api.example/post/index/personal-list").addParams("access_token", accessToken).addParams("type", "1")
                .addParams("start_page", String.valueOf(currentPage))
                .addParams("pages", String.valueOf(pageCount))
                .addParams("lang", Locale.getDefault().getLanguage() + Locale.getDefault().getCountry())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                notifyChangedOk();
                context.hideProgressDialog();
                isRefresh = false;
                isRequest = false;
                T.showShort(context, R.string.net_connection_erro);
                Logger.e("GET_POST_PERSONAL_LIST   " + e.getMessage());
            }

            @SuppressWarnings("JavaDoc")
            @Override
            public void onResponse(String response, int id) {
                Logger.e("GET_POST_PERSONAL_LIST " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(object)) {
                        // currentPage grows by the number of items returned. Example: total_pages
                        // 45 and 30 items give an offset of 30, which is at most 30, so this is a
                        // first page and the footer stays visible. The next page brings it to 45,
                        // which skips the rebuild and hides the footer.
                        List<SQPost> list1 = JSON.parseArray(JsonFilter.getString(object, "data", "list"), SQPost.class);
                        totalCount = Integer.parseInt(JsonFilter.getString(object, "data", "total_pages"));
                        currentPage = currentPage + list1.size();
                        if (homeFooterView != null) {
                            homeFooterView.setVisibility(currentPage == totalCount ? View.GONE : View.VISIBLE);
                        }

                        // Sorting must come before the gap-filling loop, because that loop
                        // compares each post's sequence with its index.
                        Collections.sort(list1, new SQPostCompare());
                        if (currentPage <= pageCount) {//第一页
                            sqPostDao.deleteAll();
                            if (list1.size() > 0) {//服务器有数据
                                // The loop reads list1.size() on every pass, so it also walks
                                // inserted rows. A flag-1 post out of place gets a placeholder
                                // before it: sequences [1,3] become [1, placeholder 2, 3]. A
                                // flag-0 post is pushed past the device's open slots: with
                                // openSequence 6 it ends at index 6 behind six placeholders.
                                for (int i = 0; i < list1.size(); i++) {
                                    SQPost post = list1.get(i);
                                    post.updateTime();
                                    if ((post.getFlag() == 1 && post.getSequence() != i + 1) || (post.getFlag() == 0 && i < SQDeviceControl.getInstance().getOpenSequence()))
                                        list1.add(i, new SQPost().init(i + 1).updateTime());
                                }
                            }
                            // Pads a short list to six rows with placeholders numbered by
                            // position, so the worship post's index 5 exists.
                            while (list1.size() < (HARDWARE_POST_COUNT)) {//补满到6个空功课
                                list1.add(list1.size(), new SQPost().init(list1.size() + 1).updateTime());
                            }
                            // The worship post replaces whatever is at index 5, unless the server
                            // flagged it deleted.
                            if (worshipPost != null && !"1".equals(delete))
                                list1.set(5, worshipPost);
                            // The zazen post goes to index 6. When the device has at least 7 open
                            // slots and a seventh row exists, that row is replaced; otherwise the
                            // zazen post is inserted and later rows shift down by one.
                            if (zazenPost != null) {
                                if (SQDeviceControl.getInstance().getOpenSequence() >= 7 && list1.size() > 6) {
                                    list1.remove(6);
                                }
                                list1.add(6, zazenPost);
                            }
                            // For an "SQC" device with 7 to 29 open slots whose last open slot has
                            // a title, an add-channel row (init(1000)) is inserted right after it.
                            // Example: openSequence 8 checks index 7 and inserts at index 8.
                            // goPostMainFragment turns a tap on it into the open-channel prompt.
                            if (SQDeviceControl.getInstance().getBleDevice() != null && SQDeviceControl.getInstance().getBleDevice().getName().startsWith("SQC") &&
                                    SQDeviceControl.getInstance().getOpenSequence() >= 7 && (SQDeviceControl.getInstance().getOpenSequence() - 1 < list1.size()) && !TextUtils.isEmpty(list1.get(SQDeviceControl.getInstance().getOpenSequence() - 1).getTitle()) && SQDeviceControl.getInstance().getOpenSequence() < 30) {
                                Logger.e("新增计数器通道");
                                list1.add(SQDeviceControl.getInstance().getOpenSequence(), new SQPost().init(1000));
                            }
                        }
                        // The table was cleared in the first-page branch above before this insert. The
                        // displayed list is then reloaded from the database in sequence order, not
                        // taken from list1, so the on-screen order is whatever getPostSequenceList
                        // returns.
                        sqPostDao.insertInTx(list1);
                        // postList is rebuilt from the table rather than from list1, so every row
                        // shown has been persisted first.
                        postList.clear();
                        postList.addAll(GreenDaoManager.getInstance().getPostSequenceList());
                        SQDeviceControl.getInstance().refreshPostList();
                        // When every page is loaded, a trailing row with sequence -1 is added to
                        // postList only, not the table. Tapping it opens the list fragment with no
                        // post.
                        if (currentPage == totalCount) {
                            SQPost item = new SQPost();
                            item.setSequence(-1);
                            item.setFlag(0);
                            postList.add(item);
                        }
                        notifyChangedOk();
                        // Tells PostMainFragment over RxBus that the sync finished, then marks the
                        // device controller as having data.
                        RxBus.getDefault().post(new RxTransmit("alreadySyncData"), PostMainFragment.TAG);
                        SQDeviceControl.getInstance().gotdata(true);
                        // The refresh guard is cleared here, in onError, and when a response in
                        // the chain is flagged as failed or, for the worship and personal-list
                        // requests, cannot be parsed.
                        isRefresh = false;
                        canDropRefresh = true;
                        context.hideProgressDialog();
                    } else {
                        isRefresh = false;
                        notifyChangedOk();
                        context.hideProgressDialog();
                    }
                    // Skipped when a JSONException is thrown; the catch below clears it then.
                    isRequest = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    isRequest = false;
                    isRefresh = false;
                    notifyChangedOk();
                    context.hideProgressDialog();
                }

            }
        });
    }

    /**
     * One broadcast PendingIntent to AlarmReceiver, tagged with TAG, is kept in piIntent.
     * resetAlarm reuses it and onDestroy cancels it.
     */
    private void initAlarm() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        piIntent = PendingIntent.getBroadcast(context, 0, intent.putExtra(TAG, TAG), 0);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        resetAlarm();
    }

    /**
     * Schedules the alarm for 60,050 ms after the next-day zero time. Reusing the same
     * PendingIntent replaces any earlier alarm rather than adding one. From API 19, setExact is
     * used because set may be delivered late there.
     */
    private void resetAlarm() {
        if (am == null) {
            initAlarm();
        }
        Logger.e("resetAlarm: " + (DateUtils.getZeroTime(1) + 50));
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, DateUtils.getZeroTime(1) + 60 * 1000 + 50, piIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, DateUtils.getZeroTime(1) + 60 * 1000 + 50, piIntent);
        }
    }

    /**
     * Set when the fragment is constructed, and moved forward by the RxBus count handler once it
     * has passed.
     */
    private long tomorrow = DateUtils.getZeroTime(1);

    /**
     * Read from the "btnSound" preference in onResume and cleared in onPause, so counts arriving
     * while paused play no sound.
     */
    private boolean soundOpen;
    private SoundPool mSoundPool = null;
    private int soundId;

    /**
     * On return from PostMainActivity the list is redrawn, since goPostMainRefresh was set. The
     * click sound chosen by the "audio" preference is loaded each time, which needs mSoundPool
     * from initSoundPool in onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (goPostMainRefresh) {
            goPostMainRefresh = false;
            onHiddenChanged(false);
        }
        soundOpen = SPPrivateUtils.getBoolean(context, "btnSound", true);
        soundId = mSoundPool.load(context, SettingActivity.USER_AUDIO[SPPrivateUtils.getInt(context, "audio", 0)], 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        soundOpen = false;
    }

    /**
     * Posted shortly before the day boundary to upload counts without showing a success message.
     */
    private Runnable syncAddRunnable = new Runnable() {
        @Override
        public void run() {
            syncPostInfo(false);
        }
    };

    /**
     * With a connected device, counts are uploaded before refreshing unless a zero-time check
     * passes or the time stored under the device's MAC is earlier than today's zero time; the
     * default 0 counts as earlier. In those cases, and with no device or no counts, only the list
     * is refreshed.
     */
    public void syncPostInfo(boolean showToast) {
        if (BleManager.getInstance().getConnectedDevice() != null) {
            String address = BleManager.getInstance().getConnectedDevice().getMac();
            if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0)) || DateUtils.getZeroTime(0) - SPPrivateUtils.getLong(context, address, 0L) > 0) {
                refteshCourseList();
            } else {
                // Only posts with a server id (hpid > 0) that are bound to the device (flag 1) and
                // have a positive ble_today are sent.
                List<SQPost> postArrayList = sqPostDao.queryBuilder().where(SQPostDao.Properties.Hpid.gt(0))
                        .where(SQPostDao.Properties.Flag.eq(1)).build().list();
                List<SendDeviceInfo> list = new ArrayList<>();
                for (SQPost item : postArrayList) {
                    if (item.getBle_today() > 0) {
                        // ble_today is cast to int and wrapped in a one-element array for
                        // SendDeviceInfo, so 12.7 would be sent as [12].
                        int temp = (int) item.getBle_today();
                        int[] num = new int[]{temp};
                        list.add(new SendDeviceInfo(item.getSequence(), item.getHpid(), num));
                    }
                }
                if (list.size() > 0) {

                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(context, Request.Method.POST, "https://api.example/separate/device/index", JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}"
                                    .replace("TOKEN", accessToken)
                                    .replace("TIMESTAMP", DateUtils.getTimeStamp())
                                    .replace("DEVICE", BleManager.getInstance().getConnectedDevice().getName())
                                    .replace("ADDRESS", BleManager.getInstance().getConnectedDevice().getMac())
                                    .replace("POSTS", JSON.toJSONString(list))),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Logger.e("SEND_DEVICE_INFO:" + jsonObject.toString());
                                    context.hideProgressDialog();
                                    if (JsonFilter.getIsSuccess(jsonObject)) {
                                        try {
                                            String string = JsonFilter.getString(jsonObject, "data");
                                            // A data string containing "is_exist" disconnects
                                            // every BLE device instead of refreshing. Any other
                                            // successful reply refreshes the list, with a message
                                            // only when asked for one.
                                            if (!TextUtils.isEmpty(string) && string.contains("is_exist")) {
                                                T.showLong(context, "未找到该设备,去管理三千计去绑定设备");
                                                BleManager.getInstance().disconnectAllDevice();
                                            } else {
                                                refteshCourseList();
                                                if (showToast)
                                                    T.showShort(context, R.string.synchronize_success);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network errors show a message only on a user-started sync;
                                    // the progress dialog is hidden in both cases.
                                    if (showToast) {
                                        T.showShort(context, R.string.net_connection_erro);
                                    }
                                    context.hideProgressDialog();
                                }
                            });
                } else {
                    refteshCourseList();
                }
            }
        } else {
            refteshCourseList();
        }

    }

    /**
     * Only redraws from the current postList when the fragment is shown; no data is reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Logger.e("postList Size3 " + postList.size());
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * From API 21 the pool is built with two streams and music-stream attributes; older versions
     * use the constructor with two streams on the system stream.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转化器的质量。目前没有效果。
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    /**
     * Both bus subscriptions are ended so that later events do not reach a destroyed fragment. The
     * sound pool is released and the pending alarm is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null && !rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed())
            rxSubscription1.unsubscribe();
        Logger.e("postList Size4 " + postList.size());
        if (mSoundPool != null)
            mSoundPool.release();
        context.hideProgressDialog();
        if (am != null && piIntent != null)
            am.cancel(piIntent);
    }

    public boolean isGoPostMainRefresh() {
        return goPostMainRefresh;
    }

    /**
     * Set when a post page is opened and cleared in onResume after the redraw it triggers.
     */
    private boolean goPostMainRefresh = false;

    /**
     * Positions past the end of postList, such as the footer, are ignored. A post with hpid > 0
     * opens PostMainActivity by its table id. For other rows, sequence -1 means a new post, -2 is
     * an inert placeholder, and flag 1 with 1000 asks to open the next channel, openSequence + 1.
     * Any other row goes to the list fragment for filling.
     */
    public void goPostMainFragment(int pos) {
        if (pos<postList.size()){
            if (postList.get(pos).getHpid() > 0) {
                goPostMainRefresh = true;
                Intent intent = new Intent(context, PostMainActivity.class);
                intent.putExtra("sqId", postList.get(pos).getId());
                if (postList.get(pos).getFlag() == 0) {
                    context.startActivityForResult(intent, MAIN_TO_POSTMAIN);
                } else {
                    context.startActivity(intent);
                }
            } else {
                if (postList.get(pos).getSequence() == -1) {
                    context.setChooseItem(MainActivity.INDEX_LIST_FRAGMENT, null);
                } else if (postList.get(pos).getSequence() != -2) {
                    if (postList.get(pos).getFlag() == 1 && postList.get(pos).getSequence() == 1000) {
                        new MaterialDialog.Builder(context)
                                .title(R.string.app_name)
                                .content("确定要开通计数器" + (SQDeviceControl.getInstance().getOpenSequence() + 1) + "频道吗?")
                                .positiveText(R.string.confirm_true)
                                .negativeText(R.string.cancel_false).cancelable(false).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                SQDeviceControl.getInstance().writeData(BLEUtils.changeOpenSequence(true));
                            }
                        }).show();
                    } else {
                        context.setChooseItem(MainActivity.INDEX_LIST_FRAGMENT, postList.get(pos));
                    }
                }
            }
        }
    }
}
