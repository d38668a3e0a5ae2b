/*
 * Stand-in for the speaker SDK (JL file browsing). The speaker's storage is held here as the
 * device reports it (mount/unmount); browsing walks that tree, playFile asks the connected
 * speaker (JL_BluetoothManager) to play. Lyrics files cannot be read from the stand-in device.
 */
package com.jieli.filebrowse;

import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileBrowseManager {
    public static final int LOAD_MORE_REQUESTED = 1;
    public static final int LOAD_MORE_END = 3;
    public static final int ERROR_LRC_UNAVAILABLE = 0x2001;
    public static final int ERROR_NO_DEVICE = 0x2002;

    private static final FileBrowseManager INSTANCE = new FileBrowseManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FileObserver> observers = new CopyOnWriteArrayList<>();
    private final List<LrcReadObserver> lrcObservers = new CopyOnWriteArrayList<>();
    private final List<SDCardBean> online = new ArrayList<>();
    private final Map<Integer, Folder> roots = new HashMap<>();
    private final Map<Integer, Folder> current = new HashMap<>();

    public static FileBrowseManager getInstance() {
        return INSTANCE;
    }

    /** The speaker reports a storage device with its content. */
    public synchronized void mount(SDCardBean card, Folder root) {
        unmountQuietly(card.getDevHandler());
        card.setOnline(true);
        online.add(card);
        roots.put(card.getDevHandler(), root);
        current.put(card.getDevHandler(), root);
        notifySdCards();
    }

    /** The speaker reports a storage device removed. */
    public synchronized void unmount(int devHandler) {
        unmountQuietly(devHandler);
        notifySdCards();
    }

    private void unmountQuietly(int devHandler) {
        for (int i = online.size() - 1; i >= 0; i--) {
            if (online.get(i).getDevHandler() == devHandler) {
                online.remove(i);
            }
        }
        roots.remove(devHandler);
        current.remove(devHandler);
    }

    private void notifySdCards() {
        final List<SDCardBean> cards = new ArrayList<>(online);
        main.post(() -> {
            for (FileObserver o : observers) {
                o.onSdCardStatusChange(cards);
            }
        });
    }

    public synchronized List<SDCardBean> getOnlineDev() {
        return new ArrayList<>(online);
    }

    public synchronized Folder getCurrentReadFile(SDCardBean card) {
        return current.get(card.getDevHandler());
    }

    /** Enters a folder of the current one and reads it. */
    public synchronized void appenBrowse(FileStruct dir, SDCardBean card) {
        Folder folder = current.get(card.getDevHandler());
        Folder sub = folder == null ? null : folder.getSubFolder(dir.getCluster());
        if (sub == null) {
            fail(ERROR_NO_DEVICE);
            return;
        }
        current.put(card.getDevHandler(), sub);
        read(sub, true);
    }

    /** Goes back to the parent folder. */
    public synchronized void backBrowse(SDCardBean card) {
        Folder folder = current.get(card.getDevHandler());
        if (folder != null && folder.getParent() != null) {
            current.put(card.getDevHandler(), folder.getParent());
            read(folder.getParent(), true);
        }
    }

    /** Reads the rest of the current folder: LOAD_MORE_END when all is read already. */
    public synchronized int loadMore(SDCardBean card) {
        Folder folder = current.get(card.getDevHandler());
        if (folder == null || folder.isLoadFinished(false)) {
            return LOAD_MORE_END;
        }
        read(folder, false);
        return LOAD_MORE_REQUESTED;
    }

    /** Reads the rest of the folder; delivers all that is read of it (whole) or only the rest. */
    private void read(final Folder folder, boolean whole) {
        folder.setLoadFinished(true);
        List<FileStruct> rest = folder.readRest();
        final List<FileStruct> entries = whole ? folder.getChildFileStructs() : rest;
        main.post(() -> {
            for (FileObserver o : observers) {
                o.onFileReadStart();
                o.onFileReceiver(entries);
                o.onFileReadStop(true);
            }
        });
    }

    private void fail(final int code) {
        main.post(() -> {
            for (FileObserver o : observers) {
                o.onFileReadFailed(code);
            }
        });
    }

    /** Asks the connected speaker to play the file. */
    public void playFile(FileStruct file, SDCardBean card) {
        final boolean ok = JL_BluetoothManager.getDevice().playFile(file, card);
        main.post(() -> {
            for (FileObserver o : observers) {
                o.OnFlayCallback(!ok);
            }
        });
    }

    /** Forgets where each device was browsed; browsing starts again at the roots. */
    public synchronized void cleanCache() {
        current.clear();
        current.putAll(roots);
    }

    public void addFileObserver(FileObserver o) {
        if (!observers.contains(o)) {
            observers.add(o);
        }
    }

    public void removeFileObserver(FileObserver o) {
        observers.remove(o);
    }

    public void addLrcReadObserver(LrcReadObserver o) {
        if (!lrcObservers.contains(o)) {
            lrcObservers.add(o);
        }
    }

    public void removeLrcReadObserver(LrcReadObserver o) {
        lrcObservers.remove(o);
    }

    /** The stand-in device keeps no lyrics: the read starts and fails. */
    public void startLrcRead(FileStruct file) {
        main.post(() -> {
            for (LrcReadObserver o : lrcObservers) {
                o.onLrcReadStart();
                o.onLrcReadFailed(ERROR_LRC_UNAVAILABLE);
            }
        });
    }
}
