/*
 * Shows a paged list of evaluations for one course in a pull-to-refresh LRecyclerView, with an
 * optional evaluate button. newInstance puts the course id and button flag into arguments,
 * onCreate reads them back, onCreateView binds the views, and onActivityCreated wires the adapter
 * and listeners and fires the first load. Every load goes through requestData, which checks
 * connectivity before calling requestToServer; a successful response appends its items and stores
 * the current page and page count from its _meta block. isRefresh is shared by the pull listener,
 * refreshData, the response handler and noNetWork, and it is cleared when a refresh finishes.
 */
package com.belmelia.universe.activity.dao.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import butterknife.ButterKnife
import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.adapter.CourseEvaluateAdapter
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.CourseEvaluateBean
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.NetworkUtils
import com.belmelia.universe.utils.RecycleViewDivider
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class CourseEvaluateFragment : Fragment() {
    @BindView(R.id.left_msg_list)
    lateinit var mRecommendCourses:LRecyclerView
    /**
     * Handed to the adapter when it is created and then changed in place, never replaced.
     */
    private val dataList = ArrayList<CourseEvaluateBean>()
    private lateinit var postAdapter: CourseEvaluateAdapter
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    /**
     * Set by pull-to-refresh and refreshData. It makes requestToServer restart from page 0 and
     * tells the callbacks to end the refresh header.
     */
    var isRefresh = false  // 是否为刷新
    private val REQUEST_COUNT = 20  //每页请求数量
    /**
     * Holds the currentPage value from the last response and is sent as start_page. It is reset to
     * 0 on refresh.
     */
    private var mCurrentCounter = 0
    /**
     * Taken from pageCount. Load-more requests only while mCurrentCounter < TOTAL_COUNTER: after
     * page 2 of 3 it loads again, after page 3 it calls setNoMore(true). Both counters start at 0,
     * so load-more before the first response shows no more.
     */
    private var TOTAL_COUNTER = 0    // 总页数

    private var mTvEvaluate: TextView?=null  //评价按钮
    private var onFragmentClickEvaluateListener : (() -> Unit)?=null
    private var courseId: String? = null  //单个课程id
    /**
     * Read from arguments in onCreate and applied in onActivityCreated, after onCreateView has
     * created the button.
     */
    private var mShowEvaluate: Boolean = false    //是否显示评价按钮


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mTvEvaluate?.visibility = if (mShowEvaluate) View.VISIBLE else View.GONE
        postAdapter = CourseEvaluateAdapter(activity as Context, dataList)
        mRecommendCourses.layoutManager = LinearLayoutManager(activity as Context)
        mRecommendCourses.setHasFixedSize(true)
        // 关闭item变化动画
        (mRecommendCourses.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        val divider = RecycleViewDivider(activity as Context, LinearLayoutManager.HORIZONTAL)
        mRecommendCourses.addItemDecoration(divider)
        mRecommendCourses.adapter = mLRecyclerViewAdapter
        mRecommendCourses.setRefreshProgressStyle(22)// 设置头部加载 样式
        mRecommendCourses.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                isRefresh = true
                requestData()
            }
        })
        mRecommendCourses.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                if (mCurrentCounter < TOTAL_COUNTER) {
                    mRecommendCourses.setNoMore(false)
                    requestData()
                } else {
                    mRecommendCourses.setNoMore(true)
                }
            }
        })
        // First load: isRefresh is false and mCurrentCounter is 0, so start_page is "0".
        requestData()
        // Clicks are only forwarded, so nothing happens until setListener has supplied a callback.
        mTvEvaluate?.setOnClickListener {
            onFragmentClickEvaluateListener?.invoke()
        }
    }
    private fun requestData() {
        // When offline no request is sent; noNetWork only ends a refresh that is in progress.
        if (NetworkUtils.isNetAvailable(activity as Context)) {
            requestToServer()
        } else {
            noNetWork()
        }
    }

    /**
     * 从外部刷新数据
     */
    fun refreshData() {
        // Takes the same path as pull-to-refresh, so the list is cleared and reloaded from page 0.
        isRefresh = true
        requestData()
    }
    private fun requestToServer() {
        // The reset happens before posting, so the response appends to an empty list. A load-more
        // keeps the existing items.
        if (isRefresh) {
            postAdapter.notifyDataSetChanged()
            dataList.clear()
            mCurrentCounter = 0
        }
        val params = HashMap<String, String?>()
        params["access_token"] = Global.getG().aToken   // token 参数
        params["course_id"] = courseId
        // Sent as is: 0 on the first load or a refresh, otherwise the previous response's
        // currentPage.
        params["start_page"] = mCurrentCounter.toString()
        params["per-page"] = REQUEST_COUNT.toString()
        OkHttpUtils.post()
                .url("https://api.example/course/index/evaluate-list")
                .params(params)
                .build().execute(object : StringCallback() {
                    // A failed request is handled like being offline: a toast appears only while
                    // the fragment is still attached to an activity, then any refresh is ended.
                    override fun onError(call: Call, e: Exception, i: Int) {
                        activity?.let {
                            Toast.makeText(it, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                        }
                        noNetWork()
                    }
                    override fun onResponse(s: String, i: Int) {
                        Logger.e("COURSE_EVALUATE   $s")
                        try {
                            val jsonObject = JSONObject(s)
                            val success = JsonFilter.getIsSuccess(jsonObject)
                            // Only a successful response changes the list or the counters; any
                            // other response is logged and dropped.
                            if (success) {
                                val list = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"),
                                        CourseEvaluateBean::class.java)
                                dataList.addAll(list)
                                postAdapter.notifyDataSetChanged()
                                // The counters are overwritten after appending, so the next
                                // load-more check uses the server's values.
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                                // Only refresh loads end the header here; load-more loads leave it
                                // untouched.
                                if (isRefresh) {
                                    isRefresh = false
                                    mRecommendCourses.refreshComplete(REQUEST_COUNT)
                                    mLRecyclerViewAdapter?.notifyDataSetChanged()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }
    /**
     * Acts only during a refresh: it clears the flag and stops the header with 0 items.
     */
    private fun noNetWork() {
        if (isRefresh) {
            isRefresh = false
            mRecommendCourses.refreshComplete(0)
            postAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_course_evaluate,container,false)
        // Fills the @BindView field mRecommendCourses, which onActivityCreated needs.
        ButterKnife.bind(this, view)
        mTvEvaluate = view.findViewById(R.id.btn_leave_msg)
        return view
    }

    /**
     * Hides the button without changing mShowEvaluate, so changePayStatus can show it again.
     */
    fun hideEvaluateBtn(){
        mTvEvaluate?.visibility = View.GONE
    }
    fun setListener(onFragmentClickEvaluateListener:()->Unit){
        this.onFragmentClickEvaluateListener = onFragmentClickEvaluateListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, courseId stays null and the button flag stays false.
        arguments?.let {
            courseId = it.getString(CORSEID_PARAM)
            mShowEvaluate = it.getBoolean(SHOWEV_PARAM)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param mCourseId 课程id
         * @param showEvaluate 是否显示评价按钮
         * @return A new instance of fragment CourseEvaluateFragment.
         */
        @JvmStatic
        fun newInstance(mCourseId:String?,showEvaluate: Boolean) =
                CourseEvaluateFragment().apply {
                    // The keys come from CourseEvaluateFragmentKt.kt and are read back in
                    // onCreate.
                    arguments = Bundle().apply {
                        putString(CORSEID_PARAM, mCourseId)
                        putBoolean(SHOWEV_PARAM,showEvaluate)
                    }
                }
    }

    /**
     * The flag is stored as well as applied, so a call made before the view exists still takes
     * effect in onActivityCreated.
     */
    fun changePayStatus(showEvaluate: Boolean){
        mShowEvaluate = showEvaluate
        mTvEvaluate?.apply {
            this.visibility = if (showEvaluate) View.VISIBLE else View.GONE
        }
    }
}
