/*
 * Banner page holder: createView builds a centre-cropped ImageView, and UpdateUI loads the
 * BannerBean image URL into that view with Glide. Glide caches on disk, shows a grey placeholder
 * while loading and the logo on failure. createView must run first, because UpdateUI and
 * getImageView use the view it stores.
 */
package com.belmelia.universe.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;

public class BannerGoodsHolderView implements Holder<BannerBean> {
    private ImageView imageView;

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {

        GlideApp.with(context).load(data.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.round_rectangle_grey).error(R.drawable.ic_logo).dontAnimate().into(imageView);
    }
}
