/*
 * Shows the folders and files of one device storage card (the SDCardBean passed to newInstance)
 * and plays a tapped file on the device. FileBrowseManager holds the browse position for that
 * card: tapping a folder descends with appenBrowse, tapping the header goes up with backBrowse,
 * and each change clears the list until entries arrive through the FileObserver callbacks and are
 * appended page by page through the adapter's load-more hook. The selected row is kept in step
 * with the device's current devIndex and cluster, written on play and read back from Bluetooth and
 * play-mode callbacks. Every listener registered in onCreateView or initView is removed in
 * onDestroyView, along with any pending delayed play.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.base.Logcat;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.bean.MusicNameInfo;
import com.belmelia.universe.activity.devices.bean.MusicStatusInfo;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlCallback;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.ble.BluetoothEventCallbackImpl;
import com.belmelia.universe.ble.HandlerManager;
import com.belmelia.universe.ble.JL_MediaPlayerServiceManager;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener, FileObserver, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String tag = FileListFragment.class.getSimpleName();

    ImageView ivDeviceCurrent;
    TextView tvDeviceCurrent;
    RecyclerView rcFileList;
    private FileListAdapter fileListAdapter;
    /**
     * Set true in onCreateView when Build.BRAND is "oppo" (ignoring case); onItemClick then plays
     * 100 ms after pausing the phone player instead of at once.
     */
    private boolean needDelayPlay = false;

    /**
     * A single reused task, so removing it from the main handler cancels whatever play is still
     * pending.
     */
    private DelayPlayTask delayPlayTask = new DelayPlayTask();

    /**
     * Must be set through newInstance before the view is created; it is used in initView and in
     * every browse, load and play call.
     */
    private SDCardBean sdCardBean;

    public void setSdCardBean(SDCardBean sdCardBean) {
        this.sdCardBean = sdCardBean;
    }


    public static FileListFragment newInstance(SDCardBean sdCardBean) {
        FileListFragment fragment = new FileListFragment();
        fragment.setSdCardBean(sdCardBean);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_file_list, container, false);
        ivDeviceCurrent = root.findViewById(R.id.iv_device_current);
        tvDeviceCurrent = root.findViewById(R.id.tv_device_current);
        rcFileList = root.findViewById(R.id.rc_file_list);
        root.findViewById(R.id.ll_device_current).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "/" in the shown path is taken to mean the card's top level, so the header
                // leads back to the device list. With "SD/Music" it instead clears the list, moves
                // up one folder and shows the parent's path, whose entries then come in through
                // onFileReceiver.
                if(null != tvDeviceCurrent && !tvDeviceCurrent.getText().toString().contains("/")){
                    changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(), DeviceListFragment.class.getSimpleName());
                }else {
                    fileListAdapter.setNewData(new ArrayList<>());
                    FileBrowseManager.getInstance().backBrowse(sdCardBean);
                    tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
                }

            }
        });
        initView();
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            needDelayPlay = true;
        }
        return root;
    }


    @Override
    public void onDestroyView() {
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        FileBrowseManager.getInstance().removeFileObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter can miss play changes made while this fragment was not resumed, so its
        // selection is resynced from the device info and only reset when the devIndex or cluster
        // differs.
        byte devIndex = BluetoothClient.getInstance().getDeviceInfo().getCurrentDevIndex();
        int cluster = BluetoothClient.getInstance().getDeviceInfo().getCluster();
        Logcat.d("Sen","======onresume=========" + "devIndex="+devIndex+"\tcluster=" + cluster);
        if(fileListAdapter.getDevIndex() != devIndex || fileListAdapter.getSelectedCluster() != cluster){
            Logcat.d("Sen","======onresume setSelected=========");
            fileListAdapter.setSelected(devIndex, cluster);
        }
    }

    private void initView() {
        // Entries already read for the current folder are shown at once; the observer is added
        // before further reads are triggered so their results reach this adapter.
        Folder folder = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
        fileListAdapter = new FileListAdapter();
        fileListAdapter.setOnItemClickListener(this);
        rcFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcFileList.setAdapter(fileListAdapter);
        rcFileList.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL));
        tvDeviceCurrent.setText(folder.getPathString());
        FileBrowseManager.getInstance().addFileObserver(this);
        fileListAdapter.setNewData(folder.getChildFileStructs());
        fileListAdapter.disableLoadMoreIfNotFullPage(rcFileList);
        fileListAdapter.setOnLoadMoreListener(this, rcFileList);
        fileListAdapter.setEmptyView(R.layout.layout_no_data);
        // A folder that has been read to the end gets no load-more footer.
        if (folder.isLoadFinished(false)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileListAdapter.loadMoreEnd();
                }
            });
        }
        // An empty list of a folder not yet fully read triggers the first page here, because the
        // adapter only requests more when the user scrolls to the end.
        if (fileListAdapter.getData().size() < 1 && !folder.isLoadFinished(false)) {
            onLoadMoreRequested();
        } else if (folder.isLoadFinished(false)) {
            fileListAdapter.loadMoreEnd();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileStruct fileStruct = fileListAdapter.getItem(position);
        // Files are played, anything else is treated as a folder and opened.
        if (fileStruct.isFile()) {
            if (BluetoothClient.getInstance().isConnected()) {
                BluetoothClient.getInstance().getDeviceInfo().isStSdk();
            }
            boolean isPlaying = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
            // The phone's own player is paused first so it and the device do not play together.
            if (isPlaying) {
                Logcat.e("sen", "-----pause------" + Build.BRAND);
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
            if (needDelayPlay && isPlaying) {
                // Tapping again within 100 ms cancels the earlier pending play, so only the last
                // tapped file is played.
                HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
                delayPlayTask.setFileStruct(fileStruct);
                HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 100);
            } else {
                // After starting playback the mode is set to 1 and the file's devIndex and cluster
                // are stored in the device info, which onResume compares against to restore the
                // highlight.
                FileBrowseManager.getInstance().playFile(fileStruct,sdCardBean);
                PlayControlImpl.getInstance().updateMode((byte) 1);
                BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
                BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
                fileListAdapter.setSelected(fileStruct.getDevIndex(),fileStruct.getCluster());
            }
        }else {
            // The list is cleared after descending; the new folder's entries arrive later through
            // onFileReceiver.
            FileBrowseManager.getInstance().appenBrowse(fileStruct,sdCardBean);
            fileListAdapter.setNewData(new ArrayList<>());
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        JL_Log.e("sen","--------onLoadMoreRequested-----");
        // loadMore is called even when the adapter is null; only the footer update is skipped.
        // LOAD_MORE_END hides the footer, LOAD_MORE_REQUESTED resets it for the next page, 0
        // leaves it unchanged and any other value shows the failed state.
        int status = FileBrowseManager.getInstance().loadMore(sdCardBean);
        if (null == fileListAdapter) {
            return;
        }
        if (status == FileBrowseManager.LOAD_MORE_END) {
            fileListAdapter.loadMoreEnd();
        } else if (status == FileBrowseManager.LOAD_MORE_REQUESTED) {
            fileListAdapter.loadMoreComplete();
        } else if (status != 0) {
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onFileReceiver(List<FileStruct> fileStructs) {
        // The adapter is changed only on the main handler, and the activity is checked again
        // inside the posted task because it may run after the view has been torn down.
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != fileListAdapter && null != getActivity() && !getActivity().isDestroyed()) {
                    fileListAdapter.addData(fileStructs);
                }
            }
        });
    }

    @Override
    public void onFileReadStop(boolean isLoadFinish) {
        JL_Log.e("sen","--------onFileReadStop-----"+isLoadFinish);
        // isLoadFinish true means the folder has no more entries, so the footer is hidden;
        // otherwise it is reset so scrolling can ask for the next page.
        if (isLoadFinish) {
            fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.loadMoreComplete();
        }
        dismissLoadDialog();
    }

    @Override
    public void onFileReadStart() {
        showLoadDialog();
    }

    @Override
    public void onFileReadFailed(int errorCode) {
        fileListAdapter.loadMoreFail();
        dismissLoadDialog();
    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
        // The card is matched by device handler; while any listed card has the same handler this
        // fragment stays, otherwise it is replaced by the device list.
        for(SDCardBean s : sdCardBeans){
            if(s.getDevHandler() == sdCardBean.getDevHandler()){
                return;
            }
        }
        changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(), DeviceListFragment.class.getSimpleName());
    }

    /**
     * fragment change
     */
    public void changeFragment(int view_content, Fragment fragment, String tag) {
        // Does nothing unless the container view exists in the current activity. The new fragment
        // replaces the container's content and is put on the back stack so Back returns here;
        // commitAllowingStateLoss lets the commit go through after the activity has saved its
        // state instead of throwing.
        if (fragment == null || getActivity() == null || null == getActivity().findViewById(view_content))
            return;

        FragmentManager ft = getActivity().getSupportFragmentManager();
        if (null != ft) {
            FragmentTransaction fts = ft.beginTransaction();
            if (null != fts) {
                if (!TextUtils.isEmpty(tag)) {
                    fts.replace(view_content, fragment, tag);
                } else {
                    fts.replace(view_content, fragment);
                }
                fts.addToBackStack(null);
                fts.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs the same play steps as the immediate branch of onItemClick, for the file last passed to
     * setFileStruct.
     */
    private class DelayPlayTask implements Runnable {

        FileStruct fileStruct;

        public void setFileStruct(FileStruct fileStruct) {
            this.fileStruct = fileStruct;
        }

        @Override
        public void run() {
            if (null == fileStruct) return;
            FileBrowseManager.getInstance().playFile(fileStruct,sdCardBean);
            PlayControlImpl.getInstance().updateMode((byte) 1);
            BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
            BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
            fileListAdapter.setSelected(fileStruct.getDevIndex(),fileStruct.getCluster());
        }
    }

    /**
     * A play mode change redraws every row so the highlight reflects the new mode.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            if (null != fileListAdapter) {
                fileListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A track name change carries only a cluster, so the current devIndex is kept; a status change
     * carries only the device, so the current cluster is kept.
     */
    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onMusicNameChange(MusicNameInfo musicNameInfo) {
            super.onMusicNameChange(musicNameInfo);
            if (null != fileListAdapter) {
                fileListAdapter.setSelected(fileListAdapter.getDevIndex(), musicNameInfo.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            if (null != fileListAdapter) {
                fileListAdapter.setSelected(musicStatusInfo.getCurrentDev(), fileListAdapter.getSelectedCluster());
            }
        }
    };

    @Override
    public void OnFlayCallback(boolean isPlay) {
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying()) {
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
        }
        if (BluetoothClient.getInstance().isConnected() && BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }
    }


    private void showLoadDialog() {

        JL_Log.e(tag,"-------------------showLoadDialog------------------");
    }

    private void dismissLoadDialog() {

        JL_Log.e(tag,"-------------------dismissLoadDialog------------------");
    }
}
