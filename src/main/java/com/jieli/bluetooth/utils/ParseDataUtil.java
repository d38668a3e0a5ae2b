/*
 * Decodes length-prefixed byte records from a Bluetooth device into bean objects: private
 * configuration data answered to custom command 240, manufacturer data in BLE scan records used to
 * decide whether a scanned device passes a filter, generic attribute lists, and storage-device
 * status. Each parser walks its buffer with an offset, reading a length byte, then a type byte,
 * then the value, and stops on zero or overrunning lengths rather than throwing. The methods keep
 * no state of their own. Parsing private data with an MTU entry also updates the maximum
 * communication MTU in ParseHelper, and the scan filter reads the cached phone virtual address
 * from DeviceAddrManager.
 */
package com.jieli.bluetooth.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.command.CustomCmdBase;
import com.jieli.bluetooth.bean.command.CustomCmdWithResponse;
import com.jieli.bluetooth.bean.parameter.CustomCommonParam;
import com.jieli.bluetooth.bean.response.CustomCommonResponse;
import com.jieli.bluetooth.bean.response.DevicePrivateDataResponse;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParseDataUtil {
    private static String TAG = "ParseDataUtil";

    /**
     * 获取自定义命令的响应数据
     *
     * @param cmdBase 命令参数
     * @return 命令响应
     */
    public static CustomCommonResponse parseCustomCmdResponse(CommandBase cmdBase) {
        // Only command id 240 is handled; any other id or a null command yields null. For type 1
        // the switch has no cases, so the method falls through to null.
        if (cmdBase != null && cmdBase.getId() == 240) {
            if (cmdBase.getType() == 1) {
                CustomCommonParam customCommonParam = (CustomCommonParam) ((CustomCmdBase) cmdBase).getParam();
                switch (customCommonParam.getCustomOp()) {

                }
            } else {
                // The casts assume that a command with id 240 and a type other than 1 is a
                // CustomCmdWithResponse carrying a CustomCommonParam; any other object here throws
                // ClassCastException. Only custom op 2 is converted.
                CustomCmdWithResponse customCmdWithResponse = (CustomCmdWithResponse) cmdBase;
                CustomCommonParam customCommonParam = (CustomCommonParam) customCmdWithResponse.getParam();
                switch (customCommonParam.getCustomOp()) {
                    case 2:
                        return covertToPrivateDataResponse(customCmdWithResponse.getResponse());
                }
            }
        }
        return null;
    }

    /**
     * 解析设备私有配置信息
     *
     * @param response 自定义命令参数中获取的响应参数
     * @return 解析后的表现形式
     */
    private static DevicePrivateDataResponse covertToPrivateDataResponse(CommonResponse response) {
        if (response == null) return null;
        byte[] data = response.getRawData();
        // At least three bytes are required, so that after the first byte is dropped one full
        // length-type pair remains.
        if (data == null || data.length <= 2) return null;
        // Strips the leading byte; the stored raw data and all offsets below refer to this trimmed
        // copy.
        byte[] tempData = new byte[data.length - 1];
        System.arraycopy(data, 1, tempData, 0, tempData.length);
        DevicePrivateDataResponse deviceInfoResponse = new DevicePrivateDataResponse();
        deviceInfoResponse.setRawData(tempData);
        int parseLen = 0;
        while (true) {
            // Each entry is [length][type][value], where length counts the type byte plus the
            // value. Example: 03 02 01 00 gives type 2 with the two-byte value 01 00, and the
            // offset advances by 4.
            if (parseLen + 2 <= tempData.length) {
                int lenth = CHexConver.byteToInt(tempData[parseLen]);
                // A zero length marks the end of the entries and returns the fields set so far.
                if (lenth <= 0) {
                    break;
                }
                int type = CHexConver.byteToInt(tempData[parseLen + 1]);
                lenth -= 1;
                byte[] value = new byte[lenth];
                // A length byte of 1 (no value) or a value running past the buffer also ends
                // parsing, returning the fields set so far.
                if (lenth <= 0 || ((parseLen + 2 + lenth) > tempData.length)) {
                    return deviceInfoResponse;
                }
                System.arraycopy(tempData, parseLen + 2, value, 0, lenth);
                parseLen += (lenth + 2);
                JL_Log.w(TAG, "-parseTargetInfo-  type : " + type + ",data :" + CHexConver.byte2HexStr(value, lenth));
                // Unknown types are skipped, and power mode, MTU and status values are applied
                // only when their size matches the expected width.
                switch (type) {
                    case 1:
                        if (lenth > 0) {
                            // A six-byte value is formatted as an address by BluetoothUtil; any
                            // other length is taken as text in the platform default charset.
                            if (lenth == 6) {
                                deviceInfoResponse.setBleAddr(BluetoothUtil.hexDataCovetToAddress(value));
                            } else {
                                deviceInfoResponse.setBleAddr(new String(value));
                            }
                        }
                        break;
                    case 0:
                        if (lenth > 0) {
                            if (lenth == 6) {
                                deviceInfoResponse.setBreAddr(BluetoothUtil.hexDataCovetToAddress(value));
                            } else {
                                deviceInfoResponse.setBreAddr(new String(value));
                            }
                        }
                        break;
                    case 4:
                        if (lenth == 1) {
                            deviceInfoResponse.setPowerMode(CHexConver.byteToInt(value[0]));
                        }
                        break;
                    case 2:
                        if (lenth == 2) {
                            // Besides storing the MTU on the response, this sets the maximum
                            // communication MTU held by ParseHelper, so the setting outlives this
                            // response object.
                            deviceInfoResponse.setProtocolMtu(CHexConver.bytesToInt(value[0], value[1]));
                            ParseHelper.setMaxCommunicationMtu(deviceInfoResponse.getProtocolMtu());
                        }
                        break;
                    case 3:
                        if (lenth == 1) {
                            deviceInfoResponse.setBreStatus(CHexConver.byteToInt(value[0]));
                        }
                        break;
                }
            } else {
                break;
            }
        }
        return deviceInfoResponse;
    }

    public static boolean isFilterBleDevice(BluetoothOption bluetoothOption, byte[] scanRecord) {
        // An empty filter string accepts every device without looking at the scan record.
        if (TextUtils.isEmpty(bluetoothOption.getScanFilterData())) return true;
        if (bluetoothOption == null || scanRecord == null || scanRecord.length <= 0)
            return false;
        int totalLen = scanRecord.length;
        int parseLen = 0;
        while (true) {
            // The scan record is a sequence of advertising structures, each a length byte covering
            // the AD type and its data. Only lengths 2 to 30 are walked; anything else, including
            // zero padding after the last structure, ends the walk with false.
            if (parseLen + 2 <= totalLen) {
                int len = CHexConver.byteToInt(scanRecord[parseLen]);
                if (len > 1 && len < 31) {
                    int type = CHexConver.byteToInt(scanRecord[parseLen + 1]);
                    // manufacturer specific data
                    if (type == 0xFF) {
                        // devInfo holds the AD type byte followed by the data, len bytes in total.
                        byte[] devInfo = new byte[len];
                        if (parseLen + 1 + len > totalLen) {
                            JL_Log.e(TAG, "-isFilterBleDevice- totalLen is error.");
                            return false;
                        }
                        System.arraycopy(scanRecord, parseLen + 1, devInfo, 0, len);
                        // The data length is len - 1; subtracting the 2-byte company identifier
                        // leaves the payload, copied from devInfo[3]. Example: len 10 gives 9 data
                        // bytes and a 7-byte message at devInfo[3..9].
                        int messageLen = len - 1;
                        if (messageLen > 2) {
                            messageLen = messageLen - 2;
                            if (messageLen > 0) {
                                byte[] message = new byte[messageLen];
                                if (messageLen + 3 > len) {
                                    JL_Log.e(TAG, "-isFilterBleDevice- messageLen is over limit.");
                                    return false;
                                }
                                System.arraycopy(devInfo, 3, message, 0, messageLen);
                                BleScanMessage bleScanMessage = parseBleScanMsg(message);
                                if (bleScanMessage != null) {
                                    String flagContent = bleScanMessage.getFlagContent();
                                    // A device matches when its flag text contains the filter
                                    // string and it is either unpaired (flag 0) or paired (flag 1)
                                    // with a phone virtual address equal to the one cached in
                                    // DeviceAddrManager. A structure that does not match leaves
                                    // the walk going, so later structures are still checked.
                                    if (!TextUtils.isEmpty(flagContent)
                                            && flagContent.contains(bluetoothOption.getScanFilterData())) {
                                        int status = bleScanMessage.getPairedFlag();
                                        byte[] address = bleScanMessage.getPhoneVirtualAddress();
                                        byte[] phoneVirtualAddress = DeviceAddrManager.getInstance().getCachePhoneVirtualAddress();
                                        if (status == 0) {
                                            return true;
                                        } else if (status == 1 && address != null && phoneVirtualAddress != null
                                                && Arrays.equals(address, phoneVirtualAddress)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Skips the length byte plus len bytes to reach the next structure.
                    parseLen += len + 1;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * Uses the same length-type-value layout as the private data parser and returns null when no
     * entry was read.
     */
    private static BleScanMessage parseBleScanMsg(byte[] message) {
        if (message == null || message.length <= 0) return null;
        int lenAll = message.length;
        int parseOffset = 0;
        BleScanMessage bleScanMessage = null;
        while (true) {
            if ((parseOffset + 2) <= lenAll) {
                int lenTemp = CHexConver.byteToInt(message[parseOffset]);
                // A zero length returns whatever was parsed so far.
                if (lenTemp <= 0) {
                    return bleScanMessage;
                }
                int type = CHexConver.byteToInt(message[parseOffset + 1]);
                lenTemp -= 1;
                byte[] value = new byte[lenTemp];
                // Unlike a zero length, a length byte of 1 or a value past the end breaks out and
                // returns null, discarding entries already parsed.
                if ((lenTemp <= 0)
                        || ((parseOffset + 2 + lenTemp) > lenAll)) {
                    break;
                }
                System.arraycopy(message, parseOffset + 2, value, 0, lenTemp);
                parseOffset += (lenTemp + 2);
                Log.w(TAG, "-parseBleScanMsg- type \uff1a" + type + " ,data : " + CHexConver.byte2HexStr(value, lenTemp));
                // Created lazily, so a null result means no entry was read.
                if (bleScanMessage == null) bleScanMessage = new BleScanMessage();
                // Type 0 is the flag text matched by the scan filter, type 1 the one-byte paired
                // flag, and type 2 the phone virtual address bytes.
                switch (type) {
                    case 0:
                        if (lenTemp > 0) {
                            bleScanMessage.setFlagContent(new String(value));
                        }
                        break;
                    case 1:
                        if (lenTemp == 1) {
                            bleScanMessage.setPairedFlag(CHexConver.byteToInt(value[0]));
                        }
                        break;
                    case 2:
                        if (lenTemp > 0) {
                            bleScanMessage.setPhoneVirtualAddress(value);
                        }
                        break;
                }
            } else {
                return bleScanMessage;
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty input, otherwise a list that may be empty. Each entry is a
     * length byte counting the type byte and value. Example: 03 01 0A 0B yields one AttrBean of
     * type 1 with value 0A 0B.
     */
    public static List<AttrBean> coverParamDataToAttrBeans(byte[] paramData) {
        if (paramData == null || paramData.length == 0) return null;
        JL_Log.d("sen", "coverParamDataToAttrBeans:" + CHexConver.byte2HexStr(paramData, paramData.length) + "\t len=" + paramData.length);
        List<AttrBean> attrBeanList = new ArrayList<>();
        int parseIndex = 0;
        while (parseIndex < paramData.length) {
            int lenTemp = CHexConver.byteToInt(paramData[parseIndex++]);
            // Stops on a zero length or when the buffer ends before the type byte. A truncated
            // value further down also ends the loop and drops that entry.
            if (lenTemp < 1 || parseIndex >= paramData.length) break;
            AttrBean attrBean = new AttrBean();
            attrBean.setType(paramData[parseIndex++]);
            // A length of 1 produces an entry with an empty value.
            int valueLen = lenTemp - 1;
            byte[] value = new byte[valueLen];
            if ((paramData.length - parseIndex) < valueLen) break;
            System.arraycopy(paramData, parseIndex, value, 0, valueLen);
            attrBean.setAttrData(value);
            parseIndex += valueLen;
            attrBeanList.add(attrBean);
        }
        return attrBeanList;
    }

    /**
     * Byte 0 is a bitmask of which of five devices are online (bit i for index i), followed by
     * 4-byte handlers for indexes 0 to 3 at offset 1 + 4i. Input shorter than 15 bytes gives an
     * empty list; otherwise the list always holds five entries.
     */
    public static List<SDCardBean> coverAttrBeanDataToSdCardBean(byte[] paramData) {
        List<SDCardBean> list = new ArrayList<>();
        if (paramData == null || paramData.length < 15) return list;
        JL_Log.e("sen", "coverAttrBeanDataToSdCardBean:" + CHexConver.byte2HexStr(paramData, paramData.length));
        for (int i = 0; i < 5; i++) {
            SDCardBean sdCardBean = new SDCardBean();
            sdCardBean.setIndex(i);
            sdCardBean.setName(FileBrowseUtil.getDevName(i));
            // Index 0 maps to type 1, index 3 to 2, index 4 to 3, and indexes 1 and 2 to 0.
            sdCardBean.setType(i == 0 ? 1 : (i == 3 ? 2 : (i == 4 ? 3 : 0)));
            sdCardBean.setOnline(((paramData[0] >> i) & 0x01) == 1);
            // Index 3 needs bytes 13 to 16, so a 15- or 16-byte buffer leaves its handler unset,
            // and index 4 never gets one. Example: i = 2 reads bytes 9 to 12.
            if (i < 4 && i * 4 + 1 + 4 <= paramData.length) {
                byte[] value = new byte[4];
                System.arraycopy(paramData, i * 4 + 1, value, 0, value.length);
                sdCardBean.setDevHandler(CHexConver.bytesToInt(value));
            }
            list.add(sdCardBean);
        }
        return list;
    }

}
