/*
 * Robolectric test of the main screen's device panel against the stubs Backend and a CounterDevice
 * installed at MAC. setUp grants the Bluetooth permissions and saves the user's token and SQUser
 * in preferences. It clears Global's cached user and binds the counter's id and MAC on the
 * backend. The test opens MainActivity and waits for its saved devices, then opens the panel found
 * by its fragment tag. It taps the first row to connect, renames the device through a
 * MaterialDialog, and checks both the row and the backend's devices.bound table.
 */
package com.belmelia.universe.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.AccountApi;
import stubs.backend.Backend;
import stubs.backend.Store;

/** The device panel of the main screen: the bound counters listed, one connected by a tap, renamed (device-name). */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlDialogFragmentTest {
    /**
     * Used both by the bind in setUp and by the counter installed in the test, so the listed
     * device and the one that answers share an address.
     */
    private static final String MAC = "C4:7C:8D:6A:12:70";
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.store.newUser("13800000070", "pw123456");
        Application app = RuntimeEnvironment.getApplication();
        // Both Bluetooth permissions are granted up front so the scan and connect paths are not
        // stopped by permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        SPPrivateUtils.put(app, "accessToken", user.token);
        SPPrivateUtils.put(app, "AgreePrivacy", true);
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        SPObject.saveObject(app, "SQUser", sqUser);
        // Clears Global's cached SQUser so that a later read takes the object saved just above.
        Global.getG().clearSQUser();
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", "SQB70001", "dev_address", MAC);
    }

    @After
    public void tearDown() {
        // BleManager is a shared singleton; destroying it keeps this test's connection from
        // carrying into the next test.
        BleManager.getInstance().destroy();
        backend.stop();
    }

    /**
     * Runs pending main-looper work first so the adapter has bound its latest data, then returns a
     * view inside the first row. Only one device is bound, so row 0 is always that device.
     */
    private static View row(DeviceControlDialogFragment panel, int id) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) panel.getView().findViewById(R.id.bind_devices)).getChildAt(0).findViewById(id);
    }

    @Test
    public void thePanelListsTheBoundCounterConnectsItByATapAndRenamesIt() throws Exception {
        CounterDevice counter = CounterDevice.install("SQB70001", MAC);
        // The counter's boundUser is set from the first 16 characters of the account's unique_id,
        // as returned by the account info call.
        counter.boundUser = AccountApi.info(user).getString("unique_id").substring(0, 16);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity loads the saved devices asynchronously; opening the panel before they
        // arrive would show an empty list.
        UiWait.until(() -> !main.getSavedDevices().isEmpty(), "the profile's devices");
        main.findViewById(R.id.iv_devices).performClick();
        ShadowLooper.idleMainLooper();
        DeviceControlDialogFragment panel = (DeviceControlDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("deviceControlframent");
        assertEquals("SQB70001", ((TextView) row(panel, R.id.dev_name)).getText().toString());

        row(panel, R.id.dev_item).performClick();
        // The connection counts as done only when the counter has received a frame headed ee09 and
        // the row shows its connected indicator.
        CounterDevice.waitFor(() -> counter.receivedHeads().contains("ee09") && row(panel, R.id.tv_connected).getVisibility() == View.VISIBLE,
                "the counter connected");
        // Also checks the order of frames: eea0 must be the first head the counter received.
        assertEquals("eea0", counter.receivedHeads().get(0));

        row(panel, R.id.iv_custom_name).performClick();
        MaterialDialog input = UiWait.dialog(MaterialDialog.class);
        input.getInputEditText().setText("晚课");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        UiWait.until(() -> "晚课".equals(((TextView) row(panel, R.id.dev_custom_name)).getText().toString()), "the new name");
        // The new name must reach the bound device row on the backend, not only the panel.
        assertEquals("晚课", backend.store.table("devices.bound").get(0).optString("device_name"));
    }
}
