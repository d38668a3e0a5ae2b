/*
 * Shows a list of GiftBean entries in a RecyclerView, one my_gift_item row per entry. Each row is
 * inflated once in onCreateViewHolder and its child views are looked up once in ViewHolder;
 * onBindViewHolder then fills them for each position, loading the image through Glide and styling
 * the status label from the bean's status. The list starts empty and changes only through
 * updateAndNotify, which swaps in a new list and redraws every row.
 */
package com.belmelia.universe.activity.dao.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.entity.GiftBean
import java.util.ArrayList

class MyGiftListAdapter(private val context: Context):RecyclerView.Adapter<MyGiftListAdapter.ViewHolder>(){
    /**
     * Starts empty, so getItemCount returns 0 until updateAndNotify runs; updateAndNotify stores
     * the caller's list reference itself.
     */
    private var list: List<GiftBean> = ArrayList()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.my_gift_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.mTvName.text = bean.name
        // The same drawable is shown while loading and when the load fails, so a row never shows
        // the previous row's image.
        GlideApp.with(context).load(bean.img_url)
            .placeholder(R.drawable.jgsdtemp)
            .error(R.drawable.jgsdtemp)
            .into(holder.mIvImg)
        // Only the exact string "1" takes this branch; any other value, including null, shows the
        // exchange name instead. Both branches set the time text, background, color and label, so
        // a recycled row keeps none of the earlier row's styling.
        if (bean.status=="1"){
            holder.mTvTime.text = "有效期到："+bean.expire_time
            holder.mTvStatus.setBackgroundResource(R.drawable.shape_corner_green_content)
            holder.mTvStatus.text = "赠送"
            holder.mTvStatus.setTextColor(ContextCompat.getColor(context,R.color.white))
        }else{
            holder.mTvTime.text = "兑换人："+bean.exchange_name
            holder.mTvStatus.setBackgroundResource(R.drawable.shape_corner_3c7cbd3_content)
            holder.mTvStatus.setTextColor(ContextCompat.getColor(context,R.color.primary_gray_text_color))
            holder.mTvStatus.text = "已领取"
        }
    }

    class ViewHolder (convertView: View):RecyclerView.ViewHolder(convertView){
        lateinit var mIvImg:ImageView
        lateinit var mTvName:TextView
        lateinit var mTvTime:TextView
        lateinit var mTvStatus:TextView
        /**
         * Views are found once per holder here, so binding does no view-tree search.
         */
        init {
            mTvName = convertView.findViewById(R.id.tv_name)
            mTvTime = convertView.findViewById(R.id.tv_time)
            mTvStatus = convertView.findViewById(R.id.tv_status)
            mIvImg = convertView.findViewById(R.id.iv_img)
        }
    }

    /**
     * No diffing is done: every visible row is rebound after the swap.
     */
    fun updateAndNotify(list:List<GiftBean>){
        this.list = list
        notifyDataSetChanged()
    }

}
