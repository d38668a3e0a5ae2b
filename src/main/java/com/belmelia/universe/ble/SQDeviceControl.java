/*
 * Singleton that owns the BLE connection to the user's bound counter device. It scans for and
 * connects to that device, turns on three notifications, and then runs a handshake from inside the
 * notify handler in notifyBle: login or slot read, date write, version read, open-slot read. Each
 * device reply triggers the next write after a short postDelayed. Once isReady and isGetData are
 * both set, startReadBleData reports the connection to the server. synchronizedData then reads
 * every flagged post slot by slot, and the results are uploaded through calculateCount and
 * putDataToServer.
 */
package com.belmelia.universe.ble;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.activity.index.PostListFragment;
import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.callback.BleScanCallback;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.ble.scan.BleScanRuleConfig;
import com.belmelia.universe.ble.sqnota.ClipOTAUtil;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.SQPostDao;
import com.belmelia.universe.entity.CounterEntity;
import com.belmelia.universe.entity.RxAccumulateChange;
import com.belmelia.universe.entity.RxConnectListener;
import com.belmelia.universe.entity.RxDevice2Main;
import com.belmelia.universe.entity.RxSinglePost;
import com.belmelia.universe.entity.RxSinglePostList;
import com.belmelia.universe.entity.RxZazenStatus;
import com.belmelia.universe.entity.SendDeviceInfo;
import com.belmelia.universe.service.BLEUtils;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 蓝牙控制类
 */

public class SQDeviceControl {
    /**
     * Set when a link is established or adopted. It gates the server report in startReadBleData
     * and the version read after an ee05/ee22 reply. It is cleared by a successful upload and by
     * every disconnect path, so one connection gets one full sync.
     */
    private boolean firstConnect = false;                                                   //进入主页面的第一次连接
    private BleDevice mBleDevice;                                                           //蓝牙设备
    /**
     * MAC of the connected device. It is also the SharedPreferences key under which
     * putDataToServer stores the midnight of the day of the last successful upload.
     */
    private String connectAddress;                                                          //已经连接的蓝牙地址
    private SQPostDao sqPostDao; //本地频道数据库
    /**
     * Slot number (as a string) mapped to a replacement hpid string, filled from the connect
     * response when is_clear is 1. In putDataToServer a value of "0" removes that slot from the
     * upload; any other value replaces the slot's hpid. clearBleRedundant empties it.
     */
    private Map<String, String> needClearSequences = new HashMap<>();                       //需要清除的频道
    /**
     * Entity for the slot whose reply is being read. An ee03/ee21 reply for the same slot adds to
     * it; a reply for another slot starts a new entity and appends it to counterList.
     */
    private CounterEntity counter;                                                          //计数器
    /**
     * Entities collected during one sync, one per slot that answered. calculateCount turns them
     * into toServerPost and clears the list; failures and disconnects clear it too.
     */
    private List<CounterEntity> counterList = new ArrayList<>();                            //计数器集合
    private OnBleStepListener mOnBleStepListener;
    private List<SQPost> postList;
    /**
     * Both day boundaries are computed once at class load. The count and zazen handlers refresh
     * them when a notification arrives after tomorrow has passed, and that same notification
     * starts a full resync.
     */
    private long tomorrow = DateUtils.getZeroTime(1); //明天零点的时间戳
    private long today = DateUtils.getZeroTime(0);//今天零点的时间戳
    private Application mApplication;
    private Subscription rxSubscription;
    private Subscription disconnectSubscription;
    /**
     * True once the version reply (for non-SQC names) or the open-slot reply (for SQC) has
     * arrived. startReadBleData needs both this and isGetData, so whichever of the two arrives
     * second starts the sync.
     */
    private boolean isReady = false;
    private boolean isGetData = false;
    /**
     * Per-slot payloads built by calculateCount and sent by putDataToServer. Entries may be
     * re-keyed or removed there according to needClearSequences.
     */
    private List<SendDeviceInfo> toServerPost = new ArrayList<SendDeviceInfo>();
    /**
     * Marks a sync in progress. Live count notifications (notifyType 3) and zazen completions are
     * ignored while it is true, so a device reading does not overwrite partially read history.
     * Each finish and failure path resets it.
     */
    private boolean isSyncData = false;
    /**
     * Firmware version from the ee09 reply. It stays 0 when the reply is short or carries the fe
     * marker. At 0, synchronizedData reads a fixed four extra six-day blocks, calculateCount
     * builds writeStr and the post-upload writeEveryDay2Zero chain runs. Above 0, the firmware
     * check runs instead.
     */
    private int versionCode = 0;
    private int newVersion;
    private String upgradeInfo;
    private String downloadUrl;
    /**
     * Slot the device reported as current in its ee05/ee22 reply.
     */
    private int currentListSequence;
    /**
     * Accumulate value last confirmed by the device, from an SQN current-slot reply or from an
     * eea4 acknowledgement of setAccumulate.
     */
    private int currentAccumulate = 1;
    /**
     * Value requested by setAccumulate. It is copied into currentAccumulate only when the device
     * acknowledges it with eea4 status 1.
     */
    private int currentSetAccumulate;
    /**
     * Set by switchOtherDevice so the disconnect it causes does not start the automatic rescan.
     * Cleared by the next connect success or failure.
     */
    private boolean switchDevice = false;                                                   //同步数据过程中进行操作设备切换
    /**
     * True from onStartConnect until the attempt succeeds, fails or disconnects. startScan ignores
     * scan results while it is set, so a second device is not connected in parallel.
     */
    private boolean startConnect = false;                                                   //开始扫描设备到正在连接
    /**
     * Slots joined with "#" that calculateCount found holding counts beyond day index 21
     * (versionCode 0 only). The ee04 handler walks this list.
     */
    private String writeStr;
    /**
     * Set on connecting to an SQN or SQC name. loginRequest then sends the shortened user id once
     * and clears it.
     */
    private boolean newLoginRequest = false;
    private Handler mHandler = new Handler();
    /**
     * Values requested through setChangeSettingListener. They are applied to notifyCount and
     * zazenNotifyCount only when the ee24/ee25 reply has status 1.
     */
    private int changeNotifyCount;
    private int changeZazenNotifyCount;
    /**
     * Slot and day offset used by the writeEveryDay2Zero chain that putDataToServer starts and the
     * ee04 handler continues.
     */
    private int currentSequence;
    private int startDay;
    /**
     * Day offset within counter for the current slot in the ee03 path. It starts at 0 for a new
     * slot and grows by 6 per further reply; a value past 24 aborts the sync.
     */
    private int dayStart;
    private boolean isScan = false;
    private boolean jump2Device = false;
    /**
     * Number of slots the device has open. It defaults to 6, is updated by an ee27 reply and is
     * reset to 6 on disconnect. Reads stop at the first list position above it, and
     * clearBleRedundant queues only slots up to it.
     */
    private int openSequence = 6;
    private int notifyCount = 0;
    private int zazenNotifyCount = 30;
    /**
     * Screen-off mode from an eea6 reply, 0 or 1. It stays -1 until a reply arrives.
     */
    private int screenOffCount = -1;
    private boolean searchResult = false;
    /**
     * Number of flagged posts in postList for this sync. The read loop stops when mCourseCount
     * reaches it.
     */
    private int courseCount; //总共需要同步几个频道的次数
    /**
     * Highest six-day block index to read per slot in the ee03 path, between 0 and 4. Blocks 0
     * through this value are read, so 4 means five requests per slot.
     */
    private int readDaysCounts;
    /**
     * One-based position in postList of the slot being read. It is also sent to the device as the
     * slot number, so list position and slot are assumed to match.
     */
    private int mCourseCount = 1;//目前同步到第几个频道的次数
    private int mReadDaysCounts = 0;//该频道下要同步到几天前的次数


    public SQDeviceControl() {
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public int getCurrentListSequence() {
        return currentListSequence;
    }

    public int getCurrentAccumulate() {
        return currentAccumulate;
    }

    public int getOpenSequence() {
        return openSequence;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public int getZazenNotifyCount() {
        return zazenNotifyCount;
    }

    public int getScreenOffCount() {
        return screenOffCount;
    }

    public boolean isScan() {
        return isScan;
    }

    /**
     * 刷新频道信息
     */
    public void refreshPostList() {
        sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
        postList = getCounterPostList();
    }

    /**
     * The instance is created when getInstance first touches the holder class, and JVM class
     * initialization runs once, so every caller shares the same object and its connection state.
     */
    private static class SQDeviceControlHolder {
        private static final SQDeviceControl sqDeviceControl = new SQDeviceControl();
    }

    public static SQDeviceControl getInstance() {
        return SQDeviceControlHolder.sqDeviceControl;
    }


    //=====================================================注册蓝牙监听开始================================================================


    public void setOnBleStepListener(OnBleStepListener mOnBleStepListener) {
        this.mOnBleStepListener = mOnBleStepListener;
    }

    /**
     * Passing false also stops an active scan. An exception from cancelScan is swallowed, so this
     * can be called when no scan is running.
     */
    public void setScan(boolean scan) {
        isScan = scan;
        if (!scan) {
            try {
                BleManager.getInstance().cancelScan();
            } catch (Exception e) {
            }
        }
    }

    public void setJump2Device(boolean jump2Device) {
        this.jump2Device = jump2Device;
    }

    /**
     * Resets the same connection fields as the RxDevice2Main type -1 handler. It does not call
     * BleManager, so any open link stays up.
     */
    public void disConnect() {
        startConnect = false;
        mBleDevice = null;
        connectAddress = null;
        firstConnect = false;
        isReady = false;
    }

    /**
     * Adopts a device connected elsewhere. bleDevice must not be null. notifyBle(true) skips the
     * login and requests the current slot once notifications are up.
     */
    public void setBleDevice(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        connectAddress = mBleDevice.getMac();
        notifyBle(true);
    }

    public void setBleDeviceNull() {
        mBleDevice = null;
    }

    public int getNewVersion() {
        return newVersion;
    }

    //=====================================================搜索计数器开始================================================================
    private OnSearchBoxResultListener mOnSearchBoxResult;

    /**
     * 定向搜索蓝牙计数器语音设备
     *
     * @param devId            设备ID
     * @param devAddress       设备地址
     * @param searchBoxResultListener 数据回调
     */
    public void searchBoxVoice(String devId, String devAddress, final OnSearchBoxResultListener searchBoxResultListener) {
        if (isScan) {
            BleManager.getInstance().cancelScan();
        }
        searchResult = false;
        Logger.e("初始化searchResult" + searchResult);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                isScan = true;
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                // A match needs a non-empty advertised name equal to devId and a MAC equal to
                // devAddress. Devices without a name are skipped before the equals calls.
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName()) && bleDevice.getName().equals(devId) && bleDevice.getMac().equals(devAddress)) {
                    Logger.e("扫描到了设备" + searchResult);
                    searchResult = true;
                    Logger.e("扫描到了设备" + searchResult);
                    BleManager.getInstance().cancelScan();
                    if (searchBoxResultListener != null) {
                        searchBoxResultListener.onSearched(bleDevice);
                    }
                }
            }

            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                isScan = false;
                Logger.e("扫描结束" + searchResult);
                if (!searchResult) {
                    if (searchBoxResultListener != null) {
                        searchBoxResultListener.onSearchNothing();
                    }
                }
            }
        });
    }

    /**
     * 按设备ID和地址搜索的结果回调
     */
    public interface OnSearchBoxResultListener {
        void onSearched(BleDevice bleDevice);

        void onSearchNothing();
    }

    /**
     * Must run before any scan or connect. It initializes BleManager with one reconnect attempt
     * 1000 ms apart and a 5000 ms operation timeout, then registers the two RxBus subscriptions
     * that destroy later removes.
     */
    public void init(final Application application) {
        mApplication = application;
        BleManager.getInstance()
                .init(application);
        BleManager.getInstance()
                .setReConnectCount(1, 1000)
                .setOperateTimeout(5000);

        /**
         * 单个计数快捷清零的结果通知
         */
        rxSubscription = RxBus.getDefault().toObservable(RxSinglePost.class)
                .subscribe(new Action1<RxSinglePost>() {
                    @Override
                    public void call(RxSinglePost rxPost) {
                        clearCount(rxPost.getSequence());
                    }
                });

        /**
         * 收到断开通知时重置连接状态
         */
        disconnectSubscription = RxBus.getDefault().toObservable(RxDevice2Main.class)
                .subscribe(new Action1<RxDevice2Main>() {
                    @Override
                    public void call(RxDevice2Main rxDevice2Main) {
                        if (rxDevice2Main.getType() == -1) {
                            startConnect = false;
                            mBleDevice = null;
                            connectAddress = null;
                            firstConnect = false;
                            isReady = false;
                            RxBus.getDefault().post(new SQPost().init(Global.JUST_NOTIFY_LIST), MainHomeFragment.TAG);
                            RxBus.getDefault().post(new RxConnectListener(false, null), "PostMainActivity");
                        }
                    }
                });
    }

    /**
     * Called once data is available. The sync starts only if isReady is already set; otherwise the
     * later ee09/ee27 handler calls startReadBleData itself.
     */
    public void gotdata(boolean gotData) {
        isGetData = gotData;
        startReadBleData();
    }

    /**
     * Enables ff03 after 200 ms and ff02 200 ms after ff03 succeeds; both ignore incoming data.
     * ff01 is enabled after 1000 ms, and all device replies reach its onCharacteristicChanged. The
     * later delay keeps the three setup calls from overlapping.
     */
    public void notifyBle(final boolean fromDevice) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                BleManager.getInstance().notify(
                        mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff03-0000-1000-8000-00805f9b34fb",
                        new BleNotifyCallback() {

                            @Override
                            public void onNotifySuccess() {
                                Logger.e(" CHAR_NOTIFY3_UUID  onNotifySuccess~~~~~~~~~~`");
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleManager.getInstance().notify(
                                                mBleDevice,
                                                "0000ff21-0000-1000-8000-00805f9b34fb",
                                                "0000ff02-0000-1000-8000-00805f9b34fb",
                                                new BleNotifyCallback() {

                                                    @Override
                                                    public void onNotifySuccess() {
                                                        Logger.e(" CHAR_NOTIFY2_UUID  onNotifySuccess~~~~~~~~~~`");
                                                    }

                                                    @Override
                                                    public void onNotifyFailure(BleException exception) {
                                                        Logger.e("CHAR_NOTIFY2_UUID   onNotifyFailure~~~~~~~~~~`" + exception);
                                                    }

                                                    @Override
                                                    public void onCharacteristicChanged(byte[] data, int notifyType) {
                                                    }
                                                });
                                    }
                                }, 200);
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                Logger.e("CHAR_NOTIFY3_UUID   onNotifyFailure~~~~~~~~~~`" + exception);
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data, int notifyType) {
                            }
                        });
            }
        }, 200);

        mHandler.postDelayed(new Runnable() {
            public void run() {
                BleManager.getInstance().notify(
                        mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff01-0000-1000-8000-00805f9b34fb",
                        new BleNotifyCallback() {

                            @Override
                            public void onNotifySuccess() {
                                Log.e("MainActivity", "onNotifySuccess~~~~~~~~~~`");
                                // Success and failure run the same code, so the handshake
                                // continues even when enabling ff01 fails. fromDevice true asks
                                // for the current slot; false starts with the login request. Both
                                // wait 250 ms for the notification setup to settle.
                                if (fromDevice) {
                                    firstConnect = true;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Names starting with SQC use the second slot-request
                                            // form; all other names use the first.
                                            if (mBleDevice.getName().startsWith("SQC")) {
                                                writeData(BLEUtils.getCurrentPostSequence2());
                                            } else {
                                                writeData(BLEUtils.getCurrentPostSequence());
                                            }
                                        }
                                    }, 250);
                                } else {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginRequest();
                                        }
                                    }, 250);
                                }
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                Log.e("MainActivity", " CHAR_WRITE_UUID onNotifyFailure~~~~~~~~~~`" + exception);
                                if (fromDevice) {
                                    firstConnect = true;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mBleDevice.getName().startsWith("SQC")) {
                                                writeData(BLEUtils.getCurrentPostSequence2());
                                            } else {
                                                writeData(BLEUtils.getCurrentPostSequence());
                                            }
                                        }
                                    }, 250);
                                } else {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginRequest();
                                        }
                                    }, 250);
                                }
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data, int i) {
                                String originalHex = BLEUtils.bytesToHexString(data);
                                Logger.e(originalHex);
                                Log.e("MainActivity", "onCharacteristicChanged~~~~~~~~~~`" + originalHex + "notifyType == " + i);
                                if (i == 2) {
                                    // Login reply. Status 0 writes the date after 200 ms. Status 1
                                    // asks for verification, using a four-character PIN from the
                                    // reply when one is present. Status 2 shows the already-bound
                                    // dialog, and any other status shows the hardware-failure
                                    // dialog.
                                    if (originalHex.indexOf("eea0") == 0) {
                                        if (data[2] == 0) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setDate();
                                                }
                                            }, 200);
                                        } else if (data[2] == 1) {
                                            // Fourteen hex characters mean seven bytes. Hex pairs
                                            // 3 to 6 are parsed as char codes, so a pair "41"
                                            // becomes the character 'A', and the four characters
                                            // form the PIN passed on.
                                            if (originalHex.length() >= 14) {
                                                char c1 = (char) Integer.parseInt(originalHex.substring(6, 8), 16);
                                                char c2 = (char) Integer.parseInt(originalHex.substring(8, 10), 16);
                                                char c3 = (char) Integer.parseInt(originalHex.substring(10, 12), 16);
                                                char c4 = (char) Integer.parseInt(originalHex.substring(12, 14), 16);
                                                StringBuffer sb = new StringBuffer();
                                                sb.append(c1).append(c2).append(c3).append(c4);
                                                verifyInputDialog(false, sb.toString());
                                            } else {
                                                verifyInputDialog(false, null);
                                            }
                                        } else if (data[2] == 2) {
                                            // This dialog is built only when the top activity is
                                            // not finishing; the other dialogs in this handler
                                            // have no such check.
                                            Activity activity = AppManager.getInstance().getLastActivity();
                                            if (!activity.isFinishing()) {
                                                new MaterialDialog.Builder(activity)
                                                        .title(R.string.app_name)
                                                        .content(R.string.device_manage_already_bind)
                                                        .positiveText(R.string.confirm_true)
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                            }
                                        } else {
                                            new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                                                    .title(R.string.app_name)
                                                    .content(R.string.device_manage_hardware_fail)
                                                    .positiveText(R.string.confirm_true)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    } else if (originalHex.indexOf("eea1") == 0) {
                                        // Verification reply. Status 0 continues like a successful
                                        // login with the date write; anything else shows the PIN
                                        // error toast and asks again.
                                        if (data[2] == 0) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setDate();
                                                }
                                            }, 200);
                                        } else {
                                            verifyInputDialog(true, null);
                                        }
                                    } else if (originalHex.indexOf("ee01") == 0) {
                                        if (data[2] == 0) {
                                        } else {
                                        }
                                    } else if (originalHex.indexOf("ee02") == 0) {
                                        // Date-write reply. Success continues the handshake by
                                        // requesting the current slot; the resulting ee05/ee22
                                        // reply then triggers the version read while firstConnect
                                        // is set.
                                        if (data[2] == 0) {
                                            Logger.e("ee02: 日期设置成功");
                                            //请求读取绑定设备的当前频道号
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getCurrentPostSequence();
                                                }
                                            }, 200);
                                        } else {
                                            new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                                                    .title(R.string.app_name)
                                                    .content(R.string.device_erro_restart_ble)
                                                    .positiveText(R.string.confirm_true)
                                                    .cancelable(false)
                                                    .show();
                                        }
                                    } else if (originalHex.indexOf("ee03") == 0) {
                                        // History reply for the ee03 read loop. data[2] is the
                                        // slot, and postList.get(sequence - 1) assumes one post
                                        // per slot starting at 1. With readDaysCounts 4 a slot
                                        // answers five times, at dayStart 0, 6, 12, 18 and 24; a
                                        // sixth reply would reach 30 and abort the sync.
                                        Logger.e("mCourseCount= " + mCourseCount + "   mReadDaysCounts =" + mReadDaysCounts);
                                        int sequence = data[2];
                                        if (sequence > 0) {
                                            if (counter != null && sequence == counter.getSequence()) {
                                                dayStart = dayStart + 6;
                                                if (dayStart <= 24) {
                                                    counter.setDataChange(dayStart, data[3], data);
                                                } else {
                                                    counterList.clear();
                                                    toServerPost.clear();
                                                    isSyncData = false;
                                                    if (mOnBleStepListener != null) {
                                                        mOnBleStepListener.hideSyncDialog();
                                                    }
                                                    T.showLong(mApplication, R.string.post_details_load_erro);
                                                }
                                            } else {
                                                dayStart = 0;
                                                counter = new CounterEntity()
                                                        .init(postList.get(sequence - 1).getHpid(), connectAddress, sequence);
                                                counter.setDataChange(dayStart, data[3], data);
                                                counterList.add(counter);
                                            }

                                            // Requests the next six-day block of this slot. When
                                            // the blocks are done it moves to the next list
                                            // position. Example: with courseCount 7 and
                                            // openSequence 6, finishing position 6 makes
                                            // mCourseCount 7, which is above 6, so calculateCount
                                            // runs.
                                            if (mReadDaysCounts < readDaysCounts) {
                                                mReadDaysCounts = mReadDaysCounts + 1;
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        readBleData();
                                                    }
                                                }, 200);
                                            } else {
                                                if (mCourseCount < courseCount) {
                                                    mCourseCount = mCourseCount + 1;
                                                    mReadDaysCounts = 0;
                                                    if (mCourseCount <= openSequence) {
                                                        mHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                readBleData();
                                                            }
                                                        }, 200);
                                                    } else {
                                                        calculateCount(counterList);
                                                    }
                                                } else {
                                                    calculateCount(counterList);
                                                }
                                            }
                                        } else {
                                            new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                                                    .title(R.string.app_name)
                                                    .content(R.string.device_erro_restart_ble)
                                                    .positiveText(R.string.confirm_true)
                                                    .cancelable(false)
                                                    .show();
                                        }
                                    } else if (originalHex.indexOf("ee21") == 0) {
                                        // Reply for the ee21 (SQC) read loop, one reply per slot
                                        // with no day blocks. The rules for a same or new slot and
                                        // for moving on match the ee03 branch, but the next
                                        // request goes through readBleData2.
                                        Logger.e("mCourseCount= " + mCourseCount + "   mReadDaysCounts =" + mReadDaysCounts);
                                        int sequence = data[2];
                                        if (sequence > 0) {
                                            if (counter != null && sequence == counter.getSequence()) {
                                                counter.setDataChange2(data);
                                            } else {
                                                counter = new CounterEntity()
                                                        .init(postList.get(sequence - 1).getHpid(), connectAddress, sequence);
                                                counter.setDataChange2(data);
                                                counterList.add(counter);
                                            }
                                            if (mCourseCount < courseCount) {
                                                mCourseCount = mCourseCount + 1;
                                                mReadDaysCounts = 0;
                                                if (mCourseCount <= openSequence) {
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            readBleData2();
                                                        }
                                                    }, 200);
                                                } else {
                                                    calculateCount(counterList);
                                                }
                                            } else {
                                                calculateCount(counterList);
                                            }
                                        } else {
                                            new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                                                    .title(R.string.app_name)
                                                    .content(R.string.device_erro_restart_ble)
                                                    .positiveText(R.string.confirm_true)
                                                    .cancelable(false)
                                                    .show();
                                        }
                                    } else if (originalHex.indexOf("ee08") == 0) {
                                        // Clear acknowledgement. Status 1 removes the queue head
                                        // and, if slots remain, sends the next clear after 200 ms.
                                        // A failure retries the head while erroCount stays below
                                        // 4; that counter covers the whole queue and both ee08 and
                                        // ee26, so the fourth failure drops the queue. An empty
                                        // queue reports 0 or -11 to the post list.
                                        if (data[2] == 1) {
                                            if (needCleanSequenceList.size() > 0) {
                                                needCleanSequenceList.remove(0);
                                                if (needCleanSequenceList.size() > 0) {
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            currentClearSequence = needCleanSequenceList.get(0);
                                                            RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                                        }
                                                    }, 200);
                                                }
                                            } else {
                                                RxSinglePostList rxSinglePostList = new RxSinglePostList(0);
                                                RxBus.getDefault().post(rxSinglePostList, PostListFragment.TAG);
                                            }
                                        } else {
                                            if (needCleanSequenceList.size() > 0) {
                                                erroCount++;
                                                if (erroCount < 4) {
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            currentClearSequence = needCleanSequenceList.get(0);
                                                            RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                                        }
                                                    }, 200);
                                                } else {
                                                    needCleanSequenceList.clear();
                                                }
                                            } else {
                                                RxSinglePostList rxSinglePostList = new RxSinglePostList(-11);
                                                RxBus.getDefault().post(rxSinglePostList, PostListFragment.TAG);
                                            }
                                        }
                                    } else if (originalHex.indexOf("ee24") == 0) {
                                        // Confirms a new notify count. The pending value is
                                        // applied and the listener told, but only on status 1.
                                        if (data[2] == 1) {
                                            notifyCount = changeNotifyCount;
                                            if (data[2] == 1) {
                                                mChangeSettingListener.onChangeSuccess();
                                            } else {
                                                mChangeSettingListener.onChangeFail();
                                            }
                                        }
                                    } else if (originalHex.indexOf("ee25") == 0) {
                                        // Confirms a new zazen notify count; same handling as
                                        // ee24.
                                        if (data[2] == 1) {
                                            zazenNotifyCount = changeZazenNotifyCount;
                                            if (data[2] == 1) {
                                                mChangeSettingListener.onChangeSuccess();
                                            } else {
                                                mChangeSettingListener.onChangeFail();
                                            }
                                        }
                                    } else if (originalHex.indexOf("ee26") == 0) {
                                        // Clear acknowledgement handled exactly like ee08, sharing
                                        // the same queue, error counter and retry rule.
                                        if (data[2] == 1) {
                                            if (needCleanSequenceList.size() > 0) {
                                                needCleanSequenceList.remove(0);
                                                if (needCleanSequenceList.size() > 0) {
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            currentClearSequence = needCleanSequenceList.get(0);
                                                            RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                                        }
                                                    }, 200);
                                                }
                                            } else {
                                                RxSinglePostList rxSinglePostList = new RxSinglePostList(0);
                                                RxBus.getDefault().post(rxSinglePostList, PostListFragment.TAG);
                                            }
                                        } else {
                                            if (needCleanSequenceList.size() > 0) {
                                                erroCount++;
                                                if (erroCount < 4) {
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            currentClearSequence = needCleanSequenceList.get(0);
                                                            RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                                        }
                                                    }, 200);
                                                } else {
                                                    needCleanSequenceList.clear();
                                                }
                                            } else {
                                                RxSinglePostList rxSinglePostList = new RxSinglePostList(-11);
                                                RxBus.getDefault().post(rxSinglePostList, PostListFragment.TAG);
                                            }
                                        }
                                    } else if (originalHex.indexOf("ee09") == 0) {
                                        // Version reply. Hex length above 6 means a fourth byte
                                        // exists, read as hex pair 3. The marker fe leaves
                                        // versionCode as it was. SQC names go on to read the
                                        // open-slot count; other names become ready and may start
                                        // the sync now.
                                        if (originalHex.length() > 6) {
                                            String mVersion = originalHex.substring(6, 8);
                                            if (!mVersion.equals("fe")) {
                                                versionCode = Integer.parseInt(mVersion, 16);
                                                Logger.e("这是1代以上计数器 版本号：" + versionCode);
                                            }
                                        }
                                        if (mBleDevice.getName().startsWith("SQC")) {
                                            //开放频道数
                                            writeData(BLEUtils.getOpenSequence());
                                        } else {
                                            isReady = true;
                                            startReadBleData();
                                        }
                                    } else if (originalHex.indexOf("ee27") == 0) {
                                        // Open-slot reply. Status 0 updates openSequence from
                                        // data[3] and tells the home screen to reset its alarms.
                                        // The device is marked ready whatever the status, so the
                                        // sync can start even when this read fails.
                                        Logger.e("ee27读取开放的频道数 " + originalHex);
                                        if (data[2] == 0) {
                                            openSequence = data[3];
                                            Logger.e("当前开放的频道数 " + openSequence);
                                            RxBus.getDefault().post(new SQPost().init(SQPost.SET_ALARM), MainHomeFragment.TAG);
                                        }
                                        isReady = true;
                                        startReadBleData();
                                    } else if (originalHex.indexOf("ee28") == 0) {
                                        // Acknowledges a change in open slots. Success re-reads
                                        // the count, so openSequence follows the device through
                                        // the ee27 branch.
                                        Logger.e("ee28增减开放的频道数 " + originalHex);
                                        if (data[2] == 1) {
                                            writeData(BLEUtils.getOpenSequence());
                                        }
                                    } else if (originalHex.indexOf("ee29") == 0) {
                                        // Notify-count reply, read from bytes 3 and 4. On success
                                        // it chains to the zazen notify-count read, whose ee2a
                                        // reply ends this settings read started after an SQC
                                        // upload.
                                        Logger.e("ee29获取次数提醒 " + originalHex);
                                        if (data[2] == 0) {
                                            notifyCount = BLEUtils.byteToInt(3, 4, data);
                                            Logger.e("获取次数提醒 " + notifyCount);
                                            writeData(BLEUtils.getZazenNotifyCount());
                                        } else {
                                            dialogTip("获取次数提醒失败!");
                                        }
                                    } else if (originalHex.indexOf("ee2a") == 0) {
                                        Logger.e("ee2A获取禅坐时间提醒 " + originalHex);
                                        if (data[2] == 0) {
                                            zazenNotifyCount = BLEUtils.byteToInt(3, 4, data);
                                            Logger.e("获取禅坐时间提醒 " + zazenNotifyCount);
                                        } else {
                                            dialogTip("获取禅坐时间提醒失败!");
                                        }
                                    } else if (originalHex.indexOf("ee05") == 0) {
                                        // Current-slot reply to the request sent during the
                                        // handshake or by setBleDevice. While firstConnect holds
                                        // it reads the version 200 ms later, which leads to ee09.
                                        Logger.e("ee05 读取当前经文 " + originalHex);
                                        setCurrentSequence(data);
                                        if (firstConnect) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    writeData(BLEUtils.getversion());
                                                }
                                            }, 200);
                                        }
                                    } else if (originalHex.indexOf("ee0b") == 0) {
                                        // Zazen status byte at data[7]: 0, 1 and 2 are forwarded
                                        // to the practice screen. Status 3 carries the session
                                        // time in bytes 3 and 4. A new day or a pending postClean
                                        // starts a full sync instead; otherwise the time is
                                        // uploaded for the flagged slot-7 post, provided this
                                        // device already synced today.
                                        if (data[7] == 0) {
                                            RxBus.getDefault().post(new RxZazenStatus(0), "PracticeZazenFragment");
                                        } else if (data[7] == 1) {
                                            Logger.e("ee0b 禅坐开始 " + originalHex);
                                            RxBus.getDefault().post(new RxZazenStatus(1), "PracticeZazenFragment");
                                        } else if (data[7] == 2) {
                                            Logger.e("ee0b 禅坐暂停 " + originalHex);
                                            RxBus.getDefault().post(new RxZazenStatus(2), "PracticeZazenFragment");
                                        } else if (data[7] == 3) {
                                            Logger.e("ee0b 禅坐完成 " + originalHex);
                                            int zazen_time = BLEUtils.byteToInt(3, 4, data);
                                            if (!isSyncData) {
                                                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                                                    return;
                                                }
                                                if (System.currentTimeMillis() > tomorrow) {
                                                    synchronizedData();
                                                    isSyncData = true;
                                                    tomorrow = DateUtils.getZeroTime(1);
                                                    today = DateUtils.getZeroTime(0);
                                                    return;
                                                }
                                                if (SPPrivateUtils.getBoolean(mApplication, "postClean", false)) {
                                                    synchronizedData();
                                                    isSyncData = true;
                                                    return;
                                                }
                                                try {
                                                    List<SQPost> practicelist = sqPostDao.queryBuilder()
                                                            .where(SQPostDao.Properties.Flag.eq(1))
                                                            .where(SQPostDao.Properties.Sequence.eq(7))
                                                            .build().list();
                                                    if (!practicelist.isEmpty()) {
                                                        SQPost zazen = practicelist.get(0);
                                                        if (zazen.getHpid() > 0) {
                                                            // putDataToServer stores the midnight of the upload
                                                            // day under the device MAC, so a difference of 0
                                                            // means today's history is already uploaded and a
                                                            // single new value can be sent on its own.
                                                            if (today - SPPrivateUtils.getLong(mApplication, connectAddress, (long) 0) == 0) {
                                                                zazen.setBle_today(zazen_time);
                                                                syncPostData(zazen);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else if (originalHex.indexOf("ee22") == 0) {
                                        Logger.e("ee22 读取当前经文 " + originalHex);
                                        setCurrentSequence(data);
                                        if (firstConnect) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    writeData(BLEUtils.getversion());
                                                }
                                            }, 200);
                                        }
                                    } else if (originalHex.indexOf("ee04") == 0) {
                                        // Acknowledgement of a writeEveryDay2Zero write. startDay
                                        // starts at 22 and drops by 8 per reply: 22 is written,
                                        // then 14, and at 6 the chain moves to the next slot in
                                        // writeStr. So each slot gets two writes, at offsets 22
                                        // and 14.
                                        startDay = startDay - 8;
                                        if (startDay > 7) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    writeData(BLEUtils.writeEveryDay2Zero(currentSequence, startDay));
                                                }
                                            }, 200);
                                        } else {
                                            // Finds the current slot in writeStr and takes the one
                                            // after it. Example: "3#5" with currentSequence 3
                                            // continues with slot 5 at startDay 22; at the last
                                            // entry nothing follows and the chain ends. A
                                            // single-character writeStr skips this step.
                                            if (writeStr.length() > 1) {
                                                String[] slots = writeStr.split("#");
                                                int numSelect = 0;
                                                for (int k = 0; k < slots.length; k++) {
                                                    int slot = Integer.parseInt(slots[k]);
                                                    if (currentSequence == slot) {
                                                        numSelect = k;
                                                    }
                                                }
                                                if (slots.length > numSelect + 1) {
                                                    currentSequence = Integer.parseInt(slots[numSelect + 1]);
                                                    startDay = 22;
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            writeData(BLEUtils.writeEveryDay2Zero(currentSequence, startDay));
                                                        }
                                                    }, 200);
                                                }
                                            }
                                        }

                                    } else if (originalHex.indexOf("eea5") == 0) {
                                        // Acknowledges the screen-rotate setting sent as type 0 by
                                        // setChangeSettingListener; the listener hears the result
                                        // if one is set.
                                        if (mChangeSettingListener != null) {
                                            if (data[2] == 1) {
                                                mChangeSettingListener.onChangeSuccess();
                                            } else {
                                                mChangeSettingListener.onChangeFail();
                                            }
                                        }
                                    } else if (originalHex.indexOf("eea4") == 0) {
                                        // Confirms setAccumulate. The pending value becomes
                                        // current and the main activity is told about the change.
                                        if (data[2] == 1) {
                                            currentAccumulate = currentSetAccumulate;
                                            RxBus.getDefault().post(new RxAccumulateChange(currentSetAccumulate), "PostMainActivity");
                                        }
                                    } else if (originalHex.indexOf("ee06") == 0) {
                                        T.showLong(mApplication, R.string.set_sequence_success);
                                    } else if (originalHex.indexOf("eea2") == 0) {
                                        // Unbind reply. The link is dropped whatever the status,
                                        // then the user info and the home list are refreshed.
                                        if (data[2] == 0) {
                                            Logger.e("eea2: 解绑成功");
                                        }
                                        BleManager.getInstance().disconnect(mBleDevice);
                                        mBleDevice = null;
                                        if (mOnBleStepListener != null) {
                                            mOnBleStepListener.unbindRefreshUserInfo();
                                        }
                                        RxBus.getDefault().post(new SQPost().init(Global.JUST_NOTIFY_LIST), MainHomeFragment.TAG);
                                    } else if (originalHex.indexOf("eea3") == 0) {
                                        // Reply to the firmware-upgrade request. The waiting
                                        // dialog is hidden first, then the listener gets the
                                        // download URL from getVersionDetail on status 0, or an
                                        // error otherwise.
                                        if (mOnBleStepListener != null) {
                                            mOnBleStepListener.hideUpgradeDialog();
                                        }
                                        if (data[2] == 0) {
                                            if (mOnBleStepListener != null) {
                                                mOnBleStepListener.readyUpgradeFirnWare(downloadUrl);
                                            }
                                        } else {
                                            if (mOnBleStepListener != null) {
                                                mOnBleStepListener.readyUpgradeFirnWareErro();
                                            }
                                        }
                                    } else if (originalHex.indexOf("eea6") == 0) {
                                        // Screen-off mode reply to queryScreenMode. Status values
                                        // other than 0 and 1 leave screenOffCount unchanged.
                                        if (data[2] == 0) {
                                            screenOffCount = 0;
                                        } else if (data[2] == 1) {
                                            screenOffCount = 1;
                                        }
                                    }
                                } else if (i == 3) {
                                    // Live count push: data[1] is the slot and the day count
                                    // starts at offset 0, read differently for SQC names. SQN
                                    // names also carry an accumulate value at offset 1; other
                                    // names use 1. Ignored while a sync is running.
                                    Log.e("MainActivity", "isSyncData~~~~~" + isSyncData + "notifyType == " + i);
                                    if (isSyncData) {
                                        return;
                                    }
                                    if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                                        return;
                                    }
                                    int dayCount;
                                    if (mBleDevice.getName().startsWith("SQC")) {
                                        dayCount = BLEUtils.getDayCount3(0, data);
                                    } else {
                                        dayCount = BLEUtils.getDayCount(0, data);
                                    }
                                    int sequence = data[1];
                                    int gongdecount = 1;
                                    if (mBleDevice.getName().startsWith("SQN")) {
                                        gongdecount = BLEUtils.getDayCount(1, data);
                                    }
                                    //判断是否已过零点
                                    if (System.currentTimeMillis() > tomorrow) {
                                        synchronizedData();
                                        isSyncData = true;
                                        tomorrow = DateUtils.getZeroTime(1);
                                        today = DateUtils.getZeroTime(0);
                                        return;
                                    }
                                    if (SPPrivateUtils.getBoolean(mApplication, "postClean", false)) {
                                        synchronizedData();
                                        isSyncData = true;
                                        return;
                                    }
                                    try {
                                        // Reload the posts when the list is empty, for example
                                        // when pushes arrive before any sync has loaded it.
                                        if (postList == null || postList.size() == 0) {
                                            refreshPostList();
                                        }
                                        if (postList != null && postList.size() > 0) {
                                            for (int j = 0; j < postList.size(); j++) {
                                                SQPost currentPost = postList.get(j);
                                                if (currentPost.getSequence() == sequence) {
                                                    if (currentPost.getHpid() > 0) {
                                                        // Only devices that uploaded their history today get
                                                        // live updates. Zazen-type posts are skipped here
                                                        // because their time comes through the ee0b branch.
                                                        if (today - SPPrivateUtils.getLong(mApplication, connectAddress, (long) 0) == 0) {
                                                            Logger.e("按键计数: " + dayCount + ",累加值为" + gongdecount);
                                                            if (currentPost.getType() != Global.ZAZEN) {
                                                                currentPost.setBle_today(dayCount);
                                                                currentPost.setAccumulate(gongdecount);
                                                                currentPost.updateDayNum(gongdecount, true);
                                                                sqPostDao.update(currentPost.updateTime());
                                                                RxBus.getDefault().post(currentPost, MainHomeFragment.TAG);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
            }
        }, 1000);
    }

    /**
     * Installs a scan rule built with no options, replacing any earlier rule before each automatic
     * rescan.
     */
    public void setScanRule() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Automatic reconnect scan. It connects to the first advertiser whose name appears inside the
     * user's bound dev_id, skipping names that start with SQT. An advertiser without a name makes
     * contains throw, and the empty catch ignores it.
     */
    public void startScan() {
        isScan = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Logger.e("开始扫描设备~~~~~~~~~~~~~~~~~~~~~~~~~~~~~``");
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                if (startConnect) {
                    return;
                }
                try {
                    String deviceId = Global.getG().getSQUser().getDev_id();
                    // If a device is already held, the scan is pointless and is cancelled on the
                    // next result.
                    if (mBleDevice != null) {
                        if (isScan) {
                            BleManager.getInstance().cancelScan();
                        }
                    } else {
                        if (!TextUtils.isEmpty(deviceId)) {
                            //用户绑定的设备ID包含广播名称时才连接
                            if (deviceId.contains(bleDevice.getName())) {
                                if (!bleDevice.getName().startsWith("SQT")) {
                                    connect(bleDevice.getMac());
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                isScan = false;
                Logger.e("扫描超时了");
            }
        });
    }

    /**
     * Drops every link and connects to the given MAC. switchDevice stops the disconnect callback
     * from rescanning for the old bound device.
     */
    public void switchOtherDevice(String mac) {
        switchDevice = true;
        BleManager.getInstance().disconnectAllDevice();
        connect(mac);
    }

    /**
     * Callbacks keep startConnect, switchDevice, isScan and the device fields in step with the
     * link state; disconnect and failure paths rescan unless jump2Device is set.
     */
    private void connect(String mac) {
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Logger.e("开始连接设备~~~~~~~~~~~~~~~~~~~~~~~~~~~~~``");
                // Dropping other links and stopping the scan here keeps this class to one
                // connected device at a time.
                BleManager.getInstance().disconnectAllDevice();
                startConnect = true;
                if (isScan) {
                    isScan = false;
                    try {
                        BleManager.getInstance().cancelScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // A failed attempt clears the connect flags and rescans unless jump2Device is set,
                // then hides any sync dialog.
                startConnect = false;
                switchDevice = false;
                if (!jump2Device) {
                    setScanRule();
                    startScan();
                }
                RxBus.getDefault().post(new RxConnectListener(false, null), "PostMainActivity");
                Logger.e("连接失败了" + jump2Device);
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.hideSyncDialog();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Logger.e("连接设备成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~``");
                switchDevice = false;
                startConnect = false;
                firstConnect = true;
                mBleDevice = bleDevice;
                if (!TextUtils.isEmpty(mBleDevice.getName())) {
                    // SQN and SQC names log in with the shortened user id, see loginRequest.
                    if (bleDevice.getName().startsWith("SQN") || bleDevice.getName().startsWith("SQC")) {
                        newLoginRequest = true;
                    }
                }
                // Records the MAC under a fixed key, separately from the per-MAC last-sync date.
                SPPrivateUtils.put(mApplication, "connectedAddress", mBleDevice.getMac());
                if (isScan) {
                    isScan = false;
                    try {
                        BleManager.getInstance().cancelScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                connectAddress = mBleDevice.getMac();
                // fromDevice false: once ff01 is up, the login request starts the handshake.
                notifyBle(false);
                RxBus.getDefault().post(new RxConnectListener(true, mBleDevice), "PostMainActivity");
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.connectSuccess();
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, final BleDevice device, BluetoothGatt gatt, int status) {
                // Resets link state and device settings to their defaults; zazenNotifyCount goes
                // to 0 here while its field starts at 30. Unless jump2Device or a switch is active
                // it rescans, then clears partial sync data so the next connection starts a fresh
                // sync.
                startConnect = false;
                mBleDevice = null;
                connectAddress = null;
                firstConnect = false;
                isReady = false;
                openSequence = 6;
                notifyCount = 0;
                zazenNotifyCount = 0;

                if (!jump2Device) {
                    if (!switchDevice) {
                        setScanRule();
                        startScan();
                    }
                }
                Logger.e("断开了");
                RxBus.getDefault().post(new SQPost().init(Global.JUST_NOTIFY_LIST), MainHomeFragment.TAG);
                RxBus.getDefault().post(new RxConnectListener(false, null), "PostMainActivity");
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.hideSyncDialog();
                }
                counterList.clear();
                toServerPost.clear();
                isSyncData = false;
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.connectFailed();
                }
            }
        });
    }


    /**
     * All commands go to ff01 on the ff21 service; replies come back on the same characteristic
     * through notifyBle. When the written bytes are exactly the two-byte unbind command, the local
     * device reference is dropped immediately without waiting for the eea2 reply. Write failures
     * are ignored.
     */
    public void writeData(byte[] data) {
        Logger.e("写入数据 ： " + BLEUtils.bytesToHexString(data));
        BleManager.getInstance().write(
                mBleDevice,
                "0000ff21-0000-1000-8000-00805f9b34fb",
                "0000ff01-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        String str = BLEUtils.bytesToHexString(justWrite);
                        if (str.equals("eea2")) {
                            BleManager.getInstance().disconnect(mBleDevice);
                            mBleDevice = null;
                            RxBus.getDefault().post(new SQPost().init(Global.JUST_NOTIFY_LIST), MainHomeFragment.TAG);
                        }
                        Log.e("MainActivity", "onWriteSuccess~~~~~~~~~~`" + str);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    /**
     * Two modes, chosen by the stored last-sync midnight for this MAC. If it is today and no
     * postClean is pending, a first connection reads only the newest block (readDaysCounts 0).
     * Otherwise the number of six-day blocks comes from the days since the last sync. SQC devices
     * read one reply per slot either way.
     */
    public void synchronizedData() {
        if (isSyncData) {
            return;
        }
        /**
         * 今天已同步且没有清除过频道时，只读取当天的数据
         */
        if (DateUtils.getZeroTime(0) - SPPrivateUtils.getLong(mApplication, connectAddress, (long) 0) <= 0 && !SPPrivateUtils.getBoolean(mApplication, "postClean", false)) {
            if (firstConnect) {
                if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                    return;
                }
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.showSyncDialog();
                }
                Logger.e("每次连接APP需要同步中......................");
                mCourseCount = 1;
                mReadDaysCounts = 0;
                readDaysCounts = 0;
                postList = getCounterPostList();
                if (postList != null && postList.size() > 0) {
                    courseCount = postList.size();
                    if (mBleDevice.getName().startsWith("SQC")) {
                        readBleData2();
                    } else {
                        readBleData();
                    }
                } else {
                    if (mOnBleStepListener != null) {
                        mOnBleStepListener.hideSyncDialog();
                    }
                    counterList.clear();
                    toServerPost.clear();
                    isSyncData = false;
                }
            } else {
                isSyncData = false;
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.hideSyncDialog();
                }
            }
        } else {
            if (DateUtils.isZeroTime(DateUtils.getZeroTime(1)) || DateUtils.isZeroTime(DateUtils.getZeroTime(0))) {
                return;
            }
            mCourseCount = 1;
            mReadDaysCounts = 0;
            if (versionCode > 0) {
                //按距上次同步的天数计算要读取的6天分段数，最多4段
                Long last_sync_time = SPPrivateUtils.getLong(mApplication, connectAddress, (long) 0);
                if (last_sync_time > 0) {
                    Long lastCompareDate = DateUtils.getDateStringToLong(DateUtils.getDateByLong(last_sync_time));
                    Logger.e(" 上次同步的日期的时间戳 是    " + lastCompareDate);
                    Long nowDate = DateUtils.getZeroTime(0);
                    Long difference = nowDate - lastCompareDate;
                    if (difference > 0) {
                        // Whole days between the two midnights, rounded up to six-day blocks and
                        // capped at 4. Example: 8 days gives 8/6 = 1 with remainder 2, so 2, and
                        // blocks 0, 1 and 2 cover offsets 0, 6 and 12 days. A first sync or
                        // versionCode 0 reads all 4.
                        int dayCount = (int) (difference / (24 * 60 * 60 * 1000));
                        int daysCount = (dayCount / 6);
                        if (dayCount % 6 > 0) {
                            daysCount++;
                        }
                        if (daysCount > 4) {
                            readDaysCounts = 4;
                        } else {
                            readDaysCounts = daysCount;
                        }
                    } else {
                        readDaysCounts = 4;
                    }
                } else {
                    readDaysCounts = 4;
                }
            } else {
                readDaysCounts = 4;
            }
            // The list is reloaded so courseCount and the position-to-slot mapping match the
            // database at the start of this sync.
            postList = getCounterPostList();
            if (postList != null && postList.size() > 0) {
                courseCount = postList.size();
                if (mBleDevice.getName().startsWith("SQC")) {
                    readBleData2();
                } else {
                    readBleData();
                }
                Logger.e("第一次连接APP需要同步中.....................");
            } else {
                if (mOnBleStepListener != null) {
                    mOnBleStepListener.hideSyncDialog();
                }
                counterList.clear();
                toServerPost.clear();
                isSyncData = false;
            }
        }
    }


    /**
     * Asks for six days of slot mCourseCount starting mReadDaysCounts × 6 days back; the ee03
     * reply calls this again. Posts without a positive hpid are skipped by advancing the same
     * counters and recursing directly, so a run of such posts finishes without writes and may end
     * in calculateCount.
     */
    private void readBleData() {
        Logger.e("读取计数器数据  mCourseCount " + mCourseCount);
        if (postList.get(mCourseCount - 1) != null) {
            if (postList.get(mCourseCount - 1).getHpid() > 0) {
                BleManager.getInstance().write(
                        mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff01-0000-1000-8000-00805f9b34fb",
                        BLEUtils.getPostCountBytes(mCourseCount, mReadDaysCounts * 6, 6),
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Logger.e("onWriteSuccess~~~~~~~~~~ 读数据`");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                endSyncOnFailedRead();
                            }
                        });
            } else {
                if (mReadDaysCounts < readDaysCounts) {
                    mReadDaysCounts = mReadDaysCounts + 1;
                    readBleData();
                } else {
                    if (mCourseCount < courseCount) {
                        mCourseCount = mCourseCount + 1;
                        mReadDaysCounts = 0;
                        if (mCourseCount <= openSequence) {
                            readBleData();
                        } else {
                            calculateCount(counterList);
                        }
                    } else {
                        calculateCount(counterList);
                    }
                }
            }
        } else {
            if (mReadDaysCounts < readDaysCounts) {
                mReadDaysCounts = mReadDaysCounts + 1;
                readBleData();
            } else {
                if (mCourseCount < courseCount) {
                    mCourseCount = mCourseCount + 1;
                    mReadDaysCounts = 0;
                    if (mCourseCount <= openSequence) {
                        readBleData();
                    } else {
                        calculateCount(counterList);
                    }
                } else {
                    calculateCount(counterList);
                }
            }
        }
    }

    /**
     * A read request that could not be written ends the sync: what was read so far is dropped and
     * the sync dialog is hidden.
     */
    private void endSyncOnFailedRead() {
        counterList.clear();
        toServerPost.clear();
        // counter is cleared too, so the next sync's first reply starts a new entity instead of
        // adding to this one.
        counter = null;
        isSyncData = false;
        if (mOnBleStepListener != null) {
            mOnBleStepListener.hideSyncDialog();
        }
    }

    /**
     * SQC form of the read loop: one request per list position with no day offset, driven by ee21
     * replies. Skipping and the openSequence cut-off follow readBleData.
     */
    private void readBleData2() {
        Logger.e("读取计数器数据  mCourseCount " + mCourseCount);
        if (postList.get(mCourseCount - 1) != null) {
            if (postList.get(mCourseCount - 1).getHpid() > 0) {
                BleManager.getInstance().write(
                        mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff01-0000-1000-8000-00805f9b34fb",
                        BLEUtils.getPostCountBytes2(mCourseCount),
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Logger.e("onWriteSuccess~~~~~~~~~~ 读数据`" + BLEUtils.bytesToHexString(justWrite));
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                endSyncOnFailedRead();
                            }
                        });
            } else {
                if (mCourseCount < courseCount) {
                    mCourseCount = mCourseCount + 1;
                    mReadDaysCounts = 0;
                    if (mCourseCount <= openSequence) {
                        readBleData2();
                    } else {
                        calculateCount(counterList);
                    }
                } else {
                    calculateCount(counterList);
                }
            }
        } else {
            if (mCourseCount < courseCount) {
                mCourseCount = mCourseCount + 1;
                mReadDaysCounts = 0;
                if (mCourseCount <= openSequence) {
                    readBleData2();
                } else {
                    calculateCount(counterList);
                }
            } else {
                calculateCount(counterList);
            }
        }
    }

    /**
     * Runs only when isReady, isGetData and firstConnect are all set and the device has a name. It
     * reports the connection to the server; the response may carry slots to clear. The sync then
     * starts whether or not the server reported success. A network error drops the link.
     */
    private void startReadBleData() {
        if (isReady && isGetData) {
            if (firstConnect) {
                if (mBleDevice != null && !TextUtils.isEmpty(mBleDevice.getName())) {
                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                            AppManager.getInstance().getLastActivity(),
                            Request.Method.POST,
                            "https://api.counter.example/universe/device/connect-device",
                            JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"}".replace("TOKEN", Global.getG().getAToken())
                                    .replace("DEV", mBleDevice.getName())
                                    .replace("ADDRESS", mBleDevice.getMac())),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Logger.e("DEVICE_IS_CLEAN:" + response.toString());
                                    if (JsonFilter.getIsSuccess(response)) {
                                        int isClean = JsonFilter.getInt(response, "data", "is_clear");
                                        if (isClean == 1) {
                                            String sequence = JsonFilter.getString(response, "data", "sequence");
                                            // The sequence field is parsed with fastjson into a
                                            // map from slot string to hpid string.
                                            needClearSequences = com.alibaba.fastjson.JSONObject.parseObject(sequence, Map.class);
                                        }
                                    }
                                    sqPostDao = GreenDaoManager.getInstance().getSession().getSQPostDao();
                                    if (mOnBleStepListener != null) {
                                        mOnBleStepListener.showSyncDialog();
                                    }
                                    synchronizedData();
                                    // Set after synchronizedData returns, so that call passes its
                                    // own isSyncData guard; the flag then holds while the
                                    // asynchronous reads run.
                                    isSyncData = true;
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    BleManager.getInstance().disconnect(mBleDevice);
                                    T.showShort(mApplication, R.string.net_connection_erro);
                                }
                            });
                }
            }
        }
    }

    /**
     * Turns each collected entity into one upload entry, using count2 for SQC names and count for
     * others, and touches the matching post's update time. With versionCode 0, every positive
     * count past index 21 appends its slot to writeStr, so counts at 22 and 23 for slot 3 give
     * "3#3". An empty list just ends the sync.
     */
    private void calculateCount(List<CounterEntity> counterList) {
        StringBuffer stringBuffer = new StringBuffer();
        if (counterList.size() > 0) {
            for (int i = 0; i < counterList.size(); i++) {
                CounterEntity counterEntity = counterList.get(i);
                SQPost post = postList.get(counterEntity.getSequence() - 1);
                if (versionCode == 0) {
                    int[] counts = counterEntity.getCount();
                    for (int j = 0; j < counts.length; j++) {
                        if (j > 21 && counts[j] > 0) {
                            if (stringBuffer.length() > 0) {
                                stringBuffer.append("#" + post.getSequence());
                            } else {
                                stringBuffer.append("" + post.getSequence());
                            }
                        }
                    }
                }
                if (mBleDevice.getName().startsWith("SQC")) {
                    Logger.e("硬件计数: " + Arrays.toString(counterEntity.getCount2()));
                    SendDeviceInfo toSendPost = new SendDeviceInfo(post.getSequence(), post.getHpid(), counterEntity.getCount2());
                    toServerPost.add(toSendPost);
                } else {
                    SendDeviceInfo toSendPost = new SendDeviceInfo(post.getSequence(), post.getHpid(), counterEntity.getCount());
                    toServerPost.add(toSendPost);
                    Logger.e("硬件计数: " + Arrays.toString(counterEntity.getCount()));
                }
                sqPostDao.update(post.updateTime());
            }
            writeStr = stringBuffer.toString();
            putDataToServer();
            counterList.clear();
            counter = null;
        } else {
            isSyncData = false;
            if (mOnBleStepListener != null) {
                mOnBleStepListener.hideSyncDialog();
            }
        }
    }

    /**
     * Before upload, each slot in needClearSequences is remapped. A non-"0" value records {slot:
     * old hpid} for the device-clear report and swaps in the new hpid. "0" records the same pair
     * and drops the entry. On success the last-sync date is stored, local posts are deleted and
     * follow-up commands run; with nothing to send the sync just ends.
     */
    private void putDataToServer() {
        Logger.e("将蓝牙数据同步到了服务器～～～～～～～～");
        if (toServerPost != null && toServerPost.size() > 0) {
            List<Map<String, String>> needClearPost = new ArrayList<>();
            if (needClearSequences.size() > 0) {
                for (Map.Entry<String, String> entry : needClearSequences.entrySet()) {
                    Iterator<SendDeviceInfo> iterator = toServerPost.iterator();
                    while (iterator.hasNext()) {
                        SendDeviceInfo sendInfo = iterator.next();
                        if (sendInfo.getSequence() == Integer.parseInt(entry.getKey())) {
                            Map<String, String> clearPost = new HashMap<>();
                            if (!entry.getValue().equals("0")) {
                                clearPost.put(entry.getKey(), String.valueOf(sendInfo.getHpid()));
                                sendInfo.setHpid(Long.parseLong(entry.getValue()));
                                needClearPost.add(clearPost);
                            } else {
                                clearPost.put(entry.getKey(), String.valueOf(sendInfo.getHpid()));
                                needClearPost.add(clearPost);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                    AppManager.getInstance().getLastActivity(),
                    Request.Method.POST,
                    "https://api.counter.example/separate/device/index",
                    JsonFilter.parseObject(
                            "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}".replace("TOKEN", Global.getG().getAToken())
                                    .replace("TIMESTAMP", DateUtils.getTimeStamp())
                                    .replace("DEVICE", mBleDevice.getName())
                                    .replace("ADDRESS", mBleDevice.getMac())
                                    .replace("POSTS", JSON.toJSONString(toServerPost))),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.e("SEND_DEVICE_INFO:" + response.toString());
                            if (JsonFilter.getIsSuccess(response)) {
                                firstConnect = false;
                                isSyncData = false;
                                // This stored midnight is what synchronizedData and the live-count
                                // handlers compare against to decide whether today is already
                                // synced.
                                SPPrivateUtils.put(mApplication, connectAddress, DateUtils.getZeroTime(0));
                                SPPrivateUtils.put(mApplication, "postClean", false);
                                // Local post rows are deleted after a successful upload;
                                // REFRESH_DATA asks the home screen to load them again.
                                sqPostDao.deleteAll();
                                if (mOnBleStepListener != null) {
                                    mOnBleStepListener.hideSyncDialog();
                                }
                                RxBus.getDefault().post(new SQPost().init(SQPost.REFRESH_DATA), MainHomeFragment.TAG);
                                toServerPost.clear();
                                if (needClearSequences.size() > 0) {
                                    clearBleRedundant(needClearPost);
                                }
                                // Newer firmware goes on to the firmware check, an SQN screen-mode
                                // query or the SQC notify-count read chain. versionCode 0 instead
                                // starts the writeEveryDay2Zero chain at the first character of
                                // writeStr, so "3#5" starts at slot 3 with startDay 22.
                                if (versionCode > 0) {
                                    getVersionDetail();
                                    if (mBleDevice.getName().startsWith("SQN")) {
                                        queryScreenMode();
                                    }
                                    if (mBleDevice.getName().startsWith("SQC")) {
                                        writeData(BLEUtils.getNotifyCount());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(writeStr)) {
                                        currentSequence = Integer.parseInt(writeStr.substring(0, 1));
                                        startDay = 22;
                                        writeData(BLEUtils.writeEveryDay2Zero(currentSequence, startDay));
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            T.showShort(mApplication, R.string.net_connection_erro);
                            toServerPost.clear();
                            isSyncData = false;
                            if (mOnBleStepListener != null) {
                                mOnBleStepListener.hideSyncDialog();
                            }
                        }
                    });
        } else {
            isSyncData = false;
            if (mOnBleStepListener != null) {
                mOnBleStepListener.hideSyncDialog();
            }
        }
    }

    /**
     * The type parameter is the first three characters of the device name. A newer server version
     * sends SQN names through notifyClipOta before prompting; other names store the MAC as needing
     * an upgrade and prompt right away. An up-to-date device clears that key.
     */
    private void getVersionDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("type", mBleDevice.getName().substring(0, 3));
        OkHttpUtils.post()
                .url("https://api.counter.example/post/index/firmware-version")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(mApplication, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CHECK_FIRMWARE_UPGRADE   " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(object)) {
                                newVersion = JsonFilter.getInt(object, "data", "firmware_code");
                                upgradeInfo = JsonFilter.getString(object, "data", "description");
                                downloadUrl = JsonFilter.getString(object, "data", "firmware_url");
                                if (versionCode < newVersion) {
                                    if (mBleDevice.getName().startsWith("SQN")) {
                                        notifyClipOta();
                                    } else {
                                        SPPrivateUtils.put(mApplication, "needUpgradeDevice", mBleDevice.getMac());
                                        if (mOnBleStepListener != null) {
                                            mOnBleStepListener.readyUpgrade(false, upgradeInfo);
                                        }
                                    }
                                } else {
                                    SPPrivateUtils.put(mApplication, "needUpgradeDevice", "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reuses the description from the last getVersionDetail response; true tells the listener the
     * request came from device management.
     */
    public void deviceManagerUpgradeFirmWare() {
        if (mOnBleStepListener != null) {
            mOnBleStepListener.readyUpgrade(true, upgradeInfo);
        }
    }

    private void sleeps(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queue of slots still to clear on the device; the head is the one in progress. erroCount
     * counts failed clears for the whole queue. currentClearSequence lets the 1000 ms check see
     * whether the head moved.
     */
    List<Integer> needCleanSequenceList = new ArrayList<>();
    int erroCount = 0;
    int currentClearSequence = 0;

    /**
     * Reports the old-hpid mapping for the cleared slots to the server. On success it queues the
     * slots and posts a clear event for the first one; ee08/ee26 replies then advance the queue. A
     * network error only hides the sync dialog and leaves needClearSequences filled.
     */
    private void clearBleRedundant(final List<Map<String, String>> needClearPost) {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                AppManager.getInstance().getLastActivity(),
                Request.Method.POST,
                "https://api.counter.example/universe/device/update-device",
                JsonFilter.parseObject(
                        "{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\",\"dev_havepost\":HAVEPOST}".replace("TOKEN", Global.getG().getAToken())
                                .replace("DEV", mBleDevice.getName())
                                .replace("ADDRESS", mBleDevice.getMac())
                                .replace("HAVEPOST", JSON.toJSONString(needClearPost))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("UPGRADE_BLE_HPID:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            for (Map.Entry<String, String> entry : needClearSequences.entrySet()) {
                                // Keys are parsed as ints, so the server must send numeric slot
                                // strings here and in putDataToServer.
                                int sequence = Integer.parseInt(entry.getKey());
                                // Only slots up to openSequence are queued for a device clear. A
                                // clear request is checked again after 1000 ms and sent a second
                                // time if the head of the queue has not moved.
                                if (sequence <= openSequence) {
                                    needCleanSequenceList.add(sequence);
                                }
                            }
                            needClearSequences.clear();
                            if (!needCleanSequenceList.isEmpty()) {
                                currentClearSequence = needCleanSequenceList.get(0);
                                Logger.e("当前要清的频道是 current =" + currentClearSequence);
                                RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (needCleanSequenceList.size() > 0) {
                                            if (currentClearSequence == needCleanSequenceList.get(0)) {
                                                Logger.e("失败了 再来一次" + currentClearSequence);
                                                RxBus.getDefault().post(new RxSinglePost(-14, needCleanSequenceList.get(0)), MainActivity.TAG);
                                            }
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        T.showShort(mApplication, R.string.net_connection_erro);
                        if (mOnBleStepListener != null) {
                            mOnBleStepListener.hideSyncDialog();
                        }
                    }
                });
    }

    public void putVerifyCode(CharSequence input) {
        writeData(BLEUtils.getVerifyCodeRequest(input));
    }

    /**
     * The value is kept as pending until the device answers eea4 with status 1.
     */
    public void setAccumulate(int sequence, int accumulate) {
        currentSetAccumulate = accumulate;
        writeData(BLEUtils.setAccumulatedValue(sequence, accumulate));
    }


    /**
     * For SQN and SQC names the first 16 characters of the unique id are dropped, so the id must
     * be at least that long or substring throws. The flag is one-shot, so a later login on the
     * same connection sends the full id.
     */
    private void loginRequest() {
        Logger.e("newLoginRequest   " + newLoginRequest);
        if (newLoginRequest) {
            writeData(BLEUtils.getLoginRequest(Global.getG().getSQUser().getUnique_id().substring(16)));
            newLoginRequest = false;
        } else {
            writeData(BLEUtils.getLoginRequest(Global.getG().getSQUser().getUnique_id()));
        }
    }

    public void setDate() {
        writeData(BLEUtils.getWriteCurrentDateBytes());
    }

    /**
     * The command form depends on the device name. With no device connected, getName throws and
     * the catch only prints it.
     */
    public void clearCount(int sequence) {
        try {
            if (mBleDevice.getName().startsWith("SQC")) {
                writeData(BLEUtils.cleanUpPostCount2(sequence));
            } else {
                writeData(BLEUtils.cleanUpPostCount(sequence));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeData2Ble() {
        writeData(BLEUtils.getWritePostCountBytes(3, 0, 0xFFFE, 0xFFFE, 0xFFFE, 0xFFFE, 0xFFFE, 0xFFFE));
    }

    public void openWorship() {
        writeData(BLEUtils.setWriteWorshipBytes());
    }

    private void getCurrentPostSequence() {
        if (mBleDevice.getName().startsWith("SQC")) {
            writeData(BLEUtils.getCurrentPostSequence2());
        } else {
            writeData(BLEUtils.getCurrentPostSequence());
        }
    }

    /**
     * mustVerify shows the PIN error toast first. SQB, SQD, SQN and SQC names send the supplied
     * PIN directly, which is null when the login reply carried none. Other names get a number
     * dialog with a 0–6 character range, shown in red when exceeded.
     */
    private void verifyInputDialog(boolean mustVerify, String pinCode) {
        if (mustVerify) {
            T.showLong(mApplication, R.string.input_ble_pin_erro);
        }
        if (mBleDevice != null && !TextUtils.isEmpty(mBleDevice.getName())
                && (mBleDevice.getName().startsWith("SQB") || mBleDevice.getName().startsWith("SQD")
                || mBleDevice.getName().startsWith("SQN") || mBleDevice.getName().startsWith("SQC"))) {
            putVerifyCode(pinCode);
        } else {
            new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                    .title(R.string.binding)
                    .negativeText(R.string.cancel)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputRangeRes(0, 6, R.color.red)
                    .cancelable(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .input(AppManager.getInstance().getLastActivity().getString(R.string.input_ble_pin), null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            dialog.dismiss();
                            putVerifyCode(input);
                        }
                    }).show();
        }
    }

    /**
     * Status 0 makes data[3] the current slot and posts it to the home screen; SQN replies also
     * carry the accumulate value at offset 1. Any other status shows a tip dialog.
     */
    private void setCurrentSequence(byte[] data) {
        if (data[2] == 0) {
            int sequence = data[3];
            currentListSequence = sequence;
            Logger.e("onCharacteristicNotify: 当前处于经文 " + sequence);
            SQPost config = new SQPost().init(sequence);
            if (mBleDevice != null && !TextUtils.isEmpty(mBleDevice.getName())) {
                if (mBleDevice.getName().startsWith("SQN")) {
                    int day_accumlate = BLEUtils.getDayCount(1, data);
                    config.setAccumulate(day_accumlate);
                    currentAccumulate = day_accumlate;
                }
            }
            RxBus.getDefault().post(config, MainHomeFragment.TAG);
        } else {
            dialogTip(AppManager.getInstance().getLastActivity().getString(R.string.ble_return_sequence));
        }
    }

    /**
     * Non-cancelable dialog on the top activity. The activity's state is not checked before
     * building it.
     */
    private void dialogTip(String info) {
        new MaterialDialog.Builder(AppManager.getInstance().getLastActivity())
                .title(R.string.app_name)
                .content(info)
                .positiveText(R.string.confirm_true)
                .cancelable(false)
                .show();
    }

    //根据槽号从小到大获取计数器频道
    private List<SQPost> getCounterPostList() {
        // Flagged posts ordered by slot number. Callers index this list with slot − 1, which
        // assumes one post per slot from 1 upward. sqPostDao must be set by refreshPostList or the
        // connect response first.
        return sqPostDao.queryBuilder()
                .where(SQPostDao.Properties.Flag.eq(1))
                .orderAsc(SQPostDao.Properties.Sequence)
                .build().list();
    }

    /**
     * Removes both RxBus subscriptions from init, then drops all links and destroys the manager.
     */
    public void destroy() {
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (disconnectSubscription != null && !disconnectSubscription.isUnsubscribed()) {
            disconnectSubscription.unsubscribe();
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * ===============================================================BLE语音================================================================================================================
     */
    public boolean isBleVoiceInited() {
        return bleVoiceInited;
    }

    private boolean bleVoiceInited = false;                         //BLE语音初始化标志位

    /**
     * The flag keeps BluetoothClient.getInstance from being called again after the first call.
     */
    public void initBleVoice() {
        if (!bleVoiceInited) {
            BluetoothClient.getInstance();
            bleVoiceInited = true;
        }
    }

    private OnChangeSettingListener mChangeSettingListener;

    /**
     * Stores the listener for the next ee24, ee25 or eea5 reply and sends one setting. 0 rotates
     * the screen. 1 and 2 send msg as the new notify or zazen notify count, kept pending until
     * confirmed. Any other type only replaces the listener.
     */
    public void setChangeSettingListener(int type, int msg, OnChangeSettingListener changeSettingListener) {
        this.mChangeSettingListener = changeSettingListener;
        switch (type) {
            case 0:
                writeData(BLEUtils.setScreenRotate());
                break;
            case 1:
                changeNotifyCount = msg;
                writeData(BLEUtils.setNotifyCount(msg));
                break;
            case 2:
                changeZazenNotifyCount = msg;
                writeData(BLEUtils.setZazenNotifyCount(msg));
                break;
        }
    }

    public interface OnChangeSettingListener {
        void onChangeSuccess();

        void onChangeFail();
    }

    public void setOnSearchBoxResultListener(OnSearchBoxResultListener onSearchBoxResultListener) {
        this.mOnSearchBoxResult = onSearchBoxResultListener;
    }

    /**
     * Asks the device for its screen-off mode; the eea6 reply sets screenOffCount.
     */
    private void queryScreenMode() {
        writeData(BLEUtils.setScreenOffCount(0));
    }

    private ClipOTAUtil mClipOTAUtil;

    public void setClipOTAUtil(ClipOTAUtil clipOTAUtil) {
        mClipOTAUtil = clipOTAUtil;
    }

    /**
     * Enables ffc1 on the f000ffc0 service, and ffc2 200 ms after ffc1 succeeds. ffc2 success
     * marks the device as needing an upgrade and prompts the listener. ffc1 data goes to
     * GETVersionData. ffc2 data goes to GETOTANotifyData and sets jump2Device, after which
     * disconnects and failed connects stop rescanning until setJump2Device clears it.
     */
    public void notifyClipOta() {
        BleManager.getInstance().notify(
                mBleDevice,
                "f000ffc0-0451-4000-b000-000000000000",
                "f000ffc1-0451-4000-b000-000000000000",
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BleManager.getInstance().notify(
                                        mBleDevice,
                                        "f000ffc0-0451-4000-b000-000000000000",
                                        "f000ffc2-0451-4000-b000-000000000000",
                                        new BleNotifyCallback() {

                                            @Override
                                            public void onNotifySuccess() {
                                                Logger.e(" UUID_BLOCK  onNotifySuccess~~~~~~~~~~` 可以升级");
                                                SPPrivateUtils.put(mApplication, "needUpgradeDevice", mBleDevice.getMac());
                                                if (mOnBleStepListener != null) {
                                                    mOnBleStepListener.readyUpgrade(false, upgradeInfo);
                                                }
                                            }

                                            @Override
                                            public void onNotifyFailure(BleException exception) {
                                            }

                                            @Override
                                            public void onCharacteristicChanged(byte[] data, int notifyType) {
                                                if (mClipOTAUtil != null) {
                                                    mClipOTAUtil.GETOTANotifyData(data);
                                                    jump2Device = true;
                                                }
                                            }
                                        });
                            }
                        }, 200);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Logger.e("UUID_IDENTFY   onNotifyFailure~~~~~~~~~~`" + exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data, int notifyType) {
                        Logger.e("Get Device Version Success");
                        if (mClipOTAUtil != null) {
                            mClipOTAUtil.GETVersionData(data);
                        }
                    }
                });
    }

    /**
     * Sends one zazen session as a one-element count array, in the same format as the full upload.
     * On success it fetches the server's zazen record so the local day total matches.
     */
    private void syncPostData(final SQPost zazen) {
        List<SendDeviceInfo> zazenPost = new ArrayList<>();
        int[] zazen_today = {(int) zazen.getBle_today()};
        SendDeviceInfo zazenInfo = new SendDeviceInfo(zazen.getSequence(), zazen.getHpid(), zazen_today);
        zazenPost.add(zazenInfo);
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(
                AppManager.getInstance().getLastActivity(),
                Request.Method.POST,
                "https://api.counter.example/separate/device/index",
                JsonFilter.parseObject(
                        "{\"access_token\":\"TOKEN\",\"timestamp\": TIMESTAMP,\"havepost\":POSTS,\"dev_id\":\"DEVICE\",\"dev_address\":\"ADDRESS\"}".replace("TOKEN", Global.getG().getAToken())
                                .replace("TIMESTAMP", DateUtils.getTimeStamp())
                                .replace("DEVICE", mBleDevice.getName())
                                .replace("ADDRESS", mBleDevice.getMac())
                                .replace("POSTS", JSON.toJSONString(zazenPost))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("SEND_DEVICE_INFO:" + response.toString());
                        if (JsonFilter.getIsSuccess(response)) {
                            getZazen(zazen);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(mApplication, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Passes the difference between the server's day_num and the local one to updateDayNum, saves
     * the post and refreshes the home screen. The practice screen is then told the session is
     * complete.
     */
    private void getZazen(final SQPost sqPost) {
        OkHttpUtils
                .post()
                .url("https://api.counter.example/post/index/zazen")
                .addParams("access_token", Global.getG().getAToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        T.showShort(mApplication, R.string.net_connection_erro);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("GET_PRACTICE_ZAZEN   index" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (JsonFilter.getIsSuccess(obj)) {
                                String data = JsonFilter.getString(obj, "data");
                                SQPost post = JSON.parseObject(data, SQPost.class);
                                sqPost.updateDayNum(post.getDay_num() - sqPost.getDay_num(), true);
                                sqPostDao.update(sqPost);
                                RxBus.getDefault().post(sqPost, MainHomeFragment.TAG);
                                RxBus.getDefault().post(new RxZazenStatus(3), "PracticeZazenFragment");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
