/*
 * Lists MantraPostBean entries so a user can attach a practice task to each one and edit it in
 * place. Each row has a task button that shows or hides the task block. Tapping the count, remark
 * or date field opens a dialog, and its result is written both to the row's views and straight
 * into the bean in the list, so the caller reads the edited values back from that same list.
 * needRemark, fixed at construction, decides whether the remark field and its title appear.
 */
package com.belmelia.universe.activity.meditations.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.view.DoubleDatePickerDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GroupCourseSettingAdapter extends RecyclerView.Adapter<GroupCourseSettingAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<MantraPostBean> result;
    /**
     * When false, the remark views stay hidden and a stored remark is not copied into the row.
     */
    private boolean needRemark;

    public GroupCourseSettingAdapter(Context mContext, List<MantraPostBean> result, boolean needRemark) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.result = result;
        this.needRemark = needRemark;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_course_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Keeps this holder out of the recycling pool, so a row whose task block or text the user
        // changed is not handed to another entry with that state still showing.
        holder.setIsRecyclable(false);
        final MantraPostBean postBean = result.get(position);
        holder.mTaskRemark.setVisibility(needRemark ? View.VISIBLE : View.GONE);
        holder.mTaskRemarkTitle.setVisibility(needRemark ? View.VISIBLE : View.GONE);
        holder.mCourseName.setText(postBean.getPost_title());
        // An existing task needs a positive target plus both dates. Only then is the block opened
        // and the button drawn in its active colours.
        if (postBean.getTask_target() > 0 && !TextUtils.isEmpty(postBean.getTask_end()) && !TextUtils.isEmpty(postBean.getTask_st())) {
            holder.mHasTask.setVisibility(View.VISIBLE);
            holder.mCourseTask.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_80));
            holder.mCourseTask.setTextColor(Color.WHITE);
            // Existing values are copied into the fields; the remark only when remarks are enabled.
            if (needRemark) {
                holder.mTaskRemark.setText(postBean.getRemark());
            }
            holder.mTaskTotal.setText(String.valueOf(postBean.getTask_target()));
            // Stored dates are shown as saved, joined by a single dash. After a new pick, the date
            // handler below shows them with dots instead.
            holder.mTaskDate.setText(String.format("%s%s", postBean.getTask_st(), "-" + postBean.getTask_end()));
        }


        holder.mCourseTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task block's visibility is the only toggle state. GONE means open the block
                // and style the button as active; otherwise hide the block and restore the
                // outlined style. Hiding only changes the views and leaves the bean's target,
                // remark and dates as they were.
                if (holder.mHasTask.getVisibility() == View.GONE) {
                    holder.mHasTask.setVisibility(View.VISIBLE);
                    holder.mCourseTask.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_80));
                    holder.mCourseTask.setTextColor(Color.WHITE);
                    holder.mTaskRemark.setVisibility(needRemark ? View.VISIBLE : View.GONE);
                    holder.mTaskRemarkTitle.setVisibility(needRemark ? View.VISIBLE : View.GONE);
                } else {
                    holder.mCourseTask.setBackgroundResource(R.drawable.shape_corner_black);
                    holder.mHasTask.setVisibility(View.GONE);
                    holder.mCourseTask.setTextColor(ContextCompat.getColor(mContext, R.color.black_80));
                }

            }
        });


        holder.mTaskTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialog accepts digits only and at most 9 characters, so
                // Long.parseLong below gets a value that fits in a long. Empty input leaves the
                // old target in place.
                new MaterialDialog.Builder(mContext).title(R.string.post_setting_dst)
                        .negativeText(R.string.cancel)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .inputRangeRes(0, 9, R.color.red)
                        .input("", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input)) {
                                    holder.mTaskTotal.setText(input);
                                    postBean.setTask_target(Long.parseLong(input.toString()));
                                }
                            }
                        }).show();
            }
        });
        holder.mTaskRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This has the same 9-character limit as the count dialog but takes free text. An
                // empty entry keeps the previous remark.
                new MaterialDialog.Builder(mContext).title("功课备注")
                        .negativeText(R.string.cancel)
                        .inputRangeRes(0, 9, R.color.red)
                        .input("", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (!TextUtils.isEmpty(input)) {
                                    holder.mTaskRemark.setText(input);
                                    postBean.setRemark(input.toString());
                                }
                            }
                        }).show();
            }
        });
        holder.mTaskDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers open on today's date, taken from the device calendar.
                Calendar calendar = Calendar.getInstance();
                DoubleDatePickerDialog datePickerDialog = new DoubleDatePickerDialog(mContext, 0,
                        new DoubleDatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int startYear, int startMonthOfYear,
                                                  int startDayOfMonth, DatePicker view2, int endYear,
                                                  int endMonthOfYear, int endDayOfMonth) {
                                // Months arrive zero-based, so 1 is added before padding. A month
                                // index of 2 becomes "03" and a day of 7 becomes "07", giving
                                // year-03-07 style strings that are stored on the bean.
                                String start_date = String.format(Locale.getDefault(), "%d-%s-%s", startYear, startMonthOfYear + 1 >= 10 ? String.valueOf(startMonthOfYear + 1) : "0" + (startMonthOfYear + 1), startDayOfMonth >= 10 ? String.valueOf(startDayOfMonth) : "0" + startDayOfMonth);
                                String end_date = String.format(Locale.getDefault(), "%d-%s-%s", endYear, endMonthOfYear + 1 >= 10 ? String.valueOf(endMonthOfYear + 1) : "0" + (endMonthOfYear + 1), endDayOfMonth >= 10 ? String.valueOf(endDayOfMonth) : "0" + endDayOfMonth);
                                postBean.setTask_st(start_date);
                                postBean.setTask_end(end_date);
                                // The text view shows the same dates with dots in place of dashes,
                                // for example year.03.07-year.04.01, while the bean keeps the
                                // dashed form.
                                holder.mTaskDate.setText(String.format("%s%s", start_date.replace("-", ".")
                                        , TextUtils.isEmpty(end_date) ? "" : "-" + end_date.replace("-", ".")));

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                datePickerDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    /**
     * Butter Knife binds the views in the constructor, and all seven fields are non-null once it
     * returns.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.course_name)
        TextView mCourseName;
        @BindView(R.id.course_task)
        TextView mCourseTask;
        @BindView(R.id.has_task)
        RelativeLayout mHasTask;
        @BindView(R.id.task_total)
        TextView mTaskTotal;
        @BindView(R.id.task_date)
        TextView mTaskDate;
        @BindView(R.id.task_remark)
        TextView mTaskRemark;
        @BindView(R.id.task_remark_title)
        TextView mTaskRemarkTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
