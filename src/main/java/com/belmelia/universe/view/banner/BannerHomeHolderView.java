/*
 * Banner page holder that builds a centre-cropped ImageView in createView and fills it in UpdateUI
 * with the item's image, loaded by Glide with disk caching, a grey placeholder and the logo on
 * error.
 */
package com.belmelia.universe.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;

public class BannerHomeHolderView implements Holder<BannerBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {

        // dontAnimate shows the loaded image without a transition.
        GlideApp.with(context).load(data.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.round_rectangle_grey).error(R.drawable.ic_logo).dontAnimate().into(imageView);
    }
}
