/*
 * Lists shop entries in a RecyclerView, each as one image sized to the screen width and loaded
 * with rounded corners through Glide. The screen width is measured once in the constructor, and
 * every bind derives the image size from it. Taps on an item's row report its position to an
 * optional listener.
 */
package com.belmelia.universe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQShop;
import com.belmelia.universe.utils.DensityUtil;

import java.util.List;

/**
 * The adapter does not copy the list, so changes to it show up only after the caller notifies the
 * adapter.
 */
public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ViewHolder> {
    private List<SQShop> result;
    private Context context;
    /**
     * Screen width in pixels, read once from the activity's default display when the adapter is
     * created.
     */
    int width;

    @Override
    public final ShopItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.fragment_shop_item, parent, false);
        return new ShopItemAdapter.ViewHolder(view);
    }

    /**
     * Returns the default type, so every row uses the single fragment_shop_item layout.
     */
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void onBindViewHolder(ShopItemAdapter.ViewHolder holder, int position) {
        // Binding is handed off to onbindViewHolder, which does all the work.
        this.onbindViewHolder(holder, position);
    }

    public int getItemCount() {
        return this.result.size();
    }


    /**
     * An Activity is required because its WindowManager gives the display width.
     */
    public ShopItemAdapter(Activity context, List<SQShop> result) {
        this.result = result;
        this.context = context;
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
    }

    public void onbindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopItemAdapter.ViewHolder viewHolder = (ShopItemAdapter.ViewHolder) holder;
        // A new transformation is built on each bind, with a radius of DensityUtil.dip2px for 8.
        CornerTransform transformation = new CornerTransform(context, DensityUtil.dip2px(this.context, 8));
        transformation.setExceptCorner(false, false, false, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();

        // The image is the screen width minus the pixel value for 28, at a 64:34 aspect ratio. For
        // example, with a 1080 px screen and 84 for the margin, width 996 and height 996 * 34 / 64
        // = 529.125, cut to 529.
        layoutParams.width = width - DensityUtil.dip2px(this.context, 28);
        layoutParams.height = (int) (layoutParams.width * (float) 34 / 64);

        viewHolder.image.setLayoutParams(layoutParams);
        SQShop shop = this.result.get(position);

        // Glide's memory cache is skipped, so each bind loads the image again; a failed load shows
        // jgsdtemp.
        GlideApp.with(this.context)
                .load(shop.getImg_url()).error(R.drawable.jgsdtemp)
                .skipMemoryCache(true)
                .transform(transformation)
                .into(viewHolder.image);

        // The listener receives the position this holder was bound with, and it is checked at
        // click time, so setting a listener after binding still works.
        viewHolder.rl_shop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShopItemClickListener != null) {
                    mOnShopItemClickListener.onItemClick(position);
                }
            }
        });
    }

    OnShopItemClickListener mOnShopItemClickListener;

    public void setOnShopItemClickListener(OnShopItemClickListener listener) {
        mOnShopItemClickListener = listener;
    }

    public interface OnShopItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        RelativeLayout rl_shop_item;

        public ViewHolder(View view) {
            super(view);
            rl_shop_item = view.findViewById(R.id.rl_shop_item);
            this.image = view.findViewById(R.id.shop_img);
        }
    }
}
