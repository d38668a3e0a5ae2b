package com.belmelia.universe.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Bind a counter from the device panel's bind screen: scan, pick it, find-device, connect, the
 * counter's login handshake (PIN when it asks), bind-device, the user's device list updated.
 * WAITS for the BaseApplication cycle (see pending/devices/README.md); not run yet.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    private static final String UNIQUE_ID = "0123456789abcdef0123456789abcdef";
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.store.newUser("13800000001", "secret1");
        user.info.put("unique_id", UNIQUE_ID);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        sqUser.setUnique_id(UNIQUE_ID);
        SPObject.saveObject(app, "SQUser", sqUser);
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        BleManager.getInstance().destroy();
        backend.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void aScannedCounterIsBoundAfterItsPinAndTheUserKeepsIt() throws Exception {
        CounterDevice counter = CounterDevice.install("SQB40001", "C4:7C:8D:6A:12:40");
        counter.pin = "4321";
        ActivityController<BindDeviceActivity> controller = Robolectric.buildActivity(BindDeviceActivity.class).setup();
        final BindDeviceActivity activity = controller.get();
        activity.findViewById(R.id.start_search).performClick();
        ShadowLooper.idleMainLooper();
        counter.advertise();
        final View range = activity.findViewById(R.id.rl_search_range);
        waitFor(() -> findText(range, "SQB40001") != null);
        // the picked counter: its item view
        ((View) findText(range, "SQB40001").getParent()).performClick();

        waitFor(() -> UNIQUE_ID.substring(0, 16).equals(counter.boundUser) && Global.getG().getSQUser().getDev_id().contains("SQB40001"));
        // the counter asked for its PIN, which it showed in its answer, and took it
        List<String> heads = counter.receivedHeads();
        assertEquals("eea0", heads.get(0));
        assertTrue(heads.contains("eea1"));
        // the login carries the first 16 characters of the unique id
        assertEquals(UNIQUE_ID.substring(0, 16), counter.boundUser);
        assertEquals("#SQB40001", Global.getG().getSQUser().getDev_id());
        JSONObject row = backend.store.table("devices.bound").get(0);
        assertEquals(user.id, row.getLong("uid"));
        assertEquals("C4:7C:8D:6A:12:40", row.getString("dev_address"));
    }
}
