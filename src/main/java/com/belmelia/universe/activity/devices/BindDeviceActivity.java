/*
 * Lets the user find nearby BLE devices, connect to one and bind it to the signed-in account. A
 * scan started after the location permission and GPS checks places each close enough device on one
 * of seven fixed slots around a ripple view. Tapping a slot asks the server first, then connects
 * through BleManager and enables notifications; replies on characteristic ff01 then drive a login,
 * an optional verification code, clock setting and a server bind request, in that order. Names
 * starting with SQT instead take the server check and bind, then connect through BluetoothClient.
 * Shared fields such as isScan, startConnect, showMost and mBleDevice tie the scan, connect, reply
 * and HTTP callbacks together, and exit reports the connected device back to the caller.
 */
package com.belmelia.universe.activity.devices;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseWhiteTitleActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.activity.devices.voice.BoxMainActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.callback.BleScanCallback;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.ble.scan.BleScanRuleConfig;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxDevice2Main;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.service.BLEUtils;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RippleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * All bind state lives in fields because the scan, GATT, Handler and HTTP callbacks run later on
 * their own and read or change the same values.
 */
public class BindDeviceActivity extends BaseWhiteTitleActivity {
    public static final String TAG = BindDeviceActivity.class.getSimpleName();

    /**
     * Bound by ButterKnife.bind in onCreate, so these views are usable only after setContentView
     * and bind have run.
     */
    @BindView(R.id.title1)
    TextView mTitle1;
    @BindView(R.id.title2)
    TextView mTitle2;
    @BindView(R.id.title3)
    TextView mTitle3;
    @BindView(R.id.tv_ble_count)
    TextView mTvBleCount;
    @BindView(R.id.tv_ble_device)
    TextView mTvBleDevice;
    @BindView(R.id.rl_search_range)
    RelativeLayout mSearchRange;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.ripple)
    RippleView mRippleView;
    @BindView(R.id.start_search)
    ImageView mStartSearch;
    // 蓝牙地址List列表
    private List<BleDevice> addDeviceList = new ArrayList<>();
    /**
     * Only the latest dialog from showProgressDialog is kept; hideProgressDialog dismisses that
     * one and does nothing while the field is still null.
     */
    private ProgressDialog progressDialog;
    /**
     * Set true when a scan reports its start, cleared on finish, pause or connect success;
     * start_search and the connect paths read it to avoid a second scan or to cancel the running
     * one.
     */
    private boolean isScan;
    /**
     * Names already bound to the account, filled from the user's '#'-separated device id in
     * onCreate and extended after each successful bind; item taps reject any name found here.
     */
    private List<String> savedDeviceList = new ArrayList<>();
    /**
     * True from onStartConnect until success, failure or disconnect; goConnectDevice returns early
     * while it is set, so a second tap cannot start a parallel connect.
     */
    private boolean startConnect = false;
    /**
     * Created with the activity on the main thread, so every postDelayed step in notifyBle and in
     * the reply handler runs on the UI thread in order of its delay.
     */
    private Handler mHandler = new Handler();
    /**
     * The notice dialog from onDialogShow, kept so a new notice first dismisses the previous one.
     */
    private MaterialDialog materialDialog;
    /**
     * Set on connect for names starting with SQN or SQC and consumed by the next loginRequest,
     * which then sends only part of the unique id.
     */
    private boolean newLoginRequest = false;
    /**
     * Views placed in mSearchRange, kept so a new search can remove every one of them.
     */
    private List<View> addItems = new ArrayList<>();
    /**
     * Slots 1 to 7 not yet taken; addDeviceItem removes each slot as it is used and start_search
     * refills the array.
     */
    private int[] itemsPosition;
    private String fromWhere; // 用来记录,是否是登陆成功后的绑定设备,如果是需要点击,跳转到主页
    /**
     * Set in onCreate to this activity; the callbacks use it for dialogs, toasts, requests and
     * intents.
     */
    BindDeviceActivity context;
    /**
     * Cached user read in onCreate; bindDevice appends to its device lists and saves this same
     * object after a successful bind.
     */
    private SQUser sqUser;
    /**
     * The BleManager device currently connected, set in onConnectSuccess and cleared on disconnect
     * or unbind; writeData, notifyBle, the bind error path and exit all use it.
     */
    private BleDevice mBleDevice;
    /**
     * Listener for the BluetoothClient path used for SQT names; goConnectVoice registers it at
     * most once and onDestroy removes it.
     */
    private BluetoothEventCallbackImpl
            bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte actFunType) {
            super.onDeviceFunChange(actFunType);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            if (status == 0) {
                // 跳转到连接页面
                hideProgressDialog();

                Intent intent = new Intent(BindDeviceActivity.this, BoxMainActivity.class);
                intent.putExtra("currentConnected", true);
                startActivity(intent);
                onBackPressed();
            }
        }
    };
    /**
     * Guards against registering bluetoothEventCallback twice and tells onDestroy whether there is
     * anything to unregister.
     */
    private boolean registerBleEvent = false;
    /**
     * Once set, onLeScan and addDeviceItem add no more items until start_search resets it.
     */
    private boolean showMost = false; // 用来记录当前可展示的设备,是否达到最大值
    /**
     * Request codes for the location settings screen and the permission request;
     * onRequestPermissionsResult matches only on the second.
     */
    private final static int REQUEST_CODE_OPEN_GPS = 1;
    private final static int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Switched only by the two tabs in onViewClicked.
     */
    private int currentBindType = 0; // 当前的绑定类型 0 为计数器  1 为智能设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        ButterKnife.bind(this);
        getAppManager().addActivity(this);
        context = BindDeviceActivity.this;

        // 判断是否需要显示 下一步按钮
        fromWhere = getIntent().getStringExtra("fromWhere");
        // Any non-empty fromWhere relabels the back button; its value is also read by tv_back and
        // forwarded by the ee08 and ee26 replies.
        if (!TextUtils.isEmpty(fromWhere)) {
            mTvBack.setText(R.string.meditation_group_next);
        }

        // Seven layout slots, one per case in addItem.
        itemsPosition = new int[]{1, 2, 3, 4, 5, 6, 7};

        BleManager.getInstance().init(getApplication());
        // Shared BleManager settings used by every later connect, write and notify from this
        // screen, including a 5000 ms operate timeout.
        BleManager.getInstance()
                .setReConnectCount(1,  1_000)
                .setOperateTimeout(5000);
        setScanRule();

        initBluetooth();

        // 获取用户信息,获取保存的设备,判断当前设备是否已经被其他进行绑定
        try {
            sqUser = Global.getG().getSQUser();
            // The stored id is taken to start with a separator and use '#' between names:
            // "#SQN01#SQC02" loses its first char to give "SQN01#SQC02", which splits into
            // ["SQN01", "SQC02"]. Any exception, such as a missing cached user, is printed and
            // leaves the list empty.
            if (!TextUtils.isEmpty(sqUser.getDev_id())) {
                String deviceSaved = sqUser.getDev_id().substring(1);
                String[] array = deviceSaved.split("#");
                savedDeviceList.addAll(Arrays.asList(array));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扫描规则
     */
    private void setScanRule() {
        // A 20000 ms timeout ends each scan, after which onScanFinished clears isScan.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(20000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Checks run in order: BLE feature (toast only, no return), adapter presence (returns early,
     * so no permission request and no scan), adapter enabled (asks the system to turn it on but
     * carries on), then the fine location permission, which either goes straight to
     * onPermissionGranted or is requested from the user.
     */
    private void initBluetooth() {
        // 检查当前手机是否支持ble 蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        } else
            Logger.i("initialize Bluetooth, has BLE system");
        // 检查设备是否支持蓝牙
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查蓝牙是否开启
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            //若未打开, 则弹出询问
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The result of the enable request is not awaited; the permission step below runs
            // right away.
            startActivityForResult(enableBtIntent, BLEUtils.REQUEST_ENABLE_BT);
        }

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        List<String> permissionDeniedList = new ArrayList<>();
        // Granted permissions go on at once; denied ones are collected so a single
        // requestPermissions call asks for all of them.
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission granted in the reply is handed to onPermissionGranted; denied entries
        // are ignored, so a refusal leaves the screen without a scan until the user taps
        // start_search.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_LOCATION:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }
    }

    /**
     * On Android M and later with GPS off, a non-cancelable dialog sends the user to location
     * settings with REQUEST_CODE_OPEN_GPS instead of scanning. Otherwise a scan starts only if
     * BleManager has no device connected.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.app_name)
                            .content(R.string.open_location_content)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .show();
                } else {
                    if (BleManager.getInstance().getAllConnectedDevice().size() == 0) startScan();
                }
                break;
        }
    }

    /**
     * Reports only the GPS provider; a missing LocationManager counts as off, which on M and later
     * leads to the settings dialog.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running scan when the screen is paused; any exception from cancelScan is
        // swallowed so pausing carries on.
        if (isScan) {
            isScan = false;
            try {
                BleManager.getInstance().cancelScan();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Connects by MAC through BleManager. The callbacks keep startConnect and mBleDevice in step
     * with the link, and success leads into notifyBle, which starts the login exchange.
     */
    private void connect(String address) {
        BleManager.getInstance().connect(address, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                startConnect = true;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                startConnect = false;
                Logger.e("连接失败了");
                T.showShort(context, R.string.connect_fail_try_again);
                hideProgressDialog();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The link is up, so a scan still running is stopped here.
                if (isScan) {
                    isScan = false;
                    BleManager.getInstance().cancelScan();
                }

                startConnect = false;
                mBleDevice = bleDevice;
                // These two prefixes switch loginRequest to the shortened id for its next call.
                if (mBleDevice.getName().startsWith("SQN") || mBleDevice.getName().startsWith("SQC")) {
                    newLoginRequest = true;
                }
                notifyBle();
                hideProgressDialog();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected,
                                       BleDevice device,
                                       BluetoothGatt gatt,
                                       int status) {
                startConnect = false;
                mBleDevice = null;
                Logger.e("断开了");
                // Tells MainActivity over RxBus that the link is gone, using -1 in RxDevice2Main.
                RxBus.getDefault().post(new RxDevice2Main(-1), MainActivity.TAG);
                hideProgressDialog();
            }
        });
    }

    /**
     * Every command goes to characteristic ff01 of service ff21 on mBleDevice. Write results are
     * only logged, so callers learn the outcome solely from the notify replies handled in
     * notifyBle.
     */
    private void writeData(byte[] cmd) {
        Logger.e("写入数据 ： " + BLEUtils.bytesToHexString(cmd));
        BleManager.getInstance().write(
                mBleDevice,
                "0000ff21-0000-1000-8000-00805f9b34fb",
                "0000ff01-0000-1000-8000-00805f9b34fb",
                cmd,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("MainActivity", "onWriteSuccess~~~~~~~~~~`" + BLEUtils.bytesToHexString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e("MainActivity", "onWriteFailure~~~~~~~~~~`" + exception.toString());
                    }
                });
    }

    /**
     * 校验校验码
     */
    public void putVerifyCode(CharSequence input) {
        byte[] verifyCodeRequestBytes = BLEUtils.getVerifyCodeRequest(input);
        writeData(verifyCodeRequestBytes);
    }

    /**
     * 发起登录请求
     */
    private void loginRequest() {
        byte[] loginRequestBytes = null;
        if (newLoginRequest) {
            loginRequestBytes = BLEUtils.getLoginRequest(Global.getG().getSQUser().getUnique_id().substring(16));
            newLoginRequest = false;
        } else {
            loginRequestBytes = BLEUtils.getLoginRequest(Global.getG().getSQUser().getUnique_id());
        }
        writeData(loginRequestBytes);
    }

    /**
     * 设置时间
     */
    public void setDate() {
        byte[] writeCurrentDateBytes = BLEUtils.getWriteCurrentDateBytes();
        writeData(writeCurrentDateBytes);
    }

    /**
     * 开启通知
     */
    private void notifyBle() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ff03 and ff02 callbacks only log; their onCharacteristicChanged bodies are
                // empty.
                BleManager.getInstance().notify(mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff03-0000-1000-8000-00805f9b34fb",
                        new BleNotifyCallback() {
                            @Override
                            public void onNotifySuccess() {
                                Log.e(TAG, " CHAR_NOTIFY3_UUID  onNotifySuccess~~~~~~~~~~`");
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
                                                        Log.e(TAG, " CHAR_NOTIFY2_UUID  onNotifySuccess~~~~~~~~~~`");
                                                    }

                                                    @Override
                                                    public void onNotifyFailure(BleException exception) {
                                                        Log.e(TAG, "CHAR_NOTIFY2_UUID   onNotifyFailure~~~~~~~~~~`" + exception);
                                                    }

                                                    @Override
                                                    public void onCharacteristicChanged(byte[] data,
                                                                                        int notifyType) {
                                                    }
                                                });
                                    }
                                }, 200);
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                Log.e(TAG, "CHAR_NOTIFY3_UUID   onNotifyFailure~~~~~~~~~~`" + exception);
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data,
                                                                int notifyType) {
                            }
                        });
            }
        }, 200);

        // Runs on its own timer, independent of the ff03 and ff02 chain above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().notify(
                        mBleDevice,
                        "0000ff21-0000-1000-8000-00805f9b34fb",
                        "0000ff01-0000-1000-8000-00805f9b34fb",
                        new BleNotifyCallback() {

                            @Override
                            public void onNotifySuccess() {
                                // Login waits 200 ms after notify setup on both success and
                                // failure.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginRequest();
                                    }
                                }, 200);
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                                Logger.e("onNotifyFailure~~~~~~~~~~`" + exception);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginRequest();
                                    }
                                }, 200);
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data,
                                                                int notifyType) {

                                // Replies are matched by the hex text of their first two bytes,
                                // and byte 2 carries the result; for example the bytes ee a0 00
                                // give "eea000", which takes the login branch with result 0.
                                String result = BLEUtils.bytesToHexString(data);
                                Logger.e(result);
                                Log.e("MainActivity", "onCharacteristicChanged~~~~~~~~~~`" + result + "notifyType == " + notifyType);
                                // Only notifyType 0x02 is handled; other notify types are logged
                                // and dropped.
                                if (notifyType == 0x02) {
                                    if (result.indexOf("eea0") == 0) {

                                        // 登录结果
                                        byte loginResult = data[2];
                                        // Result 0 skips verification and goes straight to setting
                                        // the clock after 200 ms.
                                        if (loginResult == 0x00) {
                                            // 请求时间
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 先发送 时间指令
                                                    setDate();
                                                }
                                            }, 200);
                                            return;
                                        }
                                        // 处于校验阶段
                                        else if (loginResult == 0x01) {
                                            // Result 1 leads to verification: the four chars taken
                                            // from the reply are passed on, and the progress
                                            // dialog closes so the user can answer if a dialog is
                                            // shown.
                                            String uniqueIdStr = null;
                                            if (result.length() >= 14) {
                                                // Reads four bytes of the reply as hex pairs and
                                                // turns each byte into one char. Bytes 3 to 6 sit at
                                                // hex offsets 6 to 13. For example, "...3132..."
                                                // yields '1' and '2'. The substrings need at least
                                                // 14 hex characters. uniqueIdStr stays null when the
                                                // reply is 6 bytes or fewer.
                                                char firstUniqueLetter = (char) Integer.parseInt(result.substring(6, 8), 16);
                                                char secondUniqueLetter = (char) Integer.parseInt(result.substring(8, 10), 16);
                                                char thirdUniqueLetter = (char) Integer.parseInt(result.substring(10, 12), 16);
                                                char fourthUniqueLetter = (char) Integer.parseInt(result.substring(12, 14), 16);
                                                uniqueIdStr = new StringBuffer()
                                                        .append(firstUniqueLetter)
                                                        .append(secondUniqueLetter)
                                                        .append(thirdUniqueLetter)
                                                        .append(fourthUniqueLetter).toString();
                                            }
                                            // For SQB, SQD, SQN and SQC names this sends
                                            // uniqueIdStr straight back; other names get the
                                            // number dialog.
                                            verifyInputDialog(false, uniqueIdStr);

                                            hideProgressDialog();
                                        } else if (loginResult == 0x02) {
                                            // 已经绑定了
                                            BleManager.getInstance().disconnect(mBleDevice);
                                            // Result 2: the link is dropped and a notice says the
                                            // device is already bound.
                                            onDialogShow(R.string.device_manage_already_bind);
                                        } else {
                                            // Any other result only shows a hardware failure toast
                                            // and keeps the link open.
                                            T.showLong(getApplicationContext(), R.string.device_manage_hardware_fail);
                                        }
                                    } else if (result.indexOf("eea1") == 0) {
                                        // 校验
                                        byte loginResult = data[2];
                                        // A verify result of 0 continues to setDate; any other
                                        // value shows the error toast and asks for the code again
                                        // through verifyInputDialog(true, null).
                                        if (loginResult == 0x00) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 先发送 时间指令
                                                    setDate();
                                                }
                                            }, 200);
                                            return;
                                        }
                                        verifyInputDialog(true, null);
                                    } else if (result.indexOf("ee02") == 0) {
                                        // 设置时间
                                        byte loginResult = data[2];
                                        // Clock set: the bind request goes to the server with the
                                        // connected device. Any other result shows a
                                        // non-cancelable dialog and stops here.
                                        if (loginResult == 0x00) {
                                            // 时间设置完成
                                            Logger.e("ee02: 日期设置成功");
                                            if (mBleDevice != null) {
                                                // 设置日期成功,执行绑定操作
                                                bindDevice(mBleDevice, false);
                                            }
                                            hideProgressDialog();
                                        } else {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.app_name)
                                                    .content(R.string.device_erro_restart_ble)
                                                    .positiveText(R.string.confirm_true)
                                                    .cancelable(false)
                                                    .show();
                                            // time日期设置失败
                                            return;
                                        }
                                    } else if (result.indexOf("eea2") == 0) {
                                        // 解绑
                                        byte loginResult = data[2];
                                        // Unbind success drops the link and clears mBleDevice, so
                                        // a later exit returns no device.
                                        if (loginResult == 0x00) {
                                            Logger.e("eea2: 解绑成功");
                                            BleManager.getInstance().disconnect(mBleDevice);
                                            mBleDevice = null;
                                        }
                                    } else if (result.indexOf("ee08") == 0) {
                                        // 跳转到选择设备颜色界面
                                        Intent intent = new Intent(context, ChoseDeviceColorActivity.class);
                                        // Both ee08 and ee26 open the colour screen, passing
                                        // fromWhere on, or "Main" when this screen was opened
                                        // without one, then close this screen.
                                        if (TextUtils.isEmpty(fromWhere)) {
                                            intent.putExtra("fromWhere", "Main");
                                        } else {
                                            intent.putExtra("fromWhere", fromWhere);
                                        }

                                        startActivity(intent);
                                        exit();
                                    } else if (result.indexOf("ee26") == 0) {
                                        // 跳转到选择设备颜色界面
                                        Intent intent = new Intent(context, ChoseDeviceColorActivity.class);
                                        // Same handling as the ee08 branch.
                                        if (TextUtils.isEmpty(fromWhere)) {
                                            intent.putExtra("fromWhere", "Main");
                                        } else {
                                            intent.putExtra("fromWhere", fromWhere);
                                        }

                                        startActivity(intent);
                                        exit();
                                    }
                                }
                            }
                        });
            }
        }, 800);

    }

    /**
     * Closes both the progress dialog and any notice still showing.
     */
    private void dismissMaterialDialog() {
        hideProgressDialog();
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * Shows a single notice with the given string id, replacing whichever notice was open.
     */
    public void onDialogShow(int id) {
        dismissMaterialDialog();
        materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.device_manage_title)
                .content(id)
                .positiveText(R.string.confirm_true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示校验框
     */
    private void verifyInputDialog(boolean isShowErrorMsg, String beacon) {
        if (isShowErrorMsg)
            T.showLong(getApplicationContext(), R.string.input_ble_pin_erro);
        // 这些型号直接发送设备返回的校验码,其余型号需要用户输入
        if (mBleDevice != null && !TextUtils.isEmpty(mBleDevice.getName()) &&
                (mBleDevice.getName().startsWith("SQB") ||
                        mBleDevice.getName().startsWith("SQD") ||
                        mBleDevice.getName().startsWith("SQN") ||
                        mBleDevice.getName().startsWith("SQC"))) {
            putVerifyCode(beacon);
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.binding)
                    .negativeText(R.string.cancel)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputRangeRes(0, 6, R.color.red)
                    .cancelable(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .input(getString(R.string.input_ble_pin), null,
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    dialog.dismiss();
                                    putVerifyCode(input);
                                }
                            })
                    .show();
        }
    }

    /**
     * Starts the ripple animation and a BleManager scan; the listener bodies are empty, so the
     * animation does not affect the scan.
     */
    private void startScan() {

        mRippleView.startRippleAnimation();
        mRippleView.setAnimationProgressListener(new RippleView.AnimationListener() {
            @Override
            public void startAnimation() {
            }

            @Override
            public void EndAnimation() {
            }
        });
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                isScan = true;
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                // 判断当前蓝牙设备距离手机的远近
                try {
                    // Names are filtered case-insensitively: empty names and names starting with
                    // sqt are skipped, and only names starting with sq, tw or pplusota pass.
                    if (TextUtils.isEmpty(bleDevice.getName())) return;
                    if (bleDevice.getName().toLowerCase().indexOf("sqt") == 0) return;
                    if (bleDevice.getName().toLowerCase().indexOf("sq") != 0 &&
                            bleDevice.getName().toLowerCase().indexOf("tw") != 0 &&
                            bleDevice.getName().toLowerCase().indexOf("pplusota") != 0) return;
                    // Distance is estimated from RSSI as 10^((|rssi| - 50) / 25). For rssi -60 the
                    // exponent is 0.4 and the distance about 2.5, so the device is shown; for -75
                    // it is 10, so it is skipped. The cut at 4 admits |rssi| up to about 65.
                    int iRssi = Math.abs(bleDevice.getRssi());
                    double exponent = (iRssi - 50.0) / 25.0;
                    double distance = Math.pow(10.0, exponent);
                    Logger.e("onLeScan: " + bleDevice.getName() + "   距离：" + Math.pow(10.0, exponent));
                    if (distance < 4) {
                        // 已展示到最大数量,不再添加
                        if (showMost) return;

                        // Devices are de-duplicated by name, not MAC, so two devices sharing a
                        // name show as one item and only the first seen is kept.
                        boolean isExist = false;
                        if (addDeviceList.size() > 0) {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                if (addDeviceList.get(i).getName().equals(bleDevice.getName()))
                                    isExist = true;
                            }
                        }
                        if (!isExist) {
                            addDeviceList.add(bleDevice);
                            addDeviceItem(bleDevice.getName(), bleDevice.getMac());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Called when the scan ends, including by the 20000 ms timeout; items already
                // placed stay on screen.
                Logger.e(" onScanFinished ~~~~~~~~~~~~~~~~~~~~~~~~"+isScan);
                isScan = false;
            }
        });
    }

    /**
     * Connects an SQT-named device through BluetoothClient instead of BleManager. With nothing
     * connected it connects directly; otherwise the user must confirm dropping the current
     * connection first. Either way the scan is cancelled, a progress dialog shows, and
     * bluetoothEventCallback is registered so onConnection can move on to BoxMainActivity.
     */
    private void goConnectVoice(final BleDevice bleDevice) {
        // 连接语音箱
        // 已经连接,弹出对话框提示当前已经连接
        // 关闭当前连接,连接新的
        if (!SQDeviceControl.getInstance().isBleVoiceInited())
            SQDeviceControl.getInstance().initBleVoice();

        if (BluetoothClient.getInstance().getConnectedDevice() == null) {
            if (isScan) {
                BleManager.getInstance().cancelScan();
            }
            showProgressDialog(getString(R.string.connecting));
            BluetoothClient.getInstance().connectToDevice(
                    bleDevice.getDevice()
            );
            // registerBleEvent keeps the listener to a single registration across repeated
            // connects.
            if (!registerBleEvent) {
                BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
                registerBleEvent = true;
            }
        } else {
            new MaterialDialog.Builder(context)
                    .title(R.string.device_manage_title)
                    .content("是否断开当前蓝牙音箱，连接选中音箱？")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                            BluetoothClient.getInstance().disconnectDevice();

                            if (isScan) {
                                BleManager.getInstance().cancelScan();
                            }
                            showProgressDialog(getString(R.string.connecting));
                            BluetoothClient.getInstance().connectToDevice(
                                    bleDevice.getDevice()
                            );
                            if (!registerBleEvent) {
                                BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
                                registerBleEvent = true;
                            }
                        }
                    })
                    .show();

        }
    }

    /**
     * When any BleManager device is connected the user must confirm, then all are disconnected and
     * the flow continues. In both branches a running connect blocks a new one, the scan stops, and
     * checkDeviceSaved asks the server before connecting.
     */
    private void goConnectDevice(BleDevice bleDevice) {

        // 如果当前已经有连接的 先关闭连接
        if (BleManager.getInstance().getAllConnectedDevice().size() > 0) {
            // 需要断开其他蓝牙设备才能连接当前设备
            MaterialDialog exitDialog = new MaterialDialog.Builder(context)
                    .title(R.string.device_manage_title)
                    .content(R.string.unbing_this_device_connect_other)
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            // Disconnect runs before the startConnect check, so confirming always
                            // drops the current links.
                            BleManager.getInstance().disconnectAllDevice();
                            if (startConnect) return;
                            if (isScan) {
                                BleManager.getInstance().cancelScan();
                            }
                            showProgressDialog(getString(R.string.connecting));
                            checkDeviceSaved(bleDevice, false);
                        }
                    }).show();
        } else {
            if (startConnect)
                return;
            if (isScan) {
                BleManager.getInstance().cancelScan();
            }
            showProgressDialog(getString(R.string.connecting));
            checkDeviceSaved(bleDevice, false);
        }
    }


    /**
     * Asks the server whether this device is already bound. Status 1 ends with a toast; anything
     * else leads to bindDevice for SQT devices or to connect by MAC for the rest.
     */
    private void checkDeviceSaved(final BleDevice bleDevice, final boolean isVoice) {

        // Both values are needed: the name is sent as dev_id and the MAC as dev_address.
        if (TextUtils.isEmpty(bleDevice.getName()) || TextUtils.isEmpty(bleDevice.getMac())) {
            T.showShort(context, R.string.unknown_device);
            return;
        }
        final String address = bleDevice.getMac();

        // 查询设备是否已被绑定
        String FIND_DEVICE = "https://api.example/universe/index/find-device";
        // Each value is escaped and dropped into its placeholder in the JSON template.
        JSONObject obj = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"}"
                .replace("TOKEN", JsonFilter.escape(Global.getG().getAToken())).replace("DEV", JsonFilter.escape(bleDevice.getName())).replace("ADDRESS", JsonFilter.escape(address)));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                FIND_DEVICE,
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("FIND_DEVICE:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            int deviceStatus = JsonFilter.getInt(jsonObject, "data", "status");
                            if (deviceStatus == 1) {
                                // 该设备已被绑定,请重新更换一台设备
                                hideProgressDialog();
                                T.showShort(context, R.string.this_device_had_bind);
                            } else {
                                if (isVoice) {
                                    bindDevice(bleDevice, true);
                                } else {
                                    connect(bleDevice.getMac());
                                }
                            }
                        } else {
                            // A non-success reply only closes the progress dialog, without a
                            // message.
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener only when goConnectVoice registered it.
        super.onDestroy();

        if (registerBleEvent) {
            BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        }
    }

    /**
     * Binds the device to the account on the server, then updates local state in order: the user's
     * device lists, the saved user, the cached global user (cleared), the device preference,
     * savedDeviceList, and a refresh event for MainHomeFragment.
     */
    private void bindDevice(final BleDevice bleDevice, final boolean isVoice) {

        showProgressDialog(getString(R.string.onbinding));
        final String address = bleDevice.getMac();
        // 用户私有设备绑定
        String BIND_DEVICE = "https://api.example/universe/device/bind-device";
        JSONObject obj = JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"}"
                .replace("TOKEN", JsonFilter.escape(Global.getG().getAToken())).replace("DEV", JsonFilter.escape(bleDevice.getName())).replace("ADDRESS", JsonFilter.escape(address)));
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
                Request.Method.POST,
                BIND_DEVICE,
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.e("BIND_DEVICE:" + jsonObject.toString());
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // 更新设备
                            sqUser.addDev_id(bleDevice.getName());
                            sqUser.addDev_address(bleDevice.getMac());

                            // Saved under the class's simple name, the same key used for the
                            // stored user.
                            SPObject.saveObject(context, SQUser.class.getSimpleName(), sqUser);
                            Global.getG().clearSQUser();

                            SPPrivateUtils.put(context, "device", bleDevice.getName());
                            savedDeviceList.add(bleDevice.getName());

                            RxBus.getDefault().post(new SQPost().init(Global.REFRESH_HOME_DEVICE_LIST), MainHomeFragment.TAG);
                            // After binding, SQT devices connect through goConnectVoice; the rest
                            // get a count reset written, in the SQC form for SQC names, both with
                            // argument 0.
                            if (isVoice) goConnectVoice(bleDevice);
                            else {
                                if (bleDevice.getName().startsWith("SQC")) {
                                    writeData(BLEUtils.cleanUpPostCount2(0));
                                } else
                                    writeData(BLEUtils.cleanUpPostCount(0));
                            }
                        } else {
                            // A rejected bind drops the BLE link for non-SQT devices.
                            if (!isVoice) BleManager.getInstance().disconnect(mBleDevice);
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    // Network errors disconnect mBleDevice whatever the path and show a network
                    // toast.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // 发送断开指令
                        BleManager.getInstance().disconnect(mBleDevice);
                        hideProgressDialog();
                        T.showShort(context, R.string.net_connection_erro);
                    }
                });
    }

    /**
     * Picks a random free slot and removes it from itemsPosition. The random index is drawn from 0
     * to length - 2, and the chosen value is filtered into a one-shorter array; values are
     * distinct, so the new array fills exactly. Example: slots {1..7} with index 2 take slot 3 and
     * leave {1,2,4,5,6,7}. When one slot remains it is used and showMost is set, capping the
     * screen at seven items.
     */
    private void addDeviceItem(String deviceName, String address) {
        if (!showMost) {

            int item = itemsPosition[0];
            if (itemsPosition.length > 1) {
                Random random = new Random();
                item = random.nextInt(itemsPosition.length - 1);
                item = itemsPosition[item];


                int[] tempArray = new int[itemsPosition.length - 1];
                int index = 0;
                for (int temp = 0; temp < itemsPosition.length; temp++) {
                    if (itemsPosition[temp] != item) {
                        tempArray[index] = itemsPosition[temp];
                        index++;
                    }
                }
                itemsPosition = tempArray;
            } else
                showMost = true;

            addItem(item, deviceName, address);
        }
    }

    /**
     * 添加子项
     *
     * @param position 位置编号 1 到 7
     */

    private void addItem(final int position, final String bleName, final String address) {
        Logger.e("扫描到的设备名字~~~~~~~~~~~~~~" + bleName);
        switch (position) {
            case 1:
                View itemView1 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle = itemView1.findViewById(R.id.tv_ble_name);
                ImageView bleIcon = itemView1.findViewById(R.id.iv_ble_device);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 1 sits bottom-right; slots 2 to 7 go bottom-centre, bottom-left,
                // left-centre, right-centre, top-left and top-right.
                lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp1.rightMargin = 80;
                lp1.bottomMargin = 200;
                itemView1.setLayoutParams(lp1);
                bleTitle.setText(bleName);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon.setImageResource(R.drawable.icon_ble);

                ((TextView) itemView1.findViewById(R.id.tv_address)).setText(address);
                itemView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping a name already bound only shows a toast. Otherwise the scanned
                        // device with that name is looked up; since onLeScan keeps one entry per
                        // name, at most one matches. SQT names take the server check as voice
                        // devices, others go through goConnectDevice.
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }
                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                mSearchRange.addView(itemView1);
                // 将View添加到List集合
                addItems.add(itemView1);
                break;
            case 2:
                View itemView2 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle2 = itemView2.findViewById(R.id.tv_ble_name);
                bleTitle2.setText(bleName);
                ((TextView) itemView2.findViewById(R.id.tv_address)).setText(address);
                ImageView bleIcon2 = itemView2.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon2.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon2.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon2.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp2.bottomMargin = 60;
                itemView2.setLayoutParams(lp2);
                mSearchRange.addView(itemView2);
                // 将View添加到List集合
                addItems.add(itemView2);
                // Same click handling as slot 1.
                itemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });

                break;
            case 3:
                View itemView3 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle3 = itemView3.findViewById(R.id.tv_ble_name);
                bleTitle3.setText(bleName);
                ((TextView) itemView3.findViewById(R.id.tv_address)).setText(address);
                ImageView bleIcon3 = itemView3.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon3.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon3.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon3.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp3.leftMargin = 70;
                lp3.bottomMargin = 200;
                itemView3.setLayoutParams(lp3);
                mSearchRange.addView(itemView3);
                // 将View添加到List集合
                addItems.add(itemView3);
                // Same click handling as slot 1.
                itemView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                break;
            case 4:
                View itemView4 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle4 = itemView4.findViewById(R.id.tv_ble_name);
                ((TextView) itemView4.findViewById(R.id.tv_address)).setText(address);
                bleTitle4.setText(bleName);
                ImageView bleIcon4 = itemView4.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon4.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon4.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon4.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp4.addRule(RelativeLayout.CENTER_VERTICAL);
                lp4.leftMargin = 60;
                itemView4.setLayoutParams(lp4);
                mSearchRange.addView(itemView4);
                // 将View添加到List集合
                addItems.add(itemView4);

                // Same click handling as slot 1.
                itemView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                break;
            case 5:
                View itemView5 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle5 = itemView5.findViewById(R.id.tv_ble_name);
                bleTitle5.setText(bleName);
                ((TextView) itemView5.findViewById(R.id.tv_address)).setText(address);
                ImageView bleIcon5 = itemView5.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon5.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon5.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon5.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp5.addRule(RelativeLayout.CENTER_VERTICAL);
                lp5.rightMargin = 60;
                itemView5.setLayoutParams(lp5);
                mSearchRange.addView(itemView5);
                // 将View添加到List集合
                addItems.add(itemView5);

                // Same click handling as slot 1.
                itemView5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                break;
            case 6:
                View itemView6 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle6 = itemView6.findViewById(R.id.tv_ble_name);
                bleTitle6.setText(bleName);
                ((TextView) itemView6.findViewById(R.id.tv_address)).setText(address);
                ImageView bleIcon6 = itemView6.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon6.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon6.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon6.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp6.leftMargin = 140;
                lp6.topMargin = 200;
                itemView6.setLayoutParams(lp6);
                mSearchRange.addView(itemView6);
                // 将View添加到List集合
                addItems.add(itemView6);
                // Same click handling as slot 1.
                itemView6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                break;
            case 7:
                View itemView7 = LayoutInflater.from(this).inflate(R.layout.item_bind_device, null, false);
                TextView bleTitle7 = itemView7.findViewById(R.id.tv_ble_name);
                bleTitle7.setText(bleName);
                ((TextView) itemView7.findViewById(R.id.tv_address)).setText(address);
                ImageView bleIcon7 = itemView7.findViewById(R.id.iv_ble_device);

                if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQN"))
                    bleIcon7.setImageResource(R.drawable.icon_ble_clip);
                else if (!TextUtils.isEmpty(bleName) && bleName.startsWith("SQT"))
                    bleIcon7.setImageResource(R.drawable.icon_ble_voice);
                else
                    bleIcon7.setImageResource(R.drawable.icon_ble);

                RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp7.rightMargin = 120;
                lp7.topMargin = 150;
                itemView7.setLayoutParams(lp7);
                mSearchRange.addView(itemView7);
                // 将View添加到List集合
                addItems.add(itemView7);
                // Same click handling as slot 1.
                itemView7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(getApplicationContext(), "您已经绑定了该设备");
                            return;
                        }

                        for (int position = 0; position < addDeviceList.size(); position++) {
                            final BleDevice device = addDeviceList.get(position);
                            if (bleName.equals(device.getName())) {
                                if (bleName.startsWith("SQT")) {
                                    checkDeviceSaved(device, true);
                                } else {
                                    goConnectDevice(device);
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * tv_back returns through exit, first opening MainActivity when fromWhere is
     * "localInfoActivity".
     */
    @OnClick({R.id.tv_back, R.id.start_search, R.id.tv_ble_count, R.id.tv_ble_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("localInfoActivity")) {
                    startActivity(new Intent(context, MainActivity.class));
                    exit();
                } else
                    exit();
                break;
            case R.id.start_search:
                // 开始搜索
                if (!isScan) {
                    // A scan already running is left as it is.
                    startScan();
                }
                // A new search clears every placed item, the scanned list and showMost, and
                // refills all seven slots, so devices seen again are placed afresh.
                if (addItems.size() > 0) {
                    for (int i = 0; i < addItems.size(); i++) {
                        mSearchRange.removeView(addItems.get(i));
                    }
                    addItems.clear();
                    addDeviceList.clear();
                    showMost = false;

                    itemsPosition = new int[]{1, 2, 3, 4, 5, 6, 7};
                }
                break;
            // The two tabs only switch currentBindType, the titles and the tab styles; each
            // ignores a tap on the tab already selected.
            case R.id.tv_ble_count:
                // 点击计数器
                if (currentBindType != 0) {
                    currentBindType = 0;
                    mTitle1.setText("绑定计数器");
                    mTitle2.setText("点击计数器任意键激活蓝牙");
                    mTitle3.setText("请将三千计放置于此");

                    mTvBleCount.setTextColor(ContextCompat.getColor(context, R.color.black));
                    mTvBleCount.setBackgroundResource(R.drawable.shape_corner_e4_content);
                    mTvBleDevice.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvBleDevice.setBackgroundResource(0);
                }
                break;
            case R.id.tv_ble_device:
                if (currentBindType == 0) {
                    currentBindType = 1;
                    mTitle1.setText("绑定智能设备");
                    mTitle2.setText("点击智能设备任意键激活蓝牙");
                    mTitle3.setText("请将智能设备放置于此");

                    mTvBleDevice.setTextColor(ContextCompat.getColor(context, R.color.black));
                    mTvBleDevice.setBackgroundResource(R.drawable.shape_corner_e4_content);
                    mTvBleCount.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
                    mTvBleCount.setBackgroundResource(0);
                    // 智能设备
                }
                break;
        }
    }

    /**
     * Builds a new dialog on each call and keeps only this one in progressDialog.
     */
    private void showProgressDialog(String information) {
        progressDialog = new ProgressDialog.Builder(context)
                .content(information)
                .build();
        progressDialog.show(true);
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns RESULT_OK with the connected BleDevice under connectedDevice when one exists, then
     * closes through the app manager this activity was added to in onCreate.
     */
    private void exit() {
        Intent intent = new Intent();
        if (mBleDevice != null)
            intent.putExtra("connectedDevice", mBleDevice);
        setResult(RESULT_OK, intent);
        getAppManager().finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;

            default:
                break;
        }
        return false;
    }
}
