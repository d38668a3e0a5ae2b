/* Stand-in for the speaker SDK (JL file browsing): observer of folder reads and storage changes. */
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {
    void onFileReceiver(List<FileStruct> fileStructs);

    void onFileReadStop(boolean isLoadFinish);

    void onFileReadStart();

    void onFileReadFailed(int errorCode);

    void onSdCardStatusChange(List<SDCardBean> onlineSdCards);

    /** the answer to playFile */
    void OnFlayCallback(boolean isError);
}
