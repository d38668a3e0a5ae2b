/* Stand-in for the speaker SDK (JL): Bluetooth address helpers. */
package com.jieli.bluetooth.utils;

public class BluetoothUtil {
    /** Six address bytes as "AA:BB:CC:DD:EE:FF". */
    public static String hexDataCovetToAddress(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
