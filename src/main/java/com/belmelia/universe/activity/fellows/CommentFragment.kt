/*
 * Shows the paged list of comments for one post inside the detail screen. It loads pages over
 * HTTP, merges them into postList, and lets the user reply, open a profile or delete a comment.
 * onActivityCreated wires the adapter and listeners, then starts the first load. The first load,
 * pull-to-refresh and load-more all go through requestCommentList: isLoading keeps one request in
 * flight, and isRefresh decides whether the list is cleared first. Each successful page also posts
 * the total comment count on RxBus under the "BehaviorDetailActivity" tag. deleteComment drops a
 * row only after the server confirms it.
 */
package com.belmelia.universe.activity.fellows

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.fastjson.JSON
import com.afollestad.materialdialogs.MaterialDialog
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.adapter.CommentItemAdapter
import com.belmelia.universe.activity.fellows.entiy.FellowBean
import com.belmelia.universe.activity.fellows.entiy.FellowComBean
import com.belmelia.universe.activity.fellows.entiy.RxMessagesBean
import com.belmelia.universe.control.Global
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.T
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class CommentFragment() : Fragment() {
    lateinit var mActivity: BehaviorDetailActivity
    lateinit var bean: FellowBean

    /**
     * This is the only constructor that sets mActivity and bean. If an instance is made with the
     * no-argument constructor, both lateinit fields stay unset, and the first listener or request
     * that reads them throws.
     */
    constructor(mActivity: BehaviorDetailActivity, bean: FellowBean) : this() {
        this.mActivity = mActivity
        this.bean = bean
    }

    lateinit var mRecyclerView: LRecyclerView
    private var postAdapter: CommentItemAdapter? = null
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null

    private var isRefresh = false
    private var isLoading = false
    /**
     * Holds the currentPage value from the last successful reply, not a count of rows. It is sent
     * back as start_page and reset to 0 when a refresh starts.
     */
    private var mCurrentCounter: Int = 0
    /**
     * Holds the pageCount from the last reply. Load-more asks again only while mCurrentCounter is
     * below it: after page 2 of 3 another request goes out, and after page 3 of 3 the footer shows
     * no more.
     */
    private var TOTAL_COUNTER: Int = 0
    /**
     * Backs CommentItemAdapter directly. Positions passed to the click callbacks index into this
     * list, so it must only change together with a notifyDataSetChanged call.
     */
    internal val postList: MutableList<FellowComBean> = ArrayList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_comment_list, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        postAdapter = CommentItemAdapter(context, postList)
        mRecyclerView.layoutManager = LinearLayoutManager(this.activity)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        (mRecyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // LRecyclerView gets the wrapping adapter rather than postAdapter, so the refresh header
        // and load-more footer sit around the comment rows.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        mRecyclerView.adapter = mLRecyclerViewAdapter

        mRecyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // The flag is set before the request so the request starts from page 0 and the
                // reply replaces the list instead of appending to it.
                isRefresh = true
                requestCommentList()
            }
        })

        postAdapter?.setCommentItemClickListener(object : CommentItemAdapter.CommentItemClickListener {
            override fun onReply(position: Int) {
                // Builds the reply prompt from the comment's fahao and passes its comment_id, so
                // the activity's input dialog answers that comment.
                mActivity.showInputDialog(getString(R.string.comment_reply) + "：" + postList[position].fahao,
                        postList[position].comment_id)
            }

            override fun onUserInfo(user_id: Int) {
                val intent = Intent(context, MineBehaviorActivity::class.java)
                intent.putExtra("UID", user_id)
                startActivity(intent)
            }

            override fun onDeleteComment(position: Int) {
                if (activity != null) {
                    MaterialDialog.Builder(activity!!)
                            .positiveText(R.string.confirm_true)
                            .title("删除提示")
                            .negativeText(R.string.cancel)
                            .content("确定要删除此评论吗？")
                            .onPositive { dialog, _ ->
                                dialog.dismiss()
                                deleteComment(position)
                            }.show()
                }
            }

            override fun onManagerDelete(position: Int) {
                // The manager delete only shows a dialog when the signed-in uid equals the post's
                // uid; for anyone else the tap does nothing.
                if (bean.uid == Global.getG().sqUser.uid) {
                    if (activity != null) {
                        MaterialDialog.Builder(activity!!)
                                .positiveText(R.string.confirm_true)
                                .title("删除提示")
                                .negativeText(R.string.cancel)
                                .content("确定要删除此评论吗？")
                                .onPositive { dialog, _ ->
                                    dialog.dismiss()
                                    deleteComment(position)
                                }.show()
                    }
                }
            }
        })


        // Loads the first page. isRefresh is false here, so the rows are appended to the
        // still-empty list.
        requestCommentList()

        // Load-more only requests another page while the server reported pages remain; otherwise
        // it just switches the footer to its no-more state.
        mRecyclerView.setOnLoadMoreListener { if (mCurrentCounter < TOTAL_COUNTER) {
            // loading more
            mRecyclerView.setNoMore(false)
            requestCommentList()
        } else {
            mRecyclerView.setNoMore(true)
        } }
    }

    /**
     * 获取顶楼列表
     */
    private fun requestCommentList() {
        // Drops overlapping triggers. A refresh that arrives during a load-more is skipped, but
        // isRefresh stays true, so the next successful reply still clears the list.
        if (isLoading){
            return
        }
        isLoading = true
        if (isRefresh) {
            // A refresh always starts over from page 0, whatever page was reached before.
            mCurrentCounter = 0
        }
        val url = "https://api.app.example/circle/index/comment-list"
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG().aToken
        params["dynamic_id"] = bean.dynamic_id
        params["start_page"] = mCurrentCounter.toString()
        params["per-page"] = "20"

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(object : StringCallback() {
                    // Ends the header or footer spinner and frees the guard so the user can try
                    // again. isRefresh is left as it was.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        isLoading = false
                        T.showLong(context, R.string.net_connection_erro)
                        mRecyclerView.refreshComplete(0)
                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("COMMENT_LIST   $s")
                        try {
                            val json = JSONObject(s)
                            if (JsonFilter.getIsSuccess(json)) {
                                // The rows come from the items array inside data. A reply that is
                                // not marked as success changes neither the list nor the counters.
                                val list = JSON.parseArray(JsonFilter.getString(json, "data", "items"),FellowComBean::class.java)
                                if (isRefresh) {
                                    isRefresh = false
                                    postList.clear()
                                    // The old rows are cleared just before the new page is added,
                                    // so a refresh replaces the content rather than appending to
                                    // it.
                                    postAdapter?.notifyDataSetChanged()
                                }
                                postList.addAll(list)

                                // The paging counters are taken from data._meta in the reply, not
                                // counted locally, so they follow what the server reports.
                                mCurrentCounter = JsonFilter.getInt(json, "data", "_meta", "currentPage")
                                TOTAL_COUNTER = JsonFilter.getInt(json, "data", "_meta", "pageCount")
                                val totalCount = JsonFilter.getInt(json, "data", "_meta", "totalCount")
                                // Sends totalCount, not the number of loaded rows, so the detail
                                // screen can show the full comment count.
                                RxBus.getDefault()
                                        .post(RxMessagesBean(totalCount), "BehaviorDetailActivity")

                                postAdapter?.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // Reached after success, a failure reply and a parse failure alike, so the
                        // header or footer loading state always ends and later loads are not blocked.
                        mRecyclerView.refreshComplete(0)
                        isLoading = false
                    }
                })
    }

    /**
     * 删除评论
     */
    internal fun deleteComment(position: Int) {
        val url = "https://api.app.example/circle/index/delete-comment"
        // comment_id is read from postList when the request is built, which assumes position still
        // points at the confirmed row.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("access_token", Global.getG().aToken)
                .addParams("dynamic_id", bean.dynamic_id)
                .addParams("comment_id", postList[position].comment_id)
                .build()
                .execute(object : StringCallback() {
                    // A network failure only shows a message; the row stays in the list.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        T.showLong(context, R.string.net_connection_erro)
                    }

                    override fun onResponse(s: String, id: Int) {
                        Logger.e("DEL_COMMENT   $s")
                        try {
                            val json = JSONObject(s)
                            if (JsonFilter.getIsSuccess(json)) {
                                // The row is removed locally only after the server reports
                                // success. On a failure reply or a parse error the list is left as
                                // it was.
                                postList.removeAt(position)
                                postAdapter?.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    fun refreshList(){
        // Starts the LRecyclerView refresh, which runs the OnRefreshListener set above, so the
        // list reloads from page 0 and replaces its content.
        mRecyclerView.refresh()
    }


}
