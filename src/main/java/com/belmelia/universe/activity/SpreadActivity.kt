/*
 * Shows a full-screen launch splash, either a locally stored video or image, with a skip button
 * that counts down before moving on to the main or login screen. The splash file's path, type,
 * duration and tap target all come from private preferences. onCreate loads the token, builds the
 * timer and media in initSplashImage, then, once privacy consent is stored, checks storage
 * permissions and starts a background download of the next splash. Tapping the media cancels the
 * countdown and routes by a stored type to a course, a group flow or a web page. The group flow
 * chains network calls: joinGroup fills mInGroupEntity, which checkEnterCeremony, checkPost and
 * addGroup all read, so it must succeed before any of them runs.
 */
package com.belmelia.universe.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.VoiceApplication
import com.belmelia.universe.activity.dao.CourseDetailActivity
import com.belmelia.universe.activity.login.LoginActivity
import com.belmelia.universe.activity.meditations.group.GroupMainActivity
import com.belmelia.universe.activity.meditations.monlam.MonlamActivity
import com.belmelia.universe.activity.webview.Web2Activity
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.control.VolleySingleton
import com.belmelia.universe.entity.GroupBean
import com.belmelia.universe.entity.InGroupEntity
import com.belmelia.universe.service.SpreadDownLoadService
import com.belmelia.universe.utils.AppUtils
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.SPPrivateUtils
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.CustomVideoView
import com.belmelia.universe.view.OnlyImageDialog
import com.belmelia.universe.view.ProgressDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

/**
 * Entry screen whose every exit path finishes itself through AppManager once the next screen has
 * started.
 */
class SpreadActivity : AppCompatActivity() {

    /**
     * Plays the stored splash when its stored file type is "video"; it gets no click listener of
     * its own.
     */
    @BindView(R.id.video_view)
    lateinit var videoView: CustomVideoView

    /**
     * Shows the stored splash in every case other than video, loaded by Glide from the stored
     * path.
     */
    @BindView(R.id.iv_spread)
    lateinit var iv_spread: ImageView

    /**
     * Skip button: its label is rewritten on each timer tick, and it is made visible only in
     * startClock.
     */
    @BindView(com.belmelia.universe.R.id.btn_spread)
    lateinit var mSpJumpBtn: TextView

    /**
     * Overlay whose click also calls gotoWebActivity, so a tap still routes somewhere while the
     * video is playing.
     */
    @BindView(R.id.top_videoview)
    lateinit var vtopIdeoview: ImageView

    /**
     * Built in initSplashImage and started only when a local splash file exists; it stays null if
     * initSplashImage never reaches it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Set only from a successful joinGroup response; checkEnterCeremony, checkPost and addGroup
     * throw if they run before that.
     */
    private lateinit var mInGroupEntity: InGroupEntity

    /**
     * Stored login token: empty means no login, and it is also sent in the joinGroup and
     * device-add request bodies.
     */
    private lateinit var accessToken: String

    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * Request codes handed to AppUtils.checkSelfPermission with the write and read storage
         * checks.
         */
        private const val RC_ACTIVUTY_PERMISSION = 15
        private const val RC_SPREAD_READ_PERMISSION = 16
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spread)
        ButterKnife.bind(this)
        // Registered so the AppManager.finishActivity(this) calls further down can close this
        // screen.
        AppManager.getInstance().addActivity(this)
        // This adapter's isLoggable returns false for every priority, so the Logger.e calls below
        // print nothing through it.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        setHideVirtualKey(window)
        // Read before initSplashImage, because that method calls goLoginOrMain at once when no
        // splash file exists, and goLoginOrMain branches on this token.
        accessToken = SPPrivateUtils.getString(this, "accessToken", "")
        VoiceApplication.setContext(this)
        initSplashImage()

        // Without stored privacy consent, no permission check runs and no download of a new splash
        // is started; the current splash still shows.
        var  mAgreePrivacy = SPPrivateUtils.getBoolean(applicationContext, "AgreePrivacy", false)
        if(mAgreePrivacy) {
            checkSDCardPermission()
        }
    }

    /**
     * 设置全屏显示
     * 隐藏虚拟按键
     * @param window
     */
    private fun setHideVirtualKey(window: Window) {
        // Both branches hide the navigation and status bars with stable layout; API 19 and above
        // add one extra flag, older versions add low-profile instead.
        var uiOptions : Int
        uiOptions = if (Build.VERSION.SDK_INT >= 19) {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or 0x00001000
        } else {
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }
        window.decorView.systemUiVisibility = uiOptions
    }

    private fun checkSDCardPermission() {
        // When either permission check fails, no download starts; the screen moves on early only
        // if a local splash is already on disk, otherwise the countdown or initSplashImage handles
        // navigation.
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, RC_ACTIVUTY_PERMISSION)) {
            if (fileExists("localSpread")) goLoginOrMain()
            return
        }
        if (!AppUtils.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, RC_SPREAD_READ_PERMISSION)) {
            if (fileExists("localSpread")) goLoginOrMain()
            return
        }
        // Reached only when both write and read checks pass.
        startImageDownLoad()
    }

    /**
     * 根据登录状态进入主界面或登录界面
     */
    private fun goLoginOrMain() {
        var version: String? = null
        try {
            val packInfo = packageManager.getPackageInfo(this.packageName, 0)
            version = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // A non-empty token means a previous login, so the main screen opens; otherwise the login
        // screen does.
        if (!TextUtils.isEmpty(accessToken)) {
            val intent = Intent(this@SpreadActivity, MainActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(this@SpreadActivity, LoginActivity::class.java)
            startActivity(intent)
        }

        AppManager.getInstance().finishActivity(this)
    }

    /**
     * 开启服务
     */
    private fun startImageDownLoad() {
        // Fetching the next splash runs in the service, so this screen never waits on it.
        SpreadDownLoadService.startDownLoadSpreadImage(this, "downLoadSpread")
    }

    private fun initSplashImage() {
        // The duration is stored in seconds with a default of 3, so the default case gives 3000 ms
        // here.
        var duracount: Long = SPPrivateUtils.getInt(applicationContext, "localSpreadDuration", 3).toLong()
        duracount = duracount * 1000

        // One extra second is added so the label starts at the full count: with the default, the
        // timer runs 4000 ms, the first tick sees about 3999 ms, and the label reads (3s).
        countDownTimer = object : CountDownTimer(duracount + 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder, so 2500 ms left shows as (2s).
                mSpJumpBtn.text = getString(R.string.public_jump) + "(" + millisUntilFinished / 1000 + "s)"
            }

            override fun onFinish() {
                mSpJumpBtn.text = getString(R.string.public_jump) + "(0s)"
                // Natural end of the countdown; a skip or a tap cancels the timer first, so this
                // path does not fire twice.
                goLoginOrMain()
            }
        }

        val localSpread = SPPrivateUtils.getString(this, "localSpread", "")
        var fileType = SPPrivateUtils.getString(this, "localSpreadFileType", "")
        // An empty or missing stored path skips the splash entirely and navigates without ever
        // starting the timer.
        if (this.fileExists("localSpread")) {
            if ("video" == fileType) {
                videoView.visibility = View.VISIBLE
                // The stored path is parsed as a URI, so it must be in a form VideoView can open.
                videoView.setVideoURI(Uri.parse(localSpread))
                videoView.start()
            } else {
                iv_spread.visibility = View.VISIBLE
                val requestBuilder = Glide.with(this).load(localSpread)
                requestBuilder.into(iv_spread)
                iv_spread.setOnClickListener {
                    gotoWebActivity()
                }
            }
            mSpJumpBtn.setOnClickListener {
                // Cancelling first keeps onFinish from calling goLoginOrMain a second time later.
                if (countDownTimer != null) countDownTimer!!.cancel()
                goLoginOrMain()
            }
            vtopIdeoview.setOnClickListener {
                gotoWebActivity()
            }
            // Called only after the media and listeners are set up, so a tick never updates a
            // screen that has not been prepared.
            startClock()
        } else {
            goLoginOrMain()
        }
    }

    /**
     * Looks up a file path stored under the given preference key; an empty value gives false
     * without touching the file system.
     */
    private fun fileExists(gobal: String): Boolean {
        var path = SPPrivateUtils.getString(this, gobal, "")
        return if (path !== "") {
            File(path).exists()
        } else false
    }

    private fun gotoWebActivity() {
        var localSpreadRouterType = SPPrivateUtils.getString(applicationContext, "localSpreadRouterType", "")
        var localSpreadRouterId = SPPrivateUtils.getString(applicationContext, "localSpreadRouterId", "")

        // Stopping the timer keeps the countdown from navigating away while the chosen route loads
        // or shows a dialog.
        if (countDownTimer != null) countDownTimer!!.cancel()
        mSpJumpBtn.text = getString(R.string.public_jump)

        // Route type "1" opens a course, "2" starts the group flow, and any other value falls back
        // to the stored web link; an empty id or link leaves the user on this screen.
        if ("1" == localSpreadRouterType) { // 跳转课程
            if (localSpreadRouterId.length > 0) {
                val intent = Intent(this, CourseDetailActivity::class.java)
                intent.putExtra("CourseId", localSpreadRouterId)
                intent.putExtra("back2Main", true)
                startActivity(intent)
                AppManager.getInstance().finishActivity(this)
            }
        } else if ("2" == localSpreadRouterType) { // 跳转禅修
            if (localSpreadRouterId.length > 0) {
                // Unlike the other two routes, this one does not finish the screen here; finishing
                // happens only after the network flow opens a group screen.
                joinGroup(localSpreadRouterId)
            }
        } else {
            var localSpreadJump = SPPrivateUtils.getString(applicationContext, "localSpreadJump", "")
            if (!TextUtils.isEmpty(localSpreadJump)) {
                val intent = Intent(this@SpreadActivity, Web2Activity::class.java)
                intent.putExtra("web_url", localSpreadJump)
                startActivity(intent)
                AppManager.getInstance().finishActivity(this)
            }
        }
    }

    private fun joinGroup(groupId: String) {
        showProgressDialog()
        val singleton = VolleySingleton.getVolleySingleton()
        // Placeholders are replaced by plain text; group_id has no quotes, so the id lands as a
        // raw JSON value, e.g. token abc and id 42 give {"access_token":"abc","group_id":42}.
        val param = "{\"access_token\":\"TOKEN\",\"group_id\":GROUD_ID}"
        singleton!!.addJsonObjectRequest(this,
            Request.Method.POST,
            "https://api.meditation.example/group/index/ceremony",
            JsonFilter.parseObject(param
                .replace("TOKEN", accessToken)
                .replace("GROUD_ID", groupId)),
            Response.Listener { jsonObject ->
                hideProgressDialog()
                // A response judged unsuccessful only hides the progress dialog; the user stays
                // here with no message.
                if (JsonFilter.getIsSuccess(jsonObject)) {//状态码
                    Logger.e("IN_GROUP:$jsonObject")

                    // Assigned before any branch below, so the dialog's join callback and the
                    // later calls all read this same entity.
                    mInGroupEntity = JSON.parseObject(JsonFilter.getString(jsonObject, "data"), InGroupEntity::class.java)
                    // A value of 0 means not yet in the group: an image dialog is shown first, and
                    // its join button continues the same flow as the else branch.
                    if (mInGroupEntity.is_group == 0) {
                        val imageUrl = mInGroupEntity.imageUrl
                        val onJoinClickListener = object : OnlyImageDialog.OnJoinClickListener {
                            override fun joinClick() {
                                checkEnterCeremony()
                            }
                        }
                        val onlyImageDialog = OnlyImageDialog(this@SpreadActivity, imageUrl, onJoinClickListener)
                        onlyImageDialog.show()
                    } else {
                        checkEnterCeremony()
                    }
                }
            }, Response.ErrorListener { volleyError ->
                T.showShort(applicationContext, R.string.net_connection_erro)
                hideProgressDialog()
            })
    }

    /**
     * Routes on three flags: is_homepage decides whether a confirmation and device-add request
     * must come first, is_group decides between opening or joining, and group_version above 0
     * selects GroupMainActivity over MonlamActivity.
     */
    internal fun checkEnterCeremony() {
        if (mInGroupEntity.is_homepage == 1) {
            if (mInGroupEntity.is_group == 1) { // 已经加入禅门，重新进入禅门
                // A version above 0 passes a GroupBean with id and version; otherwise
                // MonlamActivity gets the raw group and post ids.
                if (mInGroupEntity.group_version > 0) {
                    val intent = Intent(this, GroupMainActivity::class.java)
                    val groupBean = GroupBean()
                    groupBean.setId(mInGroupEntity.group_id)
                    groupBean.group_version = mInGroupEntity.group_version
                    intent.putExtra("GroupBean", groupBean as Parcelable)
                    intent.putExtra("back2Main", true)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, MonlamActivity::class.java)
                    intent.putExtra("group_id", mInGroupEntity.group_id)
                    intent.putExtra("post_id", mInGroupEntity.post_id)
                    intent.putExtra("back2Main", true)
                    startActivity(intent)
                }
                AppManager.getInstance().finishActivity(this)
            } else { // 没有加入禅门参加禅门
                if (mInGroupEntity.group_version > 0) {
                    // Versioned groups are joined directly, while others first go through
                    // checkPost, which calls addGroup only on success.
                    addGroup()
                } else {
                    checkPost()
                }
            }
        } else { // 未加入正念日历，提示是否确定加入后打开禅门
            val add_course2_list = getString(R.string.add_course2_list)
            // The format argument is this Activity's title, inserted into the add_course2_list
            // template.
            val content = String.format(add_course2_list, title)
            MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(content)
                .positiveText(R.string.confirm_true)
                .negativeText(R.string.cancel_false)
                .cancelable(false)
                .onNegative { dialog, which -> dialog.dismiss() }
                .onPositive { dialog, which ->
                    dialog.dismiss()
                    showProgressDialog()
                    val singleton = VolleySingleton.getVolleySingleton()
                    // Type is fixed to "1", flag and sequence to "0"; only the token and the
                    // entity's post_id vary between calls.
                    val request_param = "{\"access_token\":\"TOKEN\",\"flag\":\"FLAG\",\"sequence\":\"POSITION\",\"post_id\":\"ID\",\"type\":\"TYPE\"}"
                        .replace("TOKEN", accessToken)
                        .replace("TYPE", "1") // 远程类型
                        .replace("FLAG", "0")
                        .replace("POSITION", "0")
                        .replace("ID", mInGroupEntity.post_id)
                    // On success this repeats the same routing as the is_homepage == 1 branch
                    // above; a failed response or network error only hides the progress dialog.
                    singleton!!.addJsonObjectRequest(this@SpreadActivity, Request.Method.POST, "https://api.meditation.example/post/device/add", JsonFilter.parseObject(request_param), Response.Listener { jsonObject ->
                        Logger.e("ADD_POST:$jsonObject")
                        hideProgressDialog()
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            if (mInGroupEntity.is_group == 1) { // 已经加入禅门，重新进入禅门
                                if (mInGroupEntity.group_version > 0) {
                                    val intent = Intent(this@SpreadActivity, GroupMainActivity::class.java)
                                    val groupBean = GroupBean()
                                    groupBean.setId(mInGroupEntity.group_id)
                                    groupBean.group_version = mInGroupEntity.group_version
                                    intent.putExtra("GroupBean", groupBean as Parcelable)
                                    intent.putExtra("back2Main", true)
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(this@SpreadActivity, MonlamActivity::class.java)
                                    intent.putExtra("group_id", mInGroupEntity.group_id)
                                    intent.putExtra("post_id", mInGroupEntity.post_id)
                                    intent.putExtra("back2Main", true)
                                    startActivity(intent)
                                }
                                AppManager.getInstance().finishActivity(this@SpreadActivity)
                            } else { // 没有加入禅门参加禅门
                                if (mInGroupEntity.group_version > 0) {
                                    addGroup()
                                } else {
                                    checkPost()
                                }
                            }
                        }
                    }, Response.ErrorListener {
                        hideProgressDialog()
                    })
                }
                .show()
        }
    }

    /**
     * Asks the server whether the entity's post may join; addGroup runs only on a success
     * response, and any other result leaves the user here.
     */
    internal fun checkPost() {
        showProgressDialog()
        val params = HashMap<String, String>()
        val global = Global.getG()
        // Uses the token held in Global, not the accessToken field read from preferences.
        val aToken = global.aToken
        params["access_token"] = aToken
        val post_id = mInGroupEntity.post_id
        params["post_id"] = post_id

        OkHttpUtils
            .post().url("https://api.meditation.example/group/setting/check-post")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    hideProgressDialog()
                    T.showLong(applicationContext, R.string.net_connection_erro)
                }
                override fun onResponse(response: String, id: Int) {
                    try {
                        Logger.e("GROUP_CHECK_POST:$response")
                        val jsonObject = JSONObject(response)
                        // Reached only when the response parses as JSON; on a JSONException the
                        // progress dialog stays on screen.
                        hideProgressDialog()
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            addGroup()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Sends the join request with the post and group ids; it relies on the progress dialog its
     * caller already showed and hides it when the call ends.
     */
    internal fun addGroup() {
        val params = HashMap<String, String>()
        val global = Global.getG()
        val aToken = global.aToken
        params["access_token"] = aToken
        val post_id = mInGroupEntity.post_id
        params["posts"] = post_id
        val group_id = mInGroupEntity.group_id
        params["group_id"] = group_id
        // Only versioned groups send gposts, matching the GroupMainActivity route taken on
        // success.
        if (mInGroupEntity.group_version > 0) {
            val gpost_id = mInGroupEntity.gpost_id
            params["gposts"] = gpost_id
        }

        OkHttpUtils
            .post().url("https://api.meditation.example/group/index/join-group")
            .params(params)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    T.showLong(applicationContext, R.string.net_connection_erro)
                    hideProgressDialog()
                }
                override fun onResponse(response: String, id: Int) {
                    Logger.e("GROUP_CHECK_POST:$response")
                    hideProgressDialog()
                    try {
                        val jsonObject = JSONObject(response)
                        if (JsonFilter.getIsSuccess(jsonObject)) {
                            // Same version split as checkEnterCeremony: above 0 opens
                            // GroupMainActivity with a GroupBean, otherwise MonlamActivity with
                            // group and post ids.
                            if (mInGroupEntity.group_version > 0) {
                                val intent = Intent(this@SpreadActivity, GroupMainActivity::class.java)
                                val groupBean = GroupBean()
                                groupBean.setId(mInGroupEntity.group_id)
                                groupBean.group_version = mInGroupEntity.group_version
                                intent.putExtra("GroupBean", groupBean as Parcelable)
                                intent.putExtra("back2Main", true)
                                startActivity(intent)
                            } else {
                                val intent = Intent(this@SpreadActivity, MonlamActivity::class.java)
                                intent.putExtra("group_id", mInGroupEntity.group_id)
                                intent.putExtra("post_id", mInGroupEntity.post_id)
                                intent.putExtra("back2Main", true)
                                startActivity(intent)
                            }
                            AppManager.getInstance().finishActivity(this@SpreadActivity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Any dialog still on screen is dismissed before a new one replaces the reference, so two
     * overlapping calls leave only one visible.
     */
    fun showProgressDialog() {
        hideProgressDialog()
        progressDialog = ProgressDialog.Builder(this).build()
        if (progressDialog != null) {
            progressDialog!!.show(false)
        }
    }

    /**
     * Dismisses the current dialog but keeps the reference, so a later showProgressDialog builds a
     * fresh one.
     */
    fun hideProgressDialog() {
        if (progressDialog != null && progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Called only from initSplashImage once a local splash is shown; makes the skip button visible
     * before the first tick writes its label.
     */
    private fun startClock() {
        mSpJumpBtn.visibility = View.VISIBLE
        mSpJumpBtn.isFocusable = true
        countDownTimer?.start()
    }

    /**
     * Cancelling on destroy stops onFinish from calling goLoginOrMain on a screen that is already
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消倒计时
        countDownTimer?.cancel()
    }
}
