/*
 * Drives the voice assistant screen under Robolectric against an in-process backend, with a user
 * signed in before each test and the screen opened with the connected flag set. The first test
 * starts the voice service by hand from the intent the screen queued. It then polls the main
 * looper until the licence dialog shows, and checks that exiting leaves no co_processor thread and
 * no uncaught exception. The second test seeds a banner row and follows its tap to the web screen.
 * tearDown closes whatever a test left open and restores the default uncaught-exception handler.
 */
package com.belmelia.universe.activity.devices.voice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.service.DDSService;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.view.banner.ConvenientBanner;
import com.quavador.lasa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The assistant screen (opened with currentConnected=true): the SDK boots on the kernel stand-in,
 * the licence server refuses, and after its five retries the screen shows "not authorised" with
 * "authorise once more" and "exit"; the promo banner opens its link in WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxMainActivityTest {
    private Backend backend;
    private ActivityController<BoxMainActivity> controller;
    private ServiceController<DDSService> service;
    /**
     * Captured when the test instance is built, before any test installs its own handler, so
     * tearDown can put it back even if the test fails midway.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() {
        // Every test gets a fresh backend and a user signed in to it before any screen is opened.
        backend = Backend.start();
        signIn(backend);
    }

    /**
     * Creates a user in the backend store and saves a matching SQUser, with that user's token and
     * id, under the "SQUser" key in the application's preferences. Global's cached user is then
     * cleared. It is package-private and static so other tests in this package can reuse it.
     */
    static void signIn(Backend backend) {
        Store.User u = backend.store.newUser("13800000011", "pw");
        SQUser user = new SQUser();
        user.setAccess_token(u.token);
        user.setUid((int) u.id);
        user.setPhone("13800000011");
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "SQUser", user);
        Global.getG().clearSQUser();
    }

    /**
     * Grants the four runtime permissions on the shadow application; the banner test does not call
     * this, so there the assistant waits for permissions and stays off.
     */
    private static void grantVoicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Null when the test already destroyed the screen itself (the first test does so and
        // clears the field), so the screen is not destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // lasa.stop() and backend.stop() run even when no screen or service was created.
        lasa.stop();
        backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Polls the condition, advancing the paused main looper by 100 ms of simulated time per round
     * and sleeping 20 ms of real time so background threads can progress. It returns silently on
     * timeout, so callers assert afterwards. The deadline is wall-clock: a 5000 ms wait allows at
     * most about 5000 / 20 = 250 rounds, up to roughly 25 s of simulated looper time.
     */
    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private BoxMainActivity open() {
        controller = openConnected();
        return controller.get();
    }

    /** The assistant screen as opened for a connected speaker. */
    static ActivityController<BoxMainActivity> openConnected() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoxMainActivity.class);
        intent.putExtra("currentConnected", true);
        // setup() runs create, start, resume and makes the window visible, so the layout is
        // inflated when this returns.
        return Robolectric.buildActivity(BoxMainActivity.class, intent).setup();
    }

    @Test
    public void assistantBootsAndEndsAtTheNotAuthorisedDialog() throws Exception {
        // Collects exceptions from any thread, including ones the SDK starts, so the final
        // assertion catches crashes that would otherwise only be printed.
        List<String> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(t.getName() + ": " + e));
        grantVoicePermissions();
        BoxMainActivity activity = open();
        assertEquals("（已连接)", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        // 2 s after the screen opens it starts the voice service (run here as the system would)
        Application app = RuntimeEnvironment.getApplication();
        // Peeks rather than takes, so the intent stays queued for getNextStartedService on the
        // next line.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("service started", started);
        assertEquals(DDSService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds one from the queued intent
        // and delivers start id 1 with flags 0.
        service = Robolectric.buildService(DDSService.class, started).create().startCommand(0, 1);

        // the SDK boots, asks the licence server, is refused; the screen retries five times
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 60000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("not-authorised dialog", dialog);
        assertEquals("未授权", shadowOf(dialog).getMessage().toString());
        assertEquals("做一次授权", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        List<JSONObject> requests = backend.store.table("voice.licences");
        // The backend may still append to the table on its own threads, so the checks hold the
        // list's lock.
        synchronized (requests) {
            assertTrue("licence asked at least 5 times: " + requests.size(), requests.size() >= 5);
            assertEquals("YOUR_VOICE_PRODUCT_ID", requests.get(0).optString("productId"));
        }

        // "exit" leaves the screen; the screen and the voice service end, and their nodes leave the bus cleanly
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, so finish() has been requested before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroyed here rather than in tearDown so the thread check below runs after screen and
        // service are gone; nulling both fields keeps tearDown from destroying them again.
        controller.pause().stop().destroy();
        controller = null;
        service.destroy();
        service = null;
        // Gives the co_processor thread up to 10 s to end, so an exception it throws while
        // shutting down reaches the handler before the final check.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "co_processor".equals(t.getName())), 10000);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void promoBannerOpensItsLink() throws Exception {
        List<JSONObject> banners = backend.store.table("voice.banners");
        // Seeds one banner under the table's lock before the screen opens and asks the backend for
        // banners.
        synchronized (banners) {
            banners.add(Json.obj("img_url", "https://img.example/promo.png", "link", "https://shop.example/promo",
                    "title", "法器"));
        }
        // without the voice permissions granted the assistant waits for them and stays off
        BoxMainActivity activity = open();
        ConvenientBanner<?> banner = activity.findViewById(R.id.banner);
        // The banner's first child is the pager holding the pages; its child count stays 0 until
        // the banner list has loaded.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0, 5000);
        assertTrue("banner page shown", pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        // Robolectric records the startActivity call instead of launching; the intent must carry
        // the link as web_url and the title as SQShop.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://shop.example/promo", next.getStringExtra("web_url"));
        assertEquals("法器", next.getStringExtra("SQShop"));
    }
}
