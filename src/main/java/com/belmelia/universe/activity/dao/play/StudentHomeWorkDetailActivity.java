/*
 * Shows one student's homework submission with the course it belongs to, both read from Parcelable
 * intent extras when the screen is created. onCreate binds the views before initView runs, because
 * initView writes into the bound fields. initView fills the submitter section, the course card
 * and, only when the homework has correction content, a review section. The course bean is kept in
 * a field because the course-info click later reads its id to open the course detail screen.
 */
package com.belmelia.universe.activity.dao.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.CornerTransform;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.entity.HomeWorkBean;
import com.belmelia.universe.utils.DensityUtil;
import com.belmelia.universe.view.EllipsizeTextView;
import com.belmelia.universe.view.SongTitleTextView;

public class StudentHomeWorkDetailActivity extends BaseActivity {

    @BindView(R.id.iv_user_headimg)
    ImageView mIvUserHeadimg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_add_time)
    TextView mTvAddTime;
    @BindView(R.id.tv_homework_content)
    TextView mTvHomeworkContent;
    @BindView(R.id.course_img)
    ImageView mCourseImg;
    @BindView(R.id.course_name)
    EllipsizeTextView mCourseName;
    @BindView(R.id.course_guru)
    EllipsizeTextView mCourseGuru;
    @BindView(R.id.part_info)
    TextView mPartInfo;
    @BindView(R.id.tv_joined_people)
    TextView mTvJoinedPeople;
    @BindView(R.id.iv_guru_img)
    ImageView mIvGuruImg;
    @BindView(R.id.tv_guru_name)
    TextView mTvGuruName;
    @BindView(R.id.tv_review_time)
    TextView mTvReviewTime;
    @BindView(R.id.tv_correction_content)
    TextView mTvCorrectionContent;
    @BindView(R.id.title_text)
    SongTitleTextView mTitleText;
    @BindView(R.id.ll_guru_review)
    LinearLayout mLlGuruReview;
    private CourseBean mCourseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with the activity manager from BaseActivity before the layout is
        // set.
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_student_home_work_detail);
        // Must follow setContentView so the ids resolve against the inflated layout, and must
        // precede initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTitleText.setText("同学作业");
        // Neither extra is null-checked: if either is missing, getParcelableExtra returns null and
        // the first getter call below throws.
        HomeWorkBean studentHomeWorkItem = getIntent().getParcelableExtra("StudentHomeWorkItem");
        mCourseBean = getIntent().getParcelableExtra("CourseBean");
        mTvUserName.setText(studentHomeWorkItem.getFahao());
        mTvAddTime.setText(studentHomeWorkItem.getAdd_time());
        mTvHomeworkContent.setText(studentHomeWorkItem.getHomework());

        // This one 2dp transform instance is reused for the submitter avatar, the course cover and
        // the reviewer avatar.
        CornerTransform transformation = new CornerTransform(this, DensityUtil.dip2px(2.0F));
        transformation.setExceptCorner(false, false, false, false);
        GlideApp.with(this)
                .load(studentHomeWorkItem.getHead_url())
                .placeholder(R.drawable.icon_headimg)
                .error(R.drawable.icon_headimg)
                .transform(transformation)
                .into(mIvUserHeadimg);

        mCourseName.setText(mCourseBean.getTitle());
        mCourseGuru.setText(mCourseBean.getContent());
        // The chapter count is placed inside fixed text, e.g. chapter_num 12 shows "共计12讲".
        mPartInfo.setText("共计" + mCourseBean.getChapter_num() + "讲");
        mTvJoinedPeople.setText(mCourseBean.getPeople_num() + "人学习过");

        GlideApp.with(this)
                .load(mCourseBean.getImg_url())
                .placeholder(R.drawable.icon_headimg)
                .error(R.drawable.icon_headimg)
                .transform(transformation)
                .into(mCourseImg);

        // Only a null correction decides visibility, so an empty string still shows the review
        // block. The reviewer's avatar and name come from the course bean, not from the homework
        // item.
        if(studentHomeWorkItem.getCorrection_content() != null){
            mLlGuruReview.setVisibility(View.VISIBLE);

            GlideApp.with(this)
                    .load(mCourseBean.getHead_url())
                    .placeholder(R.drawable.icon_headimg)
                    .error(R.drawable.icon_headimg)
                    .transform(transformation)
                    .into(mIvGuruImg);
            mTvGuruName.setText(mCourseBean.getFahao());
            mTvReviewTime.setText(studentHomeWorkItem.getCorrection_add_time());
            mTvCorrectionContent.setText(studentHomeWorkItem.getCorrection_content());
        } else {
            mLlGuruReview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }

    @OnClick({R.id.back,R.id.ll_course_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Passes only the course id under "CourseId"; the detail screen gets nothing else from
            // here.
            case R.id.ll_course_info:
                Intent intent = new Intent(this, CourseDetailActivity.class);
                intent.putExtra("CourseId",mCourseBean.getId());
                startActivity(intent);
                break;
        }
    }
}
