/*
 * Wraps the JieLi Bluetooth manager in one app-wide object that connects to a device, sends it
 * commands and tracks what the device reports. The private constructor configures the manager and
 * registers a built-in event listener. On a successful connection that listener snapshots the
 * device's info into `deviceInfo`, syncs time when RTC is supported and requests system info.
 * System-info replies and pushed attribute updates both flow into `callbackManager`, which is
 * shared with any other registered listeners. Most command helpers send only when `isConnected()`
 * is true, which needs both a connected device and a non-null `deviceInfo`, and every send goes
 * through the timeout-retry wrapper.
 */
package com.belmelia.universe.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.widget.Toast;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.SDCardBean;
import com.belmelia.universe.VoiceApplication;
import com.belmelia.universe.activity.devices.bean.BatteryInfo;
import com.belmelia.universe.activity.devices.bean.FileFormatInfo;
import com.belmelia.universe.activity.devices.bean.MusicNameInfo;
import com.belmelia.universe.activity.devices.bean.MusicStatusInfo;
import com.belmelia.universe.activity.devices.bean.VolumeInfo;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;

import java.util.List;

public class BluetoothClient {
    private String tag = BluetoothClient.class.getSimpleName();

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile BluetoothClient mInstance;

    /**
     * Null until the first successful connection calls setDeviceInfo; isConnected and the feature
     * checks depend on it being set.
     */
    private DeviceInfo deviceInfo;


    /**
     * Receives attribute lists from both system-info replies and device push notifications, and is
     * the registry that registerEventListener and unregisterEventListener delegate to.
     */
    private CallbackManager callbackManager;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Replaces any earlier snapshot with a fresh DeviceInfo built from the connection's target
     * info, so values from a previous device are not carried over.
     */
    public void setDeviceInfo(TargetInfoResponse deviceInfo) {
        this.deviceInfo = new DeviceInfo();

        this.deviceInfo.setVolume(deviceInfo.getVolume());
        this.deviceInfo.setMaxVolume(deviceInfo.getMaxVol());
        this.deviceInfo.setBattery(deviceInfo.getQuantity());
        this.deviceInfo.setVersion(deviceInfo.getVersionName());
        this.deviceInfo.setProtocolVersion(deviceInfo.getProtocolVersion());
        this.deviceInfo.setType(deviceInfo.getPlatform());
        this.deviceInfo.setLicense(deviceInfo.getLicense());
        this.deviceInfo.setStSdk(deviceInfo.isStSdk());
        // For protocol codes below 21 the mask drops bit 4, the bit isRtcEnable tests; for example
        // a reported mask of 0x1F becomes 0x1B, so syncTime is skipped on connect.
        if (this.deviceInfo.getProtocolVersionCode() < 21) {
            //协议版本低于21时屏蔽RTC功能位
            this.deviceInfo.setFuctionMask(deviceInfo.getFunctionMask() & 0xFFFFB);
        } else {
            this.deviceInfo.setFuctionMask(deviceInfo.getFunctionMask());
        }
        getDeviceInfo().setDeviceFun(deviceInfo.getCurFunction());
        // The player mode is refreshed only when the mandatory-upgrade flag is not 1; function 1
        // or 3 is copied into the mode, and any other value keeps the current mode but still
        // triggers a refresh.
        if (deviceInfo.getMandatoryUpgradeFlag() != 1) {
            if (deviceInfo.getCurFunction() == 1) {
                PlayControlImpl.getInstance().updateMode((byte) 1);
            } else if (deviceInfo.getCurFunction() == 3) {
                PlayControlImpl.getInstance().updateMode((byte) 3);
            }
            Log.e(tag, "current--->" + PlayControlImpl.getInstance().getMode());
            PlayControlImpl.getInstance().refresh();
        }
    }

    /**
     * callbackManager must exist before registerEventListener runs because registration delegates
     * to it; mBluetoothEventCallback is already set because field initializers run before the
     * constructor body.
     */
    private BluetoothClient() {
        callbackManager = new CallbackManager();
        //初始化手表功能
        configureBluetoothManager();
        //注册手表通知回调
        registerEventListener(mBluetoothEventCallback);
    }

    /**
     * Double-checked locking: the outer check avoids locking on every call, and the inner check
     * stops two threads that both saw null from each creating an instance.
     */
    public static BluetoothClient getInstance() {
        if (mInstance == null) {
            synchronized (BluetoothClient.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取连接的设备
     */
    public BluetoothDevice getConnectedDevice() {
        // Asks the manager directly, so this can be non-null before deviceInfo is filled in, which
        // is why isConnected checks both.
        return JL_BluetoothManager.getInstance(VoiceApplication.getContext()).getConnectedDevice();
    }

    /**
     * 配置 工具类  {@link JL_BluetoothManager}
     */
    private void configureBluetoothManager() {
        //配置
        BluetoothOption option = new BluetoothOption();
        // Enables auto-reconnect, a 500 ms dual-mode reconnect interval and a 3000 ms timeout in
        // the option passed to configure below.
        option.setPriority(0);
        option.setReconnect(true);//自动重连
        option.setBleIntervalMs(500);//双模回连间隔
        option.setTimeoutMs(3000);
        // 设置rcsp数据收发最大长度,修改ble mtu
        int maxMtu = 512;
        // The MTU set here also caps the length of RCSP data sent and received.
        option.setMtu(maxMtu);
// 配置连接时过滤的字段
        byte[] scanFilterData = "JLAISDK".getBytes();
        //控制台输出SDK 内部log打印
        JL_Log.setLog(true);
        // Only devices matching this filter string are considered when connecting; the string
        // passes through bytes and back unchanged.
        option.setScanFilterData(new String(scanFilterData));
        // The option has to be applied before Bluetooth is opened so the first connection already
        // uses these settings.
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).configure(option);
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).openOrCloseBluetooth(true);
    }


    /**
     * 清除缓存设备
     */
    public void clearHistoryDeviceRecord() {
        // Clears both the manager's history and the cached address without disconnecting the
        // current device.
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).clearHistoryDeviceRecord();
        DeviceAddrManager.getInstance().removeCacheBluetoothDeviceAddr();
    }

    /**
     * 连接指定的设备
     */
    public void connectToDevice(BluetoothDevice bluetoothDevice) {
        // Returns at once; the outcome arrives later in onConnection with status 0, 1 or 2.
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).connect(bluetoothDevice);
    }


    /**
     * 断开已连接的设备
     */
    public void disconnectDevice() {
        // Does nothing unless a device is connected and deviceInfo is set; otherwise it
        // disconnects and wipes both the history list and the cached address.
        if (isConnected()) {
            JL_BluetoothManager.getInstance(VoiceApplication.getContext()).disconnect();
            DeviceAddrManager.getInstance().clearHistoryDeviceList();
            DeviceAddrManager.getInstance().removeCacheBluetoothDeviceAddr();
        }
    }


    /**
     * 注册监听
     *
     * @param callback callback
     */
    public void registerEventListener(BluetoothEventCallbackImpl callback) {
        callbackManager.registerEventListener(callback);
    }

    /**
     * 取消注册监听
     *
     * @param callback callback
     */
    public void unregisterEventListener(BluetoothEventCallbackImpl callback) {
        callbackManager.unregisterEventListener(callback);
    }

    /**
     * Built-in listener registered by the constructor; it keeps deviceInfo current and routes
     * attribute data to callbackManager.
     */
    private BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {
        private String tag = BluetoothEventCallbackImpl.class.getSimpleName();

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            Log.e(tag, "-----------onConnection--------  device=" + device.getName() + "\tstatus" + status);
            if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() != null) {
                // On status 2, the status that shows the disconnect toast, local playback is
                // paused and audio focus released, but only if a media player exists.
                if (status == 2) {
                    JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
                    JL_MediaPlayerServiceManager.getInstance()
                            .getJl_mediaPlayer()
                            .abandonAudioFocus();
                }
            }
            if (status == 2) {
                Toast.makeText(VoiceApplication.getContext(), "断开连接", Toast.LENGTH_SHORT).show();
            } else if (status == 0) {
                Toast.makeText(VoiceApplication.getContext(), "连接成功", Toast.LENGTH_LONG).show();
                // deviceInfo must be set before the RTC check and the system-info request, because
                // isRtcEnable and isConnected both read it.
                setDeviceInfo(JL_BluetoothManager.getInstance(VoiceApplication.getContext()).getDeviceInfo());
                if (isRtcEnable()) syncTime();
                // GetSysCommandCallback with a null caller still forwards the reply's attributes
                // to callbackManager.
                sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(64), new GetSysCommandCallback(null));
            } else if (status == 1) {
                Toast.makeText(VoiceApplication.getContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            Log.e(tag, "-----------CommandBase--------  cmd=" + command.toString());
            if (command == null) return;

            // Custom commands with id 0xFF are acknowledged by setting status 0 and sending the
            // same command back as the response.
            if (command.getId() == 0xFF) {//自定义命令
                command.setStatus(0);
                CustomCmd cmd = (CustomCmd) command;
                BluetoothClient.getInstance().tryToResponse(command);
            } else if (command instanceof UpdateSysInfoCmd) {//设备属性变化通知
                // Pushed attribute changes take the same handlerAttrChange path as replies to
                // system-info requests.
                SysInfoResponse info = ((UpdateSysInfoCmd) command).getResponse();
                callbackManager.handlerAttrChange(info.getFunction(), info.getAttrs());
            }
        }


        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            Log.e(tag, "-----------onDeviceVadEnd--------  device=" + device.getName());
        }

        @Override
        public void onMusicNameChange(MusicNameInfo musicNameInfo) {
            super.onMusicNameChange(musicNameInfo);
            JL_Log.i(tag, musicNameInfo.toString());
            // Reads deviceInfo without a null check, so it depends on a successful connection
            // having happened first.
            getDeviceInfo().setCluster(musicNameInfo.getCluster());
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            JL_Log.i(tag, musicStatusInfo.toString());
            getDeviceInfo().setCurrentDevIndex(musicStatusInfo.getCurrentDev());
        }

        @Override
        public void onDeviceFunChange(byte bCurFun) {
            super.onDeviceFunChange(bCurFun);
            // Guarded because a function change may arrive before deviceInfo is set.
            if (getDeviceInfo() != null) {
                getDeviceInfo().setDeviceFun(bCurFun);
            }
        }

        @Override
        public void onAuxStatusChange(boolean isPlaying) {
            super.onAuxStatusChange(isPlaying);
        }

        @Override
        public void onBatteryChange(BatteryInfo batteryInfo) {
            super.onBatteryChange(batteryInfo);
            // Like the music callbacks, this writes into deviceInfo without a null check.
            getDeviceInfo().setBattery(batteryInfo.getBattery());
        }

        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            super.onVolumeChange(volumeInfo);
            // The stored volume is the base that adjustVolmeUp and adjustVolmeDown step from.
            if (getDeviceInfo() != null) {
                getDeviceInfo().setVolume(volumeInfo.getVolume());
            }
        }

        @Override
        public void onFileFormatChange(FileFormatInfo fileFormatInfo) {
            super.onFileFormatChange(fileFormatInfo);
            getDeviceInfo().setFormat(fileFormatInfo.getFormat());
        }

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            Log.e(tag, "-----------onAdapterStatus--------  bEnabled=" + bEnabled + "\tbHasBle=" + bHasBle);
        }

        @Override
        public void onDiscoveryStatus(boolean bBle, boolean enable) {
            Log.e(tag, "-----------onDiscoveryStatus--------  bBle=" + bBle + "\tbStart=" + enable);
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            Log.e(tag, "-----------BluetoothDevice--------  device=" + device.getName());
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            Log.e(tag, "-----------onBondStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
            Log.e(tag, "-----------onA2dpStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
            Log.e(tag, "-----------onHfpStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int status) {
            Log.e(tag, "-----------onSppStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            // Logs the raw payload as hex; the data is not otherwise handled here.
            Log.e(tag, "-----------onDeviceData--------  device=" + device.getName() + "\tdata" + CHexConver.byte2HexStr(data, data.length));
        }

        @Override
        public void onError(BaseError error) {
            Log.e(tag, "-----------onError--------  error=" + error);
        }
    };


    /**
     * 向设备回复命令
     *
     * @param command 命令
     */
    public void tryToResponse(CommandBase command) {
        // The response is sent only while the manager reports a connected device; otherwise it is
        // dropped silently.
        if (BluetoothClient.getInstance().getConnectedDevice() != null)
            JL_BluetoothManager.getInstance(VoiceApplication.getContext()).sendCommandResponse(command);
    }

    /**
     * 异步发送命令,状态为超时时延迟500ms重发,最多3次
     */
    public void sendCommandAsync(final CommandBase command, final int timeout, final CommandCallback commandCallback) {
        // Every send is wrapped so a status-3 reply is resent after 500 ms on the main handler;
        // the wrapper reuses itself as the retry callback, so times counts across all attempts of
        // one command.
        JL_BluetoothManager.getInstance(VoiceApplication.getContext()).sendCommandAsync(command, timeout, new CommandCallback() {
            private int times = 0;

            @Override
            public void onCommandResponse(CommandBase cmd) {
                // With times 0, 1 and 2 the command is resent, giving at most three resends; a
                // fourth status-3 reply reaches the caller like any other status.
                if (cmd.getStatus() == 3 && times < 3) {
                    // 重发
                    final CommandCallback retryCallback = this;
                    HandlerManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The counter goes up when the resend actually runs, not when it is
                            // scheduled, so a pending retry is not counted yet.
                            times++;
                            JL_BluetoothManager.getInstance(VoiceApplication.getContext()).sendCommandAsync(command, timeout, retryCallback);
                        }
                    }, 500);
                    return;
                }
                // A null caller callback is allowed; the reply is then used only by the wrapper.
                if (commandCallback != null) {
                    commandCallback.onCommandResponse(cmd);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                // Error codes are never retried; they go straight to the caller.
                if (commandCallback != null) {
                    commandCallback.onErrCode(error);
                }
            }
        });
    }

    /**
     * 以默认超时2000ms异步发送命令
     */
    public void sendCommandAsync(CommandBase command, CommandCallback commandCallback) {
        // Uses the default 2000 ms timeout, still with the retry behaviour above.
        sendCommandAsync(command, 2000, commandCallback);
    }


    /**
     * 读取闹钟列表
     */

    public void readAlarmList(CommandCallback commandCallback) {
        // Wrapped in GetSysCommandCallback so the alarm attributes also reach callbackManager.
        sendCommandAsync(CommandBuilder.buildGetAlarmCmd(), new GetSysCommandCallback(commandCallback));
    }

    /**
     * 删除闹钟
     *
     * @param attr bean
     */
    public void delAlarm(AttrBean attr, CommandCallback command) {
        // Sent without a connection check, unlike the read helpers below.
        sendCommandAsync(CommandBuilder.buildDelAlarmCmd(attr), command);
    }

    /**
     * 添加闹钟
     */
    public void addAndChangeAlarm(AttrBean attr, CommandCallback command) {
        sendCommandAsync(CommandBuilder.buildSetAlarmCmd(attr), command);
    }

    /**
     * 停止闹钟
     */
    public void stopAlarm(CommandCallback command) {

        sendCommandAsync(CommandBuilder.buildStopAlarmCmd(), command);
    }


    /**
     * 调节手表音量 音量区间 0-max
     *
     * @param percent 音量百分比
     */
    public void adjustVolmeByPer(int percent) {
        // When no device is connected the phone's music stream is set instead, scaled from its own
        // maximum.
        if (!isConnected()) {
            AudioManager audioManager = (AudioManager) VoiceApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            int realVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (realVolume * (percent / 100f)), AudioManager.FLAG_SHOW_UI);
        } else {
            // The percentage scales the device maximum and truncates; for example 33 percent of a
            // max of 30 is 9.9, which sends 9.
            int intValue = (int) (deviceInfo.getMaxVolume() * (percent / 100f));
            adjustVolme(intValue);
        }

    }

    /**
     * Takes an absolute level in the device's own range when connected, or in the phone's
     * music-stream range otherwise.
     */
    public void adjustVolme(int intValue) {
        if (!isConnected()) {
            AudioManager audioManager = (AudioManager) VoiceApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, intValue, AudioManager.FLAG_SHOW_UI);
        } else {
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSetVolumeCmd(intValue), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase command) {
                    // Only a status-0 reply announces the new level to callbackManager, paired
                    // with the current maximum; failures and errors are silently ignored.
                    if (command.getStatus() == 0) {
                        callbackManager.handelVolumeChange(new VolumeInfo(BluetoothClient.this.getDeviceInfo().getMaxVolume(), intValue));

                    }
                }

                @Override
                public void onErrCode(BaseError error) {

                }
            });
        }
    }

    public void getFmInfo(CommandCallback commandCallback) {
        // The 3 passed to the builder is used as given; the reply's attributes go to
        // callbackManager as well as to the caller.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildGetFmSysInfoCmd((byte) 3), new GetSysCommandCallback(commandCallback));
    }

    /**
     * 调节手表音量增加
     */
    public void adjustVolmeUp() {
        if (isConnected()) {
            // Steps up by 6 and clamps at the maximum; for example 28 with a max of 30 gives 34,
            // so 30 is sent.
            int current = deviceInfo.getVolume();
            int max = deviceInfo.getMaxVolume();
            int intValue = current + 6;
            adjustVolme(intValue <= max ? intValue : max);
        } else {
            AudioManager audioManager = (AudioManager) VoiceApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 调节手表音量减少
     */
    public void adjustVolmeDown() {
        if (isConnected()) {
            int current = deviceInfo.getVolume();
            // Steps down by 6 and clamps at 0; for example 4 gives -2, so 0 is sent.
            int intValue = current - 6;
            adjustVolme(intValue < 0 ? 0 : intValue);
        } else {
            AudioManager audioManager = (AudioManager) VoiceApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 读取手表信息
     */
    public void getSysInfoCmd() {
        if (isConnected()) {
            // The reply is used only for its attributes, which go to callbackManager.
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(), new GetSysCommandCallback(null));
        }
    }

    /**
     * 读取手表支持的文件格式
     */
    public void getFileFormat(CommandCallback command) {

        if (isConnected()) {
            // Like the other read helpers, this does nothing when disconnected, and the caller's
            // callback is then never invoked.
            sendCommandAsync(CommandBuilder.buildGetBrowseFileTypeCmd(), new GetSysCommandCallback(command));
        }
    }

    /**
     * 读取手表音乐的信息
     */
    public void getDeviceMucicInfo(CommandCallback command) {
        if (isConnected()) {
            // The 7 is passed to the builder as given; the caller sees the raw reply before
            // callbackManager gets the attributes.
            sendCommandAsync(CommandBuilder.buildGetMusicSysInfoCmd(7), new GetSysCommandCallback(command));
        }

    }


    /**
     * 读取设备音乐状态
     */
    public void getDeviceMucicStatusInfo(CommandCallback command) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetMusicStatusInfoCmd(), new GetSysCommandCallback(command));
        }
    }

    /**
     * 读取aux、bt播放状态
     */
    public void getAuxStatusInfo(CommandCallback command) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetAuxPlayStatueCmd(), new GetSysCommandCallback(command));
        }
    }

    /**
     * 读取eq信息
     */
    public void getEqInfo(CommandCallback command) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetEqValueCmd(), new GetSysCommandCallback(command));
        }

    }


    //下一曲
    public void deviceMusicPlayNext(CommandCallback commandCallback) {
        if (isConnected()) {
            // The playback controls here check the connection first and hand the raw reply to the
            // caller without attribute parsing.
            sendCommandAsync(CommandBuilder.buildPlayNextCmd(), commandCallback);
        }
    }

    //上一曲
    public void deviceMusicPlayPrev(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayPrevCmd(), commandCallback);
        }
    }

    //播放
    public void deviceMusicPlay(CommandCallback commandCallback) {
        if (isConnected()) {
            // Play and pause send the same toggle command, so the result depends on the device's
            // current state, not on which method was called.
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), commandCallback);
        }

    }

    //暂停
    public void deviceMusicPause(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), commandCallback);
        }

    }

    //设置播放模式，当前为空实现
    public void deviceMusicSetPlaymode(JL_PlayMode playMode, CommandCallback commandCallback) {
    }

    //下一个循环模式
    public void deviceMusicNextPlaymode(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildNextPlaymodeCmd(), commandCallback);
        }
    }

    //通话
    public void callPhoneRequest(String phoneNumber) {
        // The reply and any error are ignored, and no connection check is made.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildPhoneCallCmd(phoneNumber), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {

            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    //恢复出厂设置
    public void restore(CommandCallback commandCallback) {
        // The restore commands below send without checking the connection; only the retry wrapper
        // stands between them and the manager.
        sendCommandAsync(CommandBuilder.buildRestoreCmd(), commandCallback);
    }

    //切换模式
    public void restorMode(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildRestoreModeCmd(), commandCallback);
    }

    //恢复播放上一曲指令
    public void restorePlayPrev(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayPrevCmd(), commandCallback);
    }

    //播放下一曲
    public void restorePlayNext(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayNextCmd(), commandCallback);
    }

    //恢复播放指令
    public void restorePlay(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayCmd(), commandCallback);
    }

    //暂停指令
    public void restorPause(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildRestorePauseCmd(), commandCallback);
    }

    //aux bt播放控制指令
    public void auxPlayOrPause(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildAuxPlayOrPauseCmd(), commandCallback);
    }

    public void startFileBrowse() {
        PathData pathData = new PathData();
        pathData.setReadNum((byte) 0x0A);
        // Requires at least one online device in FileBrowseManager, and the first one must be an
        // SDCardBean, or this throws before sending.
        pathData.setDevHandler(((SDCardBean) FileBrowseManager.getInstance().getOnlineDev().get(0)).getDevHandler());
        // Requests ten entries (0x0A) starting at index 1 of the first online device.
        pathData.setStartIndex((short) 1);
        sendCommandAsync(CommandBuilder.buildSendPathDataCmd(pathData), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {

            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    /**
     * Micro-AI: 命令设备开始播报TTS数据通知
     */
    public void startTtsPlay() {
        // Sent only to devices whose protocol code is above 20; the null callback is accepted by
        // the wrapper.
        if (getDeviceInfo() != null && getDeviceInfo().getProtocolVersionCode() > 20) {
            sendCommandAsync(CommandBuilder.buildPushStartTtsCmd(), null);
        }
    }

    /**
     * 同步时间
     */
    public void syncTime() {
        // Any reply, whatever its status, triggers an alarm-list read, so time sync and the alarm
        // refresh always run in that order.
        sendCommandAsync(CommandBuilder.buildSyncTimeCmd(), 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                //读取手表alarm
                readAlarmList(null);
            }

            @Override
            public void onErrCode(BaseError error) {
                Log.e(tag, "-getSysInfoCmd- error : " + error.toString());
            }
        });
    }


    /**
     * Adapts a caller's callback for system-info style commands: the caller always sees the raw
     * reply first, then successful replies are parsed for attributes.
     */
    private class GetSysCommandCallback implements CommandCallback {
        private CommandCallback commandCallback;

        public GetSysCommandCallback(CommandCallback commandCallback) {
            this.commandCallback = commandCallback;
        }

        @Override
        public void onCommandResponse(CommandBase command) {
            if (commandCallback != null) {
                commandCallback.onCommandResponse(command);
            }
            // Stops here for any non-zero status, so failed replies never reach callbackManager.
            if (command.getStatus() != 0)
                return;
            // The cast requires the command to be a GetSysInfoCmd, which is what the get-info
            // builders used with this class produce.
            GetSysInfoCmd cmd = (GetSysInfoCmd) command;
            if (cmd.getStatus() != 0) {
                Log.e(tag, command.toString());
                return;
            }
            SysInfoResponse sysInfoResponse = cmd.getResponse();
            List<AttrBean> attrs = sysInfoResponse.getAttrs();
            // Goes through getInstance rather than the outer instance, which is the same object
            // because the class is a singleton.
            BluetoothClient.getInstance().callbackManager.handlerAttrChange(sysInfoResponse.getFunction(), attrs);

        }

        @Override
        public void onErrCode(BaseError error) {
            // Errors are passed on only when a caller callback was given; with null they are
            // dropped.
            if (commandCallback != null) commandCallback.onErrCode(error);
        }
    }


    public boolean isConnected() {
        // Both conditions are needed: the manager can report a device before onConnection has
        // stored deviceInfo.
        return BluetoothClient.getInstance().getConnectedDevice() != null && deviceInfo != null;
    }


    public boolean isMusicEnable() {
        // Each feature check tests one bit of the function mask, here 2 for music, then 8, 1, 4
        // and 0x10, and returns false whenever isConnected is false.
        return isConnected() && (BluetoothClient.getInstance().getDeviceInfo().getFuctionMask() & 2) == 2;
    }

    public boolean isAuxEnable() {
        return isConnected() && (BluetoothClient.getInstance().getDeviceInfo().getFuctionMask() & 8) == 8;
    }

    public boolean isBtEnable() {
        return isConnected() && (BluetoothClient.getInstance().getDeviceInfo().getFuctionMask() & 1) == 1;
    }

    public boolean isRtcEnable() {
        return isConnected() && (BluetoothClient.getInstance().getDeviceInfo().getFuctionMask() & 4) == 4;
    }

    public boolean isFmEnable() {
        return isConnected() && (BluetoothClient.getInstance().getDeviceInfo().getFuctionMask() & 0x10) == 0x10;
    }

    public boolean isEqEnable() {
        // Unlike the other checks, EQ needs no mask bit, only a connection.
        return isConnected();
    }
}
