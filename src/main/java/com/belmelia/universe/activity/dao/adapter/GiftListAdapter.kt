/*
 * Shows gift items in a RecyclerView, each row with a name and an image loaded by Glide. The list
 * starts empty, so nothing is shown until updateAndNotify supplies items and calls
 * notifyDataSetChanged to rebind every row. The ViewHolder finds its two views with findViewById
 * when it is created.
 */
package com.belmelia.universe.activity.dao.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.entity.GiftBean

class GiftListAdapter(private val context: Context): RecyclerView.Adapter<GiftListAdapter.ViewHolder>() {
    private var list = mutableListOf<GiftBean>()
    private val mLayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mLayoutInflater.inflate(R.layout.gift_item, parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return list.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.mTvName.text = bean.name
        // jgsdtemp is the placeholder while the image loads and also the image shown when the load
        // fails.
        GlideApp.with(context).load(bean.img_url).placeholder(R.drawable.jgsdtemp).error(R.drawable.jgsdtemp).into(holder.mIvImg) }

    fun updateAndNotify(list: MutableList<GiftBean>) {
        // Keeps the caller's list object, not a copy, so later changes the caller makes to it show
        // only after another notify call.
        this.list = list
        notifyDataSetChanged()
    }
    class ViewHolder(convertView: View): RecyclerView.ViewHolder(convertView) {
        lateinit var mTvName: TextView
        lateinit var mIvImg: ImageView
        /**
         * Looks views up once per holder, so binds only set text and image.
         */
        init {
            mTvName = convertView.findViewById(R.id.tv_name)
            mIvImg = convertView.findViewById(R.id.iv_img)
        }
    }
}
