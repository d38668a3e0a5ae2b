/*
 * Shows a fixed list of CourseBean in a RecyclerView as course rows with a title, a text line, a
 * summary line, an optional recommend badge and a rounded image. onCreateViewHolder inflates each
 * row and ButterKnife fills the holder's fields. onBindViewHolder picks the summary format and
 * color from course_isfree, the badge from is_recommend and the image URL from category, then
 * loads the image with Glide.
 */
package com.belmelia.universe.activity.dao.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.belmelia.universe.CornerTransform
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.entity.CourseBean
import com.belmelia.universe.utils.DensityUtil

class CoursesListAdapter(private val context: Activity,
                         private val result:List<CourseBean>) : RecyclerView.Adapter<CoursesListAdapter.ViewHolder>() {
    private val mLayoutInflater = LayoutInflater.from(context)
    class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        @BindView(R.id.course_img)
        lateinit var mCourseImg: ImageView
        @BindView(R.id.course_name)
        lateinit var mCourseName: TextView
        @BindView(R.id.course_guru)
        lateinit var mCourseGuru:TextView
        @BindView(R.id.part_info)
        lateinit var mPartInfo:TextView
        @BindView(R.id.ll_item)
        lateinit var mItem: ConstraintLayout
        @BindView(R.id.tv_recommend)
        lateinit var mTvRecommend: TextView

        init {
            ButterKnife.bind(this,convertView)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mLayoutInflater.inflate(R.layout.all_course_item, parent,false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(mHolder: ViewHolder, position: Int) {
        val bean = result[position]
        mHolder.mCourseName.text = bean.title
        mHolder.mCourseGuru.text = bean.content
        // With course_isfree 1 the line shows the price, in a fixed orange; otherwise it shows the
        // play count, in grey. For chapter_num 12 and goods_price 30 the first branch builds
        // "共计12讲 |  30豌豆".
        if(bean.course_isfree==1){
            mHolder.mPartInfo.setTextColor(Color.parseColor("#E69222"))
            mHolder.mPartInfo.text = "共计" + bean.chapter_num + "讲" + " |  " + bean.goods_price + "豌豆"
        }else{
            mHolder.mPartInfo.setTextColor(Color.parseColor("#555555"))
            mHolder.mPartInfo.text = "共计" + bean.chapter_num + "讲" + " |  " + "播放量 "  + bean.playTotal

        }
        // The corner radius comes from DensityUtil.dip2px(context, 4f), converted to Float for the
        // transform.
        val transform = CornerTransform(context, DensityUtil.dip2px(context, 4f).toFloat())
        transform.setExceptCorner(false, false, false, false)
        // Both branches set visibility, so a recycled holder does not keep a badge from an earlier
        // row.
        if (bean.is_recommend == 1) {
            mHolder.mTvRecommend.visibility = View.VISIBLE
        } else {
            mHolder.mTvRecommend.visibility = View.GONE
        }
        var img_url = ""
        // Rows with category 1 take head_url; every other category takes img_url.
        if (bean.category == 1) {
            img_url = bean.head_url
        } else {
            img_url = bean.img_url
        }
        // Glide ties the load to the Activity's lifecycle; skipMemoryCache(true) makes each bind
        // load again instead of using the memory cache, and listentemp shows while loading and
        // when loading fails.
        GlideApp.with(context).load(img_url).skipMemoryCache(true).placeholder(R.drawable.listentemp)
                .error(R.drawable.listentemp).transform(transform).into(mHolder.mCourseImg)
    }

    override fun getItemCount(): Int {
        return result.size

    }

    /**
     * Every row shares one view type and so one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }






}
