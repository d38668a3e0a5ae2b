/*
 * Shows one after-class assignment and lets the user submit an answer while it is still open.
 * onCreate reads the task bean, chapter id and lecturer id from the intent and picks one of three
 * layouts by the task status. The submit button goes through onViewClicked, which checks the input
 * and the ids, and then calls userCommintHomeWork. A successful reply posts an RxBus event,
 * returns RESULT_OK to the caller and closes the activity.
 */
package com.belmelia.universe.activity.dao.play;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.AfterCourseTaskBean;
import com.belmelia.universe.entity.RxTransmit;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkActivity extends BaseActivity {
    /**
     * Both ids come from intent extras and default to 0; a value of 0 blocks submission in
     * onViewClicked.
     */
    int chapterId;
    int lecturer_id;
    @BindView(R.id.tv_titleBar_title)
    SongTitleTextView mTitleText;
    @BindView(R.id.tv_homework_content)
    TextView mHomeworkContent;
    @BindView(R.id.tv_homework_title)
    TextView mHomeworkTitle;
    @BindView(R.id.et_homework)
    EditText mEtHomework;
    @BindView(R.id.tv_commint)
    TextView mCommint;
    @BindView(R.id.tv_my_homework)
    TextView mMyHomework;
    @BindView(R.id.ll_my_homework)
    LinearLayout llMyHomework;
    @BindView(R.id.ll_guru_review)
    LinearLayout mGuruReplyStatus;
    @BindView(R.id.tv_guru_comments)
    TextView mGuruComments;
    /**
     * The task passed in as a parcelable; its status picks the layout, and its id and course id
     * are sent on submit.
     */
    AfterCourseTaskBean mTaskBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_home_work);
        ButterKnife.bind(this);
        mTitleText.setText("课后作业");
        // Callers must pass "HomeWorkItem", because its getters are used right below.
        mTaskBean = getIntent().getParcelableExtra("HomeWorkItem");
        chapterId = getIntent().getIntExtra("HomeWorkChapterId", 0);
        lecturer_id = getIntent().getIntExtra("HomeWorkLecturerId", 0);

        mHomeworkTitle.setText(mTaskBean.getTask_name());
        mHomeworkContent.setText(mTaskBean.getTask_content());
        // Status 0 shows the editor and the submit button, 1 shows the user's own answer, and 2
        // also shows the tutor's correction; any other value keeps the layout's default
        // visibility.
        if (mTaskBean.getStatus() == 0) {
            //未完成
            mEtHomework.setVisibility(View.VISIBLE);
            mCommint.setVisibility(View.VISIBLE);
            llMyHomework.setVisibility(View.GONE);
            mGuruReplyStatus.setVisibility(View.GONE);
        } else if (mTaskBean.getStatus() == 1) {
            //已完成未返回
            mEtHomework.setVisibility(View.GONE);
            mCommint.setVisibility(View.GONE);
            mGuruReplyStatus.setVisibility(View.GONE);
            llMyHomework.setVisibility(View.VISIBLE);
            mMyHomework.setText(mTaskBean.getHomework());
        } else if (mTaskBean.getStatus() == 2) {
            //已完成已返回
            mEtHomework.setVisibility(View.GONE);
            mCommint.setVisibility(View.GONE);
            mGuruReplyStatus.setVisibility(View.VISIBLE);
            llMyHomework.setVisibility(View.VISIBLE);
            mMyHomework.setText(mTaskBean.getHomework());
            mGuruComments.setText(mTaskBean.getCorrection_content());
        }
    }

    @OnClick({R.id.back, R.id.tv_commint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_commint:
                // Submits only when Tools.isClick() allows it, the text is non-blank after
                // trimming, and both ids are positive; otherwise the click does nothing. For
                // example "  " is rejected, while " ok " is sent with its spaces.
                if (Tools.isClick()) {
                    if (mEtHomework.getText() != null && mEtHomework.getText().toString().trim().length() > 0) {
                        if (chapterId > 0 && lecturer_id > 0) {
                            userCommintHomeWork(mEtHomework.getText().toString());
                        }
                    }
                }
                break;
        }

    }

    //作业提交，提交到导师
    private void userCommintHomeWork(String homework) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("chapter_id", String.valueOf(chapterId));
        map.put("course_id", String.valueOf(mTaskBean.getCourse_id()));
        map.put("lecturer_id", String.valueOf(lecturer_id));
        map.put("chapter_task_id", String.valueOf(mTaskBean.getId()));
        map.put("homework", homework);
        OkHttpUtils.post().url("https://api.example/course/index/user-task")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the screen stays open with the text still in place,
                        // so the user can press submit again.
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("AFTER_COURSE_LIST_MINE   " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A reply marked unsuccessful is ignored and leaves the user on the
                            // form with no message.
                            if (JsonFilter.getIsSuccess(json)) {
                                T.showLong(getApplicationContext(), "提交成功");
                                // Notifies subscribers of the "CourseNoticeFragment" tag.
                                // RESULT_OK then lets a caller that used startActivityForResult
                                // react too; HomeWorkListActivity does so by reloading its list.
                                RxBus.getDefault().post(new RxTransmit("uploadChapterHomeWork"), "CourseNoticeFragment");
                                setResult(RESULT_OK);
                                onBackPressed();
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged; no message is shown
                            // and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit(this);
    }
}
