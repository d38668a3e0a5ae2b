/*
 * Wraps Android's Bluetooth LE API behind one shared instance. scan() reports advertisements until
 * a time limit or cancelScan(). connect() builds a Connection, which moves from the connecting
 * list into the connections map, keyed by upper-case MAC, once service discovery succeeds.
 * notify() and write() look a connection up by MAC and hand the request to it, and each Connection
 * runs one descriptor write and one packetised write at a time, queueing the rest. Gatt and scan
 * callbacks and all time-outs run through one main-looper Handler, which destroy() clears together
 * with every link.
 */
package com.belmelia.universe.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belmelia.universe.ble.callback.BleGattCallback;
import com.belmelia.universe.ble.callback.BleNotifyCallback;
import com.belmelia.universe.ble.callback.BleScanCallback;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.data.BleDevice;
import com.belmelia.universe.ble.exception.BleException;
import com.belmelia.universe.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's Bluetooth LE layer on Android's Bluetooth API: scan with a time limit, connect by MAC
 * (with retries and a time limit), enable notifications, write commands in 20-byte packets, and
 * keep the connected devices. Every callback runs on the main thread.
 */
public class BleManager {

    /**
     * The standard Client Characteristic Configuration descriptor; writing it is what turns
     * notifications or indications on at the peripheral.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The largest packet write() sends, e.g. a 45-byte command goes out as 20 + 20 + 5 bytes.
     */
    private static final int PACKET_SIZE = 20;

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile BleManager instance;

    /**
     * Every posted callback, retry and time-out runs on the main looper through this handler,
     * which lets destroy() drop them all at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    /**
     * Retries after a failed connect: 0 by default, so there is one attempt unless
     * setReConnectCount is called.
     */
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private long operateTimeout = 5000;
    /**
     * The limit for one connect attempt, from connectGatt to successful service discovery; it
     * restarts on each retry.
     */
    private long connectOverTime = 10000;

    /**
     * Fully connected links keyed by upper-case MAC, kept in insertion order. This map's monitor
     * also guards connecting.
     */
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    /**
     * Connections still between connect() and service discovery, kept so destroy() can close them
     * too.
     */
    private final List<Connection> connecting = new ArrayList<>();

    /**
     * The platform callback of the running scan, needed to stop it.
     */
    private ScanCallback scanCallback;
    /**
     * Non-null while a scan runs. It blocks a second scan and tells onFound which results belong
     * to the current scan.
     */
    private BleScanCallback bleScanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    /**
     * Ends the scan after the configured scan time-out; cancelScan removes it, so a stopped scan
     * is not ended twice.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        // A null app keeps the context from an earlier call, so init(null) only refreshes the
        // adapter.
        if (app != null) {
            context = app;
        }
        if (context != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            // Falls back to the default adapter when the system service gives none.
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }

    private BluetoothAdapter adapter() {
        // Used by scan and connect, so an adapter is looked up even when init was never called.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * @param count    how many times a failed connect is tried again
     * @param interval the wait before each new try, in ms
     */
    public BleManager setReConnectCount(int count, long interval) {
        // Negative values are clamped to 0, e.g. a count of -1 gives no retries.
        this.reConnectCount = Math.max(0, count);
        this.reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** Time limit of one notify or write operation, in ms. */
    public BleManager setOperateTimeout(long timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) {
            // A null config keeps the current rule.
            this.scanRuleConfig = config;
        }
    }

    // ------------------------------------------------------------------ scan

    public void scan(final BleScanCallback callback) {
        // Without a callback no scan starts and nothing is reported.
        if (callback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        // Missing or disabled Bluetooth gives no scanner, which is reported below as a failed
        // start.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // A scan already running also refuses the new one, so only one scan runs at a time through
        // this manager.
        if (scanner == null || bleScanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        // Results of an earlier scan are cleared, so onScanFinished reports only this scan's
        // devices.
        synchronized (scanResults) {
            scanResults.clear();
        }
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                // Posted, so onFound runs from the handler like every other callback here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(callback, result);
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                // Batched results are fed one by one through the single-result path.
                for (ScanResult result : results) {
                    onScanResult(0, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failed scan ends like a cancelled one: the scanner is stopped and
                // onScanFinished gets what was found so far.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelScan();
                    }
                });
            }
        };
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            bleScanCallback = null;
            scanCallback = null;
            callback.onScanStarted(false);
            return;
        }
        callback.onScanStarted(true);
        // With a time-out of 0 or less, the scan runs until cancelScan is called.
        if (scanRuleConfig.getScanTimeOut() > 0) {
            mHandler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
        }
    }

    private void onFound(BleScanCallback callback, ScanResult result) {
        // Drops results posted before a cancel or from an earlier scan, whose callback is no
        // longer the current one.
        if (callback != bleScanCallback || result == null || result.getDevice() == null) {
            return;
        }
        BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                result.getTimestampNanos());
        // onLeScan sees every advertisement, duplicates included, while onScanning below sees only
        // a device's first one. E.g. three adverts from one device give three onLeScan calls and
        // one onScanning call.
        callback.onLeScan(bleDevice);
        boolean isNew = true;
        synchronized (scanResults) {
            for (BleDevice known : scanResults) {
                // BluetoothDevice equality compares addresses, so a new RSSI or record from a
                // known device does not make it new.
                if (known.getDevice().equals(bleDevice.getDevice())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                scanResults.add(bleDevice);
            }
        }
        if (isNew) {
            callback.onScanning(bleDevice);
        }
    }

    public void cancelScan() {
        // Removed first, so the time-out cannot fire again after a manual cancel.
        mHandler.removeCallbacks(scanTimeout);
        final BleScanCallback callback = bleScanCallback;
        // Nothing is running, so no onScanFinished is sent.
        if (callback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter != null && scanCallback != null) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            // Any failure while stopping is only logged; the state below is reset regardless.
            try {
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared before onScanFinished is delivered, so the finished callback may start a new
        // scan at once.
        bleScanCallback = null;
        scanCallback = null;
        final List<BleDevice> found;
        synchronized (scanResults) {
            // A copy is handed over, so a scan started later cannot change the list the callback
            // receives.
            found = new ArrayList<>(scanResults);
        }
        // Posted rather than called directly; destroy() drops it together with the other pending
        // work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        });
    }

    // ------------------------------------------------------------------ connect

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = adapter();
        // A missing adapter or a malformed MAC fails at once, still in the order onStartConnect
        // then onConnectFail, and with no device in the failure.
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            if (callback != null) {
                callback.onStartConnect();
                callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable or invalid address"));
            }
            return null;
        }
        // Each call makes a new Connection. Connecting the same MAC twice makes two links, and
        // whichever discovers services later takes the map entry.
        BleDevice bleDevice = new BleDevice(adapter.getRemoteDevice(mac));
        Connection connection = new Connection(bleDevice, callback);
        // Listed before the attempt starts, so destroy() can reach a link that has not finished
        // yet.
        synchronized (connections) {
            connecting.add(connection);
        }
        if (callback != null) {
            callback.onStartConnect();
        }
        // Returns the first attempt's gatt, or null if it could not start; the failure then goes
        // through connectFailed, possibly with retries.
        return connection.connect();
    }

    /** The first connected device, or null. */
    public BleDevice getConnectedDevice() {
        // The LinkedHashMap's insertion order makes this the earliest connection still registered.
        synchronized (connections) {
            for (Connection c : connections.values()) {
                return c.bleDevice;
            }
        }
        return null;
    }

    /**
     * A new list, so callers can keep or change it without touching the map.
     */
    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                list.add(c.bleDevice);
            }
        }
        return list;
    }

    public boolean isConnected(String mac) {
        if (mac == null) {
            return false;
        }
        synchronized (connections) {
            // Keys are stored upper-case, so the MAC matches in any letter case.
            return connections.containsKey(mac.toUpperCase());
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    public void disconnect(BleDevice bleDevice) {
        Connection c = connectionOf(bleDevice);
        if (c != null) {
            c.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (connections) {
            // Copied under the lock and disconnected outside it; each link leaves the map later,
            // in disconnected().
            all = new ArrayList<>(connections.values());
        }
        for (Connection c : all) {
            c.disconnect();
        }
    }

    /** Stops the scan and closes every link at once; no further callbacks are made. */
    public void destroy() {
        // Stops the scan first; the onScanFinished it posts is removed again by the last step.
        cancelScan();
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
            // Links still connecting are closed too. Both collections are emptied, so
            // disconnected() finds no entry and reports nothing.
            all.addAll(connecting);
            connections.clear();
            connecting.clear();
        }
        for (Connection c : all) {
            c.close();
        }
        // Drops every pending retry, time-out and posted callback.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Connection connectionOf(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (connections) {
            // The same upper-case key as stored in onServicesDiscovered.
            return connections.get(bleDevice.getMac().toUpperCase());
        }
    }

    // ------------------------------------------------------------------ notify / write

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        // Only devices that finished service discovery are found here.
        Connection c = connectionOf(bleDevice);
        if (c == null) {
            if (callback != null) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            }
            return;
        }
        c.enableNotify(uuidService, uuidNotify, callback);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        // Checked before the lookup, so a null payload fails even for a device that is not
        // connected.
        if (data == null) {
            if (callback != null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is Null!"));
            }
            return;
        }
        Connection c = connectionOf(bleDevice);
        if (c == null) {
            if (callback != null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            }
            return;
        }
        c.write(uuidService, uuidWrite, data, callback);
    }

    /**
     * The number of a characteristic within its service: the low 4 bits of its 16-bit UUID,
     * e.g. ff01 -> 1, ff02 -> 2, ff03 -> 3, ffc2 -> 2.
     */
    static int notifyTypeOf(BluetoothGattCharacteristic characteristic) {
        // The most significant 64 bits start with the UUID's first 32-bit group. Shifting by 32
        // leaves that group, e.g. 0000ff02 for a 0000ff02-... UUID, and & 0x0f keeps 2.
        return (int) ((characteristic.getUuid().getMostSignificantBits() >>> 32) & 0x0f);
    }

    /** One GATT link: its callbacks, notify subscriptions and the packet queue of a write. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattCallback gattCallback;
        BluetoothGatt gatt;
        /**
         * Retries used so far, compared with reConnectCount in connectFailed.
         */
        int tries = 0;
        /**
         * True only after services are discovered. It decides whether a drop counts as a
         * disconnect or as a failed connect.
         */
        boolean connected = false;
        /**
         * Set by disconnect() and close(). It is passed on to onDisConnected and stops a drop
         * during connecting from counting as a failure.
         */
        boolean activeDisconnect = false;
        /**
         * Subscriptions by characteristic UUID, which changed() uses to route incoming data.
         */
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * The one descriptor write in flight, with its characteristic in pendingNotifyUuid; null
         * when none runs.
         */
        BleNotifyCallback pendingNotify;
        UUID pendingNotifyUuid;
        BleWriteCallback writeCallback;
        /**
         * The packets of the write in flight, null when idle. Its identity tells late
         * confirmations from current ones.
         */
        List<byte[]> packets;
        int packetIndex;
        BluetoothGattCharacteristic writeCharacteristic;
        /**
         * Requests waiting behind the one in flight, started in order by nextNotify and nextWrite.
         */
        final List<Runnable> queuedNotifies = new ArrayList<>();
        final List<Runnable> queuedWrites = new ArrayList<>();

        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                // Status 0, as no gatt status is known. A time-out goes through the same retry
                // logic as any failed attempt.
                connectFailed(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"), 0);
            }
        };
        final Runnable notifyTimeout = new Runnable() {
            @Override
            public void run() {
                // The slot is cleared first, so a late onDescriptorWrite finds nothing pending and
                // is ignored.
                BleNotifyCallback cb = pendingNotify;
                pendingNotify = null;
                if (cb != null) {
                    cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
                nextNotify();
            }
        };
        final Runnable writeTimeout = new Runnable() {
            @Override
            public void run() {
                // The whole write fails, not just the current packet, and its remaining packets
                // are dropped.
                BleWriteCallback cb = writeCallback;
                writeCallback = null;
                packets = null;
                if (cb != null) {
                    cb.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
                nextWrite();
            }
        };

        Connection(BleDevice bleDevice, BleGattCallback gattCallback) {
            this.bleDevice = bleDevice;
            this.gattCallback = gattCallback;
        }

        BluetoothGatt connect() {
            // Any earlier timer is replaced, so each attempt gets the full connectOverTime.
            mHandler.removeCallbacks(connectTimeout);
            mHandler.postDelayed(connectTimeout, connectOverTime);
            try {
                BluetoothDevice device = bleDevice.getDevice();
                // From Android M on, LE transport is requested explicitly instead of leaving the
                // choice to the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
                } else {
                    gatt = device.connectGatt(context, false, this);
                }
            } catch (SecurityException e) {
                gatt = null;
            }
            if (gatt == null) {
                // The failure is handled here at once, so its timer is cancelled.
                mHandler.removeCallbacks(connectTimeout);
                connectFailed(new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"), 0);
            }
            return gatt;
        }

        void connectFailed(final BleException exception, int status) {
            mHandler.removeCallbacks(connectTimeout);
            // The failed gatt is released. A retry replaces the gatt field, and
            // onConnectionStateChange ignores events from any other gatt.
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A link that already finished discovery is neither failed nor retried.
            if (connected) {
                return;
            }
            // E.g. with reConnectCount 2, the first and second failures each schedule a retry and
            // the third reaches onConnectFail, so there are at most three connectGatt calls.
            if (tries < reConnectCount) {
                tries++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect();
                    }
                }, reConnectInterval);
                return;
            }
            // Only the final failure removes the link from the connecting list; retries stay in
            // it.
            synchronized (connections) {
                connecting.remove(this);
            }
            if (gattCallback != null) {
                gattCallback.onConnectFail(bleDevice, exception);
            }
        }

        void close() {
            // Marks the end as requested. Nulling gatt makes callbacks still posted fail their
            // gatt check and do nothing.
            activeDisconnect = true;
            connected = false;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        void disconnect() {
            // Only asks for the disconnect; cleanup and the onDisConnected report follow in
            // disconnected() once the state change arrives.
            activeDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        void disconnected(int status) {
            boolean wasConnected;
            synchronized (connections) {
                // wasConnected is true only when the entry removed is this connection. After
                // destroy() has cleared the map it is false, so nothing is reported.
                wasConnected = connections.remove(bleDevice.getMac().toUpperCase()) == this;
            }
            connected = false;
            if (gatt != null) {
                gatt.close();
            }
            if (wasConnected && gattCallback != null) {
                gattCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // Reposted to the main handler, where connected, gatt and the maps are changed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from the gatt of an earlier attempt or of a closed link are dropped.
                    if (g != gatt) {
                        return;
                    }
                    // A link that is up does not yet count as success; the connection counts only
                    // once services are discovered.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!g.discoverServices()) {
                            connectFailed(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"), status);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        // A drop after discovery is a disconnect. A drop or error before it is a
                        // failed attempt, which may retry, unless the app asked to disconnect.
                        if (connected) {
                            disconnected(status);
                        } else if (!activeDisconnect) {
                            connectFailed(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status), status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // connected guards against a repeated discovery result being counted twice.
                    if (g != gatt || connected) {
                        return;
                    }
                    mHandler.removeCallbacks(connectTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectFailed(new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"), status);
                        return;
                    }
                    // Set before the link enters the map, so a later drop is handled as a
                    // disconnect.
                    connected = true;
                    synchronized (connections) {
                        connecting.remove(Connection.this);
                        // A second link to the same MAC replaces the earlier entry.
                        connections.put(bleDevice.getMac().toUpperCase(), Connection.this);
                    }
                    if (gattCallback != null) {
                        gattCallback.onConnectSuccess(bleDevice, g, status);
                    }
                }
            });
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            // A missing gatt, service or characteristic gives null; UUID.fromString throws on a
            // malformed UUID string.
            if (gatt == null || uuidService == null || uuidCharacteristic == null) {
                return null;
            }
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            if (service == null) {
                return null;
            }
            return service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void enableNotify(final String uuidService, final String uuidNotify, final BleNotifyCallback callback) {
            // A queued request re-enters here, so every check below runs again against the gatt as
            // it is then.
            if (pendingNotify != null) {
                // One descriptor write at a time: this one starts once the pending one has its result.
                queuedNotifies.add(new Runnable() {
                    @Override
                    public void run() {
                        enableNotify(uuidService, uuidNotify, callback);
                    }
                });
                return;
            }
            BluetoothGattCharacteristic characteristic = characteristic(uuidService, uuidNotify);
            // Needs NOTIFY or INDICATE. Otherwise it fails at once without taking the pending
            // slot.
            if (characteristic == null
                    || (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                if (callback != null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
                }
                return;
            }
            // This turns on delivery on the phone's side only; the peripheral starts sending after
            // the descriptor write below.
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                if (callback != null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
                }
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                if (callback != null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "descriptor equals null"));
                }
                return;
            }
            // A later enable of the same characteristic replaces its callback.
            notifyCallbacks.put(characteristic.getUuid(), callback);
            pendingNotify = callback;
            pendingNotifyUuid = characteristic.getUuid();
            // The time-out covers the wait for onDescriptorWrite.
            mHandler.removeCallbacks(notifyTimeout);
            mHandler.postDelayed(notifyTimeout, operateTimeout);
            // Notification is chosen when both notification and indication are supported.
            byte[] value = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            boolean started;
            // From Android 13 on, writeDescriptor takes the value and returns a status code.
            // Before that the value is set on the descriptor and a boolean comes back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                started = gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
            } else {
                descriptor.setValue(value);
                started = gatt.writeDescriptor(descriptor);
            }
            // A refused start frees the slot, so a later enableNotify starts at once instead of
            // queueing.
            if (!started && pendingNotify == callback) {
                mHandler.removeCallbacks(notifyTimeout);
                pendingNotify = null;
                if (callback != null) {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the result for the pending characteristic is used; a result arriving
                    // after the time-out finds nothing pending.
                    BleNotifyCallback cb = pendingNotify;
                    if (cb == null || !descriptor.getCharacteristic().getUuid().equals(pendingNotifyUuid)) {
                        return;
                    }
                    mHandler.removeCallbacks(notifyTimeout);
                    pendingNotify = null;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onNotifySuccess();
                    } else {
                        cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                    // Starts the next queued request now that the slot is free.
                    nextNotify();
                }
            });
        }

        private void nextNotify() {
            // Each queued run either takes the slot, which ends the loop, or fails at once, and
            // then the next one is tried.
            while (pendingNotify == null && !queuedNotifies.isEmpty()) {
                queuedNotifies.remove(0).run();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The form used before Android 13 reads the value from the characteristic. It is
            // copied before posting, so the delivery keeps these bytes even if the
            // characteristic's value changes meanwhile.
            byte[] value = characteristic.getValue();
            changed(characteristic, value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The Android 13 form passes the value in. It is copied the same way, and a null value
            // becomes an empty array.
            changed(characteristic, value == null ? new byte[0] : value.clone());
        }

        /**
         * A change goes to the subscription of its own characteristic and to the subscription of
         * the service's command characteristic (number 1, e.g. ff01), where replies of every
         * characteristic of the service are read, tagged with the characteristic's number.
         */
        private void changed(final BluetoothGattCharacteristic characteristic, final byte[] data) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // E.g. a change on ff02, with subscription A on ff01 and subscription B on
                    // ff02: B gets (data, 2), then A gets (data, 2). A change on ff01 reaches only
                    // ff01's own subscription.
                    int type = notifyTypeOf(characteristic);
                    BleNotifyCallback own = notifyCallbacks.get(characteristic.getUuid());
                    if (own != null) {
                        own.onCharacteristicChanged(data, type);
                    }
                    BluetoothGattService service = characteristic.getService();
                    // A change on a command characteristic is not forwarded any further.
                    if (service == null || type == 1) {
                        return;
                    }
                    for (BluetoothGattCharacteristic other : service.getCharacteristics()) {
                        if (notifyTypeOf(other) == 1) {
                            BleNotifyCallback command = notifyCallbacks.get(other.getUuid());
                            // command != own keeps a callback registered on both characteristics
                            // from getting the same data twice.
                            if (command != null && command != own) {
                                command.onCharacteristicChanged(data, type);
                            }
                        }
                    }
                }
            });
        }

        void write(final String uuidService, final String uuidWrite, final byte[] data, final BleWriteCallback callback) {
            if (packets != null) {
                // One write at a time: this one starts once every packet of the one in flight is confirmed.
                queuedWrites.add(new Runnable() {
                    @Override
                    public void run() {
                        write(uuidService, uuidWrite, data, callback);
                    }
                });
                return;
            }
            BluetoothGattCharacteristic characteristic = characteristic(uuidService, uuidWrite);
            // Needs WRITE or WRITE_NO_RESPONSE.
            if (characteristic == null
                    || (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                if (callback != null) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                }
                return;
            }
            List<byte[]> list = new ArrayList<>();
            // The extra clause yields one empty packet for empty data. E.g. 45 bytes give i = 0,
            // 20 and 40, and packets of 20, 20 and 5 bytes.
            for (int i = 0; i < data.length || (i == 0 && data.length == 0); i += PACKET_SIZE) {
                list.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
            }
            writeCallback = callback;
            // A non-null packets marks this connection busy; later writes queue until it is null
            // again.
            packets = list;
            packetIndex = 0;
            writeCharacteristic = characteristic;
            writeNext();
        }

        private void writeNext() {
            List<byte[]> list = packets;
            // Nothing happens when no write runs or every packet has been sent.
            if (list == null || packetIndex >= list.size()) {
                return;
            }
            byte[] packet = list.get(packetIndex);
            mHandler.removeCallbacks(writeTimeout);
            // The time-out is per packet, so each packet of a long command gets its own
            // operateTimeout.
            mHandler.postDelayed(writeTimeout, operateTimeout);
            // A write with response is chosen when the characteristic allows it.
            int writeType = (writeCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            boolean started;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                started = gatt.writeCharacteristic(writeCharacteristic, packet, writeType) == BluetoothGatt.GATT_SUCCESS;
            } else {
                writeCharacteristic.setWriteType(writeType);
                writeCharacteristic.setValue(packet);
                started = gatt.writeCharacteristic(writeCharacteristic);
            }
            // Fails the write only if it is still the one this call was sending.
            if (!started && packets == list) {
                mHandler.removeCallbacks(writeTimeout);
                BleWriteCallback cb = writeCallback;
                writeCallback = null;
                packets = null;
                if (cb != null) {
                    cb.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            // The confirmation is of the write in flight now; a later write that replaced it
            // before this runs must not take it as its own.
            final List<byte[]> written = packets;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<byte[]> list = packets;
                    // Also ignored when no write runs or every packet is already confirmed.
                    if (list == null || list != written || packetIndex >= list.size()) {
                        return;
                    }
                    mHandler.removeCallbacks(writeTimeout);
                    BleWriteCallback cb = writeCallback;
                    // A failed packet fails the whole write and lets the next queued write start.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        writeCallback = null;
                        packets = null;
                        if (cb != null) {
                            cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                        }
                        nextWrite();
                        return;
                    }
                    byte[] justWrite = list.get(packetIndex);
                    packetIndex++;
                    // Cleared before onWriteSuccess for the last packet, so that callback can
                    // start a new write at once instead of queueing it.
                    if (packetIndex >= list.size()) {
                        writeCallback = null;
                        packets = null;
                    }
                    if (cb != null) {
                        // Progress is given as (packets confirmed, total, bytes of this packet). A
                        // 45-byte write reports 1 of 3 with 20 bytes, 2 of 3 with 20 bytes, then 3
                        // of 3 with 5 bytes.
                        cb.onWriteSuccess(packetIndex, list.size(), justWrite);
                    }
                    // Sends the next packet unless the write has ended or the callback has started
                    // a new write, which has already sent its own first packet.
                    if (packets == list) {
                        writeNext();
                    }
                    // The queue is drained only when no write is in flight after the steps above.
                    nextWrite();
                }
            });
        }

        private void nextWrite() {
            while (packets == null && !queuedWrites.isEmpty()) {
                queuedWrites.remove(0).run();
            }
        }
    }
}
