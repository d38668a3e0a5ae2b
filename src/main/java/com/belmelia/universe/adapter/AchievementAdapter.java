/*
 * Lays out achievements three to a row, with a detail panel under each row that shows the title
 * and content of a tapped cell. Each cell is bound from result by index row*3+column. Icons come
 * from the list passed to setImageList when it is non-empty, and otherwise from ICON_BLACK. Taps
 * go to onClicked, which records the open cell in mSelector, the open state in selector and the
 * last tapped holder in lastHolder. It animates a panel's height between 0 and the height measured
 * in the constructor. Because this state is shared across rows, opening a cell in another row
 * first collapses lastHolder's panel and opens the new one only when that animation ends.
 */
package com.belmelia.universe.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQAchievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.ViewHolder> {
    private static final String TAG = "AchievementAdapter";
    private int lastPosition;
    /**
     * Target height of an open panel, copied from the panel passed to the constructor once it has
     * been laid out; it is 0 until then, so an early tap animates from 0 to 0.
     */
    private int height;
    /**
     * The most recent animation; each update listener reads its current value from this field.
     */
    private ValueAnimator animator = null;
    private boolean selector = false; // 是否被点开
    /**
     * Index into result of the open cell, with -3 meaning none. Java integer division gives -3 / 3
     * = -1, which matches no row number, whereas -1 / 3 = 0 would match row 0.
     */
    private int mSelector = -3; //记录点开条目下标
    /**
     * Icon source set by setImageList. When non-empty it is read with the same indices as result,
     * so it must be at least as long.
     */
    private List<SQAchievement.DataBean> mDataBeans = new ArrayList<>();
    /**
     * Holder whose panel was last opened or collapsed; the cross-row branch collapses this
     * holder's panel.
     */
    private ViewHolder lastHolder;
    private ImageView lastImageView;
    private Context context;
    private List<SQAchievement.DataBean> result; //默认成就
    /**
     * Fallback icons for achievement indices 0 to 5, used only while mDataBeans is empty.
     */
    private static final int[] ICON_BLACK = {R.drawable.icon_achieve_black_1, R.drawable.icon_achieve_black_3,
            R.drawable.icon_achieve_black_4, R.drawable.icon_achieve_black_5, R.drawable.icon_achieve_black_9, R.drawable.icon_achieve_black_10};
    private LayoutInflater mLayoutInflater;
    private LinearLayout tvAchievementContent;

    /**
     * The panel given here is only measured, inside post so that its height is read after layout;
     * the holders' own panels are the ones that get animated.
     */
    public AchievementAdapter(Context context, List<SQAchievement.DataBean> result, LinearLayout tvAchievementContent) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.result = result;
        this.tvAchievementContent = tvAchievementContent;
        tvAchievementContent.post(new Runnable() {
            @Override
            public void run() {
                height = tvAchievementContent.getHeight();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // ICON_BLACK has 6 entries (rows 0 and 1), yet rows up to 6 pass this check; cells at
        // index 6 or beyond get no placeholder icon when mDataBeans is empty.
        if (position > ICON_BLACK.length) {
            return;
        }

        // Holders are recycled, so the panel is hidden and all three cells are cleared before
        // deciding which cells this row fills.
        holder.tvAchievementContent.setVisibility(View.GONE);
        holder.llAchievement1.setVisibility(View.INVISIBLE);
        holder.llAchievement2.setVisibility(View.INVISIBLE);
        holder.llAchievement3.setVisibility(View.INVISIBLE);
        // Cell index is position * 3 plus the column. For example, with 7 achievements, row 2
        // shows index 6 in the first cell and leaves the other two invisible.
        if (position * 3 < result.size()) {
            holder.llAchievement1.setVisibility(View.VISIBLE);
            final SQAchievement.DataBean dataBean = result.get(position * 3);
            holder.tvAchievement1.setText(dataBean.getTitle());
            if (mDataBeans.size() > 0) {
                GlideApp.with(context).load(mDataBeans.get(position * 3).getUrl()).into(holder.ivAchievement1);
            } else {
                GlideApp.with(context).load(position * 3 < ICON_BLACK.length ? ICON_BLACK[position * 3] : null).into(holder.ivAchievement1);
            }
            // The index passed on is recomputed from the holder's adapter position at tap time,
            // while dataBean is the entry captured at bind time.
            holder.llAchievement1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked(holder, dataBean, holder.getAdapterPosition() * 3);
                }
            });
        }

        if (position * 3 + 1 < result.size()) {
            holder.llAchievement2.setVisibility(View.VISIBLE);
            final SQAchievement.DataBean dataBean = result.get(position * 3 + 1);
            holder.tvAchievement2.setText(dataBean.getTitle());
            if (mDataBeans.size() > 0) {
                GlideApp.with(context).load(mDataBeans.get(position * 3 + 1).getUrl()).into(holder.ivAchievement2);
            } else {
                GlideApp.with(context).load(position * 3 + 1 < ICON_BLACK.length ? ICON_BLACK[position * 3 + 1] : null).into(holder.ivAchievement2);
            }
            holder.llAchievement2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked(holder, dataBean, holder.getAdapterPosition() * 3 + 1);
                }
            });
        }
        if (position * 3 + 2 < result.size()) {
            holder.llAchievement3.setVisibility(View.VISIBLE);
            final SQAchievement.DataBean dataBean = result.get(position * 3 + 2);
            holder.tvAchievement3.setText(dataBean.getTitle());
            if (mDataBeans.size() > 0) {
                GlideApp.with(context).load(mDataBeans.get(position * 3 + 2).getUrl()).into(holder.ivAchievement3);

            } else {
                GlideApp.with(context).load(position * 3 + 2 < ICON_BLACK.length ? ICON_BLACK[position * 3 + 2] : null).into(holder.ivAchievement3);
            }
            holder.llAchievement3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked(holder, dataBean, holder.getAdapterPosition() * 3 + 2);
                }
            });
        }
    }

    /**
     * Writes the tapped achievement into the holder's panel, then chooses between collapse, in-row
     * switch, cross-row switch and open using mSelector and selector. Example: tapping 4 opens row
     * 1 and sets mSelector to 4 and selector to true. Tapping 4 again collapses it and resets
     * both. Tapping 5 instead only moves mSelector to 5, since 5 / 3 == 4 / 3. Tapping 7 instead
     * collapses row 1's panel and opens row 2's after 200 ms.
     */
    private void onClicked(final ViewHolder holder, SQAchievement.DataBean dataBean, final int position) {
        //情况一：没有打开成就，直接点开  mSelector < 0  selector = false(!selector=true)
        //情况二：打开了一个成就，然后再点开另一个成就，先关闭已经打开的成就，再打开另外一个
        //情况三：打开一个成就，又点击了这个成就    mSelector == position
        //情况四：同一行内切换时只更新记录的下标
        holder.tvAchievementTitle.setText(dataBean.getTitle());
        holder.tvAchievementText.setText(dataBean.getContent());
        // mSelector记录的是点击的条目的下标
        //查询的条目
        switch (position % 3) {
            case 0:
                lastImageView = holder.ivAchievement1;
                break;
            case 1:
                lastImageView = holder.ivAchievement2;
                break;
            default:
                lastImageView = holder.ivAchievement3;
                break;
        }
        lastPosition = position;
        // Same cell tapped again: this holder's panel shrinks from height to 0. It is made visible
        // first so the shrinking can be seen, and it stays VISIBLE at height 0 afterwards.
        if (position == mSelector) { //第一种情况，两次点击
            mSelector = -3;  //将全局记录值还原
            holder.tvAchievementContent.setVisibility(View.VISIBLE);
            animator = ValueAnimator.ofInt(height, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animator.getAnimatedValue();

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvAchievementContent.getLayoutParams();
                    layoutParams.height = value;
                    holder.tvAchievementContent.setLayoutParams(layoutParams);

                }
            });
            animator.setDuration(200);
            animator.start();
            selector = false;
            lastHolder = holder;
            return;
        }

        // Another cell in the already open row: the panel text was replaced above, so only the
        // recorded index changes and no animation runs.
        if (position / 3 == mSelector / 3) {
            mSelector = position;
            lastHolder = holder;
            return;
        }
        //两次点击不同行 情况是只有第二次点击才处理
        if (selector && position / 3 != mSelector / 3) { //第二种情况，第一次点击，第二次点击
            if (lastHolder != null) {
                lastHolder.tvAchievementContent.setVisibility(View.VISIBLE);
                animator = ValueAnimator.ofInt(height, 0);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animator.getAnimatedValue();

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastHolder.tvAchievementContent.getLayoutParams();
                        layoutParams.height = value;
                        lastHolder.tvAchievementContent.setLayoutParams(layoutParams);

                    }
                });

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //打开另外一个
                        openAnimator(holder, position);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animator.setDuration(200);
                animator.start();
            }
            return;
        }
        // Reached only when no panel is open, since the branch above catches every other-row tap
        // while selector is true; selector then flips to true.
        openAnimator(holder, position);

        selector = !selector;

    }

    /**
     * Expands the holder's panel from 0 to height over 200 ms and records position and holder as
     * the open cell; both opening paths in onClicked end here.
     */
    private void openAnimator(final ViewHolder holder, int position) {
        holder.tvAchievementContent.setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animator.getAnimatedValue();

                // The cast requires the panel's parent to be a LinearLayout; each frame writes the
                // animated height into its layout params.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvAchievementContent.getLayoutParams();
                layoutParams.height = value;
                holder.tvAchievementContent.setLayoutParams(layoutParams);

            }
        });
        animator.setDuration(200);
        animator.start();
        mSelector = position; //使用全局变量 记录这个item的position
        lastHolder = holder;
    }

    /**
     * Rows for result in groups of three, plus one. Seven achievements give 7 / 3 + 1 = 3 rows,
     * six also give 3 with the last row fully invisible, and an empty list gives one empty row.
     */
    @Override
    public int getItemCount() {
        return result.size() / 3 + 1;
    }

    /**
     * Stores the list itself without notifying the adapter, so rows already bound keep their icons
     * until they are rebound.
     */
    public void setImageList(List<SQAchievement.DataBean> dataBeans) {
        this.mDataBeans = dataBeans;
    }

    /**
     * Holds three achievement cells, each a container with an icon and a title, plus the row's
     * detail panel with its title and text. ButterKnife.bind fills these package-visible fields in
     * the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_achievement_1)
        ImageView ivAchievement1;
        @BindView(R.id.tv_achievement_1)
        TextView tvAchievement1;
        @BindView(R.id.ll_achievement_1)
        LinearLayout llAchievement1;
        @BindView(R.id.iv_achievement_2)
        ImageView ivAchievement2;
        @BindView(R.id.tv_achievement_2)
        TextView tvAchievement2;
        @BindView(R.id.ll_achievement_2)
        LinearLayout llAchievement2;
        @BindView(R.id.iv_achievement_3)
        ImageView ivAchievement3;
        @BindView(R.id.tv_achievement_3)
        TextView tvAchievement3;
        @BindView(R.id.ll_achievement_3)
        LinearLayout llAchievement3;
        @BindView(R.id.tv_achievement_title)
        TextView tvAchievementTitle;
        @BindView(R.id.tv_achievement_text)
        TextView tvAchievementText;
        @BindView(R.id.tv_achievement_content)
        LinearLayout tvAchievementContent;

        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
