/*
 * A bus server is started through lasa.execute, and a node named echo_node runs on its own thread,
 * subscribing to test.topic and spinning a handler. A second client then calls the node and
 * publishes to the topic: call arguments must come back byte-for-byte inside the handler's result,
 * and the publish must reach onMessage. Another test points a client at a bare ServerSocket that
 * sends a truncated part and closes; the call must return with an error rather than hang. setUp
 * waits up to 20 s for the node before any test runs.
 */
package com.quavador.dui;

import com.quavador.lasa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * BusClient's own framing and handling: parts keep their bytes (CRLF inside, larger than the
 * buffer, empty), a handler's result is the response, a subscribed topic reaches onMessage.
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
        // The script sets LBRIDGE_ADDR to ADDR, the address both clients dial. A non-zero return
        // fails setUp before the node thread starts.
        assertEquals(0, lasa.execute("playerconf={\nLBRIDGE_ADDR='" + ADDR + "';\n};", "bus-server"));
        nodeThread = new Thread(() -> {
            // The node gets buffer size 0. The app client below uses 64, so the 3000-byte part in
            // the first test is far larger than its buffer.
            BusClient bc = new BusClient("echo_node", ADDR, 0);
            bc.subscribe("test.topic");
            // node is set only after subscribe has run, so once setUp sees it non-null the topic
            // is already subscribed. volatile makes that write visible to the test thread.
            node = bc;
            try {
                bc.spin(new BusClient.Handler() {
                    @Override
                    public BusClient.RPCResult onCall(String topic, byte[]... args) {
                        // Answers "topic:first+second", so one string checks the bytes of both
                        // parts, CRLF included.
                        return new BusClient.RPCResult(topic + ":" + new String(args[0]) + "+" + new String(args[1]));
                    }

                    @Override
                    public void onMessage(String topic, byte[]... args) {
                        // Records only the length of the second part, so an empty part shows up as
                        // 0.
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
        // Waits at most 3 s for the node thread to leave spin after lasa stops, so a stuck node
        // cannot hang the run.
        nodeThread.join(3000);
    }

    @Test
    public void framesRoundTripThroughTheBus() throws Exception {
        BusClient app = new BusClient("app", ADDR, 64);
        // the node's handler answers; parts keep their bytes, a part larger than the client's
        // buffer included
        StringBuilder big = new StringBuilder();
        // 300 × 10 characters gives a 3000-byte part.
        for (int i = 0; i < 300; i++) {
            big.append("0123456789");
        }
        BusClient.RPCResult r = app.call("/echo_node/join", "a\r\nb", big.toString());
        assertNull(r.error);
        assertEquals("/echo_node/join:a\r\nb+" + big, r.getStringResult());
        // publish goes to the subscribed node, with an empty part kept as empty
        app.publish("test.topic", "hello", "");
        // Delivery happens on the node thread, hence the 5 s poll. "|0" shows the empty part
        // arrived as zero bytes rather than being dropped.
        assertEquals("test.topic=hello|0", received.poll(5, TimeUnit.SECONDS));
        app.delete();
    }

    @Test
    public void serverClosingInsideAPartEndsTheCall() throws Exception {
        // a server that reads the request, answers with a part shorter than its length line and
        // closes the connection
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder request = new StringBuilder();
                int c;
                // Reads byte by byte until the blank line that ends the request, or until end of
                // stream.
                while (!request.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1) {
                    request.append((char) c);
                }
                // The first part is complete: its length line is 8 and "response" is 8 bytes. The
                // second part's length line says 10 but only three bytes follow before the socket
                // closes, so the client hits end of stream inside a part.
                s.getOutputStream().write("8\r\nresponse\r\n10\r\nabc".getBytes());
                s.getOutputStream().flush();
            } catch (Exception ignored) {
            }
        });
        serverThread.start();
        BlockingQueue<BusClient.RPCResult> results = new ArrayBlockingQueue<>(1);
        AtomicReference<BusClient> client = new AtomicReference<>();
        // The call runs on its own thread so the test can give up after 5 s. If no result arrives,
        // the client is deleted so it does not outlive the test.
        Thread caller = new Thread(() -> {
            BusClient bc = new BusClient("", "127.0.0.1:" + server.getLocalPort(), 0);
            client.set(bc);
            results.add(bc.call("/x/y"));
        });
        caller.start();
        BusClient.RPCResult r = results.poll(5, TimeUnit.SECONDS);
        if (r == null && client.get() != null) {
            client.get().delete();
        }
        server.close();
        assertNotNull("call never returned after the server closed", r);
        assertNotNull(r.error);
    }
}
