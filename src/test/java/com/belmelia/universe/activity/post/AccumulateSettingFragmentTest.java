/*
 * Exercises the step dialog of the first home slot while a simulated SQN counter is connected.
 * setUp signs in, grants the Bluetooth and location permissions, turns the GPS provider on, and
 * stores the token and privacy consent in private prefs, so MainActivity starts with no prompts.
 * tearDown destroys the BleManager singleton and stops the backend. The test adds a practice slot,
 * binds the counter by id and address, installs the CounterDevice, opens MainActivity and lets the
 * counter advertise. It enters 1081, expects a range toast with the dialog still open, then enters
 * 108. It waits for the counter to receive the step and for the slot to show it.
 */
package com.belmelia.universe.activity.post;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MainHomeFragment;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accumulate step of a counter channel (AccumulateSettingFragment, from the home slot of a connected SQN counter). */
@RunWith(RobolectricTestRunner.class)
public class AccumulateSettingFragmentTest {
    /**
     * The bind call and CounterDevice.install must use this same address, or the app would not
     * connect the bound device.
     */
    private static final String MAC = "C4:7C:8D:6A:12:71";
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000073", "明心");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // BLE scanning on Android expects location services on, so the GPS provider is enabled on
        // the shadow LocationManager.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SPPrivateUtils.put(app, "accessToken", user.token);
        SPPrivateUtils.put(app, "AgreePrivacy", true);
    }

    @After
    public void tearDown() {
        // BleManager is a singleton, and destroying it keeps one test's scan or connection out of
        // the next.
        BleManager.getInstance().destroy();
        backend.stop();
    }

    /**
     * Returns the first fragment of the given class directly held by this manager, or null when
     * there is none; nested fragments are not searched.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /**
     * The row at position 0 may not be laid out yet, so this returns null then, and callers poll
     * rather than assert once.
     */
    private static TextView stepOfFirstSlot(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.courses_list);
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : row.findViewById(R.id.item_accumulate);
    }

    @Test
    public void aStepInRangeIsSentToTheCounterAndShownOnTheSlot() throws Exception {
        JSONArray list = CounterDevice.post(backend, user.token, "/post/index/index-list", "type", 1)
                .getJSONObject("data").getJSONArray("list");
        CounterDevice.post(backend, user.token, "/post/device/add", "post_id", list.getJSONObject(0).getLong("post_id"),
                "flag", 1, "sequence", 1, "type", 1);
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", "SQN50071", "dev_address", MAC);
        CounterDevice counter = CounterDevice.install("SQN50071", MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counter advertises only after MainActivity is up and scanning, so the app finds it
        // in that scan.
        counter.advertiseOnceScanned();
        CounterDevice.waitFor(() -> stepOfFirstSlot(main) != null && stepOfFirstSlot(main).getVisibility() == View.VISIBLE,
                "the step on the selected slot");

        stepOfFirstSlot(main).performClick();
        MainHomeFragment home = fragment(main.getSupportFragmentManager(), MainHomeFragment.class);
        // The step dialog is a child of MainHomeFragment, so it is looked up in that fragment's
        // child manager, not the activity's.
        CounterDevice.waitFor(() -> fragment(home.getChildFragmentManager(), AccumulateSettingFragment.class) != null, "the step dialog");
        AccumulateSettingFragment step = fragment(home.getChildFragmentManager(), AccumulateSettingFragment.class);
        EditText value = step.getDialog().findViewById(R.id.et_accumulate);
        // 1081 is over the allowed range, so saving shows the out-of-range toast and leaves the
        // dialog open for a new value.
        value.setText("1081");
        step.getDialog().findViewById(R.id.tv_save).performClick();
        assertEquals("累加值超出范围", ShadowToast.getTextOfLatestToast());
        assertTrue(step.getDialog().isShowing());

        org.robolectric.shadows.ShadowLooper.idleMainLooper();   // ButterKnife takes clicks again once its post has run
        value.setText("108");
        step.getDialog().findViewById(R.id.tv_save).performClick();
        // A valid save is proved by the counter receiving a frame with this head; the dialog has
        // then been removed.
        CounterDevice.waitFor(() -> counter.receivedHeads().contains("eea4"), "the step on the counter");
        assertTrue(!step.isAdded());
        // The slot then shows the new step in the form "+108/ 计".
        CounterDevice.waitFor(() -> "+108/ 计".equals(stepOfFirstSlot(main).getText().toString()), "the new step on the slot");
    }
}
