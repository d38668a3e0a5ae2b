/*
 * Runs MainActivity under Robolectric with the Backend server and a CounterDevice to follow a
 * firmware update end to end. setUp saves a signed-in user in preferences and grants Bluetooth,
 * location and BLE support, so the main screen's scan can run. connectAndAccept adds a version 4
 * firmware for the counter's three-character type and binds the counter through the backend. It
 * then starts the activity, advertises once the scan is up, accepts the offer and waits for the ee
 * a3 command. Each test then follows one of the two paths the name and image lead to.
 */
package com.belmelia.universe.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.ble.sqnota.DeviceControlActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.view.FirmWareProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/**
 * The firmware update from the main screen: after the bound counter's sync, a newer firmware on the
 * server is offered; on "立即升级" the counter saves its data (ee a3) and the image is downloaded and
 * handed to the OTA SDK (other counters) or to DeviceControlActivity (clip counters).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private static final String MAC = "C4:7C:8D:6A:12:60";
    private Backend backend;
    private Store.User user;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = backend.store.newUser("13800000060", "pw123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SPPrivateUtils.put(app, "accessToken", user.token);
        SPPrivateUtils.put(app, "AgreePrivacy", true);
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        SPObject.saveObject(app, "SQUser", sqUser);
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        SQDeviceControl.getInstance().disConnect(); // the next test starts from no device, as the app does
        BleManager.getInstance().destroy();
        backend.stop();
    }

    @Test
    public void aNewerFirmwareIsOfferedAndSentThroughTheOtaSdk() throws Exception {
        MainActivity a = connectAndAccept("SQB60001", new byte[40000]);
        // Success shows as the progress dialog having been shown and then dismissed.
        UiWait.until(() -> progressDialog() != null && !progressDialog().isShowing(), "the update to end");

        assertEquals("三千计固件升级成功", ShadowToast.getTextOfLatestToast());
        // The offer recorded the counter's MAC under needUpgradeDevice; a finished update replaces
        // it.
        assertEquals("", SPPrivateUtils.getString(a, "needUpgradeDevice", null));
    }

    @Test
    public void aClipCounterIsUpdatedInDeviceControlActivity() throws Exception {
        byte[] image = new byte[64]; // 16 flash words; "SSSS" marks a clip counter image
        image[6] = 16;
        Arrays.fill(image, 8, 12, (byte) 0x53);
        MainActivity a = connectAndAccept("SQN60001", image);
        // The clip path leaves MainActivity for DeviceControlActivity with the counter's MAC as
        // DeviceAddress; the test builds that activity itself from the captured intent.
        Intent next = UiWait.nextStarted(a);
        assertEquals(DeviceControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra("DeviceAddress"));

        DeviceControlActivity ota = Robolectric.buildActivity(DeviceControlActivity.class, next).setup().get();
        UiWait.until(ota::isFinishing, "the clip update to end");
        // The activity finishes itself with RESULT_UPGRADED once the image is through.
        assertEquals(DeviceControlActivity.RESULT_UPGRADED, shadowOf(ota).getResultCode());
    }

    /** A bound counter with firmware 3 syncs from the main screen; firmware 4 is offered and accepted. */
    private MainActivity connectAndAccept(String name, byte[] image) throws Exception {
        List<org.json.JSONObject> fw = backend.store.table("devices.firmware");
        // The list is shared with the running backend, so it is locked for the add.
        synchronized (fw) {
            // type is the name's first three characters, firmware_code 4 is above the counter's
            // default version 3, and the image travels Base64-encoded.
            fw.add(Json.obj("type", name.substring(0, 3), "firmware_code", 4, "description", "新固件",
                    "image", Base64.getEncoder().encodeToString(image)));
        }
        // Binding goes through the backend before the counter is installed and the activity
        // starts, so the main screen has a bound device to scan for.
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", name, "dev_address", MAC);
        CounterDevice counter = CounterDevice.install(name, MAC);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        counter.advertiseOnceScanned();
        CounterDevice.waitFor(() -> offer() != null, "the firmware offer");
        assertEquals(MAC, SPPrivateUtils.getString(main.get(), "needUpgradeDevice", ""));
        offer().getActionButton(DialogAction.POSITIVE).performClick();
        CounterDevice.waitFor(() -> counter.receivedHeads().contains("eea3"), "the counter to save its data");
        return main.get();
    }

    private static Dialog progressDialog() {
        // Searches every dialog shown so far, so it still finds the progress dialog once
        // dismissed, which is how the first test sees the update end.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FirmWareProgressDialog) return d;
        }
        return null;
    }

    private static MaterialDialog offer() {
        // Only the latest dialog counts, and only while it is showing with the update title;
        // anything else gives null, so waitFor keeps polling.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() && "三千计新版本升级".contentEquals(shadowOf((MaterialDialog) d).getTitle())
                ? (MaterialDialog) d : null;
    }
}
