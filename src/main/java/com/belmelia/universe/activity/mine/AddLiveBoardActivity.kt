/*
 * Edits a comma-separated list of names and submits it to a remote board service. onCreate wires
 * up the list, the add control, long-press delete and the commit control, then reads the "type"
 * extra. A positive type means editing an existing entry, whose content and backId come from the
 * intent. Otherwise the current content is fetched from the server by getContet. postList is the
 * shared state behind the NameItemAdapter, and every change to it is followed by
 * notifyDataSetChanged. Commit sends the joined list through updateContet or addContet, and a
 * successful reply sets RESULT_OK and leaves the screen.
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

class AddLiveBoardActivity : BaseActivity() {
    /**
     * Mode flag taken from the "type" extra: any value above 0 selects edit mode, and 0 (the
     * default when the extra is absent) selects add mode.
     */
    private var receiveType = 0
    /**
     * Names shown in the list, in display order; it is created in the init block, so it exists
     * before onCreate hands it to the adapter.
     */
    var postList: MutableList<String>
    /**
     * Assigned only in edit mode; updateContet is reached only when receiveType > 0, so it is set
     * before that read.
     */
    private lateinit var backId: String
    lateinit var nameAdapter: NameItemAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_live_board)
        AppManager.getInstance().addActivity(this)
        var title = findViewById<SongTitleTextView>(R.id.title_text)
        title.text = "供奉牌位"
        var mySelfBack = findViewById<LinearLayout>(R.id.back)
        mySelfBack.setOnClickListener { onBackPressed() }
        var tvCommit = findViewById<TextView>(R.id.tv_commint)
        tvCommit.setOnClickListener {
            run {
                // receiveType is assigned at the end of onCreate, but a click can only arrive
                // after onCreate returns, so it already holds the final mode here.
                if (receiveType > 0) {
                    updateContet()
                } else {
                    addContet()
                }
            }
        }
        val manager = LinearLayoutManager(this)
        var contentList = findViewById<RecyclerView>(R.id.content_list)
        contentList.layoutManager = manager
        nameAdapter = NameItemAdapter(this, postList)
        contentList = findViewById(R.id.content_list)
        contentList.adapter = nameAdapter
        // The position is the index into postList at long-press time, and the entry is removed
        // only after the user confirms.
        nameAdapter.setOnItemLongClickListener { position: Int ->
            MaterialDialog.Builder(this@AddLiveBoardActivity)
                    .title(R.string.app_name)
                    .content("确定要删除此人吗 ？")
                    .positiveText(R.string.confirm_true)
                    .negativeText(R.string.cancel_false)
                    .onPositive { dialog, which ->
                        dialog.dismiss()
                        postList.removeAt(position)
                        nameAdapter.notifyDataSetChanged()
                    }
                    .show()
            true
        }
        var addName = findViewById<TextView>(R.id.tv_add)
        addName.setOnClickListener {
            run {
                // The input is limited to 0–6 characters, with out-of-range length marked in red;
                // blank input is ignored, so no empty name is added.
                MaterialDialog.Builder(this@AddLiveBoardActivity)
                        .title("添加姓名")
                        .negativeText(R.string.cancel)
                        .inputRangeRes(0, 6, R.color.red)
                        .input("请输入姓名或组织", null, MaterialDialog.InputCallback { dialog, input ->
                            if (!TextUtils.isEmpty(input)) {
                                postList.add(input.toString())
                                nameAdapter.notifyDataSetChanged()
                            }
                        }).show()
            }
        }
        // This is read after the adapter is attached, so the notifyDataSetChanged calls below and
        // in getContet have an adapter to refresh.
        receiveType = intent.getIntExtra("type", 0)
        if (receiveType > 0) {
            // In edit mode the content and backId extras are required, and the !! throws if either
            // is missing.
            val content = intent.getStringExtra("content")!!
            // An empty string is skipped because "".split(",") yields [""] and would add one blank
            // name; for example "A,B" becomes the two entries A and B.
            if (content.isNotEmpty()) {
                postList.addAll(content.split(","))
                nameAdapter.notifyDataSetChanged()
            }
            backId = intent.getStringExtra("backId")!!
        } else {
            getContet()
        }
    }

    /**
     * Joins postList with commas and posts it together with back_id, so the existing entry's
     * content is replaced.
     */
    private fun updateContet() {
        val builder = StringBuilder()
        val size = postList.size
        // The commas go only between entries, so ["A","B","C"] becomes "A,B,C", and an empty list
        // sends an empty content string.
        for (i in 0 until size) {
            if (i == 0) {
                builder.append(postList[i])
            } else {
                builder.append(",").append(postList[i])
            }
        }
        Logger.e("添加的人名$builder")
        OkHttpUtils.post()
                .url("https://api.board.example/circle/index/update-back")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "1")
                .addParams("content", builder.toString())
                .addParams("back_id", backId)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("UPDATE_BOARD   $response")
                        try {
                            val res = JSONObject(response)
                            // A reply that parses but is not a success shows nothing and keeps the
                            // screen open; only a success returns RESULT_OK to the caller.
                            if (JsonFilter.getIsSuccess(res)) {
                                T.showLong(applicationContext, "提交成功")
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
     * Uses the same joining and reply handling as updateContet, but posts to the add endpoint
     * without back_id, which creates a new entry.
     */
    private fun addContet() {
        val builder = StringBuilder()
        val size = postList.size
        for (i in 0 until size) {
            if (i == 0) {
                builder.append(postList[i])
            } else {
                builder.append(",").append(postList[i])
            }
        }
        Logger.e("添加的人名$builder")
        OkHttpUtils.post()
                .url("https://api.board.example/circle/index/add-back")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "1")
                .addParams("content", builder.toString())
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("ADD_BOARD   $response")
                        try {
                            val res = JSONObject(response)
                            if (JsonFilter.getIsSuccess(res)) {
                                T.showLong(applicationContext, "提交成功")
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
     * Loads the stored content when the screen is opened in add mode, appending the server's
     * comma-separated data.content to postList.
     */
    private fun getContet() {
        OkHttpUtils.post()
                .url("https://api.board.example/circle/index/take-content")
                .addParams("access_token", Global.getG().aToken)
                .addParams("type", "1")
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(applicationContext, R.string.net_connection_erro)
                    }

                    override fun onResponse(response: String, id: Int) {
                        Logger.e("TAKE_BOARD   $response")
                        try {
                            val res = JSONObject(response)
                            if (JsonFilter.getIsSuccess(res)) {
                                var content: String = JsonFilter.getString(res, "data", "content")
                                // The same empty-string guard as in onCreate applies, so an empty
                                // stored content adds no blank row.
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
     * Runs during construction, before onCreate, which is why postList can be declared without an
     * initializer and used at once.
     */
    init {
        postList = ArrayList()
    }


    /**
     * The back arrow, the system back action and a successful submit all come through here, so
     * exit(this) runs after the default back handling in each of these cases.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }
}
