/*
 * Checks the home screen's sync button from start to finish against a local Backend. The test
 * seeds a personal practice and a bound counter through the endpoints the app calls. It then lets
 * the connect sync copy the counter's count into the first home slot and adds live presses that
 * stay on the phone. Finally it clicks upload and checks that the server received exactly one
 * upload and that the server, the slot and the list row all show the new total. setUp changes
 * JVM-wide state (default zone, permissions, GPS) before any activity is built, and tearDown
 * restores it.
 */
package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import com.belmelia.universe.R;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.database.entity.SQPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Store;

/** The home's sync button with a connected counter: today's counts go up to the server and the home shows them. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private static final String MAC = "C4:7C:8D:6A:12:70";
    /**
     * Captured when the instance is created, before setUp replaces the JVM-wide default zone, so
     * tearDown can restore it for later tests.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Backend backend;
    private Store.User user;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // a zone in which it is now noon, far from the midnight refusal
        long day = 24L * 3600 * 1000, offset = day / 2 - Math.floorMod(System.currentTimeMillis(), day);
        // The int cast holds because the offset stays within about ±12 h, roughly 43,200,000 ms.
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) (offset < -day / 2 ? offset + day : offset), "noon"));
        backend = Backend.start();
        user = MainTestSupport.signIn(backend, "13900000070");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // main is null when the test failed before building the activity. The activity is torn
        // down before the device and BLE singletons it may still use.
        if (main != null) main.pause().stop().destroy();
        SQDeviceControl.getInstance().disConnect();
        BleManager.getInstance().destroy();
        backend.stop();
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void syncButtonUploadsTheCounterCountsAndTheHomeShowsThem() throws Exception {
        JSONArray catalogue = call("/post/index/index-list", "type", 1).getJSONObject("data").getJSONArray("list");
        // The first catalogue post becomes a personal practice. Its hpid is how dayNum later finds
        // it in the personal list.
        long hpid = call("/post/device/add", "post_id", catalogue.getJSONObject(0).getLong("post_id"), "flag", 1,
                "sequence", 1, "type", 1).getJSONObject("data").getLong("hpid");
        // Binds this device id and MAC on the server for the signed-in user. CounterDevice.install
        // uses the same pair.
        call("/universe/device/bind-device", "dev_id", "SQB70001", "dev_address", MAC);
        CounterDevice counter = CounterDevice.install("SQB70001", MAC);
        // Seeds the counter with 12, the value the connect sync must bring into the first slot.
        counter.days[1][0] = 12;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        counter.advertiseOnceScanned();
        MainHomeFragment home = (MainHomeFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainHomeFragment).findFirst().get();
        // Both conditions are needed. The count alone can arrive before the home allows another
        // refresh.
        CounterDevice.waitFor(() -> home.getPostList().get(0).getDay_num() == 12 && home.isCanDropRefresh(), "the connect sync");
        SQPost slot = home.getPostList().get(0);
        counter.press(1, 3); // counted live on the phone only
        // Three presses raise the slot's live count from 12 to 15, while the server's day_num must
        // still read 12.
        CounterDevice.waitFor(() -> slot.getBle_today() == 15, "the live presses");
        assertEquals(12, dayNum(hpid));

        AtomicInteger uploads = new AtomicInteger();
        Backend.Handler upload = backend.handler("/separate/device/index");
        // Wraps the existing handler so each upload is counted and still handled as before.
        backend.route("/separate/device/index", r -> {
            uploads.incrementAndGet();
            return upload.handle(r);
        });
        main.get().findViewById(R.id.upload_img).performClick();
        String synced = main.get().getString(R.string.synchronize_success);
        // The list object must be replaced, not just updated, so the shown values come from a
        // fresh load after the toast.
        CounterDevice.waitFor(() -> synced.equals(ShadowToast.getTextOfLatestToast()) && home.getPostList().get(0) != slot, "the sync");

        assertEquals(1, uploads.get());
        assertEquals(15, dayNum(hpid));
        assertEquals(15, home.getPostList().get(0).getDay_num());
        String row = ((android.widget.TextView) home.mRecyclerView.findViewById(R.id.index_item_num)).getText().toString();
        // The row text must hold 15, then non-digits, then the slot's total, in that order.
        assertTrue(row, row.matches("\\D*15\\D+" + home.getPostList().get(0).getTotal_num() + "\\D*"));
    }

    /**
     * Reads the server's personal list and returns day_num for hpid. It throws AssertionError if
     * the practice is absent.
     */
    private long dayNum(long hpid) throws Exception {
        JSONArray list = call("/post/index/personal-list", "type", 1).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("hpid") == hpid) return list.getJSONObject(i).getLong("day_num");
        }
        throw new AssertionError("no practice " + hpid);
    }

    private JSONObject call(String path, Object... kv) throws Exception {
        // kv holds alternating keys and values, sent with the signed-in user's token.
        return CounterDevice.post(backend, user.token, path, kv);
    }
}
