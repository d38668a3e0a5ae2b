/*
 * Shows the user's saved devices, passed in through the "DeviceList" extra, in a list and lets the
 * user connect to, rename, re-picture, unbind and configure them. Tapping a row connects: dev_ids
 * starting with "SQT" go through BluetoothClient search and connect in goConnectVoice, and all
 * others go through SQDeviceControl.switchOtherDevice. Connection results come back by two routes:
 * bluetoothEventCallback for the "SQT" entries and an RxBus RxConnectListener subscription for the
 * rest. Both routes recompute each row's connected flag and refresh the adapter. Renaming runs
 * through Retrofit in a coroutine, while unbinding and list reloads use Volley, and each success
 * posts a home-list refresh to MainHomeFragment. onDestroy releases the subscription and, only if
 * it was registered, the Bluetooth listener.
 */
package com.belmelia.universe.activity.devices

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.MainHomeFragment
import com.belmelia.universe.activity.mine.adapter.SavedDeviceAdapter
import com.belmelia.universe.ble.BleManager
import com.belmelia.universe.ble.BluetoothClient
import com.belmelia.universe.ble.BluetoothEventCallbackImpl
import com.belmelia.universe.ble.SQDeviceControl
import com.belmelia.universe.ble.data.BleDevice
import com.belmelia.universe.control.Global
import com.belmelia.universe.control.VolleySingleton
import com.belmelia.universe.database.entity.SQPost
import com.belmelia.universe.entity.RxConnectListener
import com.belmelia.universe.entity.SQUserDevice
import com.belmelia.universe.model.api.RetrofitClient
import com.belmelia.universe.service.BLEUtils
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.SPPrivateUtils
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.ProgressDialog
import com.belmelia.universe.view.iosdialog.BottomSheetImageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import rx.Subscription
import rx.functions.Action1

class DeviceManagerActivity : BaseActivity() {

    /**
     * Only one progress dialog is referenced at a time: both showProgressDialog variants dismiss
     * the current one before building a new one, and the connect and network callbacks hide it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * The same list instance is handed to SavedDeviceAdapter, so every change here is made in
     * place and followed by notifyDataSetChanged. Row positions from the adapter index straight
     * into this list.
     */
    private var savedDeviceList = ArrayList<SQUserDevice>()
    private var savedDeviceAdapter: SavedDeviceAdapter? = null

    @BindView(R.id.recycler_list_saved)
    lateinit var savedDeviceRecycler: RecyclerView

    @BindView(R.id.title)
    lateinit var mTitle: TextView
    /**
     * Set the first time goConnectVoice registers bluetoothEventCallback, so the listener is added
     * at most once. onDestroy reads it to decide whether to unregister.
     */
    var registerBleEvent = false

    /**
     * Assigned near the end of onCreate and read without a check in onDestroy, so onCreate must
     * reach the subscription step.
     */
    private lateinit var rxSubscription: Subscription

    /**
     * Registered with BluetoothClient only when an "SQT" connection is started. It reacts only to
     * connection changes for those entries.
     */
    val bluetoothEventCallback: BluetoothEventCallbackImpl = object : BluetoothEventCallbackImpl() {
        override fun onDeviceFunChange(fn: Byte) {
            super.onDeviceFunChange(fn)
        }

        override fun onConnection(device: BluetoothDevice, status: Int) {
            super.onConnection(device, status)
            // Only status 0 is acted on here. For any other status the event goes only to the
            // super implementation, and the rows keep their flags.
            if (status == 0) {
                hideProgressDialog()
                // Only "SQT" rows are touched, matched by the Bluetooth device name. For example,
                // rows SQT-A, SQT-B and SQB-C with device name SQT-B end as 0, 1 and untouched.
                for (userDevice in savedDeviceList) {
                    if (userDevice.dev_id.startsWith("SQT")) {
                        if (userDevice.dev_id.equals(device.name)) {
                            userDevice.connected = 1
                        } else {
                            userDevice.connected = 0
                        }
                    }
                }
                if (savedDeviceAdapter != null) {
                    savedDeviceAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_manager)
        appManager.addActivity(this)
        // Binding has to follow setContentView, because the lateinit view fields are filled from
        // the inflated layout and would throw if read unbound.
        ButterKnife.bind(this)
        mTitle.text = "管理设备"
        // The extra's elements are copied into this activity's own list before the adapter is
        // built, so the first layout already shows them.
        savedDeviceList.addAll(intent!!.getParcelableArrayListExtra<SQUserDevice>("DeviceList"))
        savedDeviceAdapter = SavedDeviceAdapter(this, savedDeviceList)
        savedDeviceRecycler.setHasFixedSize(true)
        savedDeviceRecycler.layoutManager = LinearLayoutManager(this)
        savedDeviceRecycler.adapter = savedDeviceAdapter

        // Both callbacks receive an adapter position and look the device up in savedDeviceList at
        // tap time.
        savedDeviceAdapter?.setDeviceManagerClickListener(object : SavedDeviceAdapter.OnDeviceManagerClickListener {
            /**
             * 音箱(SQT)走音箱连接流程，其他设备切换蓝牙连接到所选设备
             */
            override fun onItemClick(position: Int) {
                val device = savedDeviceList[position]
                if (device.dev_id.startsWith("SQT")) {
                    goConnectVoice(device)
                } else {
                    // Entries without an address cannot be switched to, so the tap is ignored.
                    if (TextUtils.isEmpty(device.dev_address)) return
                    // If another BLE device is connected, the user must confirm before switching.
                    // If the selected device is already the connected one, nothing happens. If
                    // nothing is connected, the switch starts at once. In every case the RxBus
                    // subscriber later hides the dialog and marks the row.
                    if (BleManager.getInstance().connectedDevice != null) {
                        if (BleManager.getInstance().connectedDevice.mac != device.dev_address) {      //如果当前已连接的蓝牙不是在这个列表选择要连接的蓝牙
                            MaterialDialog.Builder(this@DeviceManagerActivity)
                                    .title(R.string.device_manage_title)
                                    .content(R.string.unbing_this_device_connect_other)
                                    .positiveText(R.string.confirm)
                                    .negativeText(R.string.cancel)
                                    .cancelable(false)
                                    .onPositive { materialDialog, _ ->
                                        materialDialog.dismiss()
                                        this@DeviceManagerActivity.showProgressDialog("连接中...")
                                        SQDeviceControl.getInstance().switchOtherDevice(device.dev_address)
                                    }
                                    .show()

                        }
                    } else {
                        this@DeviceManagerActivity.showProgressDialog("连接中...")
                        SQDeviceControl.getInstance().switchOtherDevice(device.dev_address)
                    }
                }
            }

            // A new sheet is built on each tap. Rename, picture and unbind are always present, and
            // more items are appended only when the tapped entry is the device SQDeviceControl
            // currently holds.
            override fun onManagerClick(position: Int) {
                val device = savedDeviceList[position]
                // Entries without an address get no menu at all.
                if (TextUtils.isEmpty(device.dev_address)) return

                val dialog = BottomSheetImageDialog(this@DeviceManagerActivity)
                        .init()
                        .setCancelable(true)
                        .setTitle("解绑设备或固件升级前，请将设备与APP同步。避免数据丢失")
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("自定义名称", R.drawable.icon_device_custom_name) { i ->
                            MaterialDialog.Builder(this@DeviceManagerActivity)
                                    .title("设备" + device.dev_id)
                                    .negativeText(R.string.cancel)
                                    .inputRangeRes(0, 8, R.color.red)
                                    .input("请输入自定义名称", if (TextUtils.isEmpty(device.device_name) || device.device_name.equals("null")) "" else device.device_name) { dialog1, sequence ->
                                        if (!TextUtils.isEmpty(sequence)) {
                                            setUserDeviceCustomName(position , device , sequence.toString())
                                        }
                                    }.show()
                        }
                        .addSheetItem("更改示意图", R.drawable.icon_device_change_color) {
                            // The picture item does nothing for "SQT" entries. For the others it
                            // opens ChoseDeviceColorActivity with request code 1000, which
                            // onActivityResult matches to trigger a reload.
                            if (!device.dev_id.startsWith("SQT")) {
                                val intent = Intent(this@DeviceManagerActivity, ChoseDeviceColorActivity::class.java)
                                intent.putExtra("changeColorDeviceId", savedDeviceList[position]!!.dev_id)
                                intent.putExtra("changeColorDeviceAddr", savedDeviceList[position]!!.dev_address)
                                startActivityForResult(intent, 1000)
                            }
                        }.addSheetItem("设备解绑", R.drawable.icon_device_unbind) {
                            // The flag tells unbindDeviceClick which client, BluetoothClient or
                            // BleManager, to release after the server confirms.
                            if (device.dev_id.startsWith("SQT")) {
                                unbindDeviceClick(position, true)
                            } else {
                                unbindDeviceClick(position, false)
                            }
                        }
                // The extra items depend on the tapped dev_id being the name of SQDeviceControl's
                // current bleDevice. Any other row gets only the three base items.
                if (SQDeviceControl.getInstance().bleDevice != null
                        && TextUtils.equals(SQDeviceControl.getInstance().bleDevice.name, device.dev_id)) {
                    if (device.dev_id.startsWith("SQB")
                            || device.dev_id.startsWith("SQD")
                            || device.dev_id.startsWith("SQN")
                            || device.dev_id.startsWith("SQC")) {
                        // This is computed once while the sheet is built, not when the item is
                        // tapped. It is true only if the stored "needUpgradeDevice" MAC is
                        // non-empty, a BLE device is connected, its MAC equals the stored one and
                        // newVersion is above 0. With matching MACs and newVersion 0, tapping
                        // shows the "already latest" dialog instead.
                        var showUpgrade = false
                        val needMac = SPPrivateUtils.getString(applicationContext, "needUpgradeDevice", "")
                        if (!TextUtils.isEmpty(needMac)
                                && BleManager.getInstance().connectedDevice != null
                                && !TextUtils.isEmpty(BleManager.getInstance().connectedDevice.mac)
                                && BleManager.getInstance().connectedDevice.mac == needMac
                                && SQDeviceControl.getInstance().newVersion > 0) {
                            showUpgrade = true
                        }
                        dialog.addSheetItem("固件升级", R.drawable.icon_device_upgrade) {
                            if (showUpgrade) {
                                // Leaves this screen first and then asks SQDeviceControl to start
                                // the upgrade.
                                onBackPressed()
                                SQDeviceControl.getInstance().deviceManagerUpgradeFirmWare()
                            } else {
                                MaterialDialog.Builder(this@DeviceManagerActivity)
                                        .title("设备：${device.dev_id}")
                                        .content("当前固件已经是最新版本了")
                                        .positiveText(R.string.confirm_true)
                                        .cancelable(false)
                                        .show()
                            }
                        }
                    }
                    // The items are added only if the device is connected when the sheet is built.
                    // Each handler checks again when tapped, because the link can drop while the
                    // sheet is open.
                    if (device.dev_id.startsWith("SQN")) {
                        if (BleManager.getInstance().isConnected(device.dev_address)) {
                            dialog.addSheetItem("屏幕翻转", R.drawable.icon_device_screen_change) {
                                if (BleManager.getInstance().isConnected(device.dev_address)) {
                                    // Each settings item calls setChangeSettingListener with its
                                    // own first argument: 0 here with value 0, and 1 and 2 with
                                    // the entered number in the SQC items. The result is reported
                                    // through the success and fail callbacks.
                                    SQDeviceControl.getInstance().setChangeSettingListener(0, 0, object : SQDeviceControl.OnChangeSettingListener {
                                        override fun onChangeSuccess() {
                                            T.showLong(applicationContext, "设置成功")
                                        }

                                        override fun onChangeFail() {
                                            T.showLong(applicationContext, "设置失败")
                                        }
                                    })
                                } else {
                                    T.showLong(applicationContext, "请连接当前计数器后设置。")
                                }
                            }
                            // Read once when the sheet is built. It picks this item's label and
                            // icon (0 gives the first label, anything else the second), the
                            // highlight colours in the sub-sheet, and which sub-item writes. For
                            // example, with value 1, tapping the first sub-item writes
                            // setScreenOffCount(0), while tapping the second writes nothing
                            // because it is already the current mode. A value other than 0 or 1
                            // makes neither sub-item write.
                            val screenOffCount = SQDeviceControl.getInstance().getScreenOffCount()
                            dialog.addSheetItem(if (screenOffCount == 0) "亮屏计数" else "息屏计数"
                                    , if (screenOffCount == 0) R.drawable.icon_screen_on_count else R.drawable.icon_screen_off1) {
                                if (BleManager.getInstance().isConnected(device.dev_address)) {
                                    BottomSheetImageDialog(this@DeviceManagerActivity)
                                            .init()
                                            .setCancelable(true)
                                            .setTitle("计数状态")
                                            .setCanceledOnTouchOutside(true)
                                            .addSheetItem("亮屏计数", R.drawable.icon_screen_on_count,
                                                    BottomSheetImageDialog.SheetItemTextStyle(if (screenOffCount == 0) "#FD4A2E" else "#037BFF")
                                            ) {
                                                if (screenOffCount == 1) {
                                                    SQDeviceControl.getInstance().writeData(BLEUtils.setScreenOffCount(0))
                                                }
                                            }.addSheetItem("息屏计数", R.drawable.icon_screen_off1,
                                                    BottomSheetImageDialog.SheetItemTextStyle(if (screenOffCount == 1) "#FD4A2E" else "#037BFF")
                                            ) {
                                                if (screenOffCount == 0) {
                                                    SQDeviceControl.getInstance().writeData(BLEUtils.setScreenOffCount(1))
                                                }
                                            }.show()
                                } else {
                                    T.showLong(applicationContext, "请连接当前计数器后设置。")
                                }

                            }
                        }
                    }
                    // Like the SQN items, these are added only while the device is connected and
                    // are checked again on tap.
                    if (device.dev_id.startsWith("SQC")) {
                        if (BleManager.getInstance().isConnected(device.dev_address)) {
                            dialog.addSheetItem("次数提醒", R.drawable.icon_device_screen_change) {
                                if (BleManager.getInstance().isConnected(device.dev_address)) {
                                    // Numeric input of at most 6 digits, so toInt cannot overflow
                                    // Int. The prefill is notifyCount. Empty input or values of 0
                                    // or less, such as "000", are ignored. For example, "30" sends
                                    // setChangeSettingListener(1, 30).
                                    MaterialDialog.Builder(this@DeviceManagerActivity)
                                            .title("设置次数提醒")
                                            .negativeText(R.string.cancel)
                                            .inputType(InputType.TYPE_CLASS_NUMBER)
                                            .inputRangeRes(0, 6, R.color.red)
                                            .input("请输入完成多少遍后震动提醒", SQDeviceControl.getInstance().notifyCount.toString()) { dialog1, sequence ->
                                                if ((!TextUtils.isEmpty(sequence)) && (sequence.toString().toInt() > 0)) {
                                                    SQDeviceControl.getInstance().setChangeSettingListener(1, sequence.toString().toInt(), object : SQDeviceControl.OnChangeSettingListener {
                                                        override fun onChangeSuccess() {
                                                            T.showLong(applicationContext, "设置成功")
                                                        }

                                                        override fun onChangeFail() {
                                                            T.showLong(applicationContext, "设置失败")
                                                        }
                                                    })
                                                }
                                            }.show()
                                } else {
                                    T.showLong(applicationContext, "请连接当前计数器后设置。")
                                }
                            }
                            dialog.addSheetItem("禅坐时间提醒", R.drawable.icon_screen_on_count) {
                                if (BleManager.getInstance().isConnected(device.dev_address)) {
                                    // Same flow as the count reminder, but prefilled from
                                    // zazenNotifyCount and sent with selector 2.
                                    MaterialDialog.Builder(this@DeviceManagerActivity)
                                            .title("设置禅坐时间")
                                            .negativeText(R.string.cancel)
                                            .inputType(InputType.TYPE_CLASS_NUMBER)
                                            .inputRangeRes(0, 6, R.color.red)
                                            .input("请输入禅坐提醒的时间", SQDeviceControl.getInstance().zazenNotifyCount.toString()) { dialog1, sequence ->
                                                if ((!TextUtils.isEmpty(sequence)) && (sequence.toString().toInt() > 0)) {
                                                    SQDeviceControl.getInstance().setChangeSettingListener(2, sequence.toString().toInt(), object : SQDeviceControl.OnChangeSettingListener {
                                                        override fun onChangeSuccess() {
                                                            T.showLong(applicationContext, "设置成功")
                                                        }

                                                        override fun onChangeFail() {
                                                            T.showLong(applicationContext, "设置失败")
                                                        }
                                                    })
                                                }
                                            }.show()
                                } else {
                                    T.showLong(applicationContext, "请连接当前计数器后设置。")
                                }
                            }
                        }
                    }
                }
                // Shown only after every conditional item is appended. The order is rename,
                // picture and unbind, then upgrade, then the SQN or SQC items.
                dialog.show()
            }
        })

        // Handles connection results for the entries that are not "SQT". Null events or events
        // with isConnected false are ignored. Otherwise rows whose dev_id equals SQDeviceControl's
        // current bleDevice name get 1, other non-"SQT" rows get 0, and "SQT" rows are left for
        // bluetoothEventCallback.
        rxSubscription = RxBus.getDefault().toObservable(RxConnectListener::class.java)
                .subscribe(object : Action1<RxConnectListener> {
                    override fun call(bleDevice: RxConnectListener?) {
                        if (bleDevice?.isConnected == true) {
                            hideProgressDialog()
                            for (device in savedDeviceList) {
                                if (!device.dev_id.startsWith("SQT")) {
                                    if (device.dev_id.equals(SQDeviceControl.getInstance().bleDevice.name)) {
                                        device.connected = 1
                                    } else {
                                        device.connected = 0
                                    }
                                }
                            }
                            if (savedDeviceAdapter != null) {
                                savedDeviceAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }

    /**
     * The voice stack is initialised once on first use. If BluetoothClient already holds a
     * connection, the user must confirm, and the current device is disconnected before searching.
     * Otherwise the search starts at once. A found device is passed to connectToDevice, whose
     * outcome arrives in bluetoothEventCallback.onConnection. A failed search just hides the
     * dialog.
     */
    fun goConnectVoice(bleDevice: SQUserDevice) {
        if (!SQDeviceControl.getInstance().isBleVoiceInited) {
            SQDeviceControl.getInstance().initBleVoice()
        }
        if (BluetoothClient.getInstance().connectedDevice != null) {
            //已有连接的音箱，确认后断开再连接选中的音箱
            MaterialDialog.Builder(this)
                    .title(R.string.device_manage_title)
                    .content("是否断开当前蓝牙音箱，连接选中音箱？")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .onPositive { materialDialog, _ ->
                        materialDialog.dismiss()
                        BluetoothClient.getInstance().disconnectDevice()
                        this@DeviceManagerActivity.showProgressDialog(this@DeviceManagerActivity.getString(R.string.connecting))
                        // The listener is registered before the search starts, so the onConnection
                        // that follows connectToDevice cannot arrive before anything is listening.
                        if (!registerBleEvent) {
                            BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback)
                            registerBleEvent = true
                        }
                        SQDeviceControl.getInstance().searchBoxVoice(bleDevice.dev_id, bleDevice.dev_address, object : SQDeviceControl.OnSearchBoxResultListener {
                            override fun onSearched(bleDevice: BleDevice) {
                                BluetoothClient.getInstance().connectToDevice(bleDevice.device)
                            }

                            override fun onSearchNothing() {
                                hideProgressDialog()
                            }
                        })
                    }
                    .show()
        } else {
            Logger.e("ccccccc")
            this@DeviceManagerActivity.showProgressDialog(this@DeviceManagerActivity.getString(R.string.connecting))
            if (!registerBleEvent) {
                BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback)
                registerBleEvent = true
            }
            SQDeviceControl.getInstance().searchBoxVoice(bleDevice.dev_id, bleDevice.dev_address, object : SQDeviceControl.OnSearchBoxResultListener {
                override fun onSearched(bleDevice: BleDevice) {
                    BluetoothClient.getInstance().connectToDevice(bleDevice.device)
                }

                override fun onSearchNothing() {
                    hideProgressDialog()
                }
            })
        }
    }


    /**
     * Runs on the Main dispatcher, so the list and adapter can be touched directly after the call
     * returns. A response that JsonFilter does not mark as successful changes nothing and shows
     * nothing. Any exception, from the request or from parsing the reply as JSONObject, shows the
     * network error text.
     */
    private fun setUserDeviceCustomName(position:Int ,userDevice: SQUserDevice , customName:String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ans: String = RetrofitClient.api.setDeviceCustom(
                        Global.getG().aToken,
                        userDevice.dev_id,
                        userDevice.dev_address,
                        customName)
                Logger.e("返回的结果aaa$ans")
                if (JsonFilter.getIsSuccess(JSONObject(ans))) {
                    // The row object is updated in place. The list assignment stores the same
                    // reference at the captured position, and the post lets the home screen reload
                    // its own copy.
                    userDevice.device_name = customName
                    savedDeviceList[position] = userDevice
                    savedDeviceAdapter?.notifyDataSetChanged()
                    val post = SQPost().init(Global.REFRESH_HOME_DEVICE_LIST)
                    RxBus.getDefault().post(post, MainHomeFragment.TAG)
                }
            } catch (e: Exception) {
                T.showLong(applicationContext, R.string.net_connection_erro)
                Logger.e("出错了" + e)
            }
        }
    }

    /**
     * Only a RESULT_OK return from the picture screen, request code 1000, reloads the list.
     * Cancelled returns keep the current rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getUserInfo()//刷新设备列表
        }
    }


    /**
     * Sends a POST whose body is built by replacing TOKEN in a JSON template with the access
     * token. No error listener is given, so failures only leave the list unchanged.
     */
    private fun getUserInfo() {
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this
                , Request.Method.POST
                , "https://backend.example/universe/index/info"
                , JsonFilter.parseObject("{\"access_token\":\"TOKEN\"}".replace("TOKEN", Global.getG().aToken))
                , Response.Listener<JSONObject> { response ->
            Logger.e("GETUSERINFO:$response")
            if (JsonFilter.getIsSuccess(response)) {
                // Reads the array at data.dev. If parsing yields null the rows are kept, but the
                // home refresh is still posted whenever the response counts as a success.
                val deviceList = JSON.parseArray(JsonFilter.getString(response, "data", "dev"), SQUserDevice::class.java)
                if (deviceList != null) {
                    savedDeviceList!!.clear()
                    savedDeviceList!!.addAll(deviceList)
                    if (savedDeviceAdapter != null) {
                        savedDeviceAdapter!!.notifyDataSetChanged()
                    }
                }
                val post = SQPost().init(Global.REFRESH_HOME_DEVICE_LIST)
                RxBus.getDefault().post(post, MainHomeFragment.TAG)
            }
        })
    }


    /**
     * The row is looked up again when the user confirms, and a null address is sent as an empty
     * string. After a successful reply, the local device is released only if it is the one
     * currently connected. "SQT" entries are disconnected through BluetoothClient, and only if
     * voice was initialised. Other entries are sent the unBindDevice command over BLE. Then the
     * home list is told to refresh and the row is removed.
     */
    fun unbindDeviceClick(position: Int, isVoice: Boolean) {
        MaterialDialog.Builder(this)
                .title(R.string.device_manage_title)
                .content(getString(R.string.unbing_this_device) + this.savedDeviceList!![position].dev_id)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onPositive { materialDialog, _ ->
                    materialDialog.dismiss()
                    this@DeviceManagerActivity.showProgressDialog(this@DeviceManagerActivity.getString(R.string.unbinding))
                    val device = savedDeviceList[position]
                    var macAddr = ""
                    if (device.dev_address != null) {
                        macAddr = device.dev_address
                    }
                    // The TOKEN, DEV and ADDRESS placeholders in the template are replaced one
                    // after another before the text is parsed into the request body.
                    VolleySingleton.getVolleySingleton().addJsonObjectRequest(this@DeviceManagerActivity
                            , Request.Method.POST
                            , "https://backend.example/universe/index/unbind-device"
                            , JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"dev_id\":\"DEV\",\"dev_address\":\"ADDRESS\"}".replace("TOKEN", Global.getG().aToken).replace("DEV", device.dev_id).replace("ADDRESS", macAddr))
                            , Response.Listener<JSONObject> { response ->
                        Logger.e("UNBIND_DEVICE:$response")
                        // The dialog is hidden for every reply, including unsuccessful ones, which
                        // leave the list unchanged.
                        this@DeviceManagerActivity.hideProgressDialog()
                        if (JsonFilter.getIsSuccess(response)) {
                            if (isVoice) {
                                if (SQDeviceControl.getInstance().isBleVoiceInited) {
                                    if (BluetoothClient.getInstance().connectedDevice != null && BluetoothClient.getInstance().connectedDevice.name == device.dev_id) {
                                        BluetoothClient.getInstance().disconnectDevice()
                                    }
                                }
                            } else {
                                if (BleManager.getInstance().connectedDevice != null && BleManager.getInstance().connectedDevice.name == device.dev_id) {
                                    SQDeviceControl.getInstance().writeData(BLEUtils.unBindDevice())
                                }
                            }
                            val post = SQPost().init(Global.REFRESH_HOME_DEVICE_LIST)
                            RxBus.getDefault().post(post, MainHomeFragment.TAG)
                            savedDeviceList?.removeAt(position)
                            if (savedDeviceAdapter != null) {
                                savedDeviceAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }, Response.ErrorListener {
                        this@DeviceManagerActivity.hideProgressDialog()
                        T.showShort(applicationContext, R.string.net_connection_erro)
                    })
                }
                .show()
    }


    /**
     * Only the back view is bound, so the when has a single branch.
     */
    @OnClick(R.id.back)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Both the back view and the firmware upgrade item go through here, and exit(this) is called
     * after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing stops RxBus from calling into this destroyed activity and from keeping it
        // referenced.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()//取消注册->RxBus.
        }
        // Registration is lazy, so the listener is removed only if goConnectVoice actually added
        // it.
        if (registerBleEvent) {
            BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback)
        }
    }


    /**
     * Dismissing the previous dialog first means repeated calls replace the dialog rather than
     * stack copies.
     */
    fun showProgressDialog() {
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(this)
                .build()
        if (progressDialog != null) {
            progressDialog!!.show(true)
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, so later hides dismiss the same dialog again
     * until a show call replaces it.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Same as the overload without text, with a content message shown in the dialog.
     */
    fun showProgressDialog(content: String) {
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(this)
                .content(content)
                .build()
        if (progressDialog != null) {
            progressDialog!!.show(true)
        }
    }

}
