/*
 * Exercises BleManager under Robolectric against a CounterDevice installed at a fixed MAC. The
 * tests cover scanning, connecting, subscribing to the three notify characteristics, a login round
 * trip, packet splitting, queued writes, retries, destroy and both kinds of disconnect. Nothing
 * the counter sends arrives until idle moves the main looper, so each assert sees exactly the
 * callbacks that have run so far. The recording callbacks turn every event into a string in events
 * or in a per-test list, and the asserts compare those lists in order.
 */
package com.belmelia.universe.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.callback.BleScanCallback;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.ble.scan.BleScanRuleConfig;
import com.belmelia.universe.service.BLEUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's Bluetooth LE layer against the counter stand-in: scan and connect by MAC, the
 * notifications of the counter service reaching the command channel's subscription with the type
 * of the characteristic they came from, writes in 20-byte packets, retries, disconnects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {

    /**
     * The counter service that holds ff01 for commands, ff02 for replies and ff03 for live
     * presses, the same UUID as CounterDevice.SERVICE.
     */
    private static final String SERVICE = "0000ff21-0000-1000-8000-00805f9b34fb";
    private static final String MAC = "C4:7C:8D:6A:12:01";

    private CounterDevice counter;
    private BleManager ble;
    /**
     * Shared by every recording callback of one test, in firing order; JUnit builds a new test
     * instance per test, so it starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the connect and scan permissions before the adapter or the manager is touched.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Enables the default adapter and hooks GATT connections to this MAC, so each connect
        // below reaches the counter.
        counter = CounterDevice.install("SQB20001", MAC);
        ble = BleManager.getInstance();
        ble.init(app);
        // No retries by default and a 5 s operation timeout; the retry test raises the count for
        // itself.
        ble.setReConnectCount(0, 100).setOperateTimeout(5000);
    }

    @After
    public void tearDown() {
        // The manager comes from getInstance and outlives each test, so it is destroyed and the
        // looper run long enough for close callbacks before the next test connects again.
        ble.destroy();
        idle(100);
    }

    /**
     * Moves the main looper's clock forward by ms, running every delayed post that falls due, then
     * runs whatever those posted for now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One event per connection callback; only success carries the device name, so the expected
     * lists also show which device connected.
     */
    private BleGattCallback recordingGatt() {
        return new BleGattCallback() {
            @Override
            public void onStartConnect() {
                events.add("start");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                events.add("fail");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("connected " + bleDevice.getName());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                events.add("disconnected active=" + isActiveDisConnected);
            }
        };
    }

    /**
     * Subscription outcomes go to events with the tag; each change goes to changes as
     * tag:notifyType:hex, so one string shows the subscription that got it, the type it came with
     * and the bytes.
     */
    private BleNotifyCallback recordingNotify(final String tag, final List<String> changes) {
        return new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                events.add("notify " + tag);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                events.add("notify failed " + tag);
            }

            @Override
            public void onCharacteristicChanged(byte[] data, int notifyType) {
                changes.add(tag + ":" + notifyType + ":" + BLEUtils.bytesToHexString(data));
            }
        };
    }

    /** Records each packet written as "current/total:length", or "failed". */
    private static BleWriteCallback packetsInto(final List<String> written) {
        return new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                written.add(current + "/" + total + ":" + justWrite.length);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                written.add("failed");
            }
        };
    }

    @Test
    public void scanFindsTheCounterAndConnectsToItByMac() {
        final List<BleDevice> seen = new ArrayList<>();
        final List<BleDevice> finished = new ArrayList<>();
        // A 20 s limit on the scan, so it is the idle(20000) below that ends it.
        ble.initScanRule(new BleScanRuleConfig.Builder().setScanTimeOut(20000).build());
        ble.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                events.add("scan " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                seen.add(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                finished.addAll(scanResultList);
            }
        });
        // Two advertisements from the same device; seen must still hold one entry, so onScanning
        // reports each device once.
        counter.advertise();
        counter.advertise();
        idle(10);
        assertEquals(1, seen.size());
        assertEquals("SQB20001", seen.get(0).getName());
        assertEquals(MAC, seen.get(0).getMac());

        // the rule's time limit ends the scan with what it found
        idle(20000);
        assertEquals(1, finished.size());

        ble.connect(seen.get(0).getMac(), recordingGatt());
        idle(10);
        // The full sequence: scan started, connect started, connected with the advertised name,
        // with no failure or disconnect in between.
        assertEquals(Arrays.asList("scan true", "start", "connected SQB20001"), events);
        assertTrue(ble.isConnected(MAC));
        assertEquals(MAC, ble.getConnectedDevice().getMac());
        assertEquals(1, ble.getAllConnectedDevice().size());
    }

    @Test
    public void repliesAndLivePressesReachTheCommandSubscriptionWithTheirCharacteristic() {
        ble.connect(MAC, recordingGatt());
        idle(10);
        BleDevice device = ble.getConnectedDevice();
        List<String> cmd = new ArrayList<>();
        List<String> push = new ArrayList<>();
        // Subscribes one characteristic at a time, idling after each so one subscription completes
        // before the next begins.
        ble.notify(device, SERVICE, "0000ff03-0000-1000-8000-00805f9b34fb", recordingNotify("ff03", push));
        idle(10);
        ble.notify(device, SERVICE, "0000ff02-0000-1000-8000-00805f9b34fb", recordingNotify("ff02", new ArrayList<String>()));
        idle(10);
        ble.notify(device, SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb", recordingNotify("ff01", cmd));
        idle(10);
        assertTrue(events.containsAll(Arrays.asList("notify ff03", "notify ff02", "notify ff01")));

        final List<String> written = new ArrayList<>();
        // The login request for "user-1" fits one packet, hence "1/1"; the counter has no bound
        // user, so it binds this id and answers ee a0 00 on ff02.
        ble.write(device, SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb", BLEUtils.getLoginRequest("user-1"), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                written.add(current + "/" + total);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                written.add("failed");
            }
        });
        idle(10);
        assertEquals(Arrays.asList("1/1"), written);
        assertEquals("user-1", counter.boundUser);
        // That reply came from ff02 yet shows up in the ff01 subscription's list, carrying notify
        // type 2.
        assertEquals(Arrays.asList("ff01:2:eea000"), cmd);

        // Five presses on slot 2 of a counter whose name starts with SQB: the count 5 goes out on
        // ff03 as ee 02 00 05, with two count bytes.
        counter.press(2, 5);
        idle(10);
        // Index 0 holds the login reply; the press arrives here too, now with notify type 3.
        assertEquals("ff01:3:ee020005", cmd.get(1));
        assertEquals(Arrays.asList("ff03:3:ee020005"), push);
    }

    @Test
    public void longCommandsAreWrittenIn20BytePackets() {
        ble.connect(MAC, recordingGatt());
        idle(10);
        // 45 bytes split as 20 + 20 + 5, hence three callbacks and a last packet equal to bytes 40
        // to 44; the counter records opcode 77 but does not answer it.
        byte[] data = new byte[45];
        data[0] = (byte) 0xee;
        data[1] = (byte) 0x77;
        final List<String> written = new ArrayList<>();
        ble.write(ble.getConnectedDevice(), SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb", data, packetsInto(written));
        idle(10);
        assertEquals(Arrays.asList("1/3:20", "2/3:20", "3/3:5"), written);
        assertEquals(3, counter.received.size());
        assertArrayEquals(Arrays.copyOfRange(data, 40, 45), counter.received.get(2));
    }

    @Test
    public void aWriteIssuedBeforeTheLastIsConfirmedGoesOutAfterIt() {
        ble.connect(MAC, recordingGatt());
        idle(10);
        byte[] first = new byte[45];
        first[0] = (byte) 0xee;
        first[1] = (byte) 0x77;
        final List<String> written = new ArrayList<>();
        // Both writes are issued without idling, so the version request waits until all three
        // packets of the first are confirmed and arrives fourth.
        for (final byte[] data : Arrays.asList(first, BLEUtils.getversion())) {
            ble.write(ble.getConnectedDevice(), SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb", data, packetsInto(written));
        }
        idle(10);
        assertEquals(Arrays.asList("1/3:20", "2/3:20", "3/3:5", "1/1:" + BLEUtils.getversion().length), written);
        assertEquals(4, counter.received.size());
        assertArrayEquals(BLEUtils.getversion(), counter.received.get(3));
    }

    @Test
    public void destroyWhileConnectingClosesTheLinkAndReportsNothingMore() {
        ble.connect(MAC, recordingGatt());
        // destroy runs before the looper delivers the posted connection, so only start is recorded
        // and no success or disconnect follows.
        ble.destroy();
        idle(100);
        assertEquals(Arrays.asList("start"), events);
        assertFalse(ble.isConnected(MAC));
    }

    @Test
    public void anUnreachableCounterIsTriedAgainThenReportedAsFailed() {
        // Each attempt now ends with status 133 and a disconnect; with one retry, fail is reported
        // only after the second attempt, once the retry interval has passed.
        counter.connectable = false;
        ble.setReConnectCount(1, 1000);
        ble.connect(MAC, recordingGatt());
        idle(10);
        assertEquals(Arrays.asList("start"), events);
        idle(1000);
        assertEquals(Arrays.asList("start", "fail"), events);
        // Two GATT objects on the device: the first attempt and the single retry.
        assertEquals(2, shadowOf(counter.getDevice()).getBluetoothGatts().size());
        assertNull(ble.getConnectedDevice());
    }

    @Test
    public void disconnectsTellWhetherTheAppOrTheCounterEndedTheLink() {
        ble.connect(MAC, recordingGatt());
        idle(10);
        // A disconnect the app starts itself is reported with active=true.
        ble.disconnect(ble.getConnectedDevice());
        idle(10);
        assertEquals("disconnected active=true", events.get(events.size() - 1));
        assertFalse(ble.isConnected(MAC));

        ble.connect(MAC, recordingGatt());
        idle(10);
        assertTrue(ble.isConnected(MAC));
        // The counter's shadow GATT reports the link lost, which reaches the callback as
        // active=false and removes the device from the connected list.
        counter.drop();
        idle(10);
        assertEquals("disconnected active=false", events.get(events.size() - 1));
        assertTrue(ble.getAllConnectedDevice().isEmpty());
    }
}
