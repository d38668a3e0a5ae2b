package com.quavador.dui;

import com.quavador.lasa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The bus framing between BusClient and the kernel stand-in: join, subscribe, publish, sticky
 * publish, request/response through the bus to another node, the key store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusClientTest {
    private static final String ADDR = "127.0.0.1:50071";
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(16);
    private Thread nodeThread;
    private volatile BusClient node;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, lasa.execute("playerconf={\nLBRIDGE_ADDR='" + ADDR + "';\n};", "bus-server"));
        nodeThread = new Thread(() -> {
            BusClient bc = new BusClient("echo_node", ADDR, 0);
            bc.subscribe("test.topic", "test.sticky");
            node = bc;
            try {
                bc.spin(new BusClient.Handler() {
                    @Override
                    public BusClient.RPCResult onCall(String topic, byte[]... args) {
                        return new BusClient.RPCResult(topic + ":" + new String(args[0]) + "+" + new String(args[1]));
                    }

                    @Override
                    public void onMessage(String topic, byte[]... args) {
                        received.add(topic + "=" + new String(args[0]) + "|" + args[1].length);
                    }
                });
            } catch (BusClient.BusClientRuntimeException ignored) {
            }
        });
        nodeThread.start();
        long end = System.currentTimeMillis() + 20000;
        while (node == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNotNull(node);
    }

    @After
    public void tearDown() throws Exception {
        lasa.stop();
        nodeThread.join(3000);
    }

    @Test
    public void framesRoundTripThroughTheBus() throws Exception {
        BusClient app = new BusClient("app", ADDR, 64);
        // a sticky topic published before anyone listens reaches a later subscriber
        assertEquals(true, app.publishSticky("test.late", "kept", "x"));
        // a request to "/echo_node/..." is answered by that node; parts keep their bytes,
        // a part larger than the client's buffer included
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            big.append("0123456789");
        }
        BusClient.RPCResult r = app.call("/echo_node/join", "a\r\nb", big.toString());
        assertNull(r.error);
        assertEquals("/echo_node/join:a\r\nb+" + big, r.getStringResult());
        // publish goes to the subscribed node, with an empty part kept as empty
        app.publish("test.topic", "hello", "");
        assertEquals("test.topic=hello|0", received.poll(5, TimeUnit.SECONDS));
        // the kernel's key store answers get/set
        app.call("/local_keys/auth_type", "set", "profile");
        assertEquals("profile", app.call("/local_keys/auth_type", "get").getStringResult());
        // a request to a node that never joined comes back with an error
        assertNotNull(app.call("/nobody/here").error);

        BusClient late = new BusClient("late", ADDR, 0);
        late.subscribe("test.late");
        // the sticky message arrives while the client waits for the subscribe answer: it is
        // handed over by spin
        BlockingQueue<String> lateGot = new ArrayBlockingQueue<>(4);
        late.setTimer(late::interrupt, 500);
        late.spin(new BusClient.Handler() {
            @Override
            public BusClient.RPCResult onCall(String topic, byte[]... args) {
                return null;
            }

            @Override
            public void onMessage(String topic, byte[]... args) {
                lateGot.add(topic + "=" + new String(args[0]) + "," + new String(args[1]));
            }
        });
        assertEquals("test.late=kept,x", lateGot.poll());
        late.delete();
        app.delete();
    }
}
