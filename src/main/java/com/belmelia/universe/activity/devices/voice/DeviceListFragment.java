/*
 * Lists the storage devices that FileBrowseManager reports online and acts on taps. An entry whose
 * index is below 4 opens its file list, index 4 asks the device to switch to aux mode, and index 5
 * clears the file-browse cache. The list is built in onCreateView. It is rebuilt whenever the
 * observer registered there reports an SD-card status change, and that observer is removed in
 * onDestroyView. onActivityCreated fills the supported-format label, either from the cached device
 * info or by querying the device asynchronously.
 */
package com.belmelia.universe.activity.devices.voice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;
import com.belmelia.universe.ble.BluetoothClient;
import com.belmelia.universe.view.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    TextView tvSupportFormat;
    RecyclerView rcDeviceList;
    private SDCardListAdapter mSdCardListAdapter;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    /**
     * Only card status changes are handled. The list passed in is ignored in favour of
     * getOnlineDev, so the aux filter is applied each time.
     */
    private FileObserver fileObserver = new FileObserver() {
        @Override
        public void onFileReadStart() {}

        @Override
        public void onFileReadStop(boolean isSuccess) {}

        @Override
        public void onFileReadFailed(int errorType) {}

        @Override
        public void OnFlayCallback(boolean isError) {}

        @Override
        public void onFileReceiver(List<FileStruct> list) {}

        @Override
        public void onSdCardStatusChange(List<SDCardBean> onlineSdCards) {
            // Skips callbacks that arrive before onCreateView has built the adapter.
            if(mSdCardListAdapter != null){
                mSdCardListAdapter.setNewData(getOnlineDev());
            }
        }

    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list,container,false);
        tvSupportFormat = view.findViewById(R.id.tv_support_format);
        rcDeviceList = view.findViewById(R.id.rc_device_list);
        rcDeviceList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        rcDeviceList.addItemDecoration(new RecyclerViewDivider(getContext(),DividerItemDecoration.VERTICAL));
        //初始化设备列表
        mSdCardListAdapter = new SDCardListAdapter();
        mSdCardListAdapter.setOnItemClickListener(this);
        //设置设备列表
        mSdCardListAdapter.setNewData(getOnlineDev());
        rcDeviceList.setAdapter(mSdCardListAdapter);
        // Registered after the adapter is set, so the first status callback has somewhere to go.
        FileBrowseManager.getInstance().addFileObserver(fileObserver);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The device is queried only when it is connected and the cached format is empty. In every
        // other case, including when it is not connected, the label shows whatever format string
        // the device info holds.
        if (BluetoothClient.getInstance().isConnected() && TextUtils.isEmpty(BluetoothClient.getInstance().getDeviceInfo().getFormat())) {
            getFileSupportFormat();
        }else {
            tvSupportFormat.setText("支持格式："+BluetoothClient.getInstance().getDeviceInfo().getFormat());
        }
    }

    public List<SDCardBean> getOnlineDev(){
        List<SDCardBean> devList;
        // With aux enabled, every online device is listed. Otherwise entries of type 3 are
        // dropped, so online types [0, 1, 3] give [0, 1].
        if(BluetoothClient.getInstance().isAuxEnable()){
            devList = FileBrowseManager.getInstance().getOnlineDev();
        }else{
            devList = new ArrayList<>();
            for(SDCardBean dev:FileBrowseManager.getInstance().getOnlineDev()){
                if(dev.getType() != 3){
                    devList.add(dev);
                }
            }
        }
        return devList;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Chooses the action by the item's index field, not by its list position. Indices above 5
        // do nothing.
        if(mSdCardListAdapter.getData().get(position).getIndex()<4){
            changeFragment(R.id.file_browse_contain,FileListFragment.newInstance(mSdCardListAdapter.getItem(position)),FileListFragment.class.getSimpleName());
        }else if(mSdCardListAdapter.getData().get(position).getIndex()==4){
            handlerLineInClick();
        }else if(mSdCardListAdapter.getData().get(position).getIndex()==5){
            FileBrowseManager.getInstance().cleanCache();
        }
    }

    /**
     * Unlike the FileBrowseFragment version, this always adds the change to the back stack, so
     * Back returns to the device list. commitAllowingStateLoss avoids an exception when the
     * activity's state is already saved. The method quietly does nothing if the container is not
     * in the activity.
     */
    public void changeFragment(int id, Fragment fragment, String tag){
        if(fragment == null || getActivity() == null || getActivity().findViewById(id) == null){
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if(fragmentManager == null){
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(ft == null){
            return;
        }

        // A null or empty tag gives an untagged replace.
        if(!TextUtils.isEmpty(tag)){
            ft.replace(id,fragment,tag);
        }else{
            ft.replace(id,fragment);
        }

        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void handlerLineInClick() {

        if (BluetoothClient.getInstance().getDeviceInfo() == null) return;

        boolean isAiSdk = !BluetoothClient.getInstance().getDeviceInfo().isStSdk();
        // The right-hand test alone decides the result, so the tap is ignored whenever the device
        // function is 3, whatever the mode or SDK.
        if ((PlayControlImpl.getInstance().getMode() == 3 && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == 3 && isAiSdk) || BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == 3) {
            return;
        }
        // Errors from the switch command are dropped, and the local mode stays as it was.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchAuxModeCmd(),  new CommandCallback() {
            @Override
            public void onErrCode(BaseError error) {
            }

            @Override
            public void onCommandResponse(CommandBase cmd) {
                if (cmd.getStatus() == 0) {
                    // On status 0 the local play controller records mode 3 right away, so its
                    // other readers see the switch.
                    PlayControlImpl.getInstance().updateMode((byte) 3);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removed before super so that no status callback reaches the adapter after the view is
        // gone.
        FileBrowseManager.getInstance().removeFileObserver(fileObserver);
        super.onDestroyView();
    }

    //获取文件支持格式
    private void getFileSupportFormat(){
        BluetoothClient.getInstance().getFileFormat(new CommandCallback() {
            @Override
            public void onErrCode(BaseError baseError) {}

            @Override
            public void onCommandResponse(CommandBase commandBase) {
                if(commandBase.getStatus() == 0){
                    // The response to getFileFormat is expected to be a GetSysInfoCmd, and the
                    // cast depends on that.
                    GetSysInfoCmd sysInfoCmd = (GetSysInfoCmd) commandBase;
                    SysInfoResponse sysInfoResponse = sysInfoCmd.getResponse();
                    List<AttrBean> sysInfoList = sysInfoResponse.getAttrs();
                    // An empty attribute list leaves the label unchanged.
                    if (sysInfoList.size() < 1) {
                        return;
                    }
                    // The first attribute's bytes are decoded with the platform default charset to
                    // give the format text.
                    String retFormat = new String(sysInfoList.get(0).getAttrData());
                    JL_Log.e("sen","support format:"+retFormat);
                    if(tvSupportFormat != null) {
                        tvSupportFormat.setText("支持格式："+retFormat);
                    }
                }
            }
        });
    }
}
