/*
 * Drives the bind screen end to end under Robolectric against a backend started for each test and
 * counters installed for each test. Each test checks what the counter received, which user it
 * logged in, the rows the backend stored and the device list Global holds. setUp creates a user,
 * grants permissions, enables GPS, saves the user's token, id and unique id under "SQUser", then
 * clears Global's cached user. Most tests go through search, which opens the screen and starts
 * scanning, then pick, which makes a counter advertise, waits for its name and taps its item.
 * waitFor polls the main looper so asynchronous steps land before the assertions.
 */
package com.belmelia.universe.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Store;

/**
 * Bind a counter from the device panel's bind screen: scan, pick it, find-device, connect, the
 * counter's login handshake (PIN when it asks), bind-device, the user's device list updated.
 * Then the rules: a wrong PIN asked for again, a counter bound to someone else refused (by the
 * server or by the counter), a clip counter's login with the second half of the unique id.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    /**
     * A 32-character id: counters are expected to log in with its first 16 characters
     * (substring(0, 16)), or with its last 16 (substring(16)) for a clip counter.
     */
    private static final String UNIQUE_ID = "0123456789abcdef0123456789abcdef";
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.store.newUser("13800000001", "secret1");
        // The backend's user info carries the same unique id as the app's saved SQUser, so the
        // server and the app agree on it.
        user.info.put("unique_id", UNIQUE_ID);
        Application app = RuntimeEnvironment.getApplication();
        // Granted through the application's shadow before any screen is built, together with the
        // enabled GPS provider below.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SQUser sqUser = new SQUser();
        sqUser.setAccess_token(user.token);
        sqUser.setUid((int) user.id);
        sqUser.setUnique_id(UNIQUE_ID);
        SPObject.saveObject(app, "SQUser", sqUser);
        // Global.getG() is shared across tests, so its cached user is cleared once this test's
        // user is saved.
        Global.getG().clearSQUser();
    }

    @After
    public void tearDown() {
        // The BleManager instance is shared across tests, so it is destroyed before the backend
        // stops, leaving nothing from this test for the next one.
        BleManager.getInstance().destroy();
        backend.stop();
    }

    /**
     * Polls up to 250 times. Each round runs main-looper tasks due within 100 ms, then sleeps 20
     * ms, which is at most 5 s of real sleep and 25 s of looper time. It returns quietly on
     * timeout, so callers still assert the outcome themselves or fail on the next step.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly;
     * contentEquals compares characters, so a styled text also matches. Returns null when nothing
     * matches.
     */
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

    /** The bind screen searching. */
    private static BindDeviceActivity search() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the click.
        BindDeviceActivity activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        activity.findViewById(R.id.start_search).performClick();
        // Runs what the click posted to the main looper before the caller carries on.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The counter advertises, shows up on the search screen and the user picks it. */
    private static void pick(BindDeviceActivity activity, CounterDevice counter) throws InterruptedException {
        // The counter starts advertising only now, after the scan has started.
        counter.advertise();
        final View range = activity.findViewById(R.id.rl_search_range);
        // The search range is captured once in a final local so the lambda can use it.
        waitFor(() -> findText(range, counter.name) != null);
        // the picked counter: its item view
        ((View) findText(range, counter.name).getParent()).performClick();
    }

    @Test
    public void aScannedCounterIsBoundAfterItsPinAndTheUserKeepsIt() throws Exception {
        // A counter with a PIN whose bind completes without any dialog being filled in.
        CounterDevice counter = CounterDevice.install("SQB40001", "C4:7C:8D:6A:12:40");
        counter.pin = "4321";
        BindDeviceActivity activity = search();
        pick(activity, counter);

        // Waits for both sides of the bind: the counter logged in with the first half of the
        // unique id, and the app's device list naming the counter.
        waitFor(() -> UNIQUE_ID.substring(0, 16).equals(counter.boundUser) && Global.getG().getSQUser().getDev_id().contains("SQB40001"));
        // the counter asked for its PIN, which it showed in its answer, and took it
        List<String> heads = counter.receivedHeads();
        // The first frame the counter received has head eea0; an eea1 frame must follow somewhere
        // after it.
        assertEquals("eea0", heads.get(0));
        assertTrue(heads.contains("eea1"));
        // the login carries the first 16 characters of the unique id
        assertEquals(UNIQUE_ID.substring(0, 16), counter.boundUser);
        // With one bound counter the app's device list string is "#SQB40001", which is why the
        // waits use contains rather than equals.
        assertEquals("#SQB40001", Global.getG().getSQUser().getDev_id());
        // This row is read again after the picture step, so the last assertion relies on the store
        // updating this same object.
        JSONObject row = backend.store.table("devices.bound").get(0);
        assertEquals(user.id, row.getLong("uid"));
        assertEquals("C4:7C:8D:6A:12:40", row.getString("dev_address"));

        // then the picture step: the counter's pictures with their colour dots; the first is kept
        ChoseDeviceColorActivity pictures = Robolectric.buildActivity(ChoseDeviceColorActivity.class, UiWait.nextStarted(activity)).setup().get();
        ViewGroup dots = pictures.findViewById(R.id.colors_container);
        // This counter offers three pictures; the assertion below repeats the condition because
        // waitFor does not fail by itself.
        waitFor(() -> dots.getChildCount() == 3);
        assertEquals(3, dots.getChildCount());
        // the next step is laid out below the pictures, on screen
        View next = pictures.findViewById(R.id.tv_next);
        // isShown plus a positive height checks that the button is laid out and visible, not only
        // present in the hierarchy.
        assertTrue(next.isShown() && next.getHeight() > 0);
        UiWait.click(next);
        waitFor(pictures::isFinishing);
        // No dot was tapped, so the stored picture is the first one.
        assertEquals("https://files.example/devices/counter_gold.png", row.getString("device_color"));
    }

    @Test
    public void aWrongPinIsAskedForAgainAndTheRightOneBinds() throws Exception {
        // a first-generation counter shows its PIN on its own screen: the user types it
        CounterDevice counter = CounterDevice.install("SQ140002", "C4:7C:8D:6A:12:41");
        counter.pin = "4321";
        BindDeviceActivity activity = search();
        pick(activity, counter);
        // Waits for the PIN input dialog to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog first = (MaterialDialog) ShadowDialog.getLatestDialog();
        first.getInputEditText().setText("1111");
        first.getActionButton(DialogAction.POSITIVE).performClick();
        // A second dialog, distinct from the first, must open after the wrong PIN is refused.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.input_ble_pin_erro), ShadowToast.getTextOfLatestToast());
        assertNull(counter.boundUser);

        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getInputEditText().setText("4321");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> Global.getG().getSQUser().getDev_id().contains("SQ140002"));
        // The first four frames: the login, the two PIN attempts in order, then ee02 after the
        // accepted PIN.
        assertEquals(Arrays.asList("eea0", "eea1", "eea1", "ee02"), counter.receivedHeads().subList(0, 4));
        assertEquals(UNIQUE_ID.substring(0, 16), counter.boundUser);
    }

    @Test
    public void aShortPinAnswerLeavesThePinToBeTypedIn() throws Exception {
        // the counter's login answer carries two PIN characters, not four
        CounterDevice counter = CounterDevice.install("SQ140005", "C4:7C:8D:6A:12:45");
        // Only two PIN characters, so the app falls back to asking for the PIN, and typing those
        // same two characters completes the login.
        counter.pin = "12";
        BindDeviceActivity activity = search();
        pick(activity, counter);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("12");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> Global.getG().getSQUser().getDev_id().contains("SQ140005"));
        assertEquals(UNIQUE_ID.substring(0, 16), counter.boundUser);
    }

    @Test
    public void aCounterBoundToAnotherUserIsRefusedByTheServerOrByTheCounter() throws Exception {
        // Another user binds SQB40002 on the server before the screen opens, so the server holds
        // that counter as taken.
        Store.User other = backend.store.newUser("13800000002", "secret2");
        CounterDevice.post(backend, other.token, "/universe/device/bind-device", "dev_id", "SQB40002", "dev_address", "C4:7C:8D:6A:12:42");
        CounterDevice taken = CounterDevice.install("SQB40002", "C4:7C:8D:6A:12:42");
        CounterDevice kept = CounterDevice.install("SQB40003", "C4:7C:8D:6A:12:43");
        // The server has no row for SQB40003, yet the counter itself reports a login for someone
        // else.
        kept.boundUser = "fedcba9876543210"; // still logged to someone else though the server let it go
        BindDeviceActivity activity = search();
        // Both counters are advertising before the first pick; pick advertises the taken one as
        // well.
        kept.advertise(); // both show up before the user picks one

        pick(activity, taken);
        waitFor(() -> activity.getString(R.string.this_device_had_bind).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.this_device_had_bind), ShadowToast.getTextOfLatestToast());
        // Nothing reached the taken counter, so the server's refusal came before any connection.
        assertTrue(taken.received.isEmpty());

        pick(activity, kept);
        // The app connected to the kept counter, sent it something, then dropped the connection
        // and showed a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && !kept.isConnected() && !kept.received.isEmpty());
        assertEquals(activity.getString(R.string.device_manage_already_bind),
                shadowOf((MaterialDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("fedcba9876543210", kept.boundUser);
        // Only the other user's row remains, and this user's device list stays empty.
        assertEquals(1, backend.store.table("devices.bound").size());
        assertTrue(TextUtils.isEmpty(Global.getG().getSQUser().getDev_id()));
    }

    @Test
    public void aRefusedColourLeavesNextToBeTappedAgain() throws Exception {
        // Counts the colour requests the screen sends.
        AtomicInteger asked = new AtomicInteger();
        // The existing handler is kept and wrapped, so each request is counted but still answered
        // as before.
        Backend.Handler colour = backend.handler("/universe/device/device-color");
        backend.route("/universe/device/device-color", r -> {
            asked.incrementAndGet();
            return colour.handle(r);
        });
        // Opens the picture screen directly with the extras for changing one device's colour,
        // without going through a bind.
        ChoseDeviceColorActivity colors = Robolectric.buildActivity(ChoseDeviceColorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoseDeviceColorActivity.class)
                        .putExtra("changeColorDeviceId", "SQB40005").putExtra("changeColorDeviceAddr", "C4:7C:8D:6A:12:46")).setup().get();
        ViewGroup dots = colors.findViewById(R.id.colors_container);
        waitFor(() -> dots.getChildCount() == 3);
        // not bound yet: the server refuses the colour; once bound, next is tapped again
        UiWait.click(colors.findViewById(R.id.tv_next));
        // The first tap reached the server once; the device is not bound yet, so that request is
        // refused.
        waitFor(() -> asked.get() == 1);
        CounterDevice.post(backend, user.token, "/universe/device/bind-device", "dev_id", "SQB40005", "dev_address", "C4:7C:8D:6A:12:46");
        // After the bind on the server, a second tap on the same next button succeeds and the
        // screen finishes.
        UiWait.click(colors.findViewById(R.id.tv_next));
        waitFor(colors::isFinishing);
        assertTrue(colors.isFinishing());
    }

    @Test
    public void aClipCounterLogsInWithTheSecondHalfOfTheUniqueId() throws Exception {
        // No PIN is set for this clip counter.
        CounterDevice clip = CounterDevice.install("SQN40004", "C4:7C:8D:6A:12:44");
        BindDeviceActivity activity = search();
        pick(activity, clip);
        waitFor(() -> Global.getG().getSQUser().getDev_id().contains("SQN40004"));
        // A clip counter logs in with the second half of the unique id, substring(16).
        assertEquals(UNIQUE_ID.substring(16), clip.boundUser);

        // the picture step: the clip counter's pictures, one colour dot each; the one tapped is stored
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ChoseDeviceColorActivity colors = Robolectric.buildActivity(ChoseDeviceColorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup dots = colors.findViewById(R.id.colors_container);
        // The clip counter offers two pictures; the second dot is tapped before next.
        waitFor(() -> dots.getChildCount() == 2);
        dots.getChildAt(1).performClick();
        UiWait.click(colors.findViewById(R.id.tv_next));
        // optString returns an empty string while device_color is absent, so this waits until the
        // colour is stored.
        waitFor(() -> !backend.store.table("devices.bound").get(0).optString("device_color").isEmpty());
        assertEquals("https://files.example/devices/clip_counter_white.png",
                backend.store.table("devices.bound").get(0).getString("device_color"));
    }
}
