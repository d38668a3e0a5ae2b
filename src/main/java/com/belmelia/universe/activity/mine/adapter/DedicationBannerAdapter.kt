/*
 * Fills a RecyclerView with one image per DedImgBeann, loading each record's img_url into the
 * item's image view with Glide. Holders come from a fixed banner layout, and the list size alone
 * sets the item count.
 */
package com.belmelia.universe.activity.mine.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.belmelia.universe.GlideApp
import com.belmelia.universe.R
import com.belmelia.universe.entity.DedImgBeann

class DedicationBannerAdapter(private val context: Context, private val result: List<DedImgBeann>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mLayoutInflater.inflate(R.layout.item_dedicationn_banner, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val dedImgBeann = result[position]
        // Glide runs only for a non-null, non-empty URL. When a load fails, the jgsdtemp drawable
        // is shown instead.
        if (!TextUtils.isEmpty(dedImgBeann.img_url)) {
            GlideApp.with(context).load(dedImgBeann.img_url).error(R.drawable.jgsdtemp)
                .into(holder.imageView3)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.imageView3)
        lateinit var imageView3: ImageView

        init {
            ButterKnife.bind(this, itemView!!)
        }
    }

    /**
     * The inflater is assigned here rather than where it is declared. This block runs during
     * construction, before any view holder can be created.
     */
    init {
        mLayoutInflater = LayoutInflater.from(context)
    }
}
