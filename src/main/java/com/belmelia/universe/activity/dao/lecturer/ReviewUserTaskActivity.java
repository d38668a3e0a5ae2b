/*
 * Lets a lecturer write a review of one user's homework and submit it. onCreate takes a
 * ReplyUserBean from the GuruReviewUser extra and shows the user's avatar, name, time and
 * homework; without that extra the screen closes at once. The submit button checks that the text
 * is not blank and that Tools.isClick passes before reviewUserTask posts the form with
 * OkHttpUtils. On a success reply it posts a refresh event over RxBus, shows a toast and closes;
 * other replies are only logged.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.GlideApp;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.ReplyUserBean;
import com.belmelia.universe.entity.RxRefrshList;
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

/**
 * 作用：提交点评
 */

public class ReviewUserTaskActivity extends BaseActivity {
	@BindView(R.id.tv_title_text)
	SongTitleTextView mTitleText;
	@BindView(R.id.user_header)
	CircularImageView mUserHeader;
	@BindView(R.id.tv_user_name)
	TextView mTvUserName;
	@BindView(R.id.tv_date_commint)
	TextView mTvDateCommint;
	@BindView(R.id.tv_task_content)
	TextView mTvTaskContent;
	@BindView(R.id.et_review_content)
	EditText mReviewContent;
	ReplyUserBean mcBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppManager().addActivity(ReviewUserTaskActivity.this);
		setContentView(R.layout.activity_review_user_task);
		ButterKnife.bind(ReviewUserTaskActivity.this);

		mTitleText.setText("点评作业");

		mcBean = getIntent().getParcelableExtra("GuruReviewUser");
		// Returning here skips every view setup, so mcBean stays null for the rest of the screen.
		if (null == mcBean) {
			onBackPressed();
			return;
		}
		// Glide shows icon_headimg when the avatar URL fails to load.
		GlideApp.with(this).load(mcBean.getHead_url()).error(R.drawable.icon_headimg).into(mUserHeader);
		mTvUserName.setText(mcBean.getFahao());
		mTvDateCommint.setText(mcBean.getAdd_time());
		mTvTaskContent.setText(mcBean.getHomework());
	}

	private void reviewUserTask() {
		// Sent as form fields; the ids from mcBean are turned into strings with String.valueOf.
		Map<String, String> params = new HashMap<>();
		params.put("access_token", Global.getG().getAToken());

		params.put("course_id", String.valueOf(mcBean.getCourse_id()));
		params.put("chapter_id", String.valueOf(mcBean.getChapter_id()));
		params.put("chapter_task_id", String.valueOf(mcBean.getChapter_task_id()));
		params.put("user_id", String.valueOf(mcBean.getUser_id()));
		// The review text goes as typed; the blank check in onViewClicked trims only for the test.
		params.put("correction_content", mReviewContent.getText().toString());
		OkHttpUtils.post().url("https://api.campus-app.example/course/index/lecturer-task-review").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(getApplicationContext(), R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				Logger.e("CHECK_TASK_REVIEW   " + response);
				try {
					JSONObject reviewObject = new JSONObject(response);
					// A parsed reply that is not a success does nothing beyond the log line, and
					// the screen stays open.
					if (JsonFilter.getIsSuccess(reviewObject)) {
						// Posted with the tag CoursesTaskListActivity so that screen can reload
						// its task list before this one closes.
						RxBus.getDefault().post(new RxRefrshList("refreshTaskList"), "CoursesTaskListActivity");
						//点评成功
						T.showLong(getApplicationContext(), "点评成功");
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	退出activity
	*/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.exit(this);
	}

	@OnClick({R.id.back, R.id.tv_submit_review})
	public void onViewClicked(View view) {
		switch (view.getId()) {
//退出activity

			case R.id.back:
				onBackPressed();
				break;
			case R.id.tv_submit_review:
				// Text made only of spaces, such as three blanks, trims to length 0 and is refused
				// with a prompt.
				if (mReviewContent.getText().toString() == null || mReviewContent.getText().toString().trim().length() <= 0) {
					//请输入点评内容
					T.showLong(getApplicationContext(), "请输入点评内容");
					return;
				}
				// reviewUserTask runs only when Tools.isClick returns true.
				if (Tools.isClick()) {
					reviewUserTask();
				}
				break;
		}
	}
}
