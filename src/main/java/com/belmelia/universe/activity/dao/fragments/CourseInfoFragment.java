/*
 * Shows a course's lecturer and description from a CourseBean passed in the fragment arguments,
 * and opens the lecturer detail page when the lecturer row is tapped. newInstance stores the bean
 * as a Parcelable. onCreateView reads it back, binds the views with ButterKnife and fills them.
 * onDestroyView then releases that binding.
 */
package com.belmelia.universe.activity.dao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.GuruDetailActivity;
import com.belmelia.universe.entity.CourseBean;
import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * 课程简介：讲师头像、法号、签名与课程介绍；点讲师一栏进入讲师详情。
 */
public class CourseInfoFragment extends Fragment {
    /**
     * Same key is used for writing in newInstance and reading in onCreateView.
     */
    private static final String ARG_COURSE = "course";

    @BindView(R.id.guru_header)
    CircularImageView mGuruHeader;
    @BindView(R.id.tv_guru_name)
    TextView mTvGuruName;
    @BindView(R.id.tv_guru_info)
    TextView mTvGuruInfo;
    @BindView(R.id.tv_course_info)
    TextView mTvCourseInfo;
    @BindView(R.id.rl_guru_info)
    RelativeLayout mGuruInfo;

    private CourseBean courseBean;
    private Unbinder unbinder;

    public static CourseInfoFragment newInstance(CourseBean courseBean) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, which the framework restores when the fragment is recreated.
        args.putParcelable(ARG_COURSE, courseBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without a bean the views keep their layout defaults and the lecturer row gets no click
        // listener.
        courseBean = getArguments() == null ? null : getArguments().getParcelable(ARG_COURSE);
        if (courseBean != null) {
            mTvGuruName.setText(courseBean.getFahao());
            mTvGuruInfo.setText(courseBean.getIntroduce());
            mTvCourseInfo.setText(courseBean.getContent());
            GlideApp.with(this).load(courseBean.getHead_url()).error(R.drawable.icon_headimg).into(mGuruHeader);
            mGuruInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GuruDetailActivity.class);
                    // The key "GuruId" must match the extra GuruDetailActivity reads.
                    intent.putExtra("GuruId", courseBean.getLecturer_id());
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields once the fragment's view is gone.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
