/*
 * Stand-in for the speaker itself (the hardware the JL SDK talks to): its state, and its answers
 * to the commands of CommandBuilder. Volume, playback, play mode, EQ, function mode, alarms and
 * the file being played change with the commands; system-info queries answer from that state.
 * Next / previous step through the folder the track was played from. An EQ band of 127 is the
 * band of the chosen preset (EQ_PRESETS); in mode 6 (custom) the band keeps its value.
 * When volume, EQ, function, play status or track change, the speaker sends a notice of them.
 */
package com.jieli.bluetooth.impl;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class SpeakerDevice {
    public static final int STATUS_OK = 0, STATUS_UNKNOWN_COMMAND = 2;
    public static final int MAX_VOLUME = 31;
    /** function mask: 1 BT, 2 music, 4 RTC, 8 AUX, 0x10 FM */
    public static final int FUNCTION_MASK = 1 | 2 | 4 | 8 | 0x10;
    /** the file types it plays, as the file-type attribute answers them */
    public static final String FORMATS = "MP3,WMA,WAV,FLAC,APE";
    /** bands of the presets 0..5: normal, rock, pop, classical, jazz, country */
    public static final byte[][] EQ_PRESETS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {8, 6, 4, 0, 2, 4, 6, 8, 8, 8},
            {2, 4, 6, 8, 6, 4, 2, 2, 4, 4},
            {6, 6, 4, 2, 0, 0, 2, 4, 6, 6},
            {4, 4, 2, 4, 6, 6, 4, 2, 4, 4},
            {2, 4, 4, 2, 0, 2, 4, 6, 4, 2}};

    public int volume = 16;
    public boolean playing;
    public int playMode;
    public byte eqMode;
    public byte[] eqValues = new byte[10];
    public byte curFunction = CommandBuilder.FUN_MUSIC;
    public boolean auxPlaying;
    public int battery = 80;
    public FileStruct currentFile;
    private Folder playingFolder;
    public final List<byte[]> alarms = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();
    /** Hears the speaker's notices (set by JL_BluetoothManager). */
    Consumer<SysInfoResponse> notices;

    public synchronized TargetInfoResponse targetInfo() {
        TargetInfoResponse r = new TargetInfoResponse();
        r.functionMask = FUNCTION_MASK;
        r.curFunction = curFunction;
        r.volume = volume;
        r.maxVol = MAX_VOLUME;
        r.quantity = battery;
        r.versionName = "1.0.0";
        r.protocolVersion = "1.0";
        r.platform = 0;
        r.license = "";
        return r;
    }

    public synchronized boolean playFile(FileStruct file, SDCardBean card) {
        if (file == null || !file.isFile()) {
            return false;
        }
        List<SysInfoResponse> before = notified();
        currentFile = file;
        playingFolder = FileBrowseManager.getInstance().getCurrentReadFile(card);
        curFunction = CommandBuilder.FUN_MUSIC;
        playing = true;
        notifyChanges(before);
        return true;
    }

    /** Carries out a command; sets its status (and its answer for queries). */
    synchronized void handle(CommandBase cmd) {
        byte[] p = cmd.getParamData();
        List<SysInfoResponse> before = notified();
        switch (cmd.getId()) {
            case GetSysInfoCmd.ID: {
                GetSysInfoCmd get = (GetSysInfoCmd) cmd;
                get.setResponse(new SysInfoResponse(get.getFunction(), attrs(get.getFunction(), get.getMask())));
                break;
            }
            case CommandBuilder.ID_SET_SYS_INFO:
                setAttrs(p);
                break;
            case CommandBuilder.ID_FUNCTION:
                function(p[0], p[1], Arrays.copyOfRange(p, 2, p.length));
                break;
            case CommandBuilder.ID_SWITCH_MODE:
                curFunction = p[0];
                break;
            case CommandBuilder.ID_PHONE_CALL:
                calls.add(new String(p, StandardCharsets.UTF_8));
                break;
            case CommandBuilder.ID_START_TTS:
            case CommandBuilder.ID_SYNC_TIME:
            case CommandBuilder.ID_BROWSE_PATH:
                break;
            default:
                cmd.setStatus(STATUS_UNKNOWN_COMMAND);
                return;
        }
        cmd.setStatus(STATUS_OK);
        notifyChanges(before);
    }

    private void setAttrs(byte[] p) {
        int i = 1;
        while (i + 1 < p.length) {
            int len = p[i] & 0xff;
            byte type = p[i + 1];
            byte[] data = Arrays.copyOfRange(p, i + 2, i + 1 + len);
            if (type == CommandBuilder.ATTR_VOLUME && data.length > 0) {
                volume = Math.max(0, Math.min(MAX_VOLUME, data[0] & 0xff));
            } else if (type == CommandBuilder.ATTR_EQ && data.length > 0) {
                byte[] preset = data[0] >= 0 && data[0] < EQ_PRESETS.length ? EQ_PRESETS[data[0]] : eqValues;
                eqMode = data[0];
                eqValues = Arrays.copyOfRange(data, 1, data.length);
                for (int b = 0; b < eqValues.length && b < preset.length; b++) {
                    if (eqValues[b] == 127) {
                        eqValues[b] = preset[b];
                    }
                }
            }
            i += 1 + len;
        }
    }

    private void function(byte function, byte op, byte[] data) {
        if (function == CommandBuilder.FUN_AUX && op == CommandBuilder.OP_PLAY_OR_PAUSE) {
            auxPlaying = !auxPlaying;
            return;
        }
        switch (op) {
            case CommandBuilder.OP_PLAY_OR_PAUSE:
                playing = !playing;
                break;
            case CommandBuilder.OP_RESTORE_PLAY:
                playing = true;
                break;
            case CommandBuilder.OP_RESTORE_PAUSE:
                playing = false;
                break;
            case CommandBuilder.OP_PREV:
            case CommandBuilder.OP_RESTORE_PREV:
                step(-1);
                break;
            case CommandBuilder.OP_NEXT:
            case CommandBuilder.OP_RESTORE_NEXT:
                step(1);
                break;
            case CommandBuilder.OP_NEXT_PLAYMODE:
                playMode = (playMode + 1) % 4;
                break;
            case CommandBuilder.OP_RESTORE:
            case CommandBuilder.OP_RESTORE_MODE:
                curFunction = CommandBuilder.FUN_MUSIC;
                break;
            case CommandBuilder.OP_SET_ALARM:
                alarms.add(data);
                break;
            case CommandBuilder.OP_DEL_ALARM:
                for (int i = alarms.size() - 1; i >= 0; i--) {
                    if (Arrays.equals(alarms.get(i), data)) {
                        alarms.remove(i);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Moves to the previous / next file of the folder being played. */
    private void step(int delta) {
        if (currentFile == null || playingFolder == null) {
            return;
        }
        List<FileStruct> files = new ArrayList<>();
        for (FileStruct f : playingFolder.getChildFileStructs()) {
            if (f.isFile()) {
                files.add(f);
            }
        }
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getCluster() == currentFile.getCluster()) {
                currentFile = files.get((i + delta + files.size()) % files.size());
                return;
            }
        }
    }

    /** What the speaker notifies by itself: volume, EQ and function; music status and name. */
    private List<SysInfoResponse> notified() {
        return Arrays.asList(
                new SysInfoResponse(CommandBuilder.FUN_PUBLIC, attrs(CommandBuilder.FUN_PUBLIC, 1 << CommandBuilder.ATTR_VOLUME
                        | 1 << CommandBuilder.ATTR_EQ | 1 << CommandBuilder.ATTR_CUR_FUNCTION)),
                new SysInfoResponse(CommandBuilder.FUN_MUSIC, attrs(CommandBuilder.FUN_MUSIC, 1 << CommandBuilder.ATTR_MUSIC_STATUS
                        | 1 << CommandBuilder.ATTR_MUSIC_NAME)));
    }

    /** Sends a notice of the notified attributes that differ from before. */
    private void notifyChanges(List<SysInfoResponse> before) {
        List<SysInfoResponse> now = notified();
        for (int f = 0; f < now.size(); f++) {
            List<AttrBean> changed = new ArrayList<>();
            for (int i = 0; i < now.get(f).getAttrs().size(); i++) {
                AttrBean attr = now.get(f).getAttrs().get(i);
                if (!Arrays.equals(attr.getAttrData(), before.get(f).getAttrs().get(i).getAttrData())) {
                    changed.add(attr);
                }
            }
            if (!changed.isEmpty() && notices != null) {
                notices.accept(new SysInfoResponse(now.get(f).getFunction(), changed));
            }
        }
    }

    private List<AttrBean> attrs(byte function, int mask) {
        List<AttrBean> list = new ArrayList<>();
        if (function == CommandBuilder.FUN_PUBLIC) {
            add(list, mask, CommandBuilder.ATTR_BATTERY, (byte) battery);
            add(list, mask, CommandBuilder.ATTR_VOLUME, (byte) volume);
            add(list, mask, CommandBuilder.ATTR_DEV_STORAGE, storage());
            add(list, mask, CommandBuilder.ATTR_FILE_TYPE, FORMATS.getBytes(StandardCharsets.UTF_8));
            add(list, mask, CommandBuilder.ATTR_CUR_FUNCTION, curFunction);
            byte[] eq = new byte[eqValues.length + 1];
            eq[0] = eqMode;
            System.arraycopy(eqValues, 0, eq, 1, eqValues.length);
            add(list, mask, CommandBuilder.ATTR_EQ, eq);
        } else if (function == CommandBuilder.FUN_MUSIC) {
            int cluster = currentFile == null ? 0 : currentFile.getCluster();
            int dev = currentFile == null ? 0 : currentFile.getDevIndex();
            add(list, mask, CommandBuilder.ATTR_MUSIC_STATUS, (byte) (playing ? 1 : 0), (byte) dev);
            ByteArrayOutputStream name = new ByteArrayOutputStream();
            byte[] c = CHexConver.intToBytes(cluster);
            name.write(c, 0, c.length);
            byte[] n = currentFile == null || currentFile.getName() == null ? new byte[0]
                    : currentFile.getName().getBytes(StandardCharsets.UTF_8);
            name.write(n, 0, n.length);
            add(list, mask, CommandBuilder.ATTR_MUSIC_NAME, name.toByteArray());
            add(list, mask, CommandBuilder.ATTR_PLAY_MODE, (byte) playMode);
        } else if (function == CommandBuilder.FUN_RTC) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] a : alarms) {
                all.write(a, 0, a.length);
            }
            add(list, mask, CommandBuilder.ATTR_ALARMS, all.toByteArray());
        } else if (function == CommandBuilder.FUN_AUX) {
            add(list, mask, CommandBuilder.ATTR_AUX_STATUS, (byte) (auxPlaying ? 1 : 0));
        } else if (function == CommandBuilder.FUN_FM) {
            add(list, mask, CommandBuilder.ATTR_FM_STATUS, (byte) 0);
        }
        return list;
    }

    /** online bits + four 4-byte handlers, as ParseDataUtil.coverAttrBeanDataToSdCardBean reads */
    private byte[] storage() {
        byte[] data = new byte[17];
        for (SDCardBean card : FileBrowseManager.getInstance().getOnlineDev()) {
            if (card.getIndex() >= 0 && card.getIndex() < 5) {
                data[0] |= 1 << card.getIndex();
            }
            if (card.getIndex() >= 0 && card.getIndex() < 4) {
                System.arraycopy(CHexConver.intToBytes(card.getDevHandler()), 0, data, 1 + 4 * card.getIndex(), 4);
            }
        }
        return data;
    }

    private static void add(List<AttrBean> list, int mask, byte type, byte... data) {
        if ((mask & (1 << type)) != 0) {
            list.add(new AttrBean(type, data));
        }
    }
}
