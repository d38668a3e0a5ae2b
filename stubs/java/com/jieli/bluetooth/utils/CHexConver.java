/* Stand-in for the speaker SDK (JL): byte/hex helpers (big-endian ints). */
package com.jieli.bluetooth.utils;

public class CHexConver {
    public static String byte2HexStr(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(len, data.length); i++) {
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    public static int byteToInt(byte b) {
        return b & 0xff;
    }

    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    public static int bytesToInt(byte[] data) {
        int v = 0;
        for (byte b : data) {
            v = (v << 8) | (b & 0xff);
        }
        return v;
    }

    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
