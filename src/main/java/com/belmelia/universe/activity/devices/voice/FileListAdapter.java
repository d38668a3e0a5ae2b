/*
 * Shows one device's directory entries, each with a file or folder icon and its name. The entry
 * whose cluster and device index match the values passed to setSelected is marked selected, but
 * only while the play controller's mode is 1.
 */
package com.belmelia.universe.activity.devices.voice;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.filebrowse.bean.FileStruct;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.devices.voice.playcontroller.PlayControlImpl;

import java.util.ArrayList;

public class FileListAdapter extends BaseQuickAdapter<FileStruct, BaseViewHolder> {
    /**
     * Both fields stay 0 until setSelected is called, and each call redraws every row.
     */
    private int selectedCluster; // 当前选中的文件簇号
    private byte devIndex; // 当前的设备索引号

    public byte getDevIndex() {
        return devIndex;
    }

    public void setSelected(byte devIndex, int clus) {
        this.devIndex = devIndex;
        this.selectedCluster = clus;
        notifyDataSetChanged();
    }

    public int getSelectedCluster() {
        return selectedCluster;
    }

    public FileListAdapter() {
        super(R.layout.item_file_list_item, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, FileStruct fileStruct) {
        if (holder == null || fileStruct == null) return;
        holder.setImageResource(R.id.iv_file_type,fileStruct.isFile()?R.drawable.ic_file:R.drawable.ic_folder);

        boolean selected =isSelected(fileStruct);
        holder.getView(R.id.tv_file_name).setSelected(selected);
        // The text is always black, so selection shows only through the view's selected state.
        holder.setTextColor(R.id.tv_file_name, Color.BLACK);
        holder.setText(R.id.tv_file_name, fileStruct.getName());
    }

    private boolean isSelected(FileStruct fileStruct) {
        if (fileStruct == null) return false;
        // Nothing is highlighted outside mode 1. For example, cluster 42 on device 1 in mode 3 is
        // not selected, even when it matches.
        return fileStruct.getCluster() == selectedCluster && fileStruct.getDevIndex() == devIndex && PlayControlImpl.getInstance().getMode()==1;
    }
}
