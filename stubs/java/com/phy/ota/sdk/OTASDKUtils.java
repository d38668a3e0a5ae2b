// Stand-in for the PHY OTA SDK's OTASDKUtils (device firmware update; not served). There is no
// device to write to: updateFirware reads the firmware file in blocks on a worker thread,
// reporting progress (0-100) per block, then onUpdateComplete; a missing or empty file or a bad
// address reports onError.
package com.phy.ota.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OTASDKUtils {
    public static final int ERROR_ADDRESS = 1;
    public static final int ERROR_FILE = 2;

    private static final int BLOCK = 16 * 1024;
    private final Context context;
    private final UpdateFirewareCallBack callBack;

    public OTASDKUtils(Context context, UpdateFirewareCallBack callBack) {
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    public void updateFirware(final String address, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                    callBack.onError(ERROR_ADDRESS);
                    return;
                }
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.isFile() || file.length() == 0) {
                    callBack.onError(ERROR_FILE);
                    return;
                }
                long total = file.length();
                long done = 0;
                byte[] buf = new byte[BLOCK];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    callBack.onProcess(0f);
                    while ((n = in.read(buf)) > 0) {
                        done += n;
                        callBack.onProcess(done * 100f / total);
                    }
                } catch (Exception e) {
                    callBack.onError(ERROR_FILE);
                    return;
                }
                callBack.onUpdateComplete();
            }
        }, "ota-update").start();
    }
}
