/*
 * Runs a voice-assistant screen that loads a promotional banner over HTTP, shows two rows of
 * preset phrase tags sent to the DDS agent as text, and shows a Bluetooth connection label.
 * Startup runs in stages: once permissions are granted, doServiceInit starts DDSService after a
 * delay, and a background thread waits for the DDS init status, then either marks readyCompleted
 * and runs initSpeeches or retries authorisation up to five times before showing a dialog. The
 * readyCompleted flag splits the lifecycle: before it is set, onStart and onStop manage the auth
 * broadcast receiver; after it, they and onResume/onPause manage observers, the message observer
 * and wakeup. Observer callbacks feed the status text and the shared mMessageList shown by the
 * RecyclerView.
 */
package com.belmelia.universe.activity.devices.voice;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.bean.MessageBean;
import com.belmelia.universe.activity.devices.voice.adapter.DialogAdapter;
import com.belmelia.universe.activity.devices.voice.observer.DuiCommandObserver;
import com.belmelia.universe.activity.devices.voice.observer.DuiMessageObserver;
import com.belmelia.universe.activity.devices.voice.observer.DuiNativeApiObserver;
import com.belmelia.universe.activity.devices.voice.observer.DuiUpdateObserver;
import com.belmelia.universe.activity.player.PlayerActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.service.DDSService;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.banner.BannerBean;
import com.belmelia.universe.view.banner.BannerGoodsHolderView;
import com.belmelia.universe.view.banner.CBViewHolderCreator;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.belmelia.universe.view.banner.OnBannerItemClickListener;
import com.belmelia.universe.view.flowlayout.FlowBean;
import com.belmelia.universe.view.flowlayout.FlowLayout;
import com.belmelia.universe.view.flowlayout.FlowTagColorAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音箱主界面
 * 电子盒子语音
 */
public class BoxMainActivity extends BaseActivity implements DuiUpdateObserver.UpdateCallback, DuiMessageObserver.MessageCallback {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.input_tv)
    TextView mInputTv;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.line1)
    TextView mBotLine;
    @BindView(R.id.fl_recommend)
    FlowLayout mFlRecommend;
    @BindView(R.id.fl_search)
    FlowLayout mFlSearch;
    @BindView(R.id.tv_shadow)
    TextView mTvShadow;
    @BindView(R.id.speeches_content)
    LinearLayout mSpeechesContent;
    @BindView(R.id.go_ai)
    ImageView mGoAi;
    @BindView(R.id.banner)
    ConvenientBanner mBanner;

    /**
     * Renders mMessageList, and is given that same list instance in onCreate, so entries appended
     * by sendHiMessage or the message observer show up once the adapter is notified.
     */
    private DialogAdapter mDialogAdapter;

    /**
     * The one authorisation dialog at a time; showDoAuthDialog dismisses any showing instance
     * before replacing it, and onStop and checkDDSReady dismiss it too.
     */
    private AlertDialog mDialog;

    /**
     * Phrases for the two tag rows; tag clicks look up the phrase by position in these lists, so
     * their order must match the FlowBean lists built from them in init.
     */
    private ArrayList<String> recommendList = new ArrayList<>();
    private ArrayList<String> searchList = new ArrayList<>();

    private List<BannerBean> bannerList = new ArrayList<>();
    /**
     * Keeps the connection label in step with the Bluetooth client: status 0 is shown as
     * connected, and any other value as the prompt to connect.
     */
    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte function) {
            super.onDeviceFunChange(function);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            if (status == 0) {
                mTvStatus.setText("（已连接）");
            } else {
                mTvStatus.setText("（去连接）");
            }
        }
    };
    /**
     * A single holder instance, returned by every createHolder call made in setBannerData.
     */
    private BannerGoodsHolderView mHolderView = new BannerGoodsHolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_main);
        ButterKnife.bind(this);
        // Only sets the first label text further down; later changes come from
        // bluetoothEventCallback.
        boolean currentConnected = getIntent().getBooleanExtra("currentConnected", false);
        getAppManager().addActivity(this);
        requestBanner();
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter also gets the current user's head image URL from Global.
        mDialogAdapter = new DialogAdapter(mMessageList, this, Global.getG().getSQUser().getHead_url());
        mRecyclerView.setAdapter(mDialogAdapter);
        // The order of these additions is the order of the tags on screen and the index used when
        // a tag is clicked.
        recommendList.add("播放音乐");
        recommendList.add("播放金刚经");
        recommendList.add("播放国学");
        recommendList.add("我想听心经");
        recommendList.add("播放大悲咒");
        recommendList.add("朗诵诗歌");
        recommendList.add("播放莲花生大师心咒");
        recommendList.add("播放药师经");

        searchList.add("查询天气");
        searchList.add("我要查股票");
        searchList.add("帮我算数");
        searchList.add("今日的油价");
        searchList.add("今日的黄历");
        searchList.add("星座运势");
        // Must run after both lists are filled, because getDatas copies their contents at that
        // moment.
        init();
        mTvStatus.setText(currentConnected ? "（已连接)" : "（未连接)");
        // Registered here and removed in onDestroy whatever the readiness state.
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);

        // Startup continues here only if all four permissions in mPermissions are already granted;
        // otherwise it resumes from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            doServiceInit();
        } else {
            requestPermission();
        }
    }

    /**
     * 请求banner图
     */
    private void requestBanner() {
        // Posts the access token; on a success response the "data" array is parsed into SQShop
        // items and each becomes a BannerBean holding image URL, link and title. A missing or
        // empty array leaves the current banner as it is, JSON errors are only printed, and a
        // network failure shows a short toast.
        OkHttpUtils.post()
                .url("https://api.example/shipment/index/play-banner")
                .addParams("access_token", Global.getG().getAToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(BoxMainActivity.this, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("VOICE_PLAY_BANNER   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                List<SQShop> bannerTemp = JSON.parseArray(JsonFilter.getString(jsonObject, "data"), SQShop.class);
                                if (bannerTemp != null && bannerTemp.size() > 0) {
                                    // Cleared only once new items exist, so a refresh that returns
                                    // nothing keeps the previous pages.
                                    bannerList.clear();
                                    for (int i = 0; i < bannerTemp.size(); i++) {
                                        BannerBean bannerBean = new BannerBean();
                                        bannerBean.setImageUrl(bannerTemp.get(i).getImg_url());
                                        bannerBean.setImageVisited(bannerTemp.get(i).getLink());
                                        bannerBean.setImageTitle(bannerTemp.get(i).getTitle());
                                        bannerList.add(bannerBean);
                                    }
                                    setBannerData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds bannerList to the banner and sets a click handler that opens WebViewActivity, passing
     * the link as "web_url" and the title as "SQShop", but only when the link is not empty.
     * Looping, the page dots and manual swiping are turned on only for two or more pages, with
     * automatic turning every 6000 ms.
     */
    private void setBannerData() {
        mBanner.setPages(
                new CBViewHolderCreator<BannerGoodsHolderView>() {
                    @Override
                    public BannerGoodsHolderView createHolder() {
                        return mHolderView;
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.shape_circle_cccccc, R.drawable.shape_circle_white});
        mBanner.setOnItemClickListener(new OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The clicked position indexes bannerList directly, so the list must be
                        // the one bound to the pages.
                        if (bannerList != null && bannerList.size() > 0) {
                            BannerBean bannerBean = bannerList.get(position);
                            String link = bannerBean.getImageVisited();
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent(BoxMainActivity.this, WebViewActivity.class);
                                intent.putExtra("web_url", bannerBean.getImageVisited());
                                intent.putExtra("SQShop", bannerBean.getImageTitle());
                                startActivity(intent);
                            }
                        }
                    }
                }
        );
        // For example, three banners loop and turn every 6 s with dots shown, while a single
        // banner stays fixed with no dots and no swiping.
        if (bannerList.size() > 1) {
            mBanner.setCanLoop(true)
                    .setPointViewVisible(true)
                    .setManualPageable(true);
            // Skips restarting when turning is already running, for example after onResume has
            // started it.
            if (!mBanner.isTurning()) {
                mBanner.startTurning(6 * 1000);
            }
        } else {
            mBanner.setCanLoop(false)
                    .setPointViewVisible(false)
                    .setManualPageable(false);
        }
    }

    /**
     * Builds both tag rows from the phrase lists; a click on either row passes the phrase at the
     * clicked position to sendText.
     */
    private void init() {
        FlowTagColorAdapter recommendTagAdapter = new FlowTagColorAdapter(this, getDatas(recommendList), R.layout.adapter_flowlayout_tag2);
        mFlRecommend.setAdapter(recommendTagAdapter);
        recommendTagAdapter.setOnClickListener(new FlowTagColorAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String item) {
                sendText(recommendList.get(position));
            }
        });

        FlowTagColorAdapter searchTagAdapter = new FlowTagColorAdapter(this, getDatas(searchList), R.layout.adapter_flowlayout_tag2);
        searchTagAdapter.setOnClickListener(new FlowTagColorAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String item) {
                sendText(searchList.get(position));
            }
        });
        mFlSearch.setAdapter(searchTagAdapter);
    }

    /**
     * Does nothing until readyCompleted is set; after that the text goes to the agent as if it had
     * been spoken, and the speech panel opens if it was hidden. If the agent reports it is not
     * initialised, the exception is printed and the views stay as they were.
     */
    private void sendText(String text) {
        if (readyCompleted) {
            try {
                DDS.getInstance().getAgent().sendText(text);
                // The same view switch as in onState's speaking case and go_ai's open branch:
                // panel and shadow shown, the go_ai button and bottom line gone.
                if (mSpeechesContent.getVisibility() == View.INVISIBLE) {
                    mSpeechesContent.setVisibility(View.VISIBLE);
                    mGoAi.setVisibility(View.GONE);
                    mBotLine.setVisibility(View.GONE);
                    mTvShadow.setVisibility(View.VISIBLE);
                }
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标签数据
     */
    private List<FlowBean> getDatas(ArrayList<String> dataList) {
        // Wraps each string in a FlowBean, keeping order; an empty input gives an empty list.
        List<FlowBean> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            list.add(new FlowBean(dataList.get(i)));
        }
        return list;
    }

    /**
     * Requested together under request code 1, which onRequestPermissionsResult checks for.
     */
    private String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE};

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, mPermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each denied entry shows a toast naming its permission; the service start is triggered
        // from the entry at the last index of mPermissions when that entry is granted.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (i == mPermissions.length - 1) {
                        doServiceInit();
                    }
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts DDSService 2000 ms later through the main-thread handler, and right away starts a
     * thread for checkDDSReady, which blocks until DDS reports a status and so has to stay off the
     * main thread.
     */
    private void doServiceInit() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(BoxMainActivity.this, DDSService.class));
            }
        }, 2000);
        new Thread() {
            @Override
            public void run() {
                checkDDSReady();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it also calls exit from the base class with this
        // activity.
        super.onBackPressed();
        exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before readiness only the auth success and failure broadcasts are watched. Afterwards
        // the screen is marked visible again and the update, command and native API observers are
        // registered, and onDestroy unregisters them.
        if (!readyCompleted) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ddsdemo.intent.action.auth_success");
            filter.addAction("ddsdemo.intent.action.auth_failed");
            registerReceiver(authReceiver, filter);
        } else {
            mIsActivityShowing = true;
            mUpdateObserver.regist(this);
            mCommandObserver.regist();
            mNativeApiObserver.regist();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters authReceiver only in the branch that matches its registration in onStart.
        // After readiness only the visible flag is cleared, so onUpdate stops writing status text.
        if (!readyCompleted) {
            unregisterReceiver(authReceiver);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } else {
            mIsActivityShowing = false;
        }
    }

    /**
     * Loops until the DDS init status is 1 or 2, then checks authorisation. On success it sets
     * readyCompleted, drops the auth receiver, closes any dialog and starts initSpeeches;
     * otherwise it goes to doAutoAuth. Any exception is printed.
     */
    public void checkDDSReady() {
        Log.e("BOXMAIN", "aaaacheckDDSReady");
        // 等待DDS初始化状态变为1或2
        while (DDS.getInstance().getInitStatus() != 2
                && DDS.getInstance().getInitStatus() != 1) {
        }
        try {
            if (DDS.getInstance().isAuthSuccess()) {
                // Set before the receiver is removed, so a later onStop takes the ready branch and
                // does not unregister it a second time.
                readyCompleted = true;
                unregisterReceiver(authReceiver);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                initSpeeches();
            } else {
                doAutoAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by checkDDSReady or by the auth_success broadcast, and never set back to false in this
     * class.
     */
    private boolean readyCompleted = false;
    /**
     * Counts automatic doAuth calls; it grows only when doAuth returns without throwing.
     */
    private int mAuthCount = 0;

    /**
     * Success marks readiness and starts initSpeeches; failure goes to doAutoAuth, so repeated
     * failure broadcasts count toward its five-try limit.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "ddsdemo.intent.action.auth_success")) {
                readyCompleted = true;
                initSpeeches();
            } else if (TextUtils.equals(intent.getAction(), "ddsdemo.intent.action.auth_failed")) {
                doAutoAuth();
            }
        }
    };


    /**
     * Posts to the UI thread because it can be reached from the checkDDSReady thread. The positive
     * button runs one more doAuth, which is not counted in mAuthCount, and the negative button
     * closes the dialog and finishes the activity.
     */
    private void showDoAuthDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BoxMainActivity.this);
                builder.setMessage("未授权");
                builder.setPositiveButton("做一次授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DDS.getInstance().doAuth();
                        } catch (DDSNotInitCompleteException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = builder.create();
                mDialog.show();
            }
        });
    }

    /**
     * For example, the first five failures each call doAuth and bring the count to 5, and the
     * sixth failure opens the authorisation dialog instead.
     */
    private void doAutoAuth() {
        if (mAuthCount < 5) {
            try {
                DDS.getInstance().doAuth();
                mAuthCount++;
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        } else {
            // 弹出强授权dialog
            showDoAuthDialog();
        }
    }

    /**
     * Registers the init-complete receiver and keeps it in mInitReceiver so onDestroy can remove
     * it. After 400 ms it marks the screen visible and registers the update, command and native
     * API observers. After another 400 ms, about 800 ms in all, it registers the message observer,
     * adds the greeting, resets the status text and enables wakeup.
     */
    private void initSpeeches() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ddsdemo.intent.action.init_complete");
        mInitReceiver = new MyReceiver();
        registerReceiver(mInitReceiver, filter);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsActivityShowing = true;
                // 更新事件
                mUpdateObserver.regist(BoxMainActivity.this);
                // 命令事件
                mCommandObserver.regist();
                // api事件
                mNativeApiObserver.regist();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 消息事件
                        mMessageObserver.regist(BoxMainActivity.this, mMessageList);

                        sendHiMessage();
                        refreshTv("等待唤醒...");
                        enableWakeup();
                    }
                }, 400);
            }
        }, 400);
    }

    @Override
    protected void onResume() {
        // Only after readiness, it repeats the second stage of initSpeeches, so each resume adds
        // another greeting to the list. Banner turning restarts on every resume.
        if (readyCompleted) {
            mMessageObserver.regist(this, mMessageList);
            sendHiMessage();
            refreshTv("等待唤醒...");
            enableWakeup();
        }
        super.onResume();
        if (mBanner != null) {
            mBanner.startTurning(6 * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters the message observer and stops the dialog and wakeup, so nothing is added to
        // the list while the screen is paused; banner turning stops as well.
        if (readyCompleted) {
            mMessageObserver.unregist();
            refreshTv("等待唤醒...");
            disableWakeup();
        }
        super.onPause();
        if (mBanner != null) {
            mBanner.stopTurning();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, the observers and the service are released only if readiness was reached,
        // and any exception during this release is ignored.
        if (readyCompleted) {
            try {
                unregisterReceiver(mInitReceiver);
                mUpdateObserver.unregist();
                mCommandObserver.unregist();
                mNativeApiObserver.unregist();
                stopService();

            } catch (Exception e) {

            }
        }
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        Log.e("BOXMAIN", "aaaaa释放了");
    }

    /**
     * Posts to the UI thread because callers include observer callbacks and background threads.
     */
    private void refreshTv(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInputTv.setText(text);
            }
        });
    }

    /**
     * Stops the DDSService that doServiceInit started.
     */
    private void stopService() {
        stopService(new Intent(this, DDSService.class));
    }

    // 启用唤醒
    void enableWakeup() {
        try {
            // If the agent is not initialised, the exception is printed and wakeup stays as it
            // was.
            DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
    }

    // 停止唤醒处理
    void disableWakeup() {
        try {
            // Ends any running dialog before turning wakeup off.
            DDS.getInstance().getAgent().stopDialog();
            DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打招呼：用唤醒词拼出问候语，加入对话列表
     */
    public void sendHiMessage() {
        // Builds the greeting from the wakeup words and appends it to mMessageList as an output
        // message. If no case applies, the text stays empty and nothing is added.
        String[] wakeupWord = new String[0];
        String customWakeup = null;
        String wakeupStr = "";
        try {
            wakeupWord = DDS.getInstance().getAgent().getWakeupEngine().getWakeupWords();
            customWakeup = DDS.getInstance().getAgent().getWakeupEngine().getMinorWakeupWord();
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }
        // If a minor word exists, hi_str2 gets the first main word and that word; otherwise
        // exactly two main words fill hi_str2, and one or more fill hi_str with the first. For
        // example, main words A and B with no minor word give hi_str2(A, B).
        if (wakeupWord != null && customWakeup != null) {
            wakeupStr = getString(R.string.hi_str2, wakeupWord[0], customWakeup);

        } else if (wakeupWord != null && wakeupWord.length == 2) {
            wakeupStr = getString(R.string.hi_str2, wakeupWord[0], wakeupWord[1]);
        } else if (wakeupWord != null && wakeupWord.length > 0) {
            wakeupStr = getString(R.string.hi_str, wakeupWord[0]);
        }
        Log.e("dengzi", "histr = " + wakeupStr);
        if (!TextUtils.isEmpty(wakeupStr)) {
            MessageBean msg = new MessageBean();
            msg.setText(wakeupStr);
            msg.setType(MessageBean.TYPE_OUTPUT);
            // Appended at the end of the shared list, then the adapter is notified and the view
            // scrolls down.
            mMessageList.add(msg);
            mDialogAdapter.notifyItemInserted(mMessageList.size());
            mRecyclerView.smoothScrollToPosition(mMessageList.size());
        }
    }

    /**
     * 接收初始化完成广播
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Handles only the init_complete action: it enables wakeup, resets the status text and
         * sends the greeting.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && action.equals("ddsdemo.intent.action.init_complete")) {
                enableWakeup();
                refreshTv("等待唤醒...");
                // The thread only posts the greeting back to the UI thread, so sendHiMessage runs
                // on the main thread after this receiver returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendHiMessage();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /******************************DUI******************************/
    private MyReceiver mInitReceiver;

    /**
     * Created with the activity on the main thread, so the runnables posted to it run there.
     */
    private Handler mHandler = new Handler();

    /**
     * True from readiness or onStart until onStop; onUpdate ignores updates while it is false.
     */
    private boolean mIsActivityShowing = false;

    /**
     * Shared by DialogAdapter, sendHiMessage and the message observer registered with it.
     */
    private LinkedList<MessageBean> mMessageList = new LinkedList<MessageBean>();

    private DuiMessageObserver mMessageObserver = new DuiMessageObserver();

    private DuiCommandObserver mCommandObserver = new DuiCommandObserver();

    private DuiNativeApiObserver mNativeApiObserver = new DuiNativeApiObserver();

    private DuiUpdateObserver mUpdateObserver = new DuiUpdateObserver();

    /**
     * Refreshes the whole adapter and scrolls through mHandler, so the work runs on the main
     * thread whichever thread calls it.
     */
    public void notifyItemInserted() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mMessageList.size());
            }
        });
    }

    @Override
    public void onUpdate(int type, String text) {
        // Status updates are dropped while the screen is not showing.
        if (!mIsActivityShowing) {
            return;
        }
        refreshTv(text);
    }

    @Override
    public void onMessage() {
        notifyItemInserted();
    }

    /**
     * Set to 1 on the listening state and 0 on silence; the other states leave it unchanged, and
     * the panel-closing clicks use it to decide whether to call avatarClick.
     */
    private int currentPlayStatus = 0;//当前状态，1为监听中

    @Override
    public void onState(String state) {
        // Maps each avatar state to a status text; the speaking state also opens the speech panel
        // on the UI thread. Unknown states change nothing here.
        switch (state) {
            case "avatar.silence":// 休眠
                currentPlayStatus = 0;
                refreshTv("等待唤醒...");
                break;
            case "avatar.speaking":// 播放语音
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSpeechesContent.getVisibility() == View.INVISIBLE) {
                            mSpeechesContent.setVisibility(View.VISIBLE);
                            mTvShadow.setVisibility(View.VISIBLE);
                            mGoAi.setVisibility(View.GONE);
                            mBotLine.setVisibility(View.GONE);
                        }
                    }
                });
                refreshTv("播放语音中...");
                break;
            case "avatar.listening":// 监听中
                currentPlayStatus = 1;
                refreshTv("监听中...");
                break;
            case "avatar.understanding":// 识别中
                refreshTv("理解中...");
                break;
        }
        // Stored in DialogAdapter's static field for every state, including ones not handled
        // above.
        DialogAdapter.mState = state;
    }

    @OnClick({2131296980, 2131298493, 2131297235, 2131297224, 2131296793, 2131298364})
    public void onClick(View view) {
        // Handles back, the shadow overlay, the AI button, the player entry and the SD card entry.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_shadow:
                // Tapping the shadow only closes an open panel, and it calls avatarClick only
                // while listening.
                if (mSpeechesContent.getVisibility() == View.VISIBLE) {
                    mSpeechesContent.setVisibility(View.INVISIBLE);
                    mTvShadow.setVisibility(View.GONE);
                    mGoAi.setVisibility(View.VISIBLE);
                    mBotLine.setVisibility(View.VISIBLE);
                    if (currentPlayStatus == 1) {
                        try {
                            DDS.getInstance().getAgent().avatarClick();// 停止当前动作
                        } catch (DDSNotInitCompleteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            case R.id.go_ai:
                // The AI button toggles the panel only after readiness; before that it shows a
                // long toast.
                if (readyCompleted) {
                    if (mSpeechesContent.getVisibility() == View.VISIBLE) {
                        mSpeechesContent.setVisibility(View.INVISIBLE);
                        mTvShadow.setVisibility(View.GONE);
                        mGoAi.setVisibility(View.VISIBLE);
                        mBotLine.setVisibility(View.VISIBLE);
                        if (currentPlayStatus == 1) {
                            try {
                                DDS.getInstance().getAgent().avatarClick();// 停止当前动作
                            } catch (DDSNotInitCompleteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mSpeechesContent.setVisibility(View.VISIBLE);
                        mGoAi.setVisibility(View.GONE);
                        mBotLine.setVisibility(View.GONE);
                        mTvShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_player:
                // The player position falls back to 0 when it is negative or when the lookup
                // throws.
                int index = 0;
                try {
                    index = BaseApplication.getInstance().getPlaylistManager().getCurrentPosition();
                    if (index < 0) {
                        index = 0;
                    }
                } catch (Exception e) {
                }
                Intent intentPlayer = new Intent(BoxMainActivity.this, PlayerActivity.class);
                intentPlayer.putExtra("CurrentPartItem", index);
                startActivity(intentPlayer);
                break;
            case R.id.ll_sdcard:
                // Opens BoxActivity with no extras.
                startActivity(new Intent(BoxMainActivity.this, BoxActivity.class));
                break;
            default:
                break;
        }
    }

}
