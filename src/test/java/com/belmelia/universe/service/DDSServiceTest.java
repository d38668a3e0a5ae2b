package com.belmelia.universe.service;

import android.app.Application;
import android.content.Intent;

import com.quavador.dui.dds.DDS;
import com.quavador.lasa;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DDSServiceTest {
    private Backend backend;
    private ServiceController<DDSService> service;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        lasa.stop();
        Backend.get().stop();
    }

    private boolean broadcast(String action) {
        return broadcasts(action) > 0;
    }

    private int broadcasts(String action) {
        int n = 0;
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        synchronized (sent) {
            for (Intent i : sent) {
                if (action.equals(i.getAction())) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void sdkBootsOnTheKernelAndTheLicenceIsRefused() throws Exception {
        service = Robolectric.buildService(DDSService.class).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 20000;
        while (!(broadcast(DDSService.ACTION_INIT_COMPLETE) && broadcast(DDSService.ACTION_AUTH_FAILED))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("kernel ready", broadcast(DDSService.ACTION_INIT_COMPLETE));
        assertEquals(DDS.INIT_COMPLETE_FULL, DDS.getInstance().getInitStatus());
        assertTrue("licence refused", broadcast(DDSService.ACTION_AUTH_FAILED));
        assertFalse(broadcast(DDSService.ACTION_AUTH_SUCCESS));
        assertFalse(DDS.getInstance().isAuthSuccess());

        List<JSONObject> requests = backend.store.table("voice.licences");
        synchronized (requests) {
            assertFalse(requests.isEmpty());
            assertEquals(DDSService.PRODUCT_ID, requests.get(0).getString("productId"));
            assertEquals(DDSService.API_KEY, requests.get(0).getString("apiKey"));
        }

        // a retry (what the assistant screen does on each refusal) asks the server again and is
        // refused again
        int failed = broadcasts(DDSService.ACTION_AUTH_FAILED);
        int asked = requests.size();
        DDS.getInstance().doAuth();
        end = System.currentTimeMillis() + 10000;
        while (broadcasts(DDSService.ACTION_AUTH_FAILED) == failed && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(failed + 1, broadcasts(DDSService.ACTION_AUTH_FAILED));
        assertEquals(asked + 1, requests.size());
        assertFalse(DDS.getInstance().isAuthSuccess());
    }
}
