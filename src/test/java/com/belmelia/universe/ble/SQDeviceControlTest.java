/*
 * Runs the counter sync end to end against a local backend and a simulated counter that answers
 * over the Bluetooth layer. setUp creates a backend user, grants the radio and location
 * permissions and stores that user's token in preferences, so MainActivity starts signed in. Each
 * test puts mantras on home slots and binds the counter through backend calls, then seeds day
 * counts on the counter and launches the main screen. The counter advertises once a scan runs, and
 * the test polls until the app's writes show up on the counter, the home list and the backend
 * tables. tearDown disconnects and destroys the singletons so state does not carry into the next
 * test.
 */
package com.belmelia.universe.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.DateUtils;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Auto-connect and sync from the main screen: the bound counter is found and connected, the
 * handshake runs (login, date, slot, version), each slot's day counts are read in blocks and
 * posted, a slot whose mantra changed since the last sync gives its counts to the mantra they were
 * made for and is cleared on the counter, the home list is reloaded, and a press counts live.
 */
@RunWith(RobolectricTestRunner.class)
public class SQDeviceControlTest {
    /**
     * The same address goes to bind-device and to CounterDevice.install, which is how the bound
     * record and the simulated counter match up.
     */
    private static final String MAC = "C4:7C:8D:6A:12:50";
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() {
        // A fresh backend per test, so catalogue, practices and bound devices start empty apart
        // from what each test adds.
        backend = Backend.start();
        user = backend.store.newUser("13800000050", "pw123456");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission prompt stands between the main screen's launch and its
        // scan.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The token is kept both as the plain accessToken preference and inside the saved SQUser
        // object, and the two hold the same value here.
        SPPrivateUtils.put(app, "accessToken", user.token);
        SPPrivateUtils.put(app, "AgreePrivacy", true);
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        SPObject.saveObject(app, "SQUser", sqUser);
        // Drops any user Global kept from an earlier test, so the next read comes from the object
        // saved just above.
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        SQDeviceControl.getInstance().disConnect(); // the next test starts from no device, as the app does
        // BleManager is a singleton and outlives the test, so its connections and callbacks are
        // torn down before the backend stops.
        BleManager.getInstance().destroy();
        backend.stop();
    }

    @Test
    public void theBoundCounterSyncsFromTheMainScreenAndPressesCountLive() throws Exception {
        // The first catalogue mantra goes on slot 1 and the second on slot 2; both practice ids
        // are kept for the checks below.
        long first = addToSlot(0, 1), second = addToSlot(1, 2);
        // Binding sits between the adds, so the add after it is the change since the last sync
        // that the app must detect.
        call("/universe/device/bind-device", "dev_id", "SQB50001", "dev_address", MAC);
        long third = addToSlot(2, 2); // since the counter's last sync, slot 2 holds another mantra
        CounterDevice counter = CounterDevice.install("SQB50001", MAC);
        // days[slot][day] holds day counts, with day 0 as today: slot 1 has 12 today and 30 three
        // days back, so the expected total is 12 + 30 = 42.
        counter.days[1][0] = 12;
        counter.days[1][3] = 30;
        // These 7 were made for the second mantra, so they must end on that practice and not on
        // the one now in slot 2.
        counter.days[2][0] = 7;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called after the activity is set up, so the advertisement is only seen by the scan the
        // main screen starts.
        counter.advertiseOnceScanned();
        MainHomeFragment home = fragment(main, MainHomeFragment.class);
        // Both halves must hold: slot 2 cleared on the counter, and the home list reloaded with
        // slot 1's 12 for today.
        CounterDevice.waitFor(() -> counter.days[2][0] == 0 && home.getPostList().get(0).getDay_num() == 12, "the sync");

        // login with the user's id, date, current slot, version, then the day-count blocks
        assertEquals(Arrays.asList("eea0", "ee02", "ee05", "ee09", "ee03"), counter.receivedHeads().subList(0, 5));
        // Kept as a reference, because the live-press check below reads this same object and does
        // not fetch the list again.
        SQPost slot1 = home.getPostList().get(0);
        assertEquals(first, slot1.getHpid());
        assertEquals(42, slot1.getTotal_num());
        assertEquals(third, home.getPostList().get(1).getHpid());
        // The new mantra in slot 2 starts at 0, because the counter's 7 went to the mantra they
        // were made for.
        assertEquals(0, home.getPostList().get(1).getDay_num());
        assertEquals(7, dayNum(second));
        // dev_havepost maps slot numbers as string keys to practice ids; after the sync its slot
        // "2" names the third practice.
        JSONArray cleared = backend.store.table("devices.bound").get(0).getJSONArray("dev_havepost");
        assertEquals(String.valueOf(third), cleared.getJSONObject(0).getString("2"));

        // Three presses on slot 1 take today's count from 12 to 3 + 12 = 15, in both the live
        // field and the day field.
        for (int i = 0; i < 3; i++) counter.press(1, 1);
        CounterDevice.waitFor(() -> slot1.getBle_today() == 15 && slot1.getDay_num() == 15, "the live presses");
    }

    @Test
    public void aFailedUploadLeavesPressesCountingLive() throws Exception {
        // Only slot 1 is filled, since this test checks the live count and not which mantra gets
        // the counts.
        addToSlot(0, 1);
        call("/universe/device/bind-device", "dev_id", "SQB50001", "dev_address", MAC);
        SPPrivateUtils.put(RuntimeEnvironment.getApplication(), MAC, DateUtils.getZeroTime(0)); // synced earlier today
        final AtomicBoolean uploadTried = new AtomicBoolean();
        // Every upload now fails; the flag is set before the throw so the wait below sees that the
        // attempt happened.
        backend.route("/separate/device/index", req -> {
            uploadTried.set(true);
            throw new IllegalStateException("the server is down");
        });
        CounterDevice counter = CounterDevice.install("SQB50001", MAC);
        // Slot 1 starts at 12 today, so one live press must show as 13 at the end.
        counter.days[1][0] = 12;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        counter.advertiseOnceScanned();
        MainHomeFragment home = fragment(main, MainHomeFragment.class);
        // Waiting for the attempt itself rather than a result, because a failed upload leaves no
        // change to poll for.
        CounterDevice.waitFor(uploadTried::get, "the upload");

        // One press after the failed upload: 12 + 1 = 13 proves the connection still feeds the
        // home list.
        counter.press(1, 1);
        CounterDevice.waitFor(() -> home.getPostList().get(0).getBle_today() == 13, "the live press");
    }

    /**
     * Returns the first attached fragment of the given type, or null if none is attached, which
     * would fail the test later with a NullPointerException.
     */
    private static <T extends Fragment> T fragment(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Puts the i-th counter mantra of the catalogue on a home slot; its practice id. */
    private long addToSlot(int i, int slot) throws Exception {
        // Lists the type 1 catalogue, takes the post_id at index i and adds it with flag 1 and the
        // slot as its sequence; the hpid from the reply is the practice id.
        JSONArray list = call("/post/index/index-list", "type", 1).getJSONObject("data").getJSONArray("list");
        return call("/post/device/add", "post_id", list.getJSONObject(i).getLong("post_id"), "flag", 1,
                "sequence", slot, "type", 1).getJSONObject("data").getLong("hpid");
    }

    /**
     * Reads the personal list from the backend, not from the app, so it shows what was actually
     * posted; an absent practice fails with an AssertionError.
     */
    private long dayNum(long hpid) throws Exception {
        JSONArray list = call("/post/index/personal-list", "type", 1).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("hpid") == hpid) return list.getJSONObject(i).getLong("day_num");
        }
        throw new AssertionError("no practice " + hpid);
    }

    /**
     * kv alternates key and value and is sent with this test's user token, so every call acts as
     * the signed-in user.
     */
    private JSONObject call(String path, Object... kv) throws Exception {
        return CounterDevice.post(backend, user.token, path, kv);
    }
}
