/*
 * Callbacks through which connection, firmware-download, upgrade, sync-dialog and unbind steps are
 * reported to whichever class implements them.
 */
package com.belmelia.universe.ble;

/**
 * 类描述：蓝牙的状态记录
 */
public interface OnBleStepListener {

    void readyUpgrade(boolean readyUpgrade, String upgradeAddress);

    //正在下载设备固件
    void readyUpgradeFirnWare(String firnWarePath);

    //下载设备固件出错
    void readyUpgradeFirnWareErro();

    void connectSuccess();

    void connectFailed();

    void showSyncDialog();
    void hideSyncDialog();

    //隐藏升级框
    void hideUpgradeDialog();

    void unbindRefreshUserInfo();
}
