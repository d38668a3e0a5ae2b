/*
 * Lists recommendation sections, each with a title, an optional logo and a nested RecyclerView
 * whose content depends on the section type. Type 3 sections build a shop grid from
 * comma-separated URL strings. All other types hand the section's course list to a
 * RecommendCoursesAdapter set to the same type, and tapping a course opens its detail screen. The
 * "more" links open either a web page (type 3) or the all-courses screen for that type, all
 * started from the MainActivity passed in.
 */
package com.belmelia.universe.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.dao.AllCoursesActivity;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.entity.ModeCourseBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendModesAdapter extends RecyclerView.Adapter<RecommendModesAdapter.ViewHolder> {
    private MainActivity context;
    private List<ModeCourseBean> result;
    private LayoutInflater mLayoutInflater;

    public RecommendModesAdapter(MainActivity context, List<ModeCourseBean> result) {
        this.context = context;
        this.result = result;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecommendModesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.adapter_mode_courses, parent, false);
        return new RecommendModesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecommendModesAdapter.ViewHolder holder, int position) {
        final ModeCourseBean bean = result.get(position);
        holder.mTransTitle.setText(bean.getTitle());
        // Reset to visible on every bind, because a recycled holder may still have it hidden from
        // a type 4 section.
        holder.mClickMore.setVisibility(View.VISIBLE);
        // The logo shows only when the image URL is non-null and non-empty; otherwise it is
        // removed from layout.
        if (!TextUtils.isEmpty(bean.getImg_url())) {
            holder.mIvLogo.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(bean.getImg_url()).error(R.drawable.ic_logo)
                    .into(holder.mIvLogo);
        } else {
            holder.mIvLogo.setVisibility(View.GONE);
        }
        // Type 3 is a shop section: no bottom link, and the nested list shows entries parsed from
        // two comma-separated strings.
        if (bean.getType() == 3) {
            holder.mBotMore.setVisibility(View.GONE);
            List<String> urlList = new ArrayList<>();
            List<String> linkList = new ArrayList<>();
            if (!TextUtils.isEmpty(bean.getShop_url()) && bean.getShop_url().length() > 0) {
                // Splitting "a,b,c" gives three URLs; an empty or null value is skipped, so the
                // list stays empty rather than getting one blank entry.
                String[] shuzu = bean.getShop_url().split(",");
                for (int i = 0; i < shuzu.length; i++) {
                    urlList.add(shuzu[i]);
                }
            }
            if (!TextUtils.isEmpty(bean.getLink_url()) && bean.getLink_url().length() > 0) {
                String[] shuzu = bean.getLink_url().split(",");
                for (int i = 0; i < shuzu.length; i++) {
                    linkList.add(shuzu[i]);
                }
            }
            // A new adapter is created on every bind, so the nested list is rebuilt each time the
            // section is rebound.
            RecommendShopAdapter adapter = new RecommendShopAdapter(context, urlList, linkList);
            // Three columns per row; change animations are turned off so item updates redraw
            // without the crossfade.
            holder.modeCourses.setLayoutManager(new GridLayoutManager(context, 3));
            ((SimpleItemAnimator) holder.modeCourses.getItemAnimator())
                    .setSupportsChangeAnimations(false);
            holder.modeCourses.setAdapter(adapter);
        } else {
            // Other types pass the course list straight through; the child adapter stores that
            // same list object.
            RecommendCoursesAdapter adapter = new RecommendCoursesAdapter(context, bean.getCourse());
            // Type 2 shows courses three per row with no bottom link; the remaining types stack
            // vertically.
            if (bean.getType() == 2) {
                holder.mBotMore.setVisibility(View.GONE);
                holder.modeCourses.setLayoutManager(new GridLayoutManager(context, 3));
            } else {
                holder.modeCourses.setLayoutManager(new LinearLayoutManager(context));
                // Type 4 swaps the top "more" link for the bottom one; other vertical types show
                // no bottom link.
                if (bean.getType() == 4) {
                    holder.mBotMore.setVisibility(View.VISIBLE);
                    holder.mClickMore.setVisibility(View.GONE);
                } else {
                    holder.mBotMore.setVisibility(View.GONE);
                }
            }
            // The child adapter's type picks its row layout, so it is set before setAdapter
            // attaches it to the list.
            adapter.setType(bean.getType());
            ((SimpleItemAnimator) holder.modeCourses.getItemAnimator())
                    .setSupportsChangeAnimations(false);
            holder.modeCourses.setAdapter(adapter);
            adapter.setListener(new RecommendCoursesAdapter.OnClickItemGoDetailListener() {
                @Override
                public void clickItem(int position) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // Looks up the tapped course in this section's list by the reported position
                    // and passes its id as the CourseId extra.
                    intent.putExtra("CourseId", bean.getCourse().get(position).getCourse_id());
                    context.startActivity(intent);
                }
            });
        }

        holder.mClickMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Shop sections open the section's link_all URL in the web view; every other type
               // opens the full course list for that type.
               if(bean.getType() == 3){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_url", bean.getLink_all());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, AllCoursesActivity.class);
                    intent.putExtra("CourseType", bean.getType());
                    context.startActivity(intent);
                }
            }
        });

        // The link is visible only for type 4, but the handler is attached on every bind and opens
        // the same full list as the top link.
        holder.mBotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllCoursesActivity.class);
                intent.putExtra("CourseType", bean.getType());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so all sections share one holder layout.
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_logo)
        ImageView mIvLogo;
        @BindView(R.id.tv_trans_title)
        TextView mTransTitle;
        @BindView(R.id.tv_recommend_more)
        TextView mClickMore;
        @BindView(R.id.mode_courses)
        RecyclerView modeCourses;
        @BindView(R.id.tv_bot_more)
        TextView mBotMore;


        public ViewHolder(View loadView) {
            super(loadView);
            ButterKnife.bind(this, loadView);

        }
    }
}
