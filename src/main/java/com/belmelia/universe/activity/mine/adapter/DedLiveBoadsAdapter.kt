/*
 * Shows DedBoardsBeann records as cards in a RecyclerView, using the item_dedicationn_live_boads
 * layout. Each card has the record's content text and a background image that reacts to clicks.
 * Cards are inflated at half of DensityUtil.getScreenWidth(). On binding, the text is set and two
 * handlers go onto the image, and each handler passes the row position to a listener given through
 * setLiveBoardClickListener or setOnItemLongClickListener. Because the handlers look up the
 * listener fields at press time, listeners set after binding still take effect.
 */
package com.belmelia.universe.activity.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.belmelia.universe.R
import com.belmelia.universe.entity.DedBoardsBeann
import com.belmelia.universe.utils.DensityUtil

class DedLiveBoadsAdapter(private val context: Context, private val result: List<DedBoardsBeann>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var boardClickListener: OnLiveBoardClickListener? = null
    private var itemLongClickListener: ((Int) -> Boolean)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            mLayoutInflater.inflate(R.layout.item_dedicationn_live_boads, parent, false)
        val layoutParams = inflate.layoutParams
        // Overrides the layout's own width with half of DensityUtil.getScreenWidth(). For example,
        // 720 / 2f = 360.0 becomes 360 after toInt().
        layoutParams.width = (DensityUtil.getScreenWidth()/ 2f).toInt()
        inflate.layoutParams = layoutParams
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder

        val dedBoardsBeann = result[position]
        var content = dedBoardsBeann.content
        // Commas are turned into newlines, so "x,y" displays as two lines.
        content = content.replace(",", "\n")
        holder.tv_content.text = content

        holder.img_bg.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // With no long-click listener set, false is returned and the long press is not
                // consumed.
                return itemLongClickListener?.invoke(position) ?: false
            }
        })

        holder.img_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Nothing happens on a click when no listener is set. Otherwise the listener gets
                // the position captured at bind time.
                boardClickListener?.onItemClick(position)

            }
        })
    }

    fun setOnItemLongClickListener(itemLongClickListener: (Int) -> Boolean) {
        this.itemLongClickListener = itemLongClickListener
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setLiveBoardClickListener(boardClickListener: OnLiveBoardClickListener) {
        this.boardClickListener = boardClickListener
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.tv_content)
        lateinit var tv_content: TextView

        @BindView(R.id.img_bg)
        lateinit var img_bg: ImageView

        init {
            // Populates the @BindView fields through the matching ViewBinding class. Touching them
            // earlier throws, because they are lateinit.
            ButterKnife.bind(this, itemView!!)
        }
    }


    // 定义点击接口
    interface OnLiveBoardClickListener {
        fun onItemClick(position: Int)
    }


}
