/*
 * Stand-in for the speaker SDK (JL): the connection to the speaker. There is no radio link: the
 * speaker is SpeakerDevice in this process. connect() links to it, commands are carried out by it
 * and answered on the main thread; listeners hear connection changes.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.tool.DeviceAddrManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_BluetoothManager {
    public static final int CONNECTION_OK = 0, CONNECTION_DISCONNECT = 2;
    private static JL_BluetoothManager instance;
    private static final SpeakerDevice DEVICE = new SpeakerDevice();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IBluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
    private BluetoothOption option = new BluetoothOption();
    private volatile BluetoothDevice connected;

    private JL_BluetoothManager(Context context) {
        DEVICE.notices = info -> {
            final BluetoothDevice device = connected;
            if (device != null) {
                main.post(() -> {
                    for (IBluetoothEventListener l : listeners) {
                        l.onDeviceCommand(device, new UpdateSysInfoCmd(info));
                    }
                });
            }
        };
    }

    public static synchronized JL_BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new JL_BluetoothManager(context);
        }
        return instance;
    }

    /** The speaker the stand-in talks to. */
    public static SpeakerDevice getDevice() {
        return DEVICE;
    }

    /**
     * The option is only stored and nothing here reads it, so its reconnect, MTU, timeout and
     * scan-filter settings have no effect, unlike the SDK, which connects with them.
     */
    public void configure(BluetoothOption option) {
        this.option = option;
    }

    /**
     * Only reports the new adapter state to the listeners and leaves the phone's Bluetooth adapter
     * as it is, unlike the SDK, which turns the adapter on or off.
     */
    public void openOrCloseBluetooth(boolean open) {
        main.post(() -> {
            for (IBluetoothEventListener l : listeners) {
                l.onAdapterStatus(open, false);
            }
        });
    }

    public void addEventListener(IBluetoothEventListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeEventListener(IBluetoothEventListener l) {
        listeners.remove(l);
    }

    public void clearHistoryDeviceRecord() {
        DeviceAddrManager.getInstance().clearHistoryDeviceList();
    }

    public void connect(final BluetoothDevice device) {
        connected = device;
        DeviceAddrManager.getInstance().saveBluetoothDeviceAddr(device.getAddress());
        main.post(() -> {
            for (IBluetoothEventListener l : listeners) {
                l.onConnection(device, CONNECTION_OK);
            }
        });
    }

    public void disconnect() {
        final BluetoothDevice device = connected;
        connected = null;
        if (device != null) {
            main.post(() -> {
                for (IBluetoothEventListener l : listeners) {
                    l.onConnection(device, CONNECTION_DISCONNECT);
                }
            });
        }
    }

    public BluetoothDevice getConnectedDevice() {
        return connected;
    }

    /** What the speaker says about itself (its target info). */
    public TargetInfoResponse getDeviceInfo() {
        return DEVICE.targetInfo();
    }

    /**
     * timeoutMs is ignored, so this stub never fails a command for taking too long, unlike the
     * SDK.
     */
    public void sendCommandAsync(final CommandBase cmd, int timeoutMs, final CommandCallback callback) {
        if (connected == null) {
            if (callback != null) {
                main.post(() -> callback.onErrCode(new BaseError(BaseError.ERR_NOT_CONNECTED, "speaker not connected")));
            }
            return;
        }
        DEVICE.handle(cmd);
        if (callback != null) {
            main.post(() -> callback.onCommandResponse(cmd));
        }
    }

    /** Answers a command the speaker sent to the app. */
    public void sendCommandResponse(CommandBase cmd) {
    }
}
