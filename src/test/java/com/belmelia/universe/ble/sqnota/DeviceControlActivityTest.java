/*
 * Runs a firmware update from download to the last block: a firmware record with a base64 image is
 * added to the backend's devices.firmware table, and DeviceControlActivity is launched with the
 * address and download URL that MainActivity would pass. The activity fetches the image, sends it
 * to the simulated counter block by block and finishes, and the test waits for that finish. It
 * then checks the result code and each block the counter recorded.
 */
package com.belmelia.universe.ble.sqnota;

import static com.belmelia.universe.activity.dao.CoursesFixture.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.belmelia.universe.UiWait;
import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Json;

/**
 * The clip counter's firmware update, as MainActivity starts it (DeviceAddress, FirmWareUrl from
 * firmware-version): the image is downloaded from the stand-in and sent to the counter block by block.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlActivityTest {
    /**
     * Matches the address given to CounterDevice.install and the DeviceAddress extra, so the
     * activity connects to that counter.
     */
    private static final String MAC = "C4:7C:8D:6A:12:31";
    private Backend backend;
    private ActivityController<DeviceControlActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        backend = Backend.start();
        signIn(backend, "13900000091", "持诵者");
    }

    @After
    public void tearDown() {
        // The controller is null when setup threw, so only a built activity is taken down.
        if (controller != null) controller.pause().stop().destroy();
        BleManager.getInstance().destroy();
        backend.stop();
    }

    @Test
    public void sendsTheDownloadedImageToTheClipCounterAndEndsUpgraded() {
        CounterDevice counter = CounterDevice.install("SQN10001", MAC);
        // 16 flash words (64 bytes, 4 blocks of 16); bytes 8-11 "SSSS" mark a clip counter image
        byte[] image = new byte[64];
        // Filling with i * 7 makes every 16-byte block different, so a block sent twice or out of
        // order fails the comparison below.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // Bytes 6 and 7 hold 16 with the low byte first, which matches the 16 words of the comment
        // above.
        image[6] = 16;
        image[7] = 0;
        Arrays.fill(image, 8, 12, (byte) 0x53);
        List<org.json.JSONObject> fw = backend.store.table("devices.firmware");
        // The table list is shared with the backend's request handling, so the add is made under
        // its lock.
        synchronized (fw) {
            fw.add(Json.obj("type", "SQN", "firmware_code", 4, "description", "新固件",
                    "image", Base64.getEncoder().encodeToString(image)));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class)
                .putExtra("DeviceAddress", MAC).putExtra("FirmWareUrl", backend.url() + "/firmware/SQN.bin");
        // setup() takes the activity through create, start and resume, which starts the download
        // and the transfer.
        controller = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup();
        DeviceControlActivity a = controller.get();
        UiWait.until(a::isFinishing, "the update to end");

        assertEquals(DeviceControlActivity.RESULT_UPGRADED, shadowOf(a).getResultCode());
        // each block goes out once, in order, after the one before it is confirmed
        assertEquals(4, counter.otaBlocks.size());
        for (int b = 0; b < 4; b++) {
            byte[] sent = counter.otaBlocks.get(b);
            assertEquals(b, sent[0]);
            // Block b carries image bytes b*16 to b*16+15 at positions 2 to 17; block 2, for
            // example, carries bytes 32 to 47. Byte 1 is not checked.
            assertArrayEquals(Arrays.copyOfRange(image, b * 16, b * 16 + 16), Arrays.copyOfRange(sent, 2, 18));
        }
    }
}
