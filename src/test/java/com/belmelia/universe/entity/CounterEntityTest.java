/*
 * Reads day counts from a counter over BleManager and feeds them to CounterEntity. The test
 * connects to a simulated counter, subscribes to notifications on characteristic ff01 and writes
 * three ee03 requests for slot 3, each asking for six days. It collects the replies in order and
 * passes them to setDataChange with a running day offset of 0, 6 and 12. Then it checks the slot
 * and the 18 counts.
 */
package com.belmelia.universe.entity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.CounterDevice;
import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.service.BLEUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Day-count blocks read from a counter (ee03 slot offset 6, as SQDeviceControl.readBleData asks
 * for them) land in the slot's day array at the block's offset: today at 0, 17 days ago at 17.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CounterEntityTest {

    /**
     * The service holding the ff01 characteristic that is both written and notified.
     */
    private static final String SERVICE = "0000ff21-0000-1000-8000-00805f9b34fb";

    @After
    public void tearDown() {
        BleManager.getInstance().destroy();
        // Runs the callbacks that destroy posted, so none of them land in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void dayCountBlocksFillTheSlotsDaysInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        CounterDevice counter = CounterDevice.install("SQB30001", "C4:7C:8D:6A:12:02");
        for (int d = 0; d < 18; d++) {
            // Days 0 to 17 of slot 3 get distinct values (100, 107, 114, and so on), so a block
            // written at the wrong offset shows up.
            counter.days[3][d] = 100 + d * 7;
        }
        // 40000 does not fit a signed 16-bit value, so getting it back intact shows the count is
        // not read as a negative number.
        counter.days[3][17] = 40000;
        // A count in another slot must not appear among slot 3's blocks.
        counter.days[2][0] = 9;

        BleManager ble = BleManager.getInstance();
        ble.init(app);
        // The callbacks are left empty; the connection is read back with getConnectedDevice once
        // the looper has run.
        ble.connect(counter.mac, new BleGattCallback() {
            @Override public void onStartConnect() { }
            @Override public void onConnectFail(BleDevice bleDevice, BleException exception) { }
            @Override public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) { }
            @Override public void onDisConnected(boolean a, BleDevice d, BluetoothGatt g, int s) { }
        });
        idle();
        final BleDevice device = ble.getConnectedDevice();
        final List<byte[]> blocks = new ArrayList<>();
        ble.notify(device, SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb", new BleNotifyCallback() {
            @Override public void onNotifySuccess() { }
            @Override public void onNotifyFailure(BleException exception) { }
            @Override
            public void onCharacteristicChanged(byte[] data, int notifyType) {
                // Keeps only notifications of type 2 whose hex starts with ee03, so the day-count
                // replies are separated from anything else on the same characteristic.
                if (notifyType == 2 && BLEUtils.bytesToHexString(data).startsWith("ee03")) blocks.add(data);
            }
        });
        idle();
        for (int block = 0; block < 3; block++) {
            // Slot 3, starting days 0, 6 and 12, six days each, so the three replies cover days 0
            // to 17.
            ble.write(device, SERVICE, "0000ff01-0000-1000-8000-00805f9b34fb",
                    BLEUtils.getPostCountBytes(3, block * 6, 6), new BleWriteCallback() {
                        @Override public void onWriteSuccess(int current, int total, byte[] justWrite) { }
                        @Override public void onWriteFailure(BleException exception) { }
                    });
            // Each write is idled on its own, so the replies arrive one at a time and in request
            // order.
            idle();
        }
        assertEquals(3, blocks.size());

        // The slot comes from byte 2 of the first reply, and 3 is asserted below.
        CounterEntity counterEntity = new CounterEntity().init(77L, counter.mac, blocks.get(0)[2]);
        int dayStart = 0;
        for (byte[] data : blocks) {
            // The offset passed is the same start day that was requested for this block, and
            // data[3] is passed along with the whole reply.
            counterEntity.setDataChange(dayStart, data[3], data);
            dayStart += 6;
        }
        assertEquals(3, counterEntity.getSequence());
        int[] count = counterEntity.getCount();
        for (int d = 0; d < 17; d++) {
            assertEquals("day " + d, 100 + d * 7, count[d]);
        }
        assertEquals(40000, count[17]);
        // Day 18 was never requested, so it stays at the array's default of 0.
        assertEquals(0, count[18]);
    }

    /**
     * Advances the main looper clock by 10 ms for delayed tasks, then runs anything still queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
