/*
 * Shows a bottom-anchored dialog with the user's saved devices in a two-column grid. It marks
 * which device is connected and offers add, reconnect, manage and close actions. Entries whose
 * dev_id starts with "SQT" are matched against BluetoothClient's connected device and reached
 * through the speaker search path. All other entries are matched against BleManager's connected
 * device and switched through SQDeviceControl. Connection flags are set in three places:
 * initDeviceList, the RxConnectListener subscription made in init, and bluetoothEventCallback
 * while a speaker connect is pending. devList is the one list shared by the adapter, these
 * listeners, the rename request and the manager screen.
 */
package com.belmelia.universe.activity.devices

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.MainActivity
import com.belmelia.universe.activity.MainHomeFragment
import com.belmelia.universe.activity.devices.voice.BoxMainActivity
import com.belmelia.universe.ble.BleManager
import com.belmelia.universe.ble.BluetoothClient
import com.belmelia.universe.ble.BluetoothEventCallbackImpl
import com.belmelia.universe.ble.SQDeviceControl
import com.belmelia.universe.ble.data.BleDevice
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.database.entity.SQPost
import com.belmelia.universe.entity.RxConnectListener
import com.belmelia.universe.entity.SQUserDevice
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.SPPrivateUtils
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.ProgressDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

import rx.Subscription
import rx.functions.Action1

/**
 * Must be hosted by a MainActivity, because the constructor and onAttach store it as one. Many
 * actions also call its showProgressDialog, hideProgressDialog, checkBluetooth and
 * startActivityForResult.
 */
class DeviceControlDialogFragment() : DialogFragment() {
    /**
     * Host activity, used as the Context for dialogs, colours, intents and the progress spinner.
     * It is set by the one-argument constructor or, after re-creation, in onAttach.
     */
    lateinit var context: MainActivity

    /**
     * Lets a caller supply the activity before attach; onAttach then keeps this value instead of
     * replacing it.
     */
    constructor(context: MainActivity) : this() {
        this.context = context
    }

    // A panel the system re-creates (no-argument constructor) takes its activity here.
    override fun onAttach(ctx: Context) {
        super.onAttach(ctx)
        // The isInitialized check keeps an activity passed to the constructor. A host that is not
        // a MainActivity makes this cast throw ClassCastException.
        if (!this::context.isInitialized) context = ctx as MainActivity
    }

    @BindView(R.id.popup_window_layout)
    lateinit var popupWindowLayout: LinearLayout

    /**
     * Set in init and cancelled in onDestroy, so RxBus events stop reaching devList once the
     * dialog is gone.
     */
    private var rxSubscription: Subscription? = null

    @BindView(R.id.iv_manager)
    lateinit var mIvManager: ImageView

    @BindView(R.id.iv_camera)
    lateinit var mIvCamera: ImageView

    @BindView(R.id.iv_reconnect)
    lateinit var mIvReconnect: ImageView

    @BindView(R.id.iv_add)
    lateinit var mIvAdd: ImageView

    @BindView(R.id.add_item)
    lateinit var mAddItem: LinearLayout

    @BindView(R.id.reconnect_item)
    lateinit var mReconnectItem: LinearLayout

    @BindView(R.id.manager_item)
    lateinit var mManagerItem: LinearLayout

    @BindView(R.id.camera_item)
    lateinit var mCameraItem: LinearLayout

    @BindView(R.id.my_devices)
    lateinit var mMyDevices: RelativeLayout

    @BindView(R.id.tv_my_devices)
    lateinit var mTvMyDevices: TextView
    /**
     * Header of the bound-devices tab; onClick recolours it and changes its background when the
     * tabs switch.
     */
    @BindView(R.id.tv_ble_count)
    lateinit var mTvBleCount: TextView

    @BindView(R.id.tv_add)
    lateinit var mTvAdd: TextView

    @BindView(R.id.tv_reconnect)
    lateinit var mTvReconnect: TextView

    @BindView(R.id.tv_manager)
    lateinit var mTvManager: TextView

    @BindView(R.id.tv_camera)
    lateinit var mTvCamera: TextView

    /**
     * Spinner owned by this fragment, separate from the activity's progress dialog that the
     * non-speaker switch and refreshSelected use.
     */
    private var progressDialog: ProgressDialog? = null

    @BindView(R.id.bot_content)
    lateinit var mBottContent: LinearLayout
    @BindView(R.id.bind_devices)
    lateinit var mBindDevices: RecyclerView
    @BindView(R.id.bind_other_devices)
    lateinit var mBindOtherDevice: RecyclerView

    /**
     * Null until initDeviceList runs inside onCreateView, so refreshDeviceList, refreshSelected
     * and the callbacks check it before notifying.
     */
    var mBindDevicesAdapter: BleDevicesAdapter? = null

    /**
     * Backing list for the grid; the adapter receives this same instance, so edits made in place
     * show after notifyDataSetChanged.
     */
    var devList = ArrayList<SQUserDevice>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the default dialog frame so that only the layout and the given
        // style decide the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature is requested and the window is anchored bottom-centre before
        // inflation, because window features must be set before content is added.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        var lp: WindowManager.LayoutParams? = null
        if (dialog!!.window != null) {
            lp = dialog!!.window!!.attributes
        }
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.attributes = lp
        val view: View = inflater.inflate(R.layout.popup_devices, container)
        // Binding has to come first because changeTheme, init and initDeviceList all touch the
        // bound views or the adapter they create.
        ButterKnife.bind(this, view)
        // The stored theme number defaults to 1 when nothing is saved; only 3 changes anything in
        // changeTheme.
        changeTheme(SPPrivateUtils.getInt(context, "colorChoosed", 1))
        init()
        initDeviceList()
        return view
    }

    private fun initDeviceList() {
        val layoutManager: GridLayoutManager = GridLayoutManager(context, 2)
        mBindDevices.layoutManager = layoutManager
        // Appends the activity's saved devices to whatever devList already holds.
        devList.addAll(context.savedDevices)
        // A non-speaker entry gets connected=1 when its dev_id equals the name of BleManager's
        // connected device, and 0 otherwise. Example: entries A and B with connected device B end
        // as A=0 and B=1. A null connected device or an empty name skips the loop, so the flags
        // stay as loaded.
        if (BleManager.getInstance().connectedDevice != null) {
            val connectedDevice = BleManager.getInstance().connectedDevice
            if (!TextUtils.isEmpty(connectedDevice.name)) {
                for (i in devList.indices) {
                    if (!devList[i].dev_id.startsWith("SQT")) {
                        if (devList[i].dev_id.equals(BleManager.getInstance().connectedDevice.name)) {
                            devList[i].connected = 1
                        } else {
                            devList[i].connected = 0
                        }
                    }
                }
            }
        }
        // Speaker entries are matched only when the voice client is initialised. They compare
        // dev_id with BluetoothClient's connected device name in the same way, leaving non-speaker
        // flags alone.
        if (SQDeviceControl.getInstance().isBleVoiceInited) {
            if (BluetoothClient.getInstance().connectedDevice != null) {
                val connectedDevice = BluetoothClient.getInstance().connectedDevice
                if (!TextUtils.isEmpty(connectedDevice.name)) {
                    for (i in devList.indices) {
                        if (devList[i].dev_id.startsWith("SQT")) {
                            if (devList[i].dev_id!!.equals(BluetoothClient.getInstance().connectedDevice.name)) {
                                devList[i].connected = 1
                            } else {
                                devList[i].connected = 0
                            }
                        }
                    }
                }
            }
        }


        mBindDevicesAdapter = BleDevicesAdapter(devList, context)
        mBindDevices.adapter = mBindDevicesAdapter
        mBindDevicesAdapter!!.setBleDevicesClickListener(object : BleDevicesAdapter.OnBleDevicesClickListener {
            // Taps on entries without an address are ignored. For a speaker: if another speaker is
            // connected, a confirmation disconnects it and connects the chosen one. If this same
            // speaker is connected, the dialog closes and opens BoxMainActivity. With no
            // connection it connects at once, and if the client isn't initialised it is
            // initialised first.
            override fun connectOthers(pos: Int) {
                val connectDevice = devList.get(pos)
                if (!TextUtils.isEmpty(connectDevice.dev_address)) {
                    if (connectDevice.dev_id.startsWith("SQT")) {
                        if (SQDeviceControl.getInstance().isBleVoiceInited) {
                            //判断是否有已连接的蓝牙
                            if (BluetoothClient.getInstance().connectedDevice != null) {
                                val connectedDeviceName = BluetoothClient.getInstance().connectedDevice.name
                                if (connectedDeviceName != connectDevice.dev_id) {
                                    MaterialDialog.Builder(context).title(R.string.device_manage_title)
                                            .content("是否断开当前蓝牙音箱，连接选中音箱？")
                                            .positiveText(R.string.confirm)
                                            .negativeText(R.string.cancel)
                                            .cancelable(false)
                                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                                    dialog.dismiss()
                                                    Logger.e("去连接了 断开链接去练新的")
                                                    // Drops the current speaker before searching for the
                                                    // chosen one.
                                                    BluetoothClient.getInstance().disconnectDevice()
                                                    goConnectBoxVoice(connectDevice.dev_id, connectDevice.dev_address)
                                                }
                                            }).show()
                                } else {
                                    dismiss()
                                    // Starts the speaker screen from AppManager's last activity
                                    // with currentConnected=true. The dialog was dismissed just
                                    // before.
                                    var intent: Intent = Intent(AppManager.getInstance().lastActivity as Context, BoxMainActivity::class.java)
                                    intent.putExtra("currentConnected", true)
                                    startActivity(intent)

                                    Log.e("BOXMAIN", "aaaaa进来了")
                                }

                            } else {
                                Logger.e("去连接了 因为当前没有链接")
                                goConnectBoxVoice(connectDevice.dev_id, connectDevice.dev_address)
                            }
                        } else {
                            Logger.e("去连接了 因为没初始化")
                            // Initialisation runs before goConnectBoxVoice so that the search and
                            // the connect use a prepared client.
                            SQDeviceControl.getInstance().initBleVoice()
                            goConnectBoxVoice(connectDevice.dev_id, connectDevice.dev_address)
                        }
                    } else {
                        // Non-speaker taps compare MAC addresses. A different connected device
                        // needs confirmation before switchOtherDevice; with no connected device
                        // the switch starts at once. Tapping the device that is already connected
                        // does nothing.
                        if (BleManager.getInstance().connectedDevice != null) {
                            val connectedDevice = BleManager.getInstance().connectedDevice
                            if (connectedDevice.mac != connectDevice.dev_address) {
                                MaterialDialog.Builder(context).title(R.string.device_manage_title)
                                        .content(R.string.unbing_this_device_connect_other)
                                        .positiveText(R.string.confirm)
                                        .negativeText(R.string.cancel)
                                        .cancelable(false)
                                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                                dialog.dismiss()
                                                // Uses the activity's progress dialog rather than
                                                // the fragment spinner; refreshSelected is the
                                                // method here that hides it.
                                                context.showProgressDialog("正在连接...", false)
                                                SQDeviceControl.getInstance().switchOtherDevice(connectDevice.dev_address)
                                            }
                                        }).show()
                            }
                        } else {
                            SQDeviceControl.getInstance().switchOtherDevice(connectDevice.dev_address)
                        }
                    }
                }

            }

            // Prompts for a name of 0 to 8 characters, prefilled with the current name unless that
            // is empty or the literal text "null". Empty input sends nothing to the server.
            override fun onCustomName(pos: Int) {
                val bleDevicesEntity = devList.get(pos)
                MaterialDialog.Builder(context)
                        .title("设备" + bleDevicesEntity.dev_id)
                        .negativeText(R.string.cancel)
                        .inputRangeRes(0, 8, R.color.red)
                        .input(
                                "请输入自定义名称",
                                if (!TextUtils.isEmpty(bleDevicesEntity.device_name) && bleDevicesEntity.device_name != "null") bleDevicesEntity.device_name else "",
                                object : MaterialDialog.InputCallback {
                                    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                                        if (!TextUtils.isEmpty(input))
                                            requestToServer(pos, bleDevicesEntity, input.toString())
                                    }
                                }).show()
            }
        })
    }

    /**
     * 去连接音箱
     *
     * @param connectDeviceId
     * @param connectDeviceAdress
     */
    fun goConnectBoxVoice(connectDeviceId: String, connectDeviceAdress: String) {
        // The fragment spinner stays up until onSearchNothing or a successful onConnection in
        // bluetoothEventCallback hides it.
        showProgressDialog(getString(R.string.connecting))
        //注册蓝牙音箱监听
        if (!registerBleEvent) {
            BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback)
            registerBleEvent = true
        }
        // A found device is handed to BluetoothClient.connectToDevice; the outcome arrives later
        // in bluetoothEventCallback.onConnection.
        SQDeviceControl.getInstance().searchBoxVoice(connectDeviceId, connectDeviceAdress, object : SQDeviceControl.OnSearchBoxResultListener {
            override fun onSearched(searchDevice: BleDevice) {
                BluetoothClient.getInstance().connectToDevice(searchDevice.device)
            }

            override fun onSearchNothing() {
                hideProgressDialog()
            }

        })
    }

    /**
     * True while bluetoothEventCallback is registered with BluetoothClient; it guards registration
     * and both places that unregister.
     */
    private var registerBleEvent: Boolean = false

    /**
     * Registered only by goConnectBoxVoice and removed by itself after the first successful
     * connection, or in onDestroy, so the dialog opens the speaker screen once per connect attempt
     * and never after it is gone.
     */
    private val bluetoothEventCallback = object : BluetoothEventCallbackImpl() {
        // Only status 0 is handled. For it, speaker entries are re-flagged by device name, the
        // grid is refreshed, the spinner is hidden and BoxMainActivity is opened. Then the
        // callback removes itself and the dialog closes.
        override fun onConnection(device: BluetoothDevice, status: Int) {
            super.onConnection(device, status)
            if (status == 0) {
                for (i in devList.indices) {
                    if (devList[i].dev_id.startsWith("SQT")) {
                        if (devList[i].dev_id.equals(device.name)) {
                            devList[i].connected = 1
                        } else {
                            devList[i].connected = 0
                        }
                    }
                }
                if (mBindDevicesAdapter != null)
                    mBindDevicesAdapter!!.notifyDataSetChanged()
                hideProgressDialog()
                val intent = Intent(AppManager.getInstance().lastActivity as Context, BoxMainActivity::class.java)
                intent.putExtra("currentConnected", true)
                startActivity(intent)
                // Clearing the flag here keeps onDestroy from unregistering a second time.
                if (registerBleEvent) {
                    BluetoothClient.getInstance().unregisterEventListener(this)
                    registerBleEvent = false
                }
                dismiss()
            }

        }

        override fun onDeviceFunChange(function: Byte) {
            super.onDeviceFunChange(function)
        }
    }

    /**
     * Saves a custom name on the server. Only a response that JsonFilter reports as successful
     * updates the local entry, refreshes the grid and posts REFRESH_HOME_DEVICE_LIST to
     * MainHomeFragment over RxBus. Network errors do nothing, and unparsable JSON is only printed.
     */
    internal fun requestToServer(pos: Int, bleDevicesEntity: SQUserDevice, custom_name: String) {

        val params = HashMap<String, String>()
        params.put("access_token", Global.getG().aToken)
        params.put("dev_id", bleDevicesEntity.dev_id)
        params.put("dev_address", bleDevicesEntity.dev_address)
        params.put("device_name", custom_name)
        OkHttpUtils
                .post()
                .url("https://api.example/universe/device/device-name")
                .params(params)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {

                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("device" + "aaaaa~~~~~~~~   " + response)
                        try {
                            val jsonObject: JSONObject = JSONObject(response)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                bleDevicesEntity.device_name = custom_name
                                // pos is the index captured when the prompt opened. It must still
                                // point at this entry, since refreshDeviceList can replace the
                                // list contents in between.
                                devList.set(pos, bleDevicesEntity)
                                if (mBindDevicesAdapter != null)
                                    mBindDevicesAdapter!!.notifyDataSetChanged()
                                RxBus.getDefault().post(SQPost().init(Global.REFRESH_HOME_DEVICE_LIST), MainHomeFragment.TAG);
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    override fun onStart() {
        super.onStart()
        // Height is 80% of the screen height at full width. For example, a 2000-pixel-tall display
        // gives a 1600-pixel window. It is set in onStart, when the dialog window exists.
        var screenHeigth: Int = context.getResources().displayMetrics.heightPixels;
        val height = (screenHeigth * 0.8F).toInt()
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // A tap outside the window closes the dialog.
        dialog!!.setCanceledOnTouchOutside(true)
    }


    /**
     * Replaces the contents in place so the adapter keeps the same list instance. Only non-speaker
     * entries are re-flagged against BleManager; speaker entries keep the flag carried in the new
     * data.
     */
    fun refreshDeviceList(deviceList: ArrayList<SQUserDevice>) {
        devList.clear()
        devList.addAll(deviceList)
        if (BleManager.getInstance().connectedDevice != null) {
            val connectedDevice = BleManager.getInstance().connectedDevice
            if (!TextUtils.isEmpty(connectedDevice.name)) {
                for (i in devList.indices) {
                    if (!devList[i].dev_id.startsWith("SQT")) {
                        if (devList[i].dev_id.equals(BleManager.getInstance().connectedDevice.name)) {
                            devList[i].connected = 1
                        } else {
                            devList[i].connected = 0
                        }
                    }
                }
            }
        }
        if (mBindDevicesAdapter != null)
            mBindDevicesAdapter!!.notifyDataSetChanged()
    }

    /**
     * Re-flags non-speaker entries by name against SQDeviceControl's current device and refreshes
     * the grid. It then hides the activity's progress dialog shown by a device switch.
     */
    fun refreshSelected() {
        if (SQDeviceControl.getInstance().getBleDevice() != null) {
            val connectedDevice = SQDeviceControl.getInstance().getBleDevice()
            if (!TextUtils.isEmpty(connectedDevice.name)) {
                for (i in devList.indices) {
                    if (!devList[i].dev_id.startsWith("SQT")) {
                        if (devList[i].dev_id.equals(SQDeviceControl.getInstance().getBleDevice().name)) {
                            devList[i].connected = 1
                        } else {
                            devList[i].connected = 0
                        }
                    }
                }
            }
        }
        if (mBindDevicesAdapter != null)
            mBindDevicesAdapter!!.notifyDataSetChanged()
        context.hideProgressDialog()
    }

    private fun init() {
        // Each RxConnectListener event updates the flags. On connect, non-speaker entries are
        // matched by MAC and the fragment spinner is hidden. On disconnect, only the first entry
        // is cleared, and only when it is not a speaker.
        rxSubscription = RxBus.getDefault().toObservable(RxConnectListener::class.java).subscribe(object : Action1<RxConnectListener?> {
            override fun call(rxConnectListener: RxConnectListener?) {
                // 接收到rxConnectListener对象后要执行的动作
                val connect: Int = if (rxConnectListener!!.isConnected()) 1 else 0
                if (connect == 1) {
                    val connectDevice = rxConnectListener.connectDevice
                    for (i in devList.indices) {
                        if (!devList[i].dev_id.startsWith("SQT")) {
                            // Example: a connected MAC equal to the second of three non-speaker
                            // entries gives flags 0, 1, 0.
                            if (devList[i].dev_address == connectDevice.mac) devList[i].connected = connect else devList[i].connected = 0
                        }

                    }
                    hideProgressDialog()
                } else {
                    if (devList.size > 0) {
                        if (!devList[0].dev_id.startsWith("SQT"))
                            devList[0].connected = 0
                    }

                }

                if (null != mBindDevicesAdapter)
                    mBindDevicesAdapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Only value 3 switches the add, reconnect and manager items to the alternate text colour and
     * icons; any other value uses the gray defaults.
     */
    fun changeTheme(colorChoosed: Int) {
        mTvAdd.setTextColor(if (colorChoosed == 3) ContextCompat.getColor(context, R.color.theme_sertar_text) else ContextCompat.getColor(context, R.color.primary_gray_text_color))
        mIvAdd.setImageResource(if (colorChoosed == 3) R.drawable.main_icon_add_sertar else R.drawable.main_icon_add)
        mTvReconnect.setTextColor(if (colorChoosed == 3) ContextCompat.getColor(context, R.color.theme_sertar_text) else ContextCompat.getColor(context, R.color.primary_gray_text_color))
        mIvReconnect.setImageResource(if (colorChoosed == 3) R.drawable.icon_connect_again_sertar else R.drawable.icon_connect_again)
        mTvManager.setTextColor(if (colorChoosed == 3) ContextCompat.getColor(context, R.color.theme_sertar_text) else ContextCompat.getColor(context, R.color.primary_gray_text_color))
        mIvManager.setImageResource(if (colorChoosed == 3) R.drawable.device_manager_sertar else R.drawable.device_manager)

    }

    /**
     * Both overloads hide any current spinner first, so progressDialog holds at most one shown
     * instance. This one builds from the given Context with no text.
     */
    fun showProgressDialog(context: Context?) {
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(context)
                .build()
        progressDialog?.show(true)
    }

    /**
     * 隐藏正在加载的动画表示
     */
    fun hideProgressDialog() {
        if (progressDialog != null) progressDialog!!.dismiss()
    }

    /**
     * Builds the spinner from the host activity with the given text.
     */
    fun showProgressDialog(content: String) {
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(context)
                .content(content)
                .build()
        progressDialog?.show(true)
    }

    @OnClick(R.id.add_item, R.id.reconnect_item, R.id.manager_item, 2131296498, R.id.iv_close, R.id.tv_ble_count, R.id.tv_ble_device)
    fun onClick(view: View) {
        when (view.id) {
            // Add closes the dialog and cancels a running scan only when nothing is connected. It
            // then sets setJump2Device and starts BindDeviceActivity with request code 6. The
            // result goes to MainActivity, because the activity starts it.
            R.id.add_item -> {
                dismiss()
                var intent = Intent(context, BindDeviceActivity::class.java)
                if (BleManager.getInstance().connectedDevice == null) {
                    if (SQDeviceControl.getInstance().isScan) {
                        try {
                            BleManager.getInstance().cancelScan()
                        } catch (e: Exception) {

                        }
                    }
                }
                SQDeviceControl.getInstance().setJump2Device(true)

                context.startActivityForResult(intent, 6)
            }
            R.id.iv_close -> dismiss()
            R.id.manager_item -> {
                dismiss()
                managerDevices()
            }
            // Reconnect offers binding, as in the add path, when the user has no dev_id. Otherwise
            // it shows a scanning spinner if nothing is connected, calling checkBluetooth only
            // while a scan is flagged. If a device is already connected, a toast says so.
            R.id.reconnect_item -> {
                val sqUser = Global.getG().sqUser
                if (TextUtils.isEmpty(sqUser.dev_id)) {
                    MaterialDialog.Builder(context).title(R.string.app_name)
                            .content("您还没有绑定设备，您确定去绑定设备吗？")
                            .positiveText(R.string.confirm_true)
                            .negativeText(R.string.cancel_false)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    dismiss()
                                    dialog.dismiss()
                                    var intent = Intent(context, BindDeviceActivity::class.java)
                                    if (BleManager.getInstance().connectedDevice == null) {
                                        if (SQDeviceControl.getInstance().isScan) {
                                            try {
                                                BleManager.getInstance().cancelScan()
                                            } catch (e: Exception) {

                                            }
                                        }
                                    }
                                    SQDeviceControl.getInstance().setJump2Device(true)
                                    context.startActivityForResult(intent, 6)
                                }
                            }).show()
                } else {
                    if (BleManager.getInstance().connectedDevice == null) {
                        if (SQDeviceControl.getInstance().isScan)
                            context.checkBluetooth()

                        showProgressDialog("正在扫描设备")
                    } else {
                        T.showLong(context, "设备已连接。")
                    }
                }
            }
            // Tab switch: currentType 0 shows the bound-devices grid and 1 shows the other-devices
            // list. The checks skip the work when the tab is already selected.
            R.id.tv_ble_count -> {
                if (currentType != 0) {
                    currentType = 0;
                    mTvBleCount.setTextColor(ContextCompat.getColor(context, R.color.black))
                    mTvBleCount.setBackgroundResource(R.drawable.shape_corner_e4_content)

                    mBindDevices.visibility = View.VISIBLE
                    mBindOtherDevice.visibility = View.GONE
                }
            }
            R.id.tv_ble_device -> {
                if (currentType == 0) {
                    currentType = 1
                    mTvBleCount.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color))
                    mTvBleCount.setBackgroundResource(0)
                    mBindDevices.visibility = View.GONE
                    mBindOtherDevice.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Read and written only by the two tab branches in onClick.
     */
    private var currentType = 0;// 0:绑定的设备 1:其他设备

    /**
     * With no bound dev_id this shows the same binding prompt as reconnect and returns. Otherwise
     * it passes devList to DeviceManagerActivity under "DeviceList", which needs SQUserDevice to
     * be Parcelable.
     */
    private fun managerDevices() {
        val sqUser = Global.getG().sqUser
        if (TextUtils.isEmpty(sqUser.dev_id)) {
            MaterialDialog.Builder(context).title(R.string.app_name)
                    .content("您还没有绑定设备，您确定去绑定设备吗？")
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dismiss()
                            dialog.dismiss()
                            var intent = Intent(context, BindDeviceActivity::class.java)
                            if (BleManager.getInstance().connectedDevice == null) {
                                if (SQDeviceControl.getInstance().isScan) {
                                    try {
                                        BleManager.getInstance().cancelScan()
                                    } catch (e: Exception) {

                                    }
                                }
                            }
                            SQDeviceControl.getInstance().setJump2Device(true)
                            context.startActivityForResult(intent, 6)
                        }
                    }).show()
            return
        }
        var intent: Intent = Intent(context, DeviceManagerActivity::class.java);
        intent.putParcelableArrayListExtra("DeviceList", devList)
        startActivity(intent)
    }

    /**
     * Releases what the dialog set up, so none of it outlives the dialog: the RxBus subscription,
     * a still-registered speaker callback and the fragment spinner.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != rxSubscription) {
            if (!rxSubscription!!.isUnsubscribed) {
                rxSubscription!!.unsubscribe()
                rxSubscription = null;
            }
        }
        if (registerBleEvent) {
            BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback)
            registerBleEvent = false
        }
        hideProgressDialog()
    }


}
