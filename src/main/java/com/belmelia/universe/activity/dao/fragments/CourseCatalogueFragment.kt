/*
 * Shows one course's chapters in a paged, pull-to-refresh list, with a progress header, a sort and
 * filter popup, and a certificate link. newInstance stores the course id, join, free and pay flags
 * as arguments, and onCreate reads them. onCreateView binds the views. onActivityCreated builds
 * the adapter from those flags, wires the listeners, restores the saved sort and filter choices
 * and makes the first request. Every load goes through requestData and requestToServer. They share
 * the isrequest guard, the isRefresh mode and the paging counters. Later pay or join changes reach
 * the adapter only through refreshPayStatus and changePayStatus, because the adapter keeps the
 * flags it was built with.
 */
package com.belmelia.universe.activity.dao.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.interfaces.OnItemClickListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.CertificateActivity
import com.belmelia.universe.activity.dao.adapter.CourseCatalogueAdapter
import com.belmelia.universe.activity.dao.play.CoursePlayActivity
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.CourseCatalogueBean
import com.belmelia.universe.exoplayer.RxPlayStateChange
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.NetworkUtils
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.utils.SPPrivateUtils
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.SwitchButton
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import kotlin.jvm.JvmStatic

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

import rx.Subscription

@SuppressLint("CheckResult")
class CourseCatalogueFragment : Fragment() {

    @BindView(R.id.progressBar)
    lateinit var mProgressBar: ProgressBar
    @BindView(R.id.tv_chapter_num)
    lateinit var mTvChapterNum: TextView
    @BindView(R.id.tv_upgrading)
    lateinit var mTvUpGrade: TextView
    @BindView(R.id.tv_chosen)
    lateinit var mTvChosen: TextView
    @BindView(R.id.tv_learned)
    lateinit var mTvLearned: TextView
    @BindView(R.id.meditation_group_notice_recycler)
    lateinit var mRecommendCourses: LRecyclerView
    @BindView(R.id.learn_status)
    lateinit var mLearnStatus: LinearLayout
    @BindView(R.id.iv_completed)
    lateinit var mIvCompleted: ImageView
    @BindView(R.id.empty_view)
    lateinit var emptyView: RelativeLayout

    /**
     * Pay status as passed in. The item click handler treats 0 as unpaid for a course whose free
     * flag is 1.
     */
    private var isPay: Int = 0
    private var postAdapter: CourseCatalogueAdapter? = null
    private val dataList = mutableListOf<CourseCatalogueBean>()
    private var courseId: String? = null
    private var joined = false
    private var mCanListener: Int = 0   // 是否免费 、 学员可听吗
    /**
     * mCurrentCounter holds the currentPage from the last good reply, and TOTAL_COUNTER holds its
     * pageCount. Load-more compares the two. A refresh resets mCurrentCounter to 0 before it is
     * sent as start_page.
     */
    private var mCurrentCounter = 0
    private var TOTAL_COUNTER = 0
    val REQUEST_COUNT = 20
    /**
     * Set while a request is in flight so that overlapping loads are dropped. It is cleared in
     * onError, after a parsed reply and in the JSONException handler.
     */
    var isrequest = false
    /**
     * When true, the next successful reply replaces the rows instead of appending to them, and
     * ends the pull-to-refresh animation.
     */
    var isRefresh = false
    private lateinit var fahao : String
    private var onlyNoLearned: Boolean = false
    private var isAscSort: Boolean = true
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    lateinit var courseName: String
    private var lecturer_name: String? = null
    private lateinit var finish_time: String
    private var autograph_url: String? = null
    private var rxSubscription1: Subscription? = null

    companion object {
        /**
         * The bundle keys here must match the keys onCreate reads. isJoined is later treated as
         * joined only when it equals 1.
         */
        @JvmStatic
        fun newInstance(mCourseId: String?,isJoined : Int,isFree : Int,payStatus : Int): CourseCatalogueFragment {
            val fragment = CourseCatalogueFragment()
            val bundle = Bundle()
            bundle.putString("courseIdParam",mCourseId)
            bundle.putInt("joinedParam",isJoined)
            bundle.putInt("freeParam",isFree)
            bundle.putInt("payStatusParam",payStatus)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Runs after onCreate, so joined, mCanListener and isPay already hold the argument values when
     * the adapter is built. The adapter is wrapped in an LRecyclerViewAdapter, which handles
     * refresh and load-more.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        postAdapter = CourseCatalogueAdapter(this.activity, dataList, joined, mCanListener, isPay)
        mRecommendCourses.layoutManager = LinearLayoutManager(activity)
        mRecommendCourses.setHasFixedSize(true)
        val divider_drawable = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        activity?.apply {
            val drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider)
            drawable?.apply {
                divider_drawable.setDrawable(drawable)
            }
        }
        mRecommendCourses.addItemDecoration(divider_drawable)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter)
        mRecommendCourses.adapter = mLRecyclerViewAdapter
        // 22: 刷新动画样式
        mRecommendCourses.setRefreshProgressStyle(22)
        mRecommendCourses.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                isRefresh = true
                requestData()
            }
        })

        // Sort and filter choices are stored per course by appending courseId to the key. They are
        // read before requestData further down, so the first request already uses the saved order
        // and filter.
        onlyNoLearned = SPPrivateUtils.getBoolean(getActivity(), "CourseShowNoLearned" + courseId, false)
        isAscSort = SPPrivateUtils.getBoolean(getActivity(), "CourseAscSort" + courseId, true)


        mLRecyclerViewAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Chooses whether a tap opens CoursePlayActivity at that position. If the free
                // flag is 1 and isPay is 0, only chapters whose is_free is 0 open, and the others
                // show a buy prompt. If the free flag is 1 and isPay is nonzero, every chapter
                // opens. For any other free flag, the user must have joined.
                if (dataList[position] != null) {
                    if (mCanListener == 1) {
                        // 公开课程
                        if (isPay == 0) {
                            // 未支付
                            val bean = dataList[position]
                            if (bean != null && bean.is_free == 0) {
                                val intent = Intent(getActivity(), CoursePlayActivity::class.java)
                                intent.putExtra("CurrentPartItem", position)
                                intent.putExtra("CurrentCourseId", courseId)
                                startActivity(intent)
                            } else {
                                T.showLong(context, "请购买课程")
                            }
                        } else {
                            val intent = Intent(getActivity(), CoursePlayActivity::class.java)
                            intent.putExtra("CurrentPartItem", position)
                            intent.putExtra("CurrentCourseId", courseId)
                            startActivity(intent)
                        }
                    } else {
                        // 非公开课程
                        if (joined) {
                            // 已加入
                            val intent = Intent(getActivity(), CoursePlayActivity::class.java)
                            intent.putExtra("CurrentPartItem", position)
                            intent.putExtra("CurrentCourseId", courseId)
                            startActivity(intent)
                        } else {
                            T.showLong(context, "请先加入该课程后再收听")
                        }
                    }
                }

            }
        })

        // Asks for more only while the last reply's currentPage is below its pageCount. For
        // example, a reply with currentPage 1 and pageCount 3 lets the next load send start_page
        // 1, while currentPage 3 of 3 marks the list as having no more.
        mRecommendCourses.setOnLoadMoreListener {
            if (mCurrentCounter < TOTAL_COUNTER) {
                mRecommendCourses.setNoMore(false)
                requestData()
            } else {
                mRecommendCourses.setNoMore(true)
            }
        }

        requestData()


        // When a play state event has reloadSource set, the rows are redrawn one second later. The
        // subscription is kept so that onDestroy can end it.
        rxSubscription1 = RxBus.getDefault().toObservable(RxPlayStateChange::class.java)
                .subscribe { rxPlayStateChange ->
                    if (rxPlayStateChange.reloadSource) {
                        Handler().postDelayed({ postAdapter?.notifyDataSetChanged() }, 1000)

                    }
                }
    }


    /**
     * Without a network, nothing is requested. noNetWork only ends a running refresh.
     */
    private fun requestData() {
        if (NetworkUtils.isNetAvailable(context)) {
            requestToServer()
        } else {
            noNetWork()
        }
    }

    /**
     * Starts the list's own refresh, which calls the onRefresh listener above. That listener sets
     * isRefresh and reloads from page 0.
     */
    fun refreshList() {
        if (mRecommendCourses != null) {
            mRecommendCourses.refresh()
        }
    }

    /**
     * 最新数据接口
     */
    private fun requestToServer() {

        // Returns at once if a request is already running. For example, a load-more fired during a
        // refresh is simply ignored, not queued.
        if (isrequest) {
            return
        }
        isrequest = true

        // A refresh always starts again from page 0, whatever pages were loaded before.
        if (isRefresh) {
            mCurrentCounter = 0
        }

        // Sort is sent as ASC or DESC, no_learned as 1 or 0, and the page size as REQUEST_COUNT,
        // which is 20.
        val map = HashMap<String?, String?>()
        map["access_token"] = Global.getG().aToken
        map["course_id"] = courseId
        map["sort"] = if (isAscSort) "ASC" else "DESC"
        map["no_learned"] = if (onlyNoLearned) "1" else "0"
        map["start_page"] = mCurrentCounter.toString()
        map["per-page"] = REQUEST_COUNT.toString()

        OkHttpUtils.post().url("https://api.example/course/index/new-chapter-list")
                .params(map)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                        isrequest = false
                        mRecommendCourses.refreshComplete(0)
                        Toast.makeText(this@CourseCatalogueFragment.activity, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(reponse: String, id: Int) {
                        Logger.e("COURSE_CATALOGUE_NEW   $reponse")
                        try {
                            val jsonObject = JSONObject(reponse)
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                // The rows are cleared here, inside the success branch. A failed
                                // refresh therefore leaves the old rows on screen.
                                if (isRefresh) {
                                    dataList.clear()
                                    postAdapter?.notifyDataSetChanged()
                                }

                                val newData = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), CourseCatalogueBean::class.java)

                                // A null or empty page adds nothing. The empty view is set only
                                // when the list has no rows at all, so an empty later page leaves
                                // the existing rows as they are.
                                if ((newData?.size ?: 0) > 0) {
                                    dataList.addAll(newData)
                                } else if (dataList.isEmpty()) {
                                    mRecommendCourses.setEmptyView(emptyView)
                                }

                                postAdapter?.notifyDataSetChanged()


                                // courseName, fahao and finish_time are lateinit and are assigned
                                // only in this success block. The certificate click reads them,
                                // and iv_completed is made visible only further down in the same
                                // block.
                                courseName = JsonFilter.getString(jsonObject, "data", "name")
                                fahao = JsonFilter.getString(jsonObject, "data", "fahao")

                                val is_finish = JsonFilter.getString(jsonObject, "data", "is_finish")
                                val is_common = JsonFilter.getString(jsonObject, "data", "is_common")

                                autograph_url = JsonFilter.getString(jsonObject, "data", "autograph_url")
                                lecturer_name = JsonFilter.getString(jsonObject, "data", "lecturer_name")


                                // The progress value is used directly as both the label and the
                                // bar position. For example, 40 shows "40%" and sets the bar to
                                // 40.
                                val num = JsonFilter.getInt(jsonObject, "data", "progress")
                                mTvLearned.text = "$num%"
                                mProgressBar.progress = num

                                // These paging values overwrite the local counters on every good
                                // reply. load-more relies on them.
                                mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage")
                                TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount")
                                val totalCount = JsonFilter.getInt(jsonObject, "data", "_meta", "totalCount")

                                // If is_common is "1", the upgrade label is hidden. A finished
                                // course then shows the completed icon in place of the percentage
                                // and bar. Any other is_common value always shows the upgrade
                                // label, the percentage and the bar. For example, a finished
                                // common course with totalCount 12 reads "共12 讲  已学完".
                                if (is_common == "1") {
                                    mTvUpGrade.visibility = View.GONE
                                    if (is_finish == "1") {
                                        mIvCompleted.visibility = View.VISIBLE
                                        mTvLearned.visibility = View.GONE
                                        mProgressBar.visibility = View.GONE
                                        mTvChapterNum.text = "共${totalCount} 讲  已学完  "
                                    } else {
                                        mIvCompleted.visibility = View.GONE
                                        mTvLearned.visibility = View.VISIBLE
                                        mProgressBar.visibility = View.VISIBLE
                                        mTvChapterNum.text = "共${totalCount} 讲  已学习  "
                                    }

                                } else {
                                    mTvUpGrade.visibility = View.VISIBLE
                                    mProgressBar.visibility = View.VISIBLE
                                    mIvCompleted.visibility = View.GONE
                                    mTvLearned.visibility = View.VISIBLE

                                    mTvChapterNum.text = "共${totalCount} 讲  已学习  "
                                }

                                finish_time = JsonFilter.getString(jsonObject, "data", "finish_time")



                                // The pull-to-refresh spinner is stopped here on success; on
                                // onError, a server failure or a JSONException it is stopped too,
                                // while isRefresh stays true so the next reply replaces the rows.
                                if (isRefresh) {
                                    isRefresh = false
                                    mRecommendCourses.refreshComplete(REQUEST_COUNT)
                                    mLRecyclerViewAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                // The server reported failure. Only the animation is stopped. The
                                // rows, the counters and isRefresh stay as they were.
                                mRecommendCourses.refreshComplete(0)
                            }
                            isrequest = false
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            isrequest = false
                            mRecommendCourses.refreshComplete(0)
                        }
                    }
                })
    }

    /**
     * Offline, the refresh animation ends and isRefresh is cleared, so the next pull is a fresh
     * refresh. A load-more made offline does nothing.
     */
    private fun noNetWork() {
        if (isRefresh) {
            isRefresh = false
            mRecommendCourses.refreshComplete(0)
            postAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_catalogue, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Ends the RxBus subscription so that play events stop reaching this fragment's adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (rxSubscription1 != null && !rxSubscription1!!.isUnsubscribed) {
            rxSubscription1?.unsubscribe()
        }
    }

    /**
     * Updates both the local isPay, which the click handler reads, and the adapter. A status set
     * only locally would leave the adapter showing the old state.
     */
    fun refreshPayStatus(status: Int) {
        isPay = status
        postAdapter?.refreshStatus(isPay)
    }

    private var mPopupWindow: PopupWindow? = null

    /**
     * 显示排序与筛选的popupwindow
     */
    private fun popUpMyOverflow() {
        // The popup is created once and then reused. Its icons, switch state and listeners are set
        // up only on the first call.
        val view = layoutInflater.inflate(R.layout.course_catalogue_selector, null)
        if (mPopupWindow == null) {
            // Passing true makes the popup focusable. Together with the background drawable and
            // isOutsideTouchable, this lets a touch outside close it.
            mPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            mPopupWindow?.apply {
                setBackgroundDrawable(ColorDrawable())
                isOutsideTouchable = true
                animationStyle = android.R.style.Animation_Dialog
                showAsDropDown(mLearnStatus)
            }

            val mIvAsc = view.findViewById<ImageView>(R.id.iv_asc)
            val mIvDesc = view.findViewById<ImageView>(R.id.iv_desc)
            val switchButton = view.findViewById<SwitchButton>(R.id.sw_btn)


            // Marks the icon that matches the current sort order.
            if (isAscSort) {
                mIvDesc.setImageResource(R.drawable.icon_unselect)
                mIvAsc.setImageResource(R.drawable.icon_selected)
            } else {
                mIvAsc.setImageResource(R.drawable.icon_unselect)
                mIvDesc.setImageResource(R.drawable.icon_selected)
            }
            switchButton.isChecked = onlyNoLearned

            // Acts only when the order actually changes. It sets isRefresh before requestData so
            // the list reloads from page 0, then saves the choice under this course's key.
            mIvAsc.setOnClickListener {
                mPopupWindow?.dismiss()
                if (!isAscSort) {
                    mIvAsc.setImageResource(R.drawable.icon_selected)
                    mIvDesc.setImageResource(R.drawable.icon_unselect)
                    isAscSort = true
                    isRefresh = true
                    requestData()
                    SPPrivateUtils.put(getActivity(), "CourseAscSort" + courseId, true)
                }
            }

            mIvDesc.setOnClickListener {
                mPopupWindow?.dismiss()
                if (isAscSort) {
                    mIvDesc.setImageResource(R.drawable.icon_selected)
                    mIvAsc.setImageResource(R.drawable.icon_unselect)
                    isAscSort = false
                    isRefresh = true
                    requestData()
                    SPPrivateUtils.put(getActivity(), "CourseAscSort" + courseId, false)
                }
            }

            // Reloads only when the switch value differs from onlyNoLearned. For example,
            // switching on while it is false sets it to true and refreshes with no_learned 1. The
            // preference is written on every change event, even when nothing reloads.
            switchButton.setOnCheckedChangeListener { _, b ->
                mPopupWindow?.dismiss()
                if (onlyNoLearned) {
                    if (!b) {
                        onlyNoLearned = b
                        isRefresh = true
                        requestData()

                    }
                } else {
                    if (b) {
                        onlyNoLearned = b
                        isRefresh = true
                        requestData()
                    }
                }
                SPPrivateUtils.put(getActivity(), "CourseShowNoLearned" + courseId, onlyNoLearned)

            }

        } else {
            // On later calls the popup already exists and is simply shown again under the learn
            // status row.
            mPopupWindow?.apply {
                if (this != null) {
                    mPopupWindow?.showAsDropDown(mLearnStatus)
                }
            }
        }
    }

    /**
     * Bound by ButterKnife to two views, and dispatched by view id.
     */
    @OnClick(R.id.tv_chosen, R.id.iv_completed)
    fun onClick(view: View) {

        when (view.id) {

            R.id.iv_completed -> {
                //证书
                val intent = Intent(activity, CertificateActivity::class.java)
                // The certificate screen receives the values saved from the last good reply.
                // CourseType is fixed at 1 here.
                intent.putExtra("UserName", fahao)
                intent.putExtra("CourseName", courseName)
                intent.putExtra("FinishTime", finish_time)
                intent.putExtra("CourseType", 1)
                intent.putExtra("TeacherSign", autograph_url)
                intent.putExtra("TeacherFahao", lecturer_name)
                startActivity(intent)
            }

            R.id.tv_chosen -> {
                //筛选
                popUpMyOverflow()
            }
        }
    }

    /**
     * Missing arguments leave the defaults in place, since Bundle.getInt returns 0 for an absent
     * key. joined becomes true only for the value 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
        courseId = getString("courseIdParam")
        joined = (getInt("joinedParam") == 1)
        isPay = getInt("payStatusParam")
        mCanListener = getInt("freeParam")
        }

    }

    /**
     * Updates the local flags that the click handler reads, and passes the new values straight to
     * the adapter. isFree becomes mCanListener, so it decides between the free-course and
     * join-required branches.
     */
    fun changePayStatus(isJoined: Int, isFree: Int, payStatus: Int) {
        joined = isJoined == 1
        postAdapter?.changePayStatus(isJoined == 1, isFree, payStatus)
        isPay = payStatus
        mCanListener = isFree
    }


}
