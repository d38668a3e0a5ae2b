/*
 * Lets a user enter a title and content for a task tied to a chapter and a course, and posts them
 * as a form to the chapter-task endpoint. onCreate reads the chapter_id and CourseId extras from
 * the launching Intent. A submit tap checks both inputs and both extras before creatHomeWork sends
 * the request. A successful reply closes the screen through onBackPressed, which also calls exit
 * on the base class.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.utils.Tools;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHomeWorkActivity extends BaseActivity {
    @BindView(R.id.et_work_title)
    EditText mEtWorkTitle;
    @BindView(R.id.et_work_content)
    EditText mEtWorkContent;
    @BindView(R.id.title_input_status)
    TextView titleInputNum;
    @BindView(R.id.content_input_status)
    TextView contentInputNum;
    int chapterId;
    @BindView(R.id.title)
    SongTitleTextView mTitleText;
    String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_send_home_work);
        ButterKnife.bind(this);
        mTitleText.setText("创建作业");
        Intent intent = getIntent();
        // A missing chapter_id extra yields 0, which the submit check rejects because it requires
        // chapterId greater than 0.
        chapterId = intent.getIntExtra("chapter_id", 0);
        // This is null when the extra is absent, and submit then refuses to send.
        courseId = intent.getStringExtra("CourseId");
    }

    @OnClick({R.id.back, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                // The whole submit path runs only when Tools.isClick() returns true; otherwise the
                // tap is ignored without any message.
                if (Tools.isClick()) {
                    // Title and content are tested after trim, so input such as "   " is rejected,
                    // but the untrimmed text is what gets sent.
                    if (null == mEtWorkContent.getText() || mEtWorkContent.getText().toString().trim().length() <= 0 || null == mEtWorkTitle.getText() || mEtWorkTitle.getText().toString().trim().length() <= 0 || chapterId <= 0 || null == courseId) {
                        T.showLong(getApplicationContext(), "请完善内容");
                    } else
                        creatHomeWork(mEtWorkTitle.getText().toString(), mEtWorkContent.getText().toString());
                }
                break;
        }
    }

    /**
     * Combines the stored access token, the chapter and course ids from the Intent and the two raw
     * texts into one form, then posts it asynchronously; only the callbacks below report the
     * outcome.
     */
    private void creatHomeWork(String title, String content) {

        final Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("chapter_id", String.valueOf(chapterId));
        params.put("course_id", courseId);
        params.put("task_name", title);
        params.put("task_content", content);
        PostFormBuilder post = OkHttpUtils
                .post();
        post.url("https://api.app.example/course/index/chapter-task")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and the screen stays open with the
                        // input kept.
                        Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.e("CREATE_HOMEWORK   " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply that JsonFilter judges successful closes the screen; a
                            // valid but unsuccessful reply shows nothing, and malformed JSON is
                            // only printed as a stack trace.
                            if (JsonFilter.getIsSuccess(jsonObject)) {
                                T.showLong(getApplicationContext(), "提交成功");
                                onBackPressed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the back button and a successful submit pass through here, so exit runs after the
        // normal back handling in either case.
        this.exit(this);
    }
}
