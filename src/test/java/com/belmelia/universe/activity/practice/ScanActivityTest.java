/*
 * Checks that a scanned QR code whose JSON has a post_id adds that scripture to the signed-in
 * user's practice table and closes the scanner. A code without one leaves the table empty and the
 * scanner open. Scans are fed straight into onScanQRCodeSuccess.
 */
package com.belmelia.universe.activity.practice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.postId;
import static com.belmelia.universe.PracticeTestSupport.settle;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ScanActivity: a QR code with a post_id adds that scripture to the user's practices. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000004", "法喜");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void aCodeWithAPostIdAddsItAndOneWithoutIsIgnored() throws Exception {
        // Looks up the post_id of the entry in category 20 with this title.
        long copy = postId(backend, user, 20, "抄写心经");
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();

        // Valid JSON with no post_id: nothing is added, and the scanner stays open.
        a.onScanQRCodeSuccess("{\"name\":\"海报\"}");
        settle(200);
        assertTrue(backend.store.table("practice.hp").isEmpty());
        assertFalse(a.isFinishing());

        // The post_id is sent as a JSON string, yet the stored row must hold it as the number
        // copy, tied to the current user's id.
        a.onScanQRCodeSuccess("{\"post_id\":\"" + copy + "\"}");
        waitFor("the scanned practice", () -> !backend.store.table("practice.hp").isEmpty());
        JSONObject hp = backend.store.table("practice.hp").get(0);
        assertEquals(copy, hp.getLong("post_id"));
        assertEquals(user.id, hp.getLong("uid"));
        waitFor("the scan screen to close", a::isFinishing);
    }
}
