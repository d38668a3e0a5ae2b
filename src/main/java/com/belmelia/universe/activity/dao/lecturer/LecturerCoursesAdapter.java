/*
 * Renders course rows for LecturerCoursesActivity, one lecturer_course_item per CourseBean showing
 * its title and content. The list is kept by reference, so getItemCount and binding always read
 * the caller's current list, and the caller must notify after changing it.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.CourseBean;

import java.util.List;

/**
 * 作用：课程Adapter
 **/
public class LecturerCoursesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private LayoutInflater mLayoutInflater;
  private List<CourseBean> result;

  public LecturerCoursesAdapter(Context context, List<CourseBean> result) {
    this.context = context;
    this.result = result;
    this.mLayoutInflater = LayoutInflater.from(context);
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = mLayoutInflater.inflate(R.layout.lecturer_course_item, parent, false);
    return new ViewHolder(view);
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CourseBean bean = result.get(position);
    // The cast holds because onCreateViewHolder returns this ViewHolder for every view type.
    ViewHolder viewHolder = (ViewHolder) holder;

    viewHolder.mTvCourseName.setText(bean.getTitle());
    viewHolder.mTvCourseInfo.setText(bean.getContent());

  }


  @Override
  public int getItemCount() {
    // Reads the shared list's size directly, so it is 0 after a refresh clears the list and before
    // any reply arrives.
    return result.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_course_name)
    TextView mTvCourseName;
    @BindView(R.id.tv_course_info)
    TextView mTvCourseInfo;

    public ViewHolder(View view) {
      super(view);
      // Binds the two TextViews from the row here, so they are set before onBindViewHolder uses
      // them.
      ButterKnife.bind(ViewHolder.this, view);
    }
  }
}
