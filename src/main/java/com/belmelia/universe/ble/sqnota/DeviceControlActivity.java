/*
 * Each step starts the next only on success: onCreate checks the extras, the download's onResponse
 * calls connect, onConnectSuccess calls openOtaChannels, and the second notify's success calls
 * startUpdate. Any failure along the way, and the end of the transfer, lands in fail or succeed.
 * These two share the finished flag, so only the first outcome sets the result and finishes the
 * screen. ClipOTAUtil's callbacks are moved to the UI thread before they touch views.
 */
package com.belmelia.universe.ble.sqnota;

import android.bluetooth.BluetoothGatt;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * The clip counter's (SQN) firmware update, started by MainActivity with the extras DeviceAddress
 * and FirmWareUrl: downloads the image, connects to the counter, opens its OTA channels (ffc1
 * for the image identity, ffc2 for block requests) and sends the image block by block through
 * ClipOTAUtil. Ends with result 5 when the counter took the whole image.
 */
public class DeviceControlActivity extends BaseActivity {

    /**
     * fail answers RESULT_CANCELED instead, so a caller can tell a completed update by this value
     * alone.
     */
    public static final int RESULT_UPGRADED = 5;
    private static final String SERVICE_OTA = "f000ffc0-0451-4000-b000-000000000000";
    private static final String CHAR_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
    private static final String CHAR_BLOCK = "f000ffc2-0451-4000-b000-000000000000";

    private TextView mStatus;
    private ProgressBar mProgress;
    private String deviceAddress;
    private File firmwareFile;
    private BleDevice mBleDevice;
    private ClipOTAUtil clipOTAUtil;
    /**
     * Set by the first of succeed or fail; afterwards both return at once, and disconnect events,
     * including the one from their own disconnect call, no longer count as failure.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        mStatus = findViewById(R.id.tv_ota_status);
        mProgress = findViewById(R.id.pb_ota_progress);
        // Matches the 0 to 100 percentage that ClipOTAUtil reports through onProgress.
        mProgress.setMax(100);
        deviceAddress = getIntent().getStringExtra("DeviceAddress");
        String url = getIntent().getStringExtra("FirmWareUrl");
        // Missing extras end the screen here: fail then has no util to stop and no device to
        // disconnect, so it only shows the toast and sets the result.
        if (TextUtils.isEmpty(deviceAddress) || TextUtils.isEmpty(url)) {
            fail();
            return;
        }
        // BleManager is initialised here, before connect uses it.
        BleManager.getInstance().init(getApplication());
        download(url);
    }

    private void download(String url) {
        mStatus.setText("正在下载固件");
        File fileDirectory = new File(getFilesDir().getAbsoluteFile(), "firmwareDir");
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        // Keeps the URL's last four characters as the file extension, so a URL ending in fw.bin
        // gives .bin, and URLs of four characters or fewer fall back to .bin. The current time in
        // front gives every download a new file name.
        String filePostfix = url.length() > 4 ? url.substring(url.length() - 4) : ".bin";
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(fileDirectory.getAbsolutePath(), System.currentTimeMillis() + filePostfix) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail();
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // A download that finishes after the screen started closing does not
                        // connect.
                        if (isFinishing()) {
                            return;
                        }
                        firmwareFile = file;
                        connect();
                    }
                });
    }

    private void connect() {
        mStatus.setText("正在连接设备");
        BleManager.getInstance().connect(deviceAddress, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                fail();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Kept for the notify calls, for SQDeviceControl, and for the disconnect in
                // succeed and fail.
                mBleDevice = bleDevice;
                openOtaChannels();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                if (!finished) {
                    fail();
                }
            }
        });
    }

    private void openOtaChannels() {
        // The util is built before any notification is enabled, so data from either channel
        // already has somewhere to go.
        clipOTAUtil = new ClipOTAUtil(this, new ClipOTAUtil.ClipUpdateFirewareCallBack() {
            @Override
            public void onProgress(final int percentage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(percentage);
                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fail();
                    }
                });
            }

            @Override
            public void updateComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        succeed();
                    }
                });
            }
        });
        // The block channel is enabled only after the identity channel succeeded, and the update
        // starts only after both have succeeded; a failure on either aborts.
        BleManager.getInstance().notify(mBleDevice, SERVICE_OTA, CHAR_IDENTIFY, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                BleManager.getInstance().notify(mBleDevice, SERVICE_OTA, CHAR_BLOCK, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        startUpdate();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        fail();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data, int notifyType) {
                        if (clipOTAUtil != null) {
                            // Every block-channel notification is forwarded, whatever its
                            // notifyType.
                            clipOTAUtil.GETOTANotifyData(data);
                        }
                    }
                });
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                fail();
            }

            @Override
            public void onCharacteristicChanged(byte[] data, int notifyType) {
                // Only notifyType 1, the ffc1 characteristic under BleNotifyCallback's numbering,
                // goes to the version handler.
                if (clipOTAUtil != null && notifyType == 1) {
                    clipOTAUtil.GETVersionData(data);
                }
            }
        });
    }

    private void startUpdate() {
        mStatus.setText("正在升级");
        // ClipOTAUtil writes to the device SQDeviceControl holds.
        SQDeviceControl.getInstance().setBleDevice(mBleDevice);
        clipOTAUtil.setOutSideFileData(Uri.fromFile(firmwareFile));
        // If handing over the file leaves the util neither programming nor done, this is treated
        // as an immediate failure.
        if (!clipOTAUtil.ismProgramming() && !clipOTAUtil.isOTADone()) {
            fail();
        }
    }

    private void succeed() {
        if (finished) {
            return;
        }
        finished = true;
        SPPrivateUtils.put(getApplicationContext(), "needUpgradeDevice", "");
        mStatus.setText("升级完成");
        // mBleDevice is null when the connection never succeeded, so then there is nothing to
        // disconnect.
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
        }
        setResult(RESULT_UPGRADED);
        finish();
    }

    private void fail() {
        if (finished) {
            return;
        }
        finished = true;
        if (clipOTAUtil != null) {
            // Programming is stopped before the device is disconnected.
            clipOTAUtil.stopProgramming();
        }
        Toast.makeText(getApplicationContext(), "升级失败", Toast.LENGTH_LONG).show();
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
        }
        // Every failure, from missing extras to a transfer error, ends with this same result.
        setResult(RESULT_CANCELED);
        finish();
    }
}
