/*
 * Shows DedBoardsBeann records as cards in a RecyclerView, each card with its content text over a
 * background image that takes clicks. onCreateViewHolder inflates the card and sets its width to
 * half of DensityUtil.getScreenWidth(). onBindViewHolder fills the text and attaches click and
 * long-click handlers to the image. Those handlers pass the item's position to whichever listeners
 * were set through setCelestialBoardClickListener and setOnItemLongClickListener. The handlers
 * read the listener fields only when a press happens, so the listeners can be set before or after
 * rows are bound.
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

class DedCelestialBoadsAdapter(private val context: Context, private val result: List<DedBoardsBeann>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var boardClickListener: OnCelestialBoardClickListener? = null
    private var itemLongClickListener: ((Int) -> Boolean)? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            mLayoutInflater.inflate(R.layout.item_dedicationn_die_boads, parent, false)
        val layoutParams = inflate.layoutParams
        // Each card gets half of DensityUtil.getScreenWidth(), whatever size the parent has. If
        // that returns 1081, then 1081 / 2f = 540.5, and toInt() truncates it to 540.
        layoutParams.width = (DensityUtil.getScreenWidth()/ 2f).toInt()
        inflate.layoutParams = layoutParams
        return ViewHolder(
            inflate
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder

        val dedBoardsBeann = result[position]
        var content = dedBoardsBeann.content
        // Every comma in the content becomes a line break, so "a,b,c" shows on three lines.
        content = content.replace(",", "\n")
        holder.tv_content.text = content


        holder.img_bg.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Returning false when no long-click listener is set leaves the press unconsumed.
                return itemLongClickListener?.invoke(position) ?: false
            }
        })

        holder.img_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The position passed on is the one this holder was bound with.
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

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.tv_content)
        lateinit var tv_content: TextView
        @BindView(R.id.img_bg)
        lateinit var img_bg: ImageView

        init {
            // Fills the lateinit fields through the matching ViewBinding class, and reading them
            // before this runs throws. A null itemView already fails at the !! in the superclass
            // call.
            ButterKnife.bind(this, itemView!!)
        }


    }

    // 定义点击接口
    interface OnCelestialBoardClickListener {
        fun onItemClick(position: Int)
    }


    fun setCelestialBoardClickListener(boardClickListener: OnCelestialBoardClickListener) {
        this.boardClickListener = boardClickListener
    }

}
