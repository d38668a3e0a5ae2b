/*
 * Tests the launch screen and the service that fills its cache. The splash reads every ad setting
 * from SPPrivateUtils keys: the localSpread path, file type, duration, jump link, and router type
 * and id. The activity tests therefore write those keys, and a small file, before building
 * SpreadActivity, then check the Intent it starts next. The service tests instead add a row to the
 * backend's main.spread table, run SpreadDownLoadService with the downLoadSpread action, and check
 * that it wrote the same keys and the cached file. The last test serves the file from its own
 * socket so that the first download can be cut short.
 */
package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.login.LoginActivity;
import com.belmelia.universe.activity.webview.Web2Activity;
import com.belmelia.universe.service.SpreadDownLoadService;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;
import stubs.backend.Json;

/** The launch: splash ad from the cache, skip countdown, then sign-in or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SpreadActivityTest {
    private Backend backend;
    private Context context;

    @Before
    public void setUp() {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private File cachedImage() throws Exception {
        // Writes a tiny file in the app's files directory; the splash receives only its path,
        // through localSpread.
        File f = new File(context.getFilesDir(), "spread.png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return f;
    }

    @Test
    public void withoutAdOrTokenGoesStraightToSignIn() {
        // No token and no ad keys at all, so the launch goes straight to sign-in.
        ActivityController<SpreadActivity> c = Robolectric.buildActivity(SpreadActivity.class).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cachedAdCountsDownAndSkipOpensMainScreen() throws Exception {
        // A token is set, so skipping leads to the main screen rather than sign-in.
        SPPrivateUtils.put(context, "accessToken", "token-1");
        SPPrivateUtils.put(context, "localSpread", cachedImage().getAbsolutePath());
        SPPrivateUtils.put(context, "localSpreadFileType", "image");
        // A three-second duration ensures one second of clock leaves the countdown running with no
        // start yet.
        SPPrivateUtils.put(context, "localSpreadDuration", 3);
        ActivityController<SpreadActivity> c = Robolectric.buildActivity(SpreadActivity.class).setup();
        SpreadActivity a = c.get();
        TextView skip = a.findViewById(R.id.btn_spread);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_spread).getVisibility());
        String before = skip.getText().toString();
        // Advances the main looper's clock by one second, so the countdown ticks once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String after = skip.getText().toString();
        assertTrue(before, before.matches(".*\\(\\ds\\)"));
        assertTrue(after, after.matches(".*\\(\\ds\\)"));
        // The texts share their prefix and differ in one digit, so "(2s)" compares below "(3s)"
        // and a falling count passes.
        assertTrue(before + " -> " + after, after.compareTo(before) < 0);
        // No start is allowed before the countdown ends or skip is pressed.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        skip.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adTapWithoutRouteOpensItsLink() throws Exception {
        SPPrivateUtils.put(context, "localSpread", cachedImage().getAbsolutePath());
        SPPrivateUtils.put(context, "localSpreadFileType", "image");
        // Without a router type, a tap opens the jump link in Web2Activity.
        SPPrivateUtils.put(context, "localSpreadJump", "https://ad.example/page.html");
        ActivityController<SpreadActivity> c = Robolectric.buildActivity(SpreadActivity.class).setup();
        c.get().findViewById(R.id.iv_spread).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Web2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://ad.example/page.html", next.getStringExtra("web_url"));
    }

    @Test
    public void adTapWithACourseRouteOpensTheCourse() throws Exception {
        SPPrivateUtils.put(context, "localSpread", cachedImage().getAbsolutePath());
        SPPrivateUtils.put(context, "localSpreadFileType", "image");
        // Router type "1" with an id makes a tap open that course.
        SPPrivateUtils.put(context, "localSpreadRouterType", "1");
        SPPrivateUtils.put(context, "localSpreadRouterId", "501");
        ActivityController<SpreadActivity> c = Robolectric.buildActivity(SpreadActivity.class).setup();
        c.get().findViewById(R.id.iv_spread).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.dao.CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("CourseId"));
        // back2Main is set on the course Intent, so leaving the course from a launch can return to
        // the main screen.
        assertTrue(next.getBooleanExtra("back2Main", false));
    }

    @Test
    public void downloadServiceCachesTheSplashOfTheSetting() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Serves the image bytes on the path the row's content URL points at.
        backend.route("/static/spread/ad1.png", r -> new Backend.Raw("image/png", image));
        // Locks the table object while the row is added.
        synchronized (backend.store.table("main.spread")) {
            backend.store.table("main.spread").add(Json.obj("screenTime", 5, "content", "https://files.example/static/spread/ad1.png",
                    "fileType", "image", "openUrl", "https://ad.example/a.html", "route_type", "1", "tag_id", "77",
                    "isShowNewIcon", 1));
        }
        Robolectric.buildService(SpreadDownLoadService.class,
                new Intent(context, SpreadDownLoadService.class).setAction("downLoadSpread")).create().startCommand(0, 1);
        // localSpread being set is the signal that the service finished. The other keys are
        // checked only after it.
        MainTestSupport.waitFor(() -> !SPPrivateUtils.getString(context, "localSpread", "").isEmpty());

        File cached = new File(SPPrivateUtils.getString(context, "localSpread", ""));
        assertTrue(cached.exists());
        // The cached file must hold all of the served bytes.
        assertEquals(image.length, cached.length());
        assertEquals("image", SPPrivateUtils.getString(context, "localSpreadFileType", ""));
        // The service maps screenTime to the duration key, openUrl to the jump link, route_type
        // and tag_id to the router keys, and copies isShowNewIcon.
        assertEquals(5, SPPrivateUtils.getInt(context, "localSpreadDuration", 0));
        assertEquals("https://ad.example/a.html", SPPrivateUtils.getString(context, "localSpreadJump", ""));
        assertEquals("1", SPPrivateUtils.getString(context, "localSpreadRouterType", ""));
        assertEquals("77", SPPrivateUtils.getString(context, "localSpreadRouterId", ""));
        assertEquals(1, SPPrivateUtils.getInt(context, "isShowNewIcon", 0));
    }

    @Test
    public void splashDownloadBrokenOffIsFetchedAgainOnTheNextStart() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // a file host whose first reply breaks off after three of the seven bytes it announces
        ServerSocket files = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // n counts accepted connections, so only the first one, n = 0, is cut short.
            for (int n = 0; !files.isClosed(); n++) {
                try (Socket s = files.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                    // Skips the request headers up to the blank line before replying.
                    while (!in.readLine().isEmpty()) { }
                    OutputStream os = s.getOutputStream();
                    os.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + image.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    // Leaving the try block closes the socket, ending the reply after the written
                    // bytes even though Content-Length announced more.
                    os.write(image, 0, n == 0 ? 3 : image.length);
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        synchronized (backend.store.table("main.spread")) {
            // The row's content points at the local socket, not at the backend.
            backend.store.table("main.spread").add(Json.obj("screenTime", 5, "content",
                    "http://127.0.0.1:" + files.getLocalPort() + "/static/spread/ad2.png", "fileType", "image"));
        }
        try {
            // Two service starts, with startIds 1 and 2, each waiting until the service has
            // stopped itself.
            for (int start = 1; start <= 2; start++) {
                ServiceController<SpreadDownLoadService> service = Robolectric.buildService(SpreadDownLoadService.class,
                        new Intent(context, SpreadDownLoadService.class).setAction("downLoadSpread")).create().startCommand(0, start);
                MainTestSupport.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
            }
        } finally {
            // Closing the socket in finally also ends the server thread, even when a wait fails.
            files.close();
        }
        // After the second start the cached file is complete, so the broken first download did not
        // stay as the cache.
        assertEquals(image.length, new File(SPPrivateUtils.getString(context, "localSpread", "")).length());
    }
}
