/*
 * Builds command frames for a BLE device and decodes its replies. Every frame starts with 0xee,
 * then a command byte, then arguments truncated to single bytes. Replies are decoded by byteToInt
 * and the getDayCount helpers as big-endian fields at fixed offsets. GATT service types,
 * permissions and properties are turned into readable names through three lookup maps. WRITE_DATE
 * is one shared array that getWriteDateBytes overwrites and returns, so every date frame handed
 * out is that same array.
 */
package com.belmelia.universe.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BLEUtils {

    public static final String SERVICE_UUID = "0000ff21-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_CLIPOTA = "f000ffc0-0451-4000-b000-000000000000";
    public static final String D1UUID = "0000ffd1-0000-1000-8000-00805f9b34fb";
    public static final String D2UUID = "0000ffd2-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_D0 = "0000ffd0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_IDENTFY = "f000ffc1-0451-4000-b000-000000000000";
    public static final String UUID_BLOCK = "f000ffc2-0451-4000-b000-000000000000";

    public static final String CHAR_WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_NOTIFY2_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_NOTIFY3_UUID = "0000ff03-0000-1000-8000-00805f9b34fb";

    public static final int REQUEST_ENABLE_BT = 1321;

    // 获取日期信息
    public static final byte[] READ_DATE = new byte[]{(byte) 0xee, 0x01};

    /**
     * Produces a 20-byte frame: ee 04, then datas[0] and datas[1], then datas[2..] from byte 4
     * onward, zero-padded. At least two values are required, and values past the 18th are dropped.
     * For example, (3, 1, 100, 200) gives ee 04 03 01 64 c8 followed by 14 zeros.
     */
    public static byte[] getWritePostCountBytes(int... datas) {
        byte[] temp = new byte[20];

        temp[0] = (byte) 0xee;
        temp[1] = (byte) 0x04;

        temp[2] = (byte) datas[0];
        temp[3] = (byte) datas[1];

        for (int i = 4; i < 20; i++) {
            if (i < datas.length + 2) {
                temp[i] = (byte) datas[i - 2];
            } else {
                temp[i] = (byte) 0;
            }
        }

        return temp;
    }

    public static byte[] setWriteWorshipBytes() {
        byte[] temp = new byte[4];

        temp[0] = (byte) 0xee;
        temp[1] = (byte) 0x0e;

        temp[2] = (byte) 1;
        temp[3] = (byte) 1;

        return temp;
    }

    /**
     * Same layout as getWritePostCountBytes(index, type), with all sixteen data bytes forced to
     * zero.
     */
    public static byte[] writeEveryDay2Zero(int index, int type) {
        byte[] temp = new byte[20];

        temp[0] = (byte) 0xee;
        temp[1] = (byte) 0x04;

        temp[2] = (byte) index;
        temp[3] = (byte) type;

        for (int i = 4; i < 20; i++) {

            temp[i] = (byte) 0;
        }

        return temp;
    }

    /**
     * Produces a fixed 18-byte frame: ee a0, then up to 16 characters of userId, each cut to its
     * low 8 bits. Shorter ids are zero-padded and longer ones truncated, so "12345" gives ee a0 31
     * 32 33 34 35 and eleven zeros.
     */
    public static byte[] getLoginRequest(String userId) {
        byte[] loginRequest = new byte[18];

        loginRequest[0] = (byte) 0xee;
        loginRequest[1] = (byte) 0xa0;

        for (int i = 0; i < userId.length(); i++) {
            if (i + 2 < 18) {

                loginRequest[i + 2] = (byte) userId.charAt(i);
            } else {
                break;
            }
        }

        return loginRequest;
    }

    public static byte[] getVerifyCodeRequest(CharSequence verifyCode) {
        // Sends digit values, not character codes: "407" becomes ee a1 04 00 07. An empty code
        // yields just the two header bytes, and non-digit characters give values outside 0..9.
        byte[] codeRequest = new byte[verifyCode.length() + 2];

        codeRequest[0] = (byte) 0xee;
        codeRequest[1] = (byte) 0xa1;

        for (int i = 0; i < verifyCode.length(); i++) {

            codeRequest[i + 2] = (byte) (verifyCode.charAt(i) - '0');// ASCII码值
            // '0'代表48
        }

        return codeRequest;
    }

    /**
     * Returned when fewer than six fields are given. Because getWriteDateBytes writes into it in
     * place, after any full write it holds the last date sent, and earlier returned references
     * change with it.
     */
    private static byte[] WRITE_DATE = new byte[]{(byte) 0xee, (byte) 0x02, (byte) 0x18, // 年
            (byte) 0x01, // 月
            (byte) 0x01, // 日
            (byte) 0x10, // 时
            (byte) 0x10, // 分
            (byte) 0x10 // 秒
    };

    /**
     * 获得发送日期命令二级制
     *
     * @param datas
     * @return
     */
    private static byte[] getWriteDateBytes(int... datas) {

        if (datas.length < 6) {
            return WRITE_DATE;
        }

        // Exactly six values fit in bytes 2..7; a seventh would index past the end of the 8-byte
        // array.
        for (int i = 0; i < datas.length; i++) {
            WRITE_DATE[i + 2] = (byte) datas[i];
        }

        return WRITE_DATE;
    }

    /**
     * 获得当前日期的发送命令二级制
     */
    public static byte[] getWriteCurrentDateBytes() {// 设置系统日期
        Calendar cal = Calendar.getInstance();

        // The year is sent as an offset from 2000, and the month gets +1 because Calendar months
        // start at 0.
        int year = cal.get(Calendar.YEAR) - 2000;
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        return getWriteDateBytes(
                // 年
                (byte) year,
                // 月
                (byte) month,
                // 日
                (byte) date,
                // 时
                (byte) hour,
                // 分
                (byte) min,
                // 秒
                (byte) sec);
    }

    /**
     * Produces ee a4, the day index, then count as two big-endian bytes, built via its hex string.
     * 300 is "12c", padded to "012c", giving 01 2c; 5 gives 00 05. For counts above 0xffff only
     * the two leading bytes of the conversion are kept.
     */
    public static byte[] setAccumulatedValue(int dayIndex, int count) {
        byte result[] = new byte[5];
        result[0] = (byte) 0xee;
        result[1] = (byte) 0xa4;

        result[2] = (byte) dayIndex;
        byte[] b = hexToByteArray(Integer.toHexString(count));

        if (b.length > 1) {
            result[3] = b[0];
            result[4] = b[1];
        } else {
            result[3] = (byte) 0;
            result[4] = b[0];
        }

        return result;
    }

    public static byte[] setScreenRotate() {

        return new byte[]{(byte) 0xee, (byte) 0xa5};
    }

    public static byte[] getCurrentPostSequence() {
        return new byte[]{(byte) 0xee, (byte) 0x05};
    }

    public static byte[] getCurrentPostSequence2() {
        return new byte[]{(byte) 0xee, (byte) 0x22};
    }

    /**
     * Writes count as four big-endian bytes after ee 24; 1000 (0x3e8) gives ee 24 00 00 03 e8.
     * setZazenNotifyCount uses the same layout with command 0x25.
     */
    public static byte[] setNotifyCount(int count) {
        byte[] b = new byte[]{(byte) 0xee, (byte) 0x24, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        for (int i = 0; i < 4; i++) {
            b[i + 2] = (byte) ((count >> (8 * (3 - i))) & 0xff);
        }

        return b;
    }

    public static byte[] getNotifyCount() {
        return new byte[]{(byte) 0xee, (byte) 0x29};
    }

    public static byte[] setZazenNotifyCount(int count) {
        byte[] b = new byte[]{(byte) 0xee, (byte) 0x25, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        for (int i = 0; i < 4; i++) {
            b[i + 2] = (byte) ((count >> (8 * (3 - i))) & 0xff);
        }

        return b;
    }

    public static byte[] getZazenNotifyCount() {
        return new byte[]{(byte) 0xee, (byte) 0x2a};
    }

    public static byte[] getOpenSequence() {
        return new byte[]{(byte) 0xee, (byte) 0x27};
    }

    public static byte[] getversion() {//0xee、和0x09
        return new byte[]{(byte) 0xee, (byte) 0x09};
    }

    public static byte[] unBindDevice() {//去绑定 0xee，0xa2
        return new byte[]{(byte) 0xee, (byte) 0xa2};
    }

    public static byte[] saveBleData() {//保存桌面的全部数据，并且重启设备 0xee，0xa3
        return new byte[]{(byte) 0xee, (byte) 0xa3};
    }

    /**
     * Three-byte frame ee 08 followed by the low byte of index; 0 gives ee 08 00.
     */
    public static byte[] cleanUpPostCount(int index) {//清空蓝牙计次 0xee、0x08、清空天数

        byte[] b;
        if (index == 0)
            b = new byte[]{(byte) 0xee, (byte) 0x08, (byte) 0x00};
        else
            b = new byte[]{(byte) 0xee, (byte) 0x08, (byte) index};

        return b;
    }

    public static byte[] cleanUpPostCount2(int index) {//清空掌声计次 0xee、0x26、清空天数

        byte b[];
        if (index == 0)
            b = new byte[]{(byte) 0xee, (byte) 0x26, 0x00};
        else
            b = new byte[]{(byte) 0xee, (byte) 0x26, (byte) index};

        return b;

    }

    /**
     * GATT service-type constants mapped to names. getServiceType returns null for any other key.
     */
    private static HashMap<Integer, String> serviceTypes = new HashMap<Integer, String>();

    static {
        serviceTypes.put(BluetoothGattService.SERVICE_TYPE_PRIMARY, "PRIMARY");//可以看作是基本服务
        serviceTypes.put(BluetoothGattService.SERVICE_TYPE_SECONDARY, "SECONDARY");//可以依附到基本服务中，也可以作为普通的服务存在。
    }

    public static String getServiceType(int key) {
        return serviceTypes.get(key);
    }

    private static HashMap<Integer, String> charPermissions = new HashMap<Integer, String>();

    static {//用于描述该功能的权限（可读可写）
        // A zero permission value maps directly to "UNKNOW" instead of being split into bits,
        // which would give an empty string.
        charPermissions.put(0, "UNKNOW");
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_READ, "READ");//这个特征可以读取
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_WRITE, "WRITE");//这个特征可以写
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");//这个特征可以进行签名命令进行写入操作
        charPermissions.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");
    }

    private static HashMap<Integer, String> charProperties = new HashMap<Integer, String>();

    static {//用于定义特征的属性，比如可读可写、哪种写入类型（通知、广播、指示）等
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_BROADCAST, "BROADCAST");//特征可以广泛使用
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS, "EXTENDED_PROPS");
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_INDICATE, "INDICATE");//这个特性支持指示
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_NOTIFY, "NOTIFY");//这个特性支持通知。
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_READ, "READ");//特征是能改读。
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, "SIGNED_WRITE");//这个特性支持签名的特征。
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_WRITE, "WRITE");//该特征可以被写入。
        charProperties.put(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, "WRITE_NO_RESPONSE");//描写叙述时不需要响应。
    }

    private static HashMap<Integer, String> descPermissions = new HashMap<Integer, String>();

    static {//用于定义读取或写入描述符的安全许可。 如果对于描述符权限没有定义，在读写操作期间，将导致  PERMISSION_READ和PERMISSION_WRITE。
        descPermissions.put(0, "UNKNOW");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_READ, "READ");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_WRITE, "WRITE");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");
        descPermissions.put(BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");
    }

    public static String getCharPermission(int key) {
        return getHashMapValue(charPermissions, key);
    }

    public static String getCharPropertie(int key) {
        return getHashMapValue(charProperties, key);
    }

    public static String getDescPermission(int key) {
        return getHashMapValue(descPermissions, key);
    }

    @SuppressLint("UseValueOf")
    @SuppressWarnings("unused")
    private static String getHashMapValue(HashMap<Integer, String> map, int key) {
        String value;
        value = map.get(key);
        if (value == null || value.isEmpty()) {
            List<Integer> values = BLEUtils.getElement(key);
            value = "";
            for (int i = 0; i < values.size(); i++) {
                value += map.get(new Integer(values.get(i)).intValue()) + "|";
            }
        }

        return value;
    }

    // 计算2的幂函数值
    private static List<Integer> getElement(int num) {// 判断num是由那些2的x次幂相加而成

        List<Integer> elements = new ArrayList<Integer>();

        int curNum = 0;
        for (int i = 0; i < 32; i++) {// 因为int占4个字节共32位,所以只需要和2^i比较32次即可

            // 用"与"位运算检测第i位是否为1
            curNum = num & (1 << i);
            if (curNum > 0)
                elements.add(curNum);
        }

        return elements;
    }

    /**
     * Converts a byte array to a lowercase hex string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return stringBuilder.toString();
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 数据转换 //解析收到的数据
     */
    public static int byteToInt(int numberBegin, int length, byte[] bytes) {
        if (null == bytes || numberBegin + length > bytes.length)
            return 0;

        byte[] bs = new byte[length];
        for (int i = 0; i < length; i++) {
            bs[i] = bytes[numberBegin + i];
        }
        // 先hex 在转10进制
        return Integer.parseInt(bytesToHexString(bs), 16);
    }

    public static int getDayCount(int dayIndex, byte[] values) {
        // Two-byte counts start at offset 2, so day 0 is bytes 2-3 and day 3 is bytes 8-9.
        return byteToInt(2 * dayIndex + 2, 2, values);
    }

    public static int getDayCount2(int dayIndex, byte[] values) {
        // Four-byte counts start at offset 4, so day 1 is bytes 8-11.
        return byteToInt(4 * dayIndex + 4, 4, values);
    }

    //---掌声-----------------
    public static int getDayCount3(int dayIndex, byte[] values) {
        // Four-byte counts start at offset 2, so day 1 is bytes 6-9.
        return byteToInt(4 * dayIndex + 2, 4, values);
    }
    /**
     * An odd-length string is left-padded with "0", so "12c" becomes {0x01, 0x2c}. An empty string
     * gives an empty array, and non-hex characters make parseInt throw.
     */
    public static byte[] hexToByteArray(String inHex) {
        int hexlen = inHex.length();
        byte[] result;
        if (hexlen % 2 == 1) {
            // 奇数
            hexlen++;
            result = new byte[(hexlen / 2)];
            inHex = "0" + inHex;
        } else {
            // 偶数
            result = new byte[(hexlen / 2)];
        }
        int j = 0;
        for (int i = 0; i < hexlen; i += 2) {
            result[j] = hexToByte(inHex.substring(i, i + 2));
            j++;
        }
        return result;
    }

    public static byte hexToByte(String inHex) {
        // Values 0x80-0xff wrap to negative bytes through the cast; "c8" gives -56.
        return (byte) Integer.parseInt(inHex, 16);
    }

    public static byte[] changeOpenSequence(boolean openOrClose) {
        byte[] b;
        // The argument byte is 0x01 to open and 0x02 to close.
        if (openOrClose) {
            b = new byte[]{(byte) 0xee, (byte) 0x28, (byte) 0x01};//开启
        } else {
            b = new byte[]{(byte) 0xee, (byte) 0x28, (byte) 0x02};//关闭
        }
        return b;
    }

    public static byte[] getPostCountBytes(int day, int taskType, int num) {
        // Each argument is truncated to its low byte, so values above 255 wrap.
        return new byte[]{(byte) 0xee, (byte) 0x03, (byte) day, (byte) taskType, (byte) num};
    }

    public static byte[] getPostCountBytes2(int day) {//"\xee\x21%c"
        return new byte[]{(byte) 0xee, (byte) 0x21, (byte) day};
    }

    public static byte[] setCurrentPostSequence(int i) {//@"\xee\x06%c"
        return new byte[]{(byte) 0xee, (byte) 0x06, (byte) i};
    }

    public static byte[] setCurrentPostSequence2(int i) {//@"\xee\x23%c"
        return new byte[]{(byte) 0xee, (byte) 0x23, (byte) i};
    }

    public static byte[] setScreenOffCount(int i) {//@"\xee\xa6%c[data]"
        // Only the low byte of i is sent.
        return new byte[]{(byte) 0xee, (byte) 0xa6, (byte) i};
    }
}
