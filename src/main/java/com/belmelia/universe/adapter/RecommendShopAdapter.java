/*
 * Fills a RecyclerView with one square, padded, centre-cropped image per entry of urlList, loaded
 * with Glide. Tapping a cell opens WebViewActivity with the link at the same index. The two lists
 * are matched only by position: urlList sets the item count and linkList may be shorter.
 */
package com.belmelia.universe.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;

import java.util.List;

/**
 * The shop block of the courses home: one square image per url; a tap opens the link of the
 * same index in the web view (nothing when there is no link for it).
 */
public class RecommendShopAdapter extends RecyclerView.Adapter<RecommendShopAdapter.ViewHolder> {
    private final MainActivity context;
    private final List<String> urlList;
    private final List<String> linkList;

    public RecommendShopAdapter(MainActivity context, List<String> urlList, List<String> linkList) {
        this.context = context;
        this.urlList = urlList;
        this.linkList = linkList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width spec is passed as the height spec too, so each cell is as tall as it
                // is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // 4 dp converted to pixels, e.g. density 3.0 gives 12 px on every side.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The error drawable is shown when the image at this URL cannot be loaded.
        GlideApp.with(context).load(urlList.get(position)).error(R.drawable.jgsdtemp).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; an index past the end of linkList or an
                // empty link makes the tap do nothing.
                if (position < linkList.size() && !TextUtils.isEmpty(linkList.get(position))) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_url", linkList.get(position));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null url list shows no cells.
        return urlList == null ? 0 : urlList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
