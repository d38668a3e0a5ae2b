/*
 * Exercises the device manager screen against a backend started per test, with counter SQB60001
 * already bound on the server and logged in to the user's first 16 unique-id characters. setUp
 * reads the unique id from the backend's user info, saves the user as "SQUser", clears Global's
 * cache, binds and installs the counter, and initialises SQDeviceControl. open builds the screen
 * from the profile's "dev" array, row reads a view of a list item after idling the main looper,
 * and menu taps an item of the latest dialog by its text. The tests cover rename, login through
 * the shared Retrofit client, connect and unbind, and the second-generation counter's menu.
 */
package com.belmelia.universe.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.entity.SQUserDevice;
import com.belmelia.universe.utils.SPObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.backend.AccountApi;
import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Device management: the bound devices listed from the profile; rename through the manage menu
 * (Retrofit's setDeviceCustom); a tapped counter connects, and unbind forgets it on the server and
 * on the counter; the per-model settings of the manage menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
    /**
     * The same address goes to the server's bind and to the installed counter, so the server row
     * and the counter match.
     */
    private static final String MAC = "C4:7C:8D:6A:12:60";
    private Backend backend;
    private Store.User user;
    private CounterDevice counter;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.store.newUser("13800000060", "pw123456");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The unique id is whatever the backend assigned to this user, not a fixed value.
        String uniqueId = AccountApi.info(user).getString("unique_id");
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        sqUser.setUnique_id(uniqueId);
        SPObject.saveObject(app, "SQUser", sqUser);
        Global.getG().clearSQUser();
        // Bound on the server first; setting boundUser below leaves the counter logged in to this
        // user, as after a completed bind.
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", "SQB60001", "dev_address", MAC);
        counter = CounterDevice.install("SQB60001", MAC);
        counter.boundUser = uniqueId.substring(0, 16);
        SQDeviceControl.getInstance().init(app); // as the main screen does when it starts
    }

    @After
    public void tearDown() {
        BleManager.getInstance().destroy();
        backend.stop();
    }

    /** The manager screen as the device panel opens it, with the devices of the profile. */
    private DeviceManagerActivity open() {
        // Built from the backend's current profile on each call, so a device bound before open is
        // listed. It is copied into an ArrayList because putParcelableArrayListExtra requires one.
        ArrayList<SQUserDevice> devices = new ArrayList<>(JSON.parseArray(
                AccountApi.info(user).optJSONArray("dev").toString(), SQUserDevice.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class)
                .putParcelableArrayListExtra("DeviceList", devices);
        return Robolectric.buildActivity(DeviceManagerActivity.class, intent).setup().get();
    }

    private static View row(DeviceManagerActivity a, int id) {
        return row(a, 0, id);
    }

    /**
     * index is a laid-out child view of the RecyclerView, not an adapter position. The looper is
     * idled first so pending layout and binding are done.
     */
    private static View row(DeviceManagerActivity a, int index, int id) {
        RecyclerView list = a.findViewById(R.id.recycler_list_saved);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.getChildAt(index).findViewById(id);
    }

    /** Taps an item of the manage menu (the bottom sheet). */
    private static void menu(String item) {
        // The latest dialog must be the manage sheet; if the item is missing, findText returns
        // null and the click throws, failing the test.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(sheet, item).performClick();
    }

    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Always the first bound row; the rename test has only the one binding.
     */
    private JSONObject bound() {
        return backend.store.table("devices.bound").get(0);
    }

    @Test
    public void renameFromTheManageMenuIsSavedAndShown() throws Exception {
        DeviceManagerActivity a = open();
        assertEquals("设备编码：SQB60001", ((TextView) row(a, R.id.tv_device_name)).getText().toString());
        row(a, R.id.tv_manager).performClick();
        menu("自定义名称");
        MaterialDialog input = UiWait.dialog(MaterialDialog.class);
        input.getInputEditText().setText("早课念珠");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // Two waits: the name stored by the backend, then the same name shown in the list row.
        UiWait.until(() -> "早课念珠".equals(bound().optString("device_name")), "the name saved");
        UiWait.until(() -> "早课念珠".equals(((TextView) row(a, R.id.tv_device_custom_name)).getText().toString()), "the name shown");
    }

    @Test
    public void loginThroughTheSameClientGetsTheServersReply() throws Exception {
        // Calls the suspending Retrofit login from Java through runBlocking, passing the
        // coroutine's continuation as the last argument.
        Object reply = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> com.belmelia.universe.model.api.RetrofitClient.INSTANCE.getApi()
                        .login("13800000060", "pw123456", (kotlin.coroutines.Continuation) cont));
        // The reply is turned into a string and parsed as JSON; its data.access_token must equal
        // the backend's token for this user.
        assertEquals(user.token, new JSONObject(String.valueOf(reply)).getJSONObject("data").getString("access_token"));
    }

    @Test
    public void aTappedCounterConnectsAndUnbindForgetsItOnTheServerAndTheCounter() throws Exception {
        DeviceManagerActivity a = open();
        assertFalse(counter.isConnected());
        row(a, R.id.ble_item).performClick();
        // Connected means the counter received ee09 and the row shows its connected label; the
        // first frame is still eea0.
        CounterDevice.waitFor(() -> counter.receivedHeads().contains("ee09")
                && row(a, R.id.tv_connected).getVisibility() == View.VISIBLE, "the counter connected");
        assertEquals("eea0", counter.receivedHeads().get(0));

        row(a, R.id.tv_manager).performClick();
        menu("设备解绑");
        UiWait.dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
        // Unbinding clears the counter's login and disconnects it, then the server table and the
        // list both become empty.
        CounterDevice.waitFor(() -> counter.boundUser == null && !counter.isConnected(), "the counter unbound");
        assertTrue(backend.store.table("devices.bound").isEmpty());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_list_saved)).getAdapter().getItemCount());
    }

    @Test
    public void aSecondGenerationCountersMenuSetsItsCountReminder() throws Exception {
        // Bound before open, so the profile lists it and the test reaches it as the second row,
        // index 1.
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", "SQC60002", "dev_address", "C4:7C:8D:6A:12:61");
        CounterDevice second = CounterDevice.install("SQC60002", "C4:7C:8D:6A:12:61");
        DeviceManagerActivity a = open();
        row(a, 1, R.id.ble_item).performClick();
        // For this counter, the connection is recognised by an ee27 frame rather than ee09.
        CounterDevice.waitFor(() -> second.receivedHeads().contains("ee27")
                && row(a, 1, R.id.tv_connected).getVisibility() == View.VISIBLE, "the counter connected");

        row(a, 1, R.id.tv_manager).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(sheet, "禅坐时间提醒"));
        // The sheet offers a sitting-time reminder but not the screen-flip item that belongs to
        // the clip counter.
        assertNull(findText(sheet, "屏幕翻转")); // the clip counter's
        menu("次数提醒");
        MaterialDialog input = UiWait.dialog(MaterialDialog.class);
        input.getInputEditText().setText("108");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        CounterDevice.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), "the counter's answer");
        // 108 lands in the counter and in SQDeviceControl's notify count.
        assertEquals(108, second.countReminder);
        assertEquals(108, SQDeviceControl.getInstance().getNotifyCount());
    }
}
