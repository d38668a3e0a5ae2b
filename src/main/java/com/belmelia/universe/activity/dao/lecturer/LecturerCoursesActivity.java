/*
 * Shows the courses returned for the current access token as a paged list, and opens a course's
 * manager screen on tap. onCreate wires the adapter to postList, makes the first requestData call,
 * and hooks pull-to-refresh and load-more to the same requestData. requestData posts a JSON body
 * through VolleySingleton, appends the returned items to postList and stores the server's page
 * counters, which decide whether load-more asks again. The progress dialog doubles as a busy flag:
 * showProgressDialog sets isrequest and hideProgressDialog clears it, so a requestData call made
 * while one is in flight returns at once.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.CourseBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RecycleViewDivider;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作用：导师功课列表
 **/
public class LecturerCoursesActivity extends BaseActivity {
	private static final int REQUEST_COUNT = 20;//每次请求获取的数量
	@BindView(R.id.recommend_guru_list)
	LRecyclerView mRecyclerView;
	@BindView(R.id.tv_title_text)
	SongTitleTextView mTitleText;
	private LecturerCoursesAdapter postAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Holds the currentPage the server last reported, not a count of items; it is reset to 0 on
	 * refresh and sent as start_page.
	 */
	private int mCurrentCounter = 0;
	/**
	 * Holds the pageCount from the last successful reply; load-more keeps requesting while
	 * mCurrentCounter is below it, e.g. page 2 of 5 loads again, while page 5 of 5 shows no more.
	 */
	private int TOTAL_COUNTER = 0;
	/**
	 * Set by pull-to-refresh; it tells requestData to clear the list first and tells the reply
	 * handlers to end the refresh animation, after which it is reset.
	 */
	private boolean isRefresh = false;
	private LecturerCoursesActivity context = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	/**
	 * Shared with postAdapter by reference, so additions and clears here are exactly what the
	 * adapter shows.
	 */
	private List<CourseBean> postList = new ArrayList<>();
	/**
	 * True while a request is in flight; it is set and cleared only through the progress dialog
	 * methods.
	 */
	private boolean isrequest = false;

	public static final String TAG = "LecturerCoursesActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppManager().addActivity(LecturerCoursesActivity.this);
		setContentView(R.layout.activity_recommend_guru);
		ButterKnife.bind(LecturerCoursesActivity.this);
		context = LecturerCoursesActivity.this;
		mTitleText.setText("功课列表");

		postAdapter = new LecturerCoursesAdapter(context, postList);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


		// Wraps postAdapter so LRecyclerView can manage refresh and load-more around it; the item
		// click listener goes on this wrapper.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);

		requestData();

//点击事件
		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Skips any position outside postList, so the get calls below never run past its
				// end.
				if (position < postList.size()) {
					Intent intent = new Intent(LecturerCoursesActivity.this, CoursesManagerActivity.class);
					// The id travels as a String extra, alongside the title and an IsGuru flag for
					// the manager screen.
					intent.putExtra("CourseId", String.valueOf(postList.get(position).getId()));
					intent.putExtra("CourseTitle", postList.get(position).getTitle());
					intent.putExtra("IsGuru", true);
					LecturerCoursesActivity.this.startActivity(intent);
				}
			}
		});


//刷新顶部
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				requestData();
			}
		});

//刷新底部
		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// With mCurrentCounter 3 and TOTAL_COUNTER 4 another page is requested; at 4 of 4
				// the footer switches to no more.
				if (mCurrentCounter < TOTAL_COUNTER) {
					requestData();
					mRecyclerView.setNoMore(false);

				} else {
					mRecyclerView.setNoMore(true);
				}
			}
		});

	}

//没有网络
	private void noNetWork() {
		// During a refresh a failure only stops the refresh animation and keeps the current list;
		// otherwise it registers a reload callback that repeats requestData with the same
		// counters.
		if (isRefresh) {
			isRefresh = !isRefresh;
			mRecyclerView.refreshComplete(REQUEST_COUNT);
			mLRecyclerViewAdapter.notifyDataSetChanged();
		} else {
			mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
				@Override
				public void reload() {
					requestData();
				}
			});

		}

	}

//视图获取数据
	private void requestData() {

		// Drops the call while a previous request is still pending, so a refresh or load-more
		// started during loading does nothing.
		if (isrequest)
			return;

		showProgressDialog(context);
		// A refresh starts over from counter 0 with an empty list.
		if (isRefresh) {
			postAdapter.notifyDataSetChanged();
			postList.clear();
			mCurrentCounter = 0;
		}
		// Builds the body by text substitution; with mCurrentCounter 0 it becomes
		// {"access_token":"TOKEN","start_page":"0","per-page":20}, with the token in place of
		// TOKEN, start_page quoted and per-page bare.
		String str = "{\"access_token\":\"TOKEN\",\"start_page\":\"START\",\"per-page\":PAGE}"
				.replace("TOKEN", Global.getG().getAToken())
				.replace("START", JSON.toJSONString(mCurrentCounter))
				.replace("PAGE", JSON.toJSONString(REQUEST_COUNT));
		VolleySingleton.getVolleySingleton().addJsonObjectRequest(context,
				JsonRequest.Method.POST,
				"https://api.campus-app.example/course/index/lecturer-course-list",
				JsonFilter.parseObject(str),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.e("LECTURER_COURSE_LIST:" + response.toString());
						hideProgressDialog();

						// On a non-success reply the list stays as it is, and noNetWork ends a
						// pending refresh or offers a reload.
						if (JsonFilter.getIsSuccess(response)) {
							// Items are appended, not replaced, so each load-more adds a page
							// below the existing rows.
							List<CourseBean> result = JSON.parseArray(JsonFilter.getString(response, "data", "items"), CourseBean.class);

							postList.addAll(result);
							postAdapter.notifyDataSetChanged();
							// Both counters come from data._meta of the reply and replace the
							// local values rather than adding to them.
							mCurrentCounter = JsonFilter.getInt(response,
									"data", "_meta", "currentPage"
							);
							TOTAL_COUNTER = JsonFilter.getInt(response,
									"data", "_meta", "pageCount");

							// Only a refresh needs its header closed here; load-more leaves the
							// footer state to onLoadMore.
							if (isRefresh) {
								isRefresh = !isRefresh;
								mRecyclerView.refreshComplete(REQUEST_COUNT);
								mLRecyclerViewAdapter.notifyDataSetChanged();
							}
						} else {
							noNetWork();
						}


					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors clear the busy flag and hand refresh or reload handling to
						// noNetWork.
						hideProgressDialog();
						T.showLong(LecturerCoursesActivity.this.context,
								R.string.net_connection_erro);
						noNetWork();
					}
				}
		);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity goes away.
		hideProgressDialog();
	}

	public void showProgressDialog(Context context) {
		// Dismisses any earlier dialog first, so only one stays on screen.
		hideProgressDialog();
		progressDialog = new ProgressDialog.Builder(context)
				.build();
		progressDialog.show(false);
		isrequest = true;
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		isrequest = false;
	}


	@OnClick({R.id.back, R.id.toolbar_menu})
	public void onViewClicked(View view) {
		// Only the back button has a case; a toolbar_menu click reaches here and does nothing.
		switch (view.getId()) {
//退出activity

			case R.id.back:
				onBackPressed();
				break;
		}
	}

/*
exit 退出
 */

	@Override
	public void onBackPressed() {
		// Runs the default back handling, then passes the activity to BaseActivity's exit.
		super.onBackPressed();
		this.exit(this);
	}
}
