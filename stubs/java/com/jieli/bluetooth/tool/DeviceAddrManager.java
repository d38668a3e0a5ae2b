/* Stand-in for the speaker SDK (JL): remembered speaker addresses and the phone's virtual address. */
package com.jieli.bluetooth.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DeviceAddrManager {
    private static final DeviceAddrManager INSTANCE = new DeviceAddrManager();
    private final List<String> history = new ArrayList<>();
    private String cachedDeviceAddr;
    private byte[] phoneVirtualAddress;

    public static DeviceAddrManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveBluetoothDeviceAddr(String addr) {
        cachedDeviceAddr = addr;
        if (!history.contains(addr)) {
            history.add(addr);
        }
    }

    public synchronized void removeCacheBluetoothDeviceAddr() {
        cachedDeviceAddr = null;
    }

    public synchronized void clearHistoryDeviceList() {
        history.clear();
    }

    /** Six bytes the speaker learns at pairing, made once per process. */
    public synchronized byte[] getCachePhoneVirtualAddress() {
        if (phoneVirtualAddress == null) {
            phoneVirtualAddress = new byte[6];
            new Random().nextBytes(phoneVirtualAddress);
        }
        return phoneVirtualAddress;
    }
}
