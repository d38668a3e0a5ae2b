/*
 * Runs a device-search screen that scans for nearby BLE devices, next to a list of audio clips
 * that can be previewed. During a scan, each result whose name starts with sq, tw or pplusota (any
 * case) and whose distance estimate from RSSI is under 4 is kept in addDeviceList. It is then
 * drawn as a tappable item in a random one of seven slots in the search area, and tapping it leads
 * to goConnectDevice, which may first ask to drop existing connections. Scanning is reached
 * through initBluetooth, which checks BLE support, Bluetooth state and the location permission,
 * then onPermissionGranted, which checks GPS before calling startScan. The audio list shares
 * postList with AudioLibAdapter, and play drives a single MediaPlayer whose row index is kept in
 * currentPlayItem.
 */
package com.belmelia.universe.activity.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.MyCoursesActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.callback.BleScanCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.scan.BleScanRuleConfig;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.service.BLEUtils;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.RippleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BleVoiceLibFragment extends Fragment {
    public static final String TAG = MyCoursesActivity.class.getSimpleName();
    /**
     * Devices accepted by onLeScan, at most one per name; the item click handlers search it by
     * name to find the BleDevice to connect.
     */
    private List<BleDevice> addDeviceList = new ArrayList<>();
    /**
     * Names looked up by the item click handlers; a tapped name found here only shows the
     * already-bound toast instead of connecting.
     */
    private List<String> savedDeviceList = new ArrayList<>();
    private SQUser sqUser;
    /**
     * When true, goConnectDevice returns before cancelling the scan or showing the progress
     * dialog.
     */
    private boolean startConnect = false;
    private Handler mHandler = new Handler();
    private ProgressDialog progressDialog;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Set in onScanStarted whatever its success flag is, and cleared in onScanFinished;
     * goConnectDevice cancels the scan only while it is true.
     */
    private boolean isScan;
    /**
     * Free display slots in the search area, matching the cases of addItem; addDeviceItem removes
     * one slot per device until a single slot is left.
     */
    private int[] itemsPosition = {1, 2, 3, 4, 5, 6, 7};
    @BindView(R.id.ripple)
    RippleView mRippleView;
    @BindView(R.id.search_layout)
    LinearLayout mSearchLayout;
    @BindView(R.id.start_search)
    ImageView mStartSearch;
    @BindView(R.id.rl_search_range)
    RelativeLayout mSearchRange;
    @BindView(R.id.recycler_view)
    LRecyclerView mRecyclerView;
    private AudioLibAdapter postAdapter;
    private static final int REQUEST_COUNT = 20;
    /**
     * Compared against TOTAL_COUNTER in onLoadMore to decide whether the list reports that there
     * is nothing more to load.
     */
    private int mCurrentCounter = 0;
    private int TOTAL_COUNTER = 0;
    private boolean isRefresh = false;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<PlayerListBean> postList = new ArrayList<>();
    /**
     * Every device view placed in mSearchRange by addItem, kept in the order it was added.
     */
    private List<View> addItems = new ArrayList<>();  //搜索到添加的item
    /**
     * Set once the last free slot in itemsPosition is used; after that, onLeScan and addDeviceItem
     * add no more device items.
     */
    private boolean showMost = false;  // 位置用完后不再添加设备
    private MediaPlayer mp;
    private SoundPool mSoundPool = null;
    /**
     * Index in postList of the clip that mp was created for; -1 means nothing has been played yet,
     * so play skips the same-clip check.
     */
    private int currentPlayItem = -1;
    private AudioLibraryActivity context;
    private int type;

    public BleVoiceLibFragment() {
    }

    /**
     * When the no-arg constructor is used, type stays unset and context is taken from the activity
     * in onActivityCreated.
     */
    public BleVoiceLibFragment(AudioLibraryActivity context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The no-arg constructor leaves context null, so the host activity is used instead; the
        // cast throws ClassCastException if the host is not an AudioLibraryActivity.
        if (context == null) {
            context = (AudioLibraryActivity) getActivity();
        }
        // The views used from here on were bound by ButterKnife in onCreateView, which the
        // fragment lifecycle runs before this method.
        postAdapter = new AudioLibAdapter(postList, context);
        LinearLayoutManager pdlayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(pdlayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The LRecyclerView gets the wrapping LRecyclerViewAdapter rather than AudioLibAdapter
        // itself, because the wrapper adds the load-more footer; row changes are still notified on
        // postAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If both counters hold the same value (for example both at their starting 0), 0 <
                // 0 is false and the footer is set to no-more.
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecyclerView.setNoMore(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        postAdapter.setScriptureItemClicktListener(new AudioLibAdapter.ScriptureListItemClickListener() {
            @Override
            public void addUserList(int position) {

            }

            @Override
            public void tryPlay(int position) {
                // Tapping play on a row hands its adapter position to play, which toggles or
                // switches the clip.
                play(position);
            }
        });
        mRippleView.startRippleAnimation();
    }

    /**
     * Sets a 20000 ms (20 second) timeout on the shared BleManager scan rule; it affects scans
     * started after this call.
     */
    private void setScanRule() {     //设置扫描规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(20000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }


    private void initBluetooth() {
        // A device without BLE only gets a toast here and the method keeps going; the null-adapter
        // check below is the one that stops it.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            Logger.i("initialize Bluetooth, has BLE system");
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager.getAdapter() == null) {
            Toast.makeText(context, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        // The enable request is asynchronous, so the permission check below runs before the user
        // answers the Bluetooth prompt.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {  //打开蓝牙
            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBT, BLEUtils.REQUEST_ENABLE_BT);
        }
        String[] needPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < needPermissions.length; i++) {
            String permission = needPermissions[i];
            // A permission that is already granted is handled at once through onPermissionGranted,
            // which can start a scan without waiting for a permission result.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                // 如果已授权，则回调获取权限的方法
                onPermissionGranted(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            // Only the permissions not yet granted are requested, with
            // REQUEST_CODE_PERMISSION_LOCATION so the result handler can tell the reply apart.
            ActivityCompat.requestPermissions(context, array, REQUEST_CODE_PERMISSION_LOCATION);
        }

    }

    /**
     * 获取授权结果
     * 一一对应前面的授权方法
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry is passed on by its own index in permissions; denied entries are
        // ignored and nothing is shown to the user.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On API 23 and above, scanning also needs location services on, so with GPS off
                // the user is sent to location settings instead of scanning.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new MaterialDialog.Builder(context)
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
                                    // The result comes back with REQUEST_CODE_OPEN_GPS; the scan
                                    // does not start from this branch.
                                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .show();
                } else {
                    // A scan starts only when BleManager reports no connected device, so a device
                    // that is already connected suppresses the search.
                    if (BleManager.getInstance().getAllConnectedDevice().size() == 0) {
                        startScan();  //开始扫描
                    }
                }
                break;
        }
    }

    private boolean checkGPSIsOpen() {
        // A missing LocationManager counts as GPS off, which makes onPermissionGranted show the
        // settings dialog.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void startScan() {
        // Restarts the ripple so the animation runs for as long as the search; the listener
        // callbacks below are empty.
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
                try {
                    if (!TextUtils.isEmpty(bleDevice.getName())) {
                        // The name prefix is checked with indexOf(...) == 0, so SQ-01 or Tw5 match
                        // but a name with sq in the middle does not.
                        if (bleDevice.getName().toLowerCase().indexOf("sq") == 0 || bleDevice.getName().toLowerCase().indexOf("tw") == 0 || bleDevice.getName().toLowerCase().indexOf("pplusota") == 0) {
                            // Uses the magnitude of the RSSI, so -65 dBm becomes 65.
                            int rssi = Math.abs(bleDevice.getRssi());
                            // The divisor is the double 25.0, so the division is not truncated: 65
                            // gives (65 - 50) / 25.0 = 0.6.
                            double power = (rssi - 50) / (10 * 2.5);
                            try {
                                // 10 to the power 0.6 is about 3.98; at -66 dBm the result is
                                // 10^0.64, about 4.37, so the cutoff below is reached at roughly
                                // -65 dBm.
                                double distance = Math.pow(10, power);
                                Logger.e("onLeScan: " + bleDevice.getName() + "   距离：" + distance);

                                // Only devices estimated closer than 4 are shown; farther results
                                // are logged and dropped.
                                if (distance < 4) {

                                    // Once every slot has been used, later results are ignored
                                    // even when their names are new.
                                    if (showMost) {
                                        return;
                                    }
                                    boolean repeat = false;
                                    if (addDeviceList.size() > 0) {
                                        // Duplicates are detected by name alone, so two devices
                                        // with the same name but different MACs produce a single
                                        // item.
                                        for (int i = 0; i < addDeviceList.size(); i++) {
                                            if (addDeviceList.get(i).getName().equals(bleDevice.getName())) {
                                                repeat = true;
                                            }
                                        }
                                    }
                                    // The device is recorded before its view is added, so the
                                    // click handler of the new item can find it in addDeviceList.
                                    if (!repeat) {
                                        addDeviceList.add(bleDevice);
                                        addDeviceItem(bleDevice.getName(), bleDevice.getMac());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Logger.e(" onScanFinished ~~~~~~~~~~~~~~~~~~~~~~~~" + isScan);
                // Clearing the flag here keeps goConnectDevice from cancelling a scan that has
                // already ended.
                isScan = false;
            }
        });
    }


    private void goConnectDevice(BleDevice bleDevice) {
        // With a device already connected, the user must confirm before all connections are
        // dropped; cancelling leaves everything unchanged.
        if (BleManager.getInstance().getAllConnectedDevice().size() > 0) {
            new MaterialDialog.Builder(context)
                    .title(R.string.device_manage_title)
                    .content(R.string.unbing_this_device_connect_other)
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // Disconnection happens before the startConnect check, so an accepted
                            // dialog always drops existing connections even if the method then
                            // returns.
                            BleManager.getInstance().disconnectAllDevice();  //断开所有已连接设备
                            if (startConnect) {
                                return;
                            }
                            // Cancelling the scan first stops new results from adding items while
                            // a connection is being set up.
                            if (isScan) {
                                BleManager.getInstance().cancelScan();
                            }
                            showProgressDialog(context.getString(R.string.connecting));
                            checkDeviceSaved(bleDevice);
                        }
                    }).show();
        } else {
            if (startConnect) {
                return;
            }
            if (isScan) {
                BleManager.getInstance().cancelScan();
            }
            showProgressDialog(getString(R.string.connecting));
            // The progress dialog is shown before checkDeviceSaved, which for an unnamed device or
            // one without a MAC only shows a toast.
            checkDeviceSaved(bleDevice);
        }
    }

    private void checkDeviceSaved(BleDevice bleDevice) {
        // A device with both a name and a MAC returns silently; the toast appears only when either
        // one is empty.
        if (!TextUtils.isEmpty(bleDevice.getName()) && !TextUtils.isEmpty(bleDevice.getMac())) {
            return;
        }
        T.showShort(context, R.string.unknown_device);
    }

    private void addDeviceItem(String bleName, String address) {
        if (!showMost) {
            // When only one slot is left, that slot is used and showMost is set, so seven devices
            // can be placed in total.
            int ps = itemsPosition[0];
            if (itemsPosition.length > 1) {
                Random random = new Random();
                // nextInt(length - 1) picks an index from 0 to length - 2, so the last slot in the
                // array is never drawn. Starting from {1..7}, nextInt(6) = 3 picks slot 4 and
                // leaves {1,2,3,5,6,7}. Slot 7 stays last and is placed seventh.
                ps = itemsPosition[random.nextInt(itemsPosition.length - 1)];
                int[] ints = new int[itemsPosition.length - 1];
                int j = 0;
                // Copies every slot except ps into an array one shorter, keeping the original
                // order; this works because slot values are unique.
                for (int i = 0; i < itemsPosition.length; i++) {
                    if (itemsPosition[i] != ps) {
                        ints[j] = itemsPosition[i];
                        j++;
                    }
                }
                itemsPosition = ints;
            } else {  //全部显示完毕
                showMost = true;
            }
            // Runs for both the random pick and the final-slot case, so the device that sets
            // showMost is still drawn.
            addItem(ps, bleName, address);
        }
    }

    private void addItem(int position, String bleName, String address) {
        Logger.e("扫描到的设备名字~~~~~~~~~~~~~~" + bleName);
        // Each case inflates the same item layout and differs only in its RelativeLayout rules and
        // pixel margins; a position outside 1 to 7 adds nothing.
        switch (position) {
            case 1:
                // Inflating with a null parent drops the root layout params from the XML, which is
                // why each case builds its own RelativeLayout.LayoutParams before adding the view.
                @SuppressLint("InflateParams") View one = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvOne = one.findViewById(R.id.tv_ble_name);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 1 sits near the bottom-right corner, 80 px from the right edge and 200 px
                // from the bottom.
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1.rightMargin = 80;
                params1.bottomMargin = 200;
                one.setLayoutParams(params1);
                tvOne.setText(bleName);
                TextView address1 = one.findViewById(R.id.tv_address);
                address1.setText(address);
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bleName is captured when the item is built; the loop calls
                        // goConnectDevice for each device with that name, which is at most one
                        // because onLeScan adds no repeated names.
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                mSearchRange.addView(one);
                addItems.add(one);
                break;
            case 2:
                @SuppressLint("InflateParams") View two = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvTwo = two.findViewById(R.id.tv_ble_name);
                tvTwo.setText(bleName);
                TextView address2 = two.findViewById(R.id.tv_address);
                address2.setText(address);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 2 is centred horizontally and sits 60 px above the bottom edge.
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params2.bottomMargin = 60;
                two.setLayoutParams(params2);
                mSearchRange.addView(two);
                addItems.add(two);
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
            case 3:
                @SuppressLint("InflateParams") View three = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvThree = three.findViewById(R.id.tv_ble_name);
                tvThree.setText(bleName);
                TextView address3 = three.findViewById(R.id.tv_address);
                address3.setText(address);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 3 mirrors slot 1 on the left: 70 px from the left edge and 200 px from the
                // bottom.
                params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params3.leftMargin = 70;
                params3.bottomMargin = 200;
                three.setLayoutParams(params3);
                mSearchRange.addView(three);
                addItems.add(three);
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
            case 4:
                @SuppressLint("InflateParams") View four = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvFour = four.findViewById(R.id.tv_ble_name);
                TextView address4 = four.findViewById(R.id.tv_address);
                address4.setText(address);
                tvFour.setText(bleName);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 4 is vertically centred, 60 px from the left edge.
                params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params4.addRule(RelativeLayout.CENTER_VERTICAL);
                params4.leftMargin = 60;
                four.setLayoutParams(params4);
                mSearchRange.addView(four);
                addItems.add(four);
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
            case 5:
                @SuppressLint("InflateParams") View five = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvFive = five.findViewById(R.id.tv_ble_name);
                tvFive.setText(bleName);
                TextView address5 = five.findViewById(R.id.tv_address);
                address5.setText(address);
                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 5 mirrors slot 4 on the right, 60 px from the right edge.
                params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params5.addRule(RelativeLayout.CENTER_VERTICAL);
                params5.rightMargin = 60;
                five.setLayoutParams(params5);
                mSearchRange.addView(five);
                addItems.add(five);
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
            case 6:
                @SuppressLint("InflateParams") View six = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvSix = six.findViewById(R.id.tv_ble_name);
                tvSix.setText(bleName);
                TextView address6 = six.findViewById(R.id.tv_address);
                address6.setText(address);
                RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 6 has no vertical rule, so it sits at the top, 200 px down and 140 px from
                // the left edge.
                params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params6.leftMargin = 140;
                params6.topMargin = 200;
                six.setLayoutParams(params6);
                mSearchRange.addView(six);
                addItems.add(six);
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
            case 7:
                @SuppressLint("InflateParams") View seven = LayoutInflater.from(context).inflate(R.layout.item_bind_device, null, false);
                TextView tvSeven = seven.findViewById(R.id.tv_ble_name);
                tvSeven.setText(bleName);
                TextView address7 = seven.findViewById(R.id.tv_address);
                address7.setText(address);
                RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Slot 7 also sits at the top, 150 px down and 120 px from the right edge, and is
                // always the last slot filled.
                params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params7.rightMargin = 120;
                params7.topMargin = 150;
                seven.setLayoutParams(params7);
                mSearchRange.addView(seven);
                addItems.add(seven);
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savedDeviceList.contains(bleName)) {
                            T.showLong(context.getApplicationContext(), "您已经绑定了该设备");
                        } else {
                            for (int i = 0; i < addDeviceList.size(); i++) {
                                BleDevice bleDevice = addDeviceList.get(i);
                                if (bleName.equals(bleDevice.getName())) {
                                    goConnectDevice(bleDevice);
                                }
                            }
                        }
                    }
                });
                break;
        }
    }


    private void initSoundPool() {
        // API 21 and above use the builder with two streams and music-stream attributes; older
        // versions use the legacy constructor with the system stream and a quality value of 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入最多播放音频数量,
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
             *第三个参数：int srcQuality：采样率转换器的质量
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
    }


    private void play(int position) {
        String url = postList.get(position).getAudio_url();
        try {
            if (mp != null) {
                // The current clip is matched by URL, not by position, so a different row with the
                // same URL toggles the clip that is already loaded instead of restarting it.
                if (currentPlayItem > -1 && postList.get(currentPlayItem).getAudio_url().equals(url)) {
                    if (mp.isPlaying()) { //判断是否正在播放
                        mp.pause();//暂停播放
                        postList.get(currentPlayItem).setIs_playing(false);
                    } else {
                        mp.start(); //开始播放
                        postList.get(currentPlayItem).setIs_playing(true);
                    }
                    // Pause and resume change only the current row, so one item is refreshed
                    // instead of the whole list.
                    postAdapter.notifyItemChanged(currentPlayItem);
                } else {
                    // A different clip replaces the player: the old one is reset and released
                    // before a new MediaPlayer is created from the row's URL.
                    mp.reset();
                    mp.release();
                    // MediaPlayer.create returns null if the clip cannot be prepared; the start
                    // call then throws, and the catch below logs it and skips the listener.
                    mp = MediaPlayer.create(context, Uri.parse(url));
                    currentPlayItem = position;
                    mp.start();
                    // Every playing flag is cleared before the new row is set, so at most one row
                    // shows as playing and the whole list has to be refreshed.
                    for (int i = 0; i < postList.size(); i++) {
                        postList.get(i).setIs_playing(false);
                    }
                    postList.get(currentPlayItem).setIs_playing(true);
                    postAdapter.notifyDataSetChanged();
                }
            } else {
                mp = MediaPlayer.create(context, Uri.parse(url));
                currentPlayItem = position;
                mp.start();
                for (int i = 0; i < postList.size(); i++) {
                    postList.get(i).setIs_playing(false);
                }
                postList.get(currentPlayItem).setIs_playing(true);
                postAdapter.notifyDataSetChanged();
            }
            // A new listener is set on every call, including pause and resume, so it always refers
            // to the player in mp.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reads currentPlayItem when playback ends, so the row cleared is whichever
                    // one mp was last created for.
                    postList.get(currentPlayItem).setIs_playing(false);
                    postAdapter.notifyItemChanged(currentPlayItem);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProgressDialog(String content) {
        // Each call builds a new dialog and replaces the reference, so hideProgressDialog can
        // dismiss only the most recent one.
        progressDialog = new ProgressDialog.Builder(context).content(content).build();
        progressDialog.show(true);
    }

    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_voice_box, container, false);
        // Binding here, before onActivityCreated, fills the @BindView fields that the rest of the
        // fragment uses.
        ButterKnife.bind(this, view);            //绑定视图
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before context is cleared, because it was built on that context.
        hideProgressDialog();
        this.context = null;
        if (mp != null) {
            // The player is stopped only while it is playing, and then released in either case so
            // its native resources are freed.
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }
    }
}
