/*
 * Plays a counter for tests by hooking Robolectric's Bluetooth shadows. Installing it enables the
 * default adapter, names the remote device and intercepts each GATT the app opens to its MAC. On
 * each new GATT it publishes the counter and OTA services and wraps the app's callback. After the
 * app's own write callback, it answers each written command on the main looper with notifications
 * on ff02, ff03 or ffc2. Its public fields hold the state a test sets or reads back, such as
 * binding, PIN, slot, per-day counts, written commands and OTA blocks. It also carries waitFor and
 * post, which the app-level tests use to pace the looper and to seed the backend.
 */
package com.belmelia.universe.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in for a counter (a Bluetooth clip / bead counter), answering through Robolectric's
 * Bluetooth shadows the way service/BLEUtils and ble/SQDeviceControl expect: commands arrive on
 * ff01, replies go out on ff02, live presses on ff03; the OTA service f000ffc0 takes an image
 * through ffc1/ffc2. The counts are what a test sets.
 */
public class CounterDevice {

    public static final UUID SERVICE = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID REPLY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID PUSH = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID OTA_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OTA_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    /**
     * The Client Characteristic Configuration descriptor, added to each characteristic so the app
     * has a descriptor to write when it subscribes.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    /** The unique id the counter is bound to (null: not bound). */
    public String boundUser;
    /** The PIN the counter asks for before binding (null: none). */
    public String pin;
    /**
     * Values reported by opcodes 05 and 22 (slot), 09 (version), 27 (openSequence) and 05
     * (accumulate); opcodes 06 and 23 overwrite slot.
     */
    public int slot = 1;
    public int version = 3;
    public int openSequence = 6;
    public int accumulate = 1;
    /** days[slot][day offset]: the count of each day, today first. */
    public final int[][] days = new int[9][30];
    /** Every command written, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /**
     * Each write to ffc2 in order, kept apart from received.
     */
    public final List<byte[]> otaBlocks = new ArrayList<>();
    /**
     * The bytes after ee 02 of the latest date command.
     */
    public byte[] lastDate;
    /** The count after which the counter vibrates (second generation), as the app set it. */
    public int countReminder;
    /**
     * Read when a GATT opens: false makes that attempt fail with status 133 instead of connecting.
     */
    public boolean connectable = true;

    /**
     * Every reply, notification and connection event is posted here, so nothing reaches the app
     * until a test runs the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    /**
     * The latest GATT the app opened; drop, isConnected and notify act on it alone.
     */
    private BluetoothGatt gatt;
    /**
     * The app's own callback, captured before the forwarding one replaces it.
     */
    private BluetoothGattCallback app;
    /**
     * Set by a correct PIN and cleared by unbind; while it is false and pin is set, a login to an
     * unbound counter is answered with the PIN request.
     */
    private boolean pinVerified;

    private CounterDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Every connectGatt on this device now goes through onNewGatt.
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    public static CounterDevice install(String name, String mac) {
        return new CounterDevice(name, mac);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Runs the main looper with its clock moving on (the app paces the counter's handshake with
     * delays) and lets network replies arrive, until the condition holds (at most 20 s).
     */
    public static void waitFor(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
        // The bound is 20000 ms of wall clock; each round moves the looper's clock 50 ms and
        // sleeps 10 ms so that threads such as HTTP replies can run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Posts to the backend stand-in as the app does (to seed a test through the same endpoints); the reply, checked to be a success. */
    public static org.json.JSONObject post(stubs.backend.Backend backend, String token, String path, Object... kv) throws Exception {
        // The token travels in the JSON body as access_token, beside the given key/value pairs.
        org.json.JSONObject body = stubs.backend.Json.obj(kv).put("access_token", token);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            org.json.JSONObject reply = new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A nonzero errcode fails the test and names the path; a reply without errcode reads
            // as 0 and passes.
            if (reply.optInt("errcode") != 0) throw new AssertionError(path + ": " + reply);
            return reply;
        }
    }

    /** Waits for the app's scan for the bound counter, then advertises to it once. */
    public void advertiseOnceScanned() throws InterruptedException {
        // A running scan shows up as a ScanCallback registered on the shadowed scanner;
        // advertising before that would reach no one.
        waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty(),
                "the scan for the bound counter");
        advertise();
    }

    /** Sends one advertisement to every running scan. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Walks a copy, so a callback that stops its scan during the loop does not change the list
        // being walked; each result has RSSI -55 and no scan record.
        for (ScanCallback cb : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, null, -55, System.nanoTime()));
        }
    }

    /** Presses of the counter's key on a slot: today's count goes up, the new count is pushed on ff03. */
    public void press(int onSlot, int times) {
        // Only today's entry grows. Example: days[2][0] is 0 and press(2, 5) gives c = 5, which
        // pushes ee 02 00 05 for a first-generation name; a count of 300 would push ee 02 01 2c.
        days[onSlot][0] += times;
        int c = days[onSlot][0];
        if (secondGeneration()) { // four-byte counts
            notify(PUSH, new byte[]{(byte) 0xee, (byte) onSlot, (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
        } else {
            // Two bytes keep only the low 16 bits of the count.
            notify(PUSH, new byte[]{(byte) 0xee, (byte) onSlot, (byte) (c >> 8), (byte) c});
        }
    }

    private boolean secondGeneration() {
        // Decided by the name prefix alone, and only press uses it; the command handlers answer
        // the same for both generations.
        return name.startsWith("SQC");
    }

    /** The counter goes out of range / is switched off. */
    public void drop() {
        // Without an open GATT nothing happens; otherwise the shadow reports the disconnection,
        // which the forwarding callback passes to the app.
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Each received command as the hex of its first two bytes, using 00 for a missing second byte;
     * a command starting ee a3 gives "eea3".
     */
    public List<String> receivedHeads() {
        List<String> heads = new ArrayList<>();
        for (byte[] b : received) {
            heads.add(String.format("%02x%02x", b[0], b.length > 1 ? b[1] : 0));
        }
        return heads;
    }

    /**
     * Runs for each GATT the app opens on this device and replaces gatt, so an earlier GATT, such
     * as a failed attempt, is no longer driven.
     */
    private void onNewGatt(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt sg = shadowOf(g);
        // Of the counter service only ff01 takes writes; both OTA characteristics take writes.
        BluetoothGattService counter = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        counter.addCharacteristic(characteristic(CMD, true));
        counter.addCharacteristic(characteristic(REPLY, false));
        counter.addCharacteristic(characteristic(PUSH, false));
        BluetoothGattService ota = new BluetoothGattService(OTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(characteristic(OTA_IDENTIFY, true));
        ota.addCharacteristic(characteristic(OTA_BLOCK, true));
        for (BluetoothGattService s : Arrays.asList(counter, ota)) {
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                // Each characteristic is cleared for notification, so the app can subscribe to any
                // of them.
                sg.allowCharacteristicNotification(c);
            }
        }
        // Only the four callbacks below are forwarded; notifications skip the forwarder and go
        // straight to app in notify.
        app = sg.getGattCallback();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // The value is cloned and its handling posted while the app's write callback runs
                // at once, so the app sees each packet confirmed, and can send the next, before
                // the counter answers.
                final byte[] value = characteristic.getValue().clone();
                final UUID uuid = characteristic.getUuid();
                main.post(() -> handle(uuid, value));
                app.onCharacteristicWrite(gatt, characteristic, status);
            }
        });
        // Success or failure is posted rather than raised inside connectGatt, so the app's connect
        // call returns first.
        if (connectable) {
            main.post(() -> sg.notifyConnection(mac));
        } else {
            main.post(() -> app.onConnectionStateChange(g, 133, BluetoothGatt.STATE_DISCONNECTED));
        }
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, boolean writable) {
        // Every characteristic notifies; the writable ones accept writes both with and without
        // response.
        int props = BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | (writable ? BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE : 0);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private void notify(UUID characteristic, byte[] value) {
        // Nothing is sent before any GATT or after a disconnect, so presses on an unconnected
        // counter change only days.
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        // The OTA characteristics live in the OTA service and all others in the counter service.
        BluetoothGattService s = gatt.getService(characteristic.equals(OTA_IDENTIFY) || characteristic.equals(OTA_BLOCK) ? OTA : SERVICE);
        if (s == null) {
            return;
        }
        BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
        // Posted, so the app receives it on a later looper run, after the current handling
        // returns.
        main.post(() -> app.onCharacteristicChanged(gatt, c, value));
    }

    /**
     * Ints become bytes by truncation and go out on ff02; with slot 1 and accumulate 1, the 05
     * handler sends ee 05 00 01 00 01.
     */
    private void reply(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        notify(REPLY, b);
    }

    private void handle(UUID uuid, byte[] cmd) {
        // A write to ffc1 is answered with a request for block 0 on ffc2 and is not recorded.
        if (OTA_IDENTIFY.equals(uuid)) {
            // the image header: the counter asks for block 0
            notify(OTA_BLOCK, new byte[]{0, 0});
            return;
        }
        if (OTA_BLOCK.equals(uuid)) {
            otaBlocks.add(cmd);
            return;
        }
        // Recorded before any check, so malformed or unknown commands still appear in received and
        // receivedHeads.
        received.add(cmd);
        // Only frames that start with ee and carry an opcode get an answer.
        if (cmd.length < 2 || (cmd[0] & 0xff) != 0xee) {
            return;
        }
        int op = cmd[1] & 0xff;
        switch (op) {
            case 0xa0: { // login with the user's unique id
                // The id is bytes 2 onward as ISO-8859-1 with NUL padding removed. A different
                // bound id gets status 2. A counter with no bound id, a pin set and no PIN
                // verified yet sends status 1, the PIN's ASCII digits, and holds the id. Every
                // other case binds the id with status 0.
                String user = new String(cmd, 2, cmd.length - 2, StandardCharsets.ISO_8859_1).replace("\0", "");
                if (boundUser != null && !boundUser.equals(user)) {
                    reply(0xee, 0xa0, 2);
                } else if (boundUser == null && pin != null && !pinVerified) {
                    byte[] p = pin.getBytes(StandardCharsets.US_ASCII);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(0xee);
                    out.write(0xa0);
                    out.write(1);
                    out.write(p, 0, p.length);
                    notify(REPLY, out.toByteArray());
                    // pendingUser becomes boundUser only when the matching PIN arrives.
                    pendingUser = user;
                } else {
                    boundUser = user;
                    reply(0xee, 0xa0, 0);
                }
                break;
            }
            case 0xa1: { // PIN, one digit a byte
                // Each byte is a digit value, so bytes 1 2 3 4 become "1234"; it must equal pin
                // exactly, and a null pin is answered with 1.
                StringBuilder sb = new StringBuilder();
                for (int i = 2; i < cmd.length; i++) {
                    sb.append((char) ('0' + cmd[i]));
                }
                if (pin != null && pin.contentEquals(sb)) {
                    pinVerified = true;
                    boundUser = pendingUser;
                    reply(0xee, 0xa1, 0);
                } else {
                    reply(0xee, 0xa1, 1);
                }
                break;
            }
            case 0x02: // date
                lastDate = Arrays.copyOfRange(cmd, 2, cmd.length);
                reply(0xee, 0x02, 0);
                break;
            case 0x05: // current slot (+ accumulate value)
                // Status 0, the slot, then accumulate as two bytes, high byte first.
                reply(0xee, 0x05, 0, slot, accumulate >> 8, accumulate);
                break;
            case 0x22:
                reply(0xee, 0x22, 0, slot);
                break;
            case 0x06:
            case 0x23:
                // Sets the slot from byte 2; both opcodes answer ee, the opcode, then 01.
                slot = cmd[2];
                reply(0xee, op, 1);
                break;
            case 0x09: // firmware version
                reply(0xee, 0x09, 0, version);
                break;
            case 0x27:
                reply(0xee, 0x27, 0, openSequence);
                break;
            case 0x03: { // day counts of a slot: ee 03 slot start num -> ee 03 slot num (2 bytes a day)
                int s = cmd[2];
                int start = cmd[3];
                int num = cmd[4];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0xee);
                out.write(0x03);
                out.write(s);
                out.write(num);
                // Example: days[1] starts 7, 3 and the request ee 03 01 00 02 is answered ee 03 01
                // 02 00 07 00 03.
                for (int d = start; d < start + num; d++) {
                    int c = s < days.length && d < 30 ? days[s][d] : 0;
                    out.write(c >> 8);
                    out.write(c);
                }
                notify(REPLY, out.toByteArray());
                break;
            }
            case 0x21: { // second generation: a slot's last four days, four bytes each: ee 21 slot 0 counts...
                int s = cmd[2];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0xee);
                out.write(0x21);
                out.write(s);
                out.write(0);
                // Always today and the three days before, whatever else the request holds;
                // days[1][0] = 300 gives ee 21 01 00 00 00 01 2c followed by twelve zero bytes.
                for (int d = 0; d < 4; d++) {
                    int c = s < days.length ? days[s][d] : 0;
                    out.write(c >> 24);
                    out.write(c >> 16);
                    out.write(c >> 8);
                    out.write(c);
                }
                notify(REPLY, out.toByteArray());
                break;
            }
            case 0x26: // second generation: clear a slot
            case 0x08: // clear a slot
                // A slot past 8 is left alone but still answered with status 1.
                if (cmd[2] < days.length) {
                    Arrays.fill(days[cmd[2]], 0);
                }
                reply(0xee, op, 1);
                break;
            case 0xa2: // unbind
                // Unbinding also forgets the verified PIN, so when pin is set the next login asks
                // for it again.
                boundUser = null;
                pinVerified = false;
                reply(0xee, 0xa2, 0);
                break;
            case 0xa3: // get ready for a firmware update
                reply(0xee, 0xa3, 0);
                break;
            case 0xa4:
            case 0xa5:
                reply(0xee, op, 1);
                break;
            case 0x24: // count reminder, 4 bytes big-endian
                // Example: ee 24 00 00 01 2c sets countReminder to 300.
                countReminder = ((cmd[2] & 0xff) << 24) | ((cmd[3] & 0xff) << 16) | ((cmd[4] & 0xff) << 8) | (cmd[5] & 0xff);
                reply(0xee, op, 1);
                break;
            // Any other opcode stays in received with no reply.
            default:
                break;
        }
    }

    /**
     * The id held by a login that asked for the PIN; set by a0 and bound by a1.
     */
    private String pendingUser;

    /** ScanCallback's callback type for a plain match. */
    private static final class ScanSettingsCallbackType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
