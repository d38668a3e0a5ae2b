/*
 * Builds a three-tab feed: a TabLayout linked to a ViewPager whose pages are FellowItemFragment
 * instances with types 2, 1 and 0 in tab order. A topic label, visible only on the third tab,
 * opens ChosenLabelFragment. The fragment listens on RxBus for LabelBean events with fromType 1
 * and answers by showing the label and reloading the third page filtered by the label id. The bus
 * subscription is created in onActivityCreated and released in onDestroy. It also installs a
 * Glide-based image loader on NineGridView, and a floating edit button opens
 * UploadBehaviourActivity.
 */
package com.belmelia.universe.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.activity.fellows.ChosenLabelFragment
import com.belmelia.universe.activity.fellows.FellowItemFragment
import com.belmelia.universe.activity.fellows.UploadBehaviourActivity
import com.belmelia.universe.activity.fellows.entiy.LabelBean
import com.belmelia.universe.utils.RxBus
import com.belmelia.universe.view.ninegridview.NineGridView

import rx.Subscription

class MainFellowsFragment : Fragment() {

    @BindView(R.id.fab_edit)
    lateinit var mFabEdit: ImageView
    @BindView(R.id.tabs)
    lateinit var mTabStrip: TabLayout
    @BindView(R.id.viewPager)
    lateinit var mViewPager: ViewPager

    @BindView(R.id.tv_all_topic)
    lateinit var mTopic: TextView
    /**
     * Index i is both the tab title and the page position, so this order must match the order of
     * pages added below.
     */
    private var mTitleList: MutableList<String> = ArrayList()

    /**
     * Replaced each time onActivityCreated runs; the check before subscribing drops the previous
     * one.
     */
    private lateinit var rxSubscription: Subscription
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_fellows, container, false)
        ButterKnife.bind(this, root)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Called on NineGridView itself rather than on an instance, once per onActivityCreated.
        NineGridView.setImageLoader(GlideImageLoader())

        // Clearing first keeps titles from doubling if onActivityCreated runs again.
        mTitleList.clear()
        mTitleList.add("关注")
        mTitleList.add("推荐")
        mTitleList.add("全部")
        for (i in mTitleList.indices) {
            mTabStrip.addTab(mTabStrip.newTab().setText(mTitleList[i]))

        }
        //外层fragment
        val mFragmentList = ArrayList<Fragment>()
        val fragmentAttention = FellowItemFragment()
        // Type values run opposite to position: position 0 gets 2, position 1 gets 1, position 2
        // gets 0; the label handler below relies on position 2 being the type 0 page.
        fragmentAttention.type = 2
        mFragmentList.add(fragmentAttention)
        val fragmentRecommend = FellowItemFragment()
        fragmentRecommend.type = 1
        mFragmentList.add(fragmentRecommend)

        val fragmentAll = FellowItemFragment()
        fragmentAll.type = 0
        mFragmentList.add(fragmentAll)


        // With three pages and a limit of 3, every page stays created while swiping, so none is
        // torn down and rebuilt.
        mViewPager.offscreenPageLimit = mTitleList.size
        mViewPager.currentItem = 0
        // The adapter uses childFragmentManager, so the pages are owned by this fragment rather
        // than the activity.
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {

                return mFragmentList[position]
            }

            // After a restore the adapter returns the fragment already held by
            // childFragmentManager instead of calling getItem, so the list entry is replaced with
            // the live instance; this keeps mFragmentList[2] in the bus handler pointing at the
            // page on screen.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                mFragmentList[position] = fragment as Fragment
                return fragment
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }


            override fun getPageTitle(position: Int): CharSequence {
                return mTitleList[position]
            }

        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The label shows only on the last tab; for the page shown first, its visibility
                // comes from the layout because this callback is not fired for it.
                if (position == 2) {
                    mTopic.visibility = View.VISIBLE
                } else {
                    mTopic.visibility = View.GONE

                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Rebuilds the tabs from the adapter, so the labels shown come from getPageTitle, that is
        // mTitleList.
        mTabStrip.setupWithViewPager(mViewPager)
        mFabEdit.setOnClickListener { v ->
            val intent = Intent(activity, UploadBehaviourActivity::class.java)
            startActivity(intent)


        }
        mTopic.setOnClickListener { view ->
            activity?.let {
                // Shown on the activity's fragment manager; the handler below accepts only
                // LabelBean events whose fromType is 1, the same value passed here.
                val chosenLabelFragment = ChosenLabelFragment(1)
                chosenLabelFragment.show(it.supportFragmentManager, "chosenLabelFragment")
            }


        }
        // Unsubscribing first keeps a second onActivityCreated from leaving two handlers on the
        // bus.
        if (::rxSubscription.isInitialized && !rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
        rxSubscription = RxBus.getDefault().toObservable(LabelBean::class.java)
            .subscribe { labelBean ->
                if (labelBean.fromType == 1) {
                    // A label_title of "x" is shown as "#x".
                    mTopic.text = "#" + labelBean.label_title
                    val shownAll = mFragmentList[2] as FellowItemFragment
                    // Sets the page's filter to the chosen label id, then reloads its list with
                    // it.
                    shownAll.currentType = labelBean.label_id
                    shownAll.refreshList()
                }
            }

    }

    fun requestData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus events reaching this fragment once it is destroyed.
        if (!rxSubscription.isUnsubscribed) {
            rxSubscription.unsubscribe()
        }
    }

    /**
     * Adapts Glide to NineGridView's loader interface.
     */
    private inner class GlideImageLoader : NineGridView.ImageLoader {

        /**
         * Loads the url into the view, shows ic_logo if loading fails, and caches both original
         * and transformed images on disk.
         */
        override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
            //使用Glide进行图片的加载
            GlideApp.with(context).load(url)
                    .error(R.drawable.ic_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            //需要什么效果的操作在这里指定，比如说我现在需要的是加载失败的情况，那么就在这里制定加载失败的效果

        }


        /**
         * Returns null for every url, so no cached bitmap is ever supplied.
         */
        override fun getCacheImage(url: String): Bitmap? {
            return null
        }
    }

}
