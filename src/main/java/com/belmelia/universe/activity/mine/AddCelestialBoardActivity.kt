/*
 * Lets the user build a list of names, load an existing list, and save it to the server as one
 * comma-joined string. The screen has two modes, chosen by the "type" extra. In edit mode the
 * names come from the "content" extra, and saving calls update-back with the "backId" extra.
 * Otherwise the names are fetched from take-content, and saving calls add-back. The dialogs, the
 * adapter and the network callbacks all change the one shared postList, then refresh the adapter.
 * A successful save sets RESULT_OK and closes the screen.
 */
package com.belmelia.universe.activity.mine

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.mine.adapter.NameItemAdapter
import com.belmelia.universe.control.AppManager
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.SongTitleTextView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

/**
 * onCreate wires the views first and reads the intent last, so the submit listener sees the final
 * receiveType by the time a user can tap it.
 */
class AddCelestialBoardActivity : BaseActivity() {
    private lateinit var nameAdapter: NameItemAdapter
    /**
     * The adapter is built with this same list object, so every change here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private var postList = mutableListOf<String>()
    /**
     * Any value above zero means edit mode. Zero, the default when the extra is missing, means add
     * mode.
     */
    private var receiveType = 0//传递过来的值用于判断是否进入时有数据
    /**
     * This is assigned only in edit mode, and only updateContet reads it, which runs only when
     * receiveType is above zero.
     */
    private lateinit var backId: String//列表的id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_celest_board)
        AppManager.getInstance().addActivity(this)
        val title_text: SongTitleTextView = findViewById(R.id.title_text)
        title_text.text = "供奉牌位"
        findViewById<LinearLayout>(R.id.back).setOnClickListener { onBackPressed() }
        // Edit mode updates the existing record. Add mode creates a new one.
        findViewById<TextView>(R.id.tv_commint).setOnClickListener {
            if (receiveType > 0) updateContet() else addContet()
        }
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.content_list).layoutManager = manager
        nameAdapter = NameItemAdapter(this, postList)
        nameAdapter.setType(2)
        findViewById<RecyclerView>(R.id.content_list).adapter = nameAdapter
        // The adapter passes the pressed position i. The name is removed only after the user
        // confirms, and returning true consumes the long press.
        nameAdapter.setOnItemLongClickListener { i ->
            MaterialDialog.Builder(this@AddCelestialBoardActivity).title(R.string.app_name).content("确定要删除此人吗 ？")
                .positiveText(R.string.confirm_true)
                .negativeText(R.string.cancel_false)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    postList.removeAt(i)
                    nameAdapter.notifyDataSetChanged()
                }.show()
            true
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // Input is limited to between 0 and 6 characters, with red as the error colour. An
            // empty entry is ignored, so blank names are never added.
            MaterialDialog.Builder(this)
                .title("添加姓名")
                .negativeText(R.string.cancel)
                .inputRangeRes(0, 6, R.color.red)
                .input("请输入姓名", null) { _, input ->
                    if (!TextUtils.isEmpty(input)) {
                        postList.add(input.toString())
                        nameAdapter.notifyDataSetChanged()
                    }
                }.show()
        }
        receiveType = intent.getIntExtra("type", 0)
        if (receiveType > 0) {
            // Edit mode needs both the content and backId extras; the !! throws if either is
            // missing.
            val content = intent.getStringExtra("content")!!
            if (content.isNotEmpty()) {
                // For example, "Li,Wang" becomes two list items, "Li" and "Wang". An empty string
                // is skipped, so it does not add one blank item.
                postList.addAll(content.split(","))
                nameAdapter.notifyDataSetChanged()
            }
            backId = intent.getStringExtra("backId")!!
        } else getContet()
    }

    /**
     * 修改列表
     */
    private fun updateContet() {
        // This joins the names with commas and no trailing separator: ["Li","Wang"] gives
        // "Li,Wang", and an empty list gives an empty string. addContet builds the string the same
        // way.
        val builder = StringBuilder()
        for (i in postList.indices) {
            if (i == 0) builder.append(postList[i])
            else {
                builder.append(",")
                builder.append(postList[i])
            }
        }
        Logger.e("添加的人名$builder")
        // Type "2" and back_id select the record on the server to overwrite with the joined names.
        OkHttpUtils
                .post()
                .url("https://api.example/circle/index/update-back")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "2")
                .addParams("content", builder.toString())
                .addParams("back_id", backId)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    // If the server reports failure, or the body is not JSON, the screen stays
                    // open and no message is shown.
                    override fun onResponse(response: String, id: Int) {
                        Logger.e("UPDATE_BOARD   $response")
                        try {
                            val json = JSONObject(response)
                            if (JsonFilter.getIsSuccess(json)) {
                                T.showLong(applicationContext, "提交成功")
                                // The result is set before closing so the caller sees RESULT_OK
                                // when it gets control back.
                                setResult(Activity.RESULT_OK)
                                onBackPressed()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * 添加列表
     */
    private fun addContet() {
        val builder = StringBuilder()
        for (i in postList.indices) {
            if (i == 0) builder.append(postList[i])
            else {
                builder.append(",")
                builder.append(postList[i])
            }
        }
        Logger.e("添加的人名$builder")
        // This is the same request as updateContet but without back_id, so the server creates the
        // record instead of updating one.
        OkHttpUtils
                .post()
                .url("https://api.example/circle/index/add-back")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "2")
                .addParams("content", builder.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("ADD_BOARD   $response")
                        try {
                            val json = JSONObject(response)
                            if (JsonFilter.getIsSuccess(json)) {
                                T.showLong(applicationContext, "添加成功")
                                setResult(Activity.RESULT_OK)
                                onBackPressed()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * 获取供奉内容
     */
    private fun getContet() {
        // This runs only in add mode. Any names it returns are appended to the shared list.
        OkHttpUtils
                .post()
                .url("https://api.example/circle/index/take-content")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "2")
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("TAKE_BOARD   $response")
                        try {
                            val json = JSONObject(response)
                            if (JsonFilter.getIsSuccess(json)) {
                                // The names are read from data.content and split the same way as
                                // the intent content.
                                val content: String = JsonFilter.getString(json, "data", "content")
                                if (content.isNotEmpty()) {
                                    postList.addAll(content.split(","))
                                    nameAdapter.notifyDataSetChanged()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Both the back button and a successful save end here, so exit(this) runs on every close.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }
}
