/*
 * Stand-in for the speaker SDK (JL): builds the commands the app sends to the speaker.
 * Ids: 7 get system info (function, mask), 8 set system info (function, attributes),
 * 9 function command (function, op), 10 switch mode, 11 phone call, 12 start TTS, 13 sync time,
 * 14 browse path; 15 the speaker's notice of changed attributes (UpdateSysInfoCmd). Functions: 0xFF public, 1 music, 2 RTC (alarms), 3 AUX, 4 FM (the app reads function 3 as line-in).
 * Attribute encoding: [len][type][data] (ParseDataUtil.coverParamDataToAttrBeans).
 */
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.filebrowse.bean.PathData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class CommandBuilder {
    public static final int ID_SET_SYS_INFO = 8, ID_FUNCTION = 9, ID_SWITCH_MODE = 10, ID_PHONE_CALL = 11,
            ID_START_TTS = 12, ID_SYNC_TIME = 13, ID_BROWSE_PATH = 14;
    public static final byte FUN_PUBLIC = (byte) 0xFF, FUN_MUSIC = 1, FUN_RTC = 2, FUN_AUX = 3, FUN_FM = 4;
    /** public attributes */
    public static final byte ATTR_BATTERY = 0, ATTR_VOLUME = 1, ATTR_DEV_STORAGE = 2, ATTR_FILE_TYPE = 3,
            ATTR_EQ = 4, ATTR_CUR_FUNCTION = 7;
    /** music attributes */
    public static final byte ATTR_MUSIC_STATUS = 0, ATTR_MUSIC_NAME = 1, ATTR_PLAY_MODE = 2;
    /** RTC attributes */
    public static final byte ATTR_ALARMS = 1;
    /** AUX / FM attributes */
    public static final byte ATTR_AUX_STATUS = 0, ATTR_FM_STATUS = 0;
    /** function ops */
    public static final byte OP_PLAY_OR_PAUSE = 1, OP_PREV = 2, OP_NEXT = 3, OP_NEXT_PLAYMODE = 4,
            OP_RESTORE = 5, OP_RESTORE_MODE = 6, OP_RESTORE_PREV = 7, OP_RESTORE_NEXT = 8, OP_RESTORE_PLAY = 9,
            OP_RESTORE_PAUSE = 10, OP_STOP_ALARM = 11, OP_DEL_ALARM = 12, OP_SET_ALARM = 13;

    public static byte[] attr(byte type, byte... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private static CommandBase function(String name, byte function, byte op, byte... data) {
        byte[] param = new byte[data.length + 2];
        param[0] = function;
        param[1] = op;
        System.arraycopy(data, 0, param, 2, data.length);
        return new CommandBase(ID_FUNCTION, name).setParamData(param);
    }

    private static CommandBase setSysInfo(String name, byte function, byte[] attrs) {
        byte[] param = new byte[attrs.length + 1];
        param[0] = function;
        System.arraycopy(attrs, 0, param, 1, attrs.length);
        return new CommandBase(ID_SET_SYS_INFO, name).setParamData(param);
    }

    public static CommandBase buildGetPublicSysInfoCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 0xFFFFFFFF);
    }

    public static CommandBase buildGetPublicSysInfoCmd(int mask) {
        return new GetSysInfoCmd(FUN_PUBLIC, mask);
    }

    public static CommandBase buildGetMusicSysInfoCmd(int mask) {
        return new GetSysInfoCmd(FUN_MUSIC, mask);
    }

    public static CommandBase buildGetMusicStatusInfoCmd() {
        return new GetSysInfoCmd(FUN_MUSIC, 1 << ATTR_MUSIC_STATUS);
    }

    public static CommandBase buildGetFmSysInfoCmd(byte mask) {
        return new GetSysInfoCmd(FUN_FM, mask);
    }

    public static CommandBase buildGetAlarmCmd() {
        return new GetSysInfoCmd(FUN_RTC, 1 << ATTR_ALARMS);
    }

    public static CommandBase buildGetAuxPlayStatueCmd() {
        return new GetSysInfoCmd(FUN_AUX, 1 << ATTR_AUX_STATUS);
    }

    public static CommandBase buildGetBrowseFileTypeCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 1 << ATTR_FILE_TYPE);
    }

    public static CommandBase buildGetEqValueCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 1 << ATTR_EQ);
    }

    public static CommandBase buildSetVolumeCmd(int volume) {
        return setSysInfo("SetVolumeCmd", FUN_PUBLIC, attr(ATTR_VOLUME, (byte) volume));
    }

    public static CommandBase buildSetEqValueCmd(byte mode, byte[] values) {
        byte[] data = new byte[values.length + 1];
        data[0] = mode;
        System.arraycopy(values, 0, data, 1, values.length);
        return setSysInfo("SetEqCmd", FUN_PUBLIC, attr(ATTR_EQ, data));
    }

    public static CommandBase buildSetAlarmCmd(AttrBean alarm) {
        return function("SetAlarmCmd", FUN_RTC, OP_SET_ALARM, attr(alarm.getType(), alarm.getAttrData()));
    }

    public static CommandBase buildDelAlarmCmd(AttrBean alarm) {
        return function("DelAlarmCmd", FUN_RTC, OP_DEL_ALARM, attr(alarm.getType(), alarm.getAttrData()));
    }

    public static CommandBase buildStopAlarmCmd() {
        return function("StopAlarmCmd", FUN_RTC, OP_STOP_ALARM);
    }

    public static CommandBase buildPlayOrPauseCmd() {
        return function("PlayOrPauseCmd", FUN_MUSIC, OP_PLAY_OR_PAUSE);
    }

    public static CommandBase buildPlayPrevCmd() {
        return function("PlayPrevCmd", FUN_MUSIC, OP_PREV);
    }

    public static CommandBase buildPlayNextCmd() {
        return function("PlayNextCmd", FUN_MUSIC, OP_NEXT);
    }

    public static CommandBase buildNextPlaymodeCmd() {
        return function("NextPlaymodeCmd", FUN_MUSIC, OP_NEXT_PLAYMODE);
    }

    public static CommandBase buildAuxPlayOrPauseCmd() {
        return function("AuxPlayOrPauseCmd", FUN_AUX, OP_PLAY_OR_PAUSE);
    }

    public static CommandBase buildRestoreCmd() {
        return function("RestoreCmd", FUN_PUBLIC, OP_RESTORE);
    }

    public static CommandBase buildRestoreModeCmd() {
        return function("RestoreModeCmd", FUN_PUBLIC, OP_RESTORE_MODE);
    }

    public static CommandBase buildRestorePlayPrevCmd() {
        return function("RestorePlayPrevCmd", FUN_PUBLIC, OP_RESTORE_PREV);
    }

    public static CommandBase buildRestorePlayNextCmd() {
        return function("RestorePlayNextCmd", FUN_PUBLIC, OP_RESTORE_NEXT);
    }

    public static CommandBase buildRestorePlayCmd() {
        return function("RestorePlayCmd", FUN_PUBLIC, OP_RESTORE_PLAY);
    }

    public static CommandBase buildRestorePauseCmd() {
        return function("RestorePauseCmd", FUN_PUBLIC, OP_RESTORE_PAUSE);
    }

    public static CommandBase buildSwitchAuxModeCmd() {
        return new CommandBase(ID_SWITCH_MODE, "SwitchModeCmd").setParamData(new byte[]{FUN_AUX});
    }

    public static CommandBase buildPhoneCallCmd(String number) {
        return new CommandBase(ID_PHONE_CALL, "PhoneCallCmd").setParamData(number.getBytes());
    }

    public static CommandBase buildPushStartTtsCmd() {
        return new CommandBase(ID_START_TTS, "StartTtsCmd");
    }

    public static CommandBase buildSyncTimeCmd() {
        return new CommandBase(ID_SYNC_TIME, "SyncTimeCmd")
                .setParamData(ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array());
    }

    public static CommandBase buildSendPathDataCmd(PathData path) {
        return new CommandBase(ID_BROWSE_PATH, "PathDataCmd").setParamData(ByteBuffer.allocate(7)
                .putInt(path.getDevHandler()).putShort(path.getStartIndex()).put(path.getReadNum()).array());
    }
}
