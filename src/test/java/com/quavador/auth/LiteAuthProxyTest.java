/*
 * LiteAuthProxy must refuse an empty product id with ERR_PRODUCT_ID_INVALID, and ErrorMapper must
 * map that error to code 070604. The refusal must come before any server work, so the backend's
 * licence table has to stay empty. check() builds a complete AuthConfig, starts the proxy and
 * blocks until the listener's first callback or a 10 s timeout.
 */
package com.quavador.auth;

import com.quavador.auth.config.AuthConfig;
import com.quavador.error.AuthError;
import com.quavador.libauth.proxy.ErrorMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiteAuthProxyTest {
    private Backend backend;
    private LiteAuthProxy proxy;

    @Before
    public void setUp() {
        backend = Backend.start();
        // This is constructed only for its side effects; the instance is not kept.
        new Auth();
    }

    @After
    public void tearDown() {
        // proxy is null when no check ran. Otherwise it is released here as well as in check, so a
        // check interrupted while waiting still frees it.
        if (proxy != null) {
            proxy.release();
        }
        backend.stop();
    }

    private AuthError.Type check(String productId) throws InterruptedException {
        // Capacity 1: the first callback fills the queue, and a second callback's add would throw
        // IllegalStateException on the listener's thread.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        AuthConfig config = new AuthConfig.Builder()
                .setAuthServer("https://auth.example")
                .setProductId(productId)
                .setApiKey("YOUR_VOICE_API_KEY")
                .setDeviceId("device-1")
                .setTimeout(5000L)
                .setProfilePath(RuntimeEnvironment.getApplication().getFilesDir().getPath())
                .build();
        proxy = new LiteAuthProxy(null);
        proxy.init(RuntimeEnvironment.getApplication(), config, new AuthListener() {
            @Override
            public void onError(AuthError.Type error) {
                result.add(error);
            }

            @Override
            public void onSuccess() {
                result.add("success");
            }
        });
        proxy.start();
        // poll gives null after 10 s with no callback. Both success and a timeout make check
        // return null, so only a real error type can satisfy the assertion.
        Object r = result.poll(10, TimeUnit.SECONDS);
        proxy.release();
        return r instanceof AuthError.Type ? (AuthError.Type) r : null;
    }

    @Test
    public void missingProductIdIsRefusedBeforeAskingTheServer() throws Exception {
        assertEquals(AuthError.Type.ERR_PRODUCT_ID_INVALID, check(""));
        assertEquals("070604", ErrorMapper.mapError(AuthError.Type.ERR_PRODUCT_ID_INVALID).getCode());
        assertTrue(backend.store.table("voice.licences").isEmpty());
    }
}
