/*
 * Shows course categories as a tab list on the left and a paged, sortable course list for the
 * selected category on the right, both loaded by POST requests. onCreate wires the adapters and
 * the refresh, load-more, tab and item listeners, then fetches the categories. Their reply fills
 * tabList, selects the tab whose type matches the CourseType extra and starts the first list
 * request. Every list load goes through requestData, which reads currentType, mCurrentCounter and
 * isAsSort; its reply appends to postList and updates the page counters. Tab clicks and the sort
 * toggle reload the list through the refresh path.
 */
package com.belmelia.universe.activity.dao

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.orhanobut.logger.Logger
import com.belmelia.universe.BaseActivity
import com.belmelia.universe.R
import com.belmelia.universe.activity.dao.adapter.CourseCategoryAdapter
import com.belmelia.universe.activity.dao.adapter.CoursesListAdapter
import com.belmelia.universe.control.Global
import com.belmelia.universe.entity.CategoryBean
import com.belmelia.universe.entity.CourseBean
import com.belmelia.universe.utils.JsonFilter
import com.belmelia.universe.utils.T
import com.belmelia.universe.view.ProgressDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class AllCoursesActivity : BaseActivity() {
    @BindView(R.id.left_tabs)
    lateinit var mLeftTabs: RecyclerView
    @BindView(R.id.right_content)
    lateinit var mRightContent: LRecyclerView
    @BindView(R.id.tv_content_type)
    lateinit var mTvContentType: TextView
    @BindView(R.id.iv_content_type)
    lateinit var mIvContentType: ImageView
    @BindView(R.id.tv_content_num)
    lateinit var mTvContentNum: TextView
    private var postAdapter: CoursesListAdapter? = null
    private var tabAdapter: CourseCategoryAdapter? = null
    private var mLRecyclerViewAdapter: LRecyclerViewAdapter? = null
    /**
     * Category type from the CourseType intent extra, 0 when absent; it is used only to pick the
     * initially selected tab.
     */
    private var courseType: Int = 0
    /**
     * Page size, sent as per-page and also passed to refreshComplete.
     */
    private val REQUEST_COUNT = 20
    /**
     * Last currentPage the server reported, sent back as start_page; 0 before any reply and after
     * a refresh resets it.
     */
    private var mCurrentCounter: Int = 0
    private var progressDialog: ProgressDialog? = null
    private var isrequest: Boolean = false
    private val postList = ArrayList<CourseBean>()
    /**
     * pageCount from the last reply; load-more only requests while mCurrentCounter is below it.
     */
    private var TOTAL_COUNTER: Int = 0
    private val tabList = ArrayList<CategoryBean>()
    /**
     * Index into tabList of the selected tab, not a category type value.
     */
    private var currentType: Int = 0

    /**
     * Set when a refresh starts and cleared on a successful reply or an empty tabList; while set,
     * requestData clears the list and skips the in-flight guard.
     */
    private var isRefresh = false
    private var isAsSort: Boolean = false
    /**
     * Counts list requests; each callback compares its captured seq with this and drops its reply
     * once a newer request has started.
     */
    private var requestSeq: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getAppManager().addActivity(this)
        setContentView(R.layout.activity_all_courses)
        ButterKnife.bind(this)

        mLeftTabs.layoutManager = LinearLayoutManager(this)
        tabAdapter = CourseCategoryAdapter(this, tabList)
        mLeftTabs.adapter = tabAdapter
        tabAdapter?.setOnItemClickOtherListener { results ->
            //更换当前列表
            currentType = results
            // Exactly one tab is flagged current, the clicked one, and refresh() then reloads the
            // list through the refresh listener for the new category; while a refresh is still
            // running refresh() would do nothing, so requestData supersedes it directly.
            for (i in tabList.indices) {
                tabList[i].isCurrent = (i == results)
            }
            tabAdapter?.notifyDataSetChanged()
            if (isRefresh) requestData() else mRightContent.refresh()
        }

        // Read before requestCategoryList runs, so the category reply can match it against each
        // tab's type.
        courseType = intent.getIntExtra("CourseType", 0)

        mRightContent.layoutManager = LinearLayoutManager(this)
        postAdapter = CoursesListAdapter(this, postList)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(postAdapter!!)
        mRightContent.adapter = mLRecyclerViewAdapter
        // Positions at or past postList.size are ignored, so only course rows open
        // CourseDetailActivity with their id.
        mLRecyclerViewAdapter?.setOnItemClickListener { view, position ->
            if (position < postList.size) {
                val intent = Intent(this@AllCoursesActivity, CourseDetailActivity::class.java)
                intent.putExtra("CourseId", postList[position].id)
                startActivity(intent)
            }
        }


        // Pull-to-refresh and mRightContent.refresh() both end here; isRefresh must be set before
        // requestData so it restarts from the first page.
        mRightContent.setOnRefreshListener {
            isRefresh = true
            requestData()
        }


        mRightContent.setOnLoadMoreListener {
            Logger.e("加载更多 当前页数 " + mCurrentCounter + "  总的页数 " + TOTAL_COUNTER)
            // Example: after a reply with currentPage 2 and pageCount 5, 2 < 5 and another page is
            // requested; with currentPage 5 of 5 the list is marked as having no more.
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                this@AllCoursesActivity.requestData()
                mRightContent.setNoMore(false)
            } else {
                // the end
                mRightContent.setNoMore(true)
            }
        }

        requestCategoryList()

    }

    /**
     * 请求分类列表
     */
    private fun requestCategoryList() {
        //分类请求
        OkHttpUtils.post().url("https://api.example/course/index/course-category").addParams("access_token", Global.getG()!!.aToken).build().execute(object : StringCallback() {
            // Only a toast is shown; tabList stays empty, so later refreshes end in requestData's
            // empty-tab branch.
            override fun onError(call: Call, e: Exception, id: Int) {
                Toast.makeText(applicationContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: String, id: Int) {
                Logger.e("DAO_CATEGORY   " + response)
                try {
                    val o = JSONObject(response)
                    if (JsonFilter.getIsSuccess(o)) {
                        val b = JsonFilter.getString(o, "data")
                        val categorylist = JSON.parseArray(b, CategoryBean::class.java)
                        categorylist.firstOrNull()?.isCurrent = true

                        // The loop decides every tab's flag: each category whose type equals
                        // courseType is flagged, and the last such one sets currentType. If none
                        // matches, no tab is flagged and currentType keeps its value, which is 0
                        // on first load.
                        for (i in categorylist.indices) {
                            if (categorylist[i].type == courseType) {
                                categorylist[i].isCurrent = true
                                currentType = i
                            } else {
                                categorylist[i].isCurrent = false
                            }
                        }

                        tabList.addAll(categorylist)
                        tabAdapter?.notifyDataSetChanged()
                        // The first list request waits for the categories, since requestData needs
                        // tabList[currentType].
                        requestData()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }


    /**
     * Only one course-list request runs at a time: isrequest is set by showProgressDialog and
     * cleared by hideProgressDialog, so a load-more that fires while a request is in flight is
     * dropped rather than queued, while a refresh supersedes it and the older reply is ignored.
     */
    private fun requestData() {
        if (isrequest && !isRefresh) {
            return
        }
        // With no categories there is nothing to request, but a pending refresh is still completed
        // so the pull indicator ends.
        if (tabList.isEmpty()) {
            if (isRefresh) {
                isRefresh = false
                mRightContent.refreshComplete(REQUEST_COUNT)
            }
            return
        }
        showProgressDialog()
        // A refresh restarts paging: the list is emptied and both counters are zeroed, so
        // start_page goes out as 0.
        if (isRefresh) {
            postAdapter?.notifyDataSetChanged()
            postList.clear()
            mCurrentCounter = 0
            TOTAL_COUNTER = 0
        }
        val params = HashMap<String, String>()
        params["access_token"] = Global.getG()!!.aToken
        // currentType is an index into tabList, not a category type value; the early return above
        // covers a category list that has not loaded or came back empty.
        params["configure_type"] =
                tabList[currentType].type.toString()
        params["start_page"] = (mCurrentCounter).toString()
        params["per-page"] = (REQUEST_COUNT).toString()
        params["order_type"] = "hot"
        params["sort"] = if (isAsSort) "ASC" else "DESC"

        // Example: a load-more holds seq 3 when a tab click starts a refresh with seq 4. Reply 3
        // then returns without touching the dialog or the list, and reply 4 fills the cleared
        // list.
        val seq = ++requestSeq
        OkHttpUtils.post().url("https://api.example/course/index/new-course-list").params(params).build().execute(object : StringCallback() {
            override fun onError(call: Call, e: Exception, id: Int) {
                if (seq != requestSeq) {
                    return
                }
                // hideProgressDialog also clears isrequest, so a later load-more can start.
                hideProgressDialog()
                T.showLong(applicationContext, R.string.net_connection_erro)
                if (isRefresh) {
                    mRightContent.refreshComplete(REQUEST_COUNT)
                }
            }

            override fun onResponse(response: String, id: Int) {
                Logger.e("DAO_CATEGORY_LIST   " + response)
                if (seq != requestSeq) {
                    return
                }
                // The dialog is hidden before parsing, so a body that throws JSONException still
                // releases the request guard.
                hideProgressDialog()
                try {
                    val o = JSONObject(response)
                    if (JsonFilter.getIsSuccess(o)) {
                        val b = JsonFilter.getString(o, "data", "items")
                        val posts = JSON.parseArray(b, CourseBean::class.java)
                        postList.addAll(posts)
                        postAdapter?.notifyDataSetChanged()
                        // Counters come from the reply's _meta, so the next load-more sends this
                        // currentPage as start_page and stops once it reaches pageCount.
                        mCurrentCounter = JsonFilter.getInt(o, "data", "_meta", "currentPage")
                        TOTAL_COUNTER = JsonFilter.getInt(o, "data", "_meta", "pageCount")

                        val totalCount = JsonFilter.getInt(o, "data", "_meta", "totalCount")
                        // The label shows the server's total across all pages, not the number of
                        // rows loaded in postList.
                        mTvContentNum.text = "共" + totalCount + "个内容"
                        // The refresh indicator is completed here after a successful response; on
                        // a network error or an unsuccessful reply it is completed too, but
                        // isRefresh stays true and the next request clears the list again.
                        if (isRefresh) {
                            isRefresh = false
                            mRightContent.refreshComplete(REQUEST_COUNT)
                            mLRecyclerViewAdapter?.notifyDataSetChanged()
                        }
                    } else if (isRefresh) {
                        mRightContent.refreshComplete(REQUEST_COUNT)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Dismisses any dialog still showing when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
    }


    /**
     * Any earlier dialog is dismissed first, so a superseding refresh replaces it. Setting
     * isrequest here is what makes requestData drop overlapping load-mores.
     */
    fun showProgressDialog() {
        hideProgressDialog()

        progressDialog = ProgressDialog.Builder(this).build()
        progressDialog?.show(false)
        isrequest = true
    }


    /**
     * Clears isrequest even when no dialog was ever built.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        isrequest = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        exit(this)
    }

    @OnClick(R.id.toolbar_search, R.id.back, R.id.iv_content_type, R.id.tv_content_type)
    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> onBackPressed()
            // Toggling the direction restarts the list through the refresh path, so earlier pages
            // are cleared and sort goes out as ASC or DESC according to the new isAsSort.
            R.id.iv_content_type, R.id.tv_content_type -> {
                if (isAsSort) {
                    isAsSort = false
                    mIvContentType.setImageResource(R.drawable.ic_down_no_select_)
                } else {
                    isAsSort = true
                    mIvContentType.setImageResource(R.drawable.ic_up_no_select)
                }
                if (isRefresh) requestData() else mRightContent.refresh()

            }
            R.id.toolbar_search -> {
                val intent = Intent(this, SearchCourseActivity::class.java)
                // Search always opens with category_id "all", whichever tab is selected.
                intent.putExtra("category_id", "all")
                startActivity(intent)
            }
            else -> {
            }
        }

    }
}
