/*
 * Shows a paged list of courses fetched by form POST, with pull-to-refresh, load-more, sort
 * headers for name, time, hot and recommended, a list/grid toggle and a search shortcut.
 * requestData builds each request from shared state (page counter, refresh flag, order_type,
 * ascend, mRecommend), and the response appends items and updates the page counters. Header clicks
 * change that state, set isRefresh and restart the list. The isrequest flag is set while the
 * progress dialog shows and cleared when it is hidden, so only one request runs at a time. Tapping
 * an item opens the detail screen, and an OK result from that screen closes this one.
 */
package com.belmelia.universe.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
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
import com.belmelia.universe.entity.SQGood;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论道课程
 */
public class ShopFoundActivity extends BaseActivity {

	public static final String TAG = "ShopFoundActivity";
	private ProgressDialog progressDialog;
	@BindView(R.id.recycler_list)
	LRecyclerView mRecyclerView = null;
	@BindView(R.id.title_bar_back)
	RelativeLayout mTitleBarBack;
	@BindView(R.id.back)
	LinearLayout llBack;
	@BindView(R.id.tv_title)
	SongTitleTextView mTitleText;
	@BindView(R.id.tv_name)
	TextView mTvName;
	@BindView(R.id.tv_name_up)
	ImageView mTvNameUp;
	@BindView(R.id.tv_name_down)
	ImageView mTvNameDown;
	@BindView(R.id.rl_name)
	RelativeLayout mRlName;
	@BindView(R.id.tv_time)
	TextView mTvTime;
	@BindView(R.id.tv_time_up)
	ImageView mTvTimeUp;
	@BindView(R.id.tv_time_down)
	ImageView mTvTimeDown;
	@BindView(R.id.tv_recommend)
	TextView mTvRecommend;
	@BindView(R.id.tv_hot)
	TextView mTvHot;
	@BindView(R.id.iv_change_item)
	ImageView mIvChangeItem;
	@BindView(R.id.search_view)
	RelativeLayout mSearchView;

	/**
	 * Item adapter over postList. It is wrapped by mLRecyclerViewAdapter, which is what the
	 * RecyclerView holds and what the item-click listener is set on.
	 */
	private ShopFoundAdapter postAdapter;
	/**
	 * Last page number the server reported (currentPage), sent back as start_page and reset to 0
	 * on refresh. Together with TOTAL_COUNTER (pageCount) it decides load-more: currentPage 2 of
	 * pageCount 3 loads again, while 3 of 3 shows no more.
	 */
	private int mCurrentCounter = 0;
	private int TOTAL_COUNTER = 0 ;
	//每页请求个数
	private static final int REQUEST_COUNT = 20;
	//是否为下拉刷新
	private boolean isRefresh = false;
	private ShopFoundActivity context = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private List<SQGood> postList = new ArrayList<SQGood>();

	private String keyWord = "";
	/**
	 * 1 selects recommended mode. It is only sent, as is_recommend, once order_type is non-null.
	 */
	private int mRecommend = 1;

	private boolean ascend = true; // 是否升序
	/**
	 * Null until a header is tapped. It then holds "name", "time" or "hot" for the sorted modes,
	 * or "" after the recommended header.
	 */
	private String order_type ;
	private int goodsType = 0; // 排列方式 0列表 1网格
	/**
	 * Re-entry guard for requestData. Only showProgressDialog and hideProgressDialog set it.
	 */
	private boolean isrequest = false; // 是否在请求数据中


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppManager().addActivity(this);
		setContentView(R.layout.activity_shop_found);
		// Must follow setContentView so the @BindView fields resolve before any of them is used
		// below.
		ButterKnife.bind(this);
		context = ShopFoundActivity.this;

		mTitleText.setText("论道课程列表");
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		postAdapter = new ShopFoundAdapter(context, postList);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);
		// The default animator is installed and then cast to SimpleItemAnimator to turn off change
		// animations, so rows do not cross-fade each time the data is re-notified.
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

		//将RecyclerView的adapter设置为LRecyclerViewAdapter
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);

		// The first page is requested before the listeners below are attached. With isRefresh
		// false, the response appends to the empty list.
		requestData();

		mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// This check keeps positions beyond postList from being read.
				if (position < postList.size()) {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("goodId", postList.get(position).getGoods_id());
					// Request code 10010 is matched in onActivityResult.
					ShopFoundActivity.this.startActivityForResult(intent, 10010);
				}
			}
		});

		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Setting isRefresh makes requestData clear the list and restart at page 0. It
				// also makes the response end the refresh indicator.
				isRefresh = true;
				requestData();
			}
		});

		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Compares the server's currentPage with pageCount from the last response. For
				// example, 2 < 5 requests the next page, while 5 of 5 marks the end.
				if (mCurrentCounter < TOTAL_COUNTER) {
					// loading more
					requestData();
					mRecyclerView.setNoMore(false);
				} else {
					mRecyclerView.setNoMore(true);

				}
			}
		});

		mSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopFoundActivity.this, SearchShopActivity.class));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the detail screen opened by an item tap closes this activity too.
		if (resultCode == RESULT_OK && requestCode == 10010) {
			exit(ShopFoundActivity.this);
		}
	}

	private void noNetWork() {
		// A failed refresh still has to stop the pull indicator. A failed page load instead
		// registers a reload callback so the list can retry the request.
		if (isRefresh) {
			isRefresh = false;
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


	private void changeListStyle() {
		// Toggles between list (goodsType 0, linear layout) and two-column grid (goodsType 1). The
		// icon shows the layout that the next tap switches to.
		if (goodsType == 0) { // 改变排列方式
			mIvChangeItem.setImageResource(R.drawable.icon_list);
			postAdapter.setType(1);
			mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
			mRecyclerView.setAdapter(mLRecyclerViewAdapter);

			goodsType = 1;
		} else if (goodsType == 1) {
			mIvChangeItem.setImageResource(R.drawable.icon_grid);
			postAdapter.setType(0);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			goodsType = 0;
		}
	}


	// 请求课程列表
	private void requestData() {
		// Drops calls while a request is outstanding. Load-more, refresh and retry can all arrive
		// during one request.
		if (isrequest) {
			return;
		}
		// showProgressDialog sets isrequest, and both callbacks clear it through
		// hideProgressDialog.
		showProgressDialog(context);
		// 下拉刷新，清空数据，页码归零
		if (isRefresh) {
			postAdapter.notifyDataSetChanged();
			// A refresh empties the items and restarts paging from 0 before the request, so the
			// response rebuilds the list from the first page.
			postList.clear();
			mCurrentCounter = 0;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Global.getG().getAToken());
		// start_page carries the last currentPage seen. For example, after a response with
		// currentPage 1, the next load sends start_page=1.
		map.put("start_page", String.valueOf(mCurrentCounter));
		map.put("per-page", String.valueOf(REQUEST_COUNT));

		// Until a sort header is tapped (order_type still null) only the token and paging are sent.
		// Then recommended mode sends only is_recommend, the other headers sort and order_type.
		if (order_type != null) {
			if (mRecommend == 1) {
				map.put("is_recommend", String.valueOf(mRecommend));
			} else {
				map.put("sort", ascend ? "ASC" : "DESC");
				map.put("order_type", order_type);
			}
		}
		PostFormBuilder builder = OkHttpUtils.post().url("https://api.shop.example/course/index/search-list").params(map);
		StringCallback stringCallback = new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// A network error ends a refresh through noNetWork.
				hideProgressDialog();
				Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
				noNetWork();
			}

			@Override
			public void onResponse(String response, int id) {
				Logger.e("SHOP_GOOD   " + response);
				// Hiding first clears isrequest, so a new request may start even if parsing below
				// fails.
				hideProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					if (JsonFilter.getIsSuccess(json)) {
						List<SQGood> list = JSON.parseArray(JsonFilter.getString(json, "data", "items"), SQGood.class);
						// Items are appended to what is already held. On refresh, the list was
						// emptied before the request.
						postList.addAll(list);
						postAdapter.notifyDataSetChanged();
						// The page counters come from data._meta and drive both the next
						// start_page and the load-more check.
						mCurrentCounter = JsonFilter.getInt(json, "data", "_meta", "currentPage");
						TOTAL_COUNTER = JsonFilter.getInt(json, "data", "_meta", "pageCount");
						// A response that is not a success or cannot be parsed ends a refresh
						// through noNetWork.
						if (isRefresh) {
							isRefresh = false;
							mRecyclerView.refreshComplete(REQUEST_COUNT);
							mLRecyclerViewAdapter.notifyDataSetChanged();
						}
					} else {
						noNetWork();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					noNetWork();
				}
			}
		};
		builder.build().execute(stringCallback);
	}


	@Override
	public void onDestroy() {
		// Dismisses any open dialog so it is not left attached to a destroyed activity.
		super.onDestroy();
		hideProgressDialog();
	}

	public void showProgressDialog(Context context) {
		// Dismisses a previous dialog first, so a new one never stacks on an old one.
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
		// Cleared even when no dialog exists, so requestData is unblocked after any callback.
		isrequest = false;
	}

	@OnClick({R.id.rl_name, R.id.rl_time, R.id.tv_recommend, R.id.tv_hot, R.id.iv_change_item})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_change_item:
				changeListStyle();
				break;
			case R.id.rl_name:
				// Tapping the active name header only flips the direction. Tapping it from another
				// mode selects name ascending and resets the time arrows.
				if ("name".equals(order_type)) {
					ascend = !ascend;
					isRefresh = true;
					// Arrow states follow ascend: ascending lights the up arrow, descending lights
					// the down arrow.
					mTvNameUp.setImageResource(ascend ?   R.drawable.ic_up_select : R.drawable.ic_up_no_select);
					mTvNameDown.setImageResource(ascend ?  R.drawable.ic_down_no_select_ :  R.drawable.ic_down_select);
					// Restarts the list. The isRefresh flag set just before makes the next
					// requestData clear the list and reload from page 0 under the new sort.
					mRecyclerView.refresh();
				} else {
					order_type = "name";
					mRecommend = 0;
					keyWord = "";
					isRefresh = true;
					ascend = true;
					mTvNameUp.setImageResource(R.drawable.ic_up_select);
					mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
					mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
					mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
					mRecyclerView.refresh();
				}

				mTvName.setTextColor(ContextCompat.getColor(context, R.color.black));
				mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				break;
			case R.id.rl_time:
				// Same toggle as the name header, applied to time.
				if ("time".equals(order_type)) {
					ascend = !ascend;
					isRefresh = true;
					mTvTimeUp.setImageResource(ascend ?   R.drawable.ic_up_select : R.drawable.ic_up_no_select);
					mTvTimeDown.setImageResource(ascend ?  R.drawable.ic_down_no_select_ : R.drawable.ic_down_select);
					mRecyclerView.refresh();
				} else {
					order_type = "time";
					mRecommend = 0;
					keyWord = "";
					isRefresh = true;
					ascend = true;
					mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
					mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
					mTvTimeUp.setImageResource(R.drawable.ic_up_select);
					mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
					mRecyclerView.refresh();
				}

				mTvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
				mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				break;
			case R.id.tv_hot:
				// Hot has no direction toggle: every tap re-selects it ascending and clears all
				// arrows.
				order_type = "hot";
				mRecommend = 0;
				keyWord = "";
				isRefresh = true;
				ascend = true;
				mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
				mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
				mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
				mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
				mRecyclerView.refresh();
				mTvHot.setTextColor(ContextCompat.getColor(context, R.color.black));
				mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				break;
			case R.id.tv_recommend:
				mRecommend = 1;
				isRefresh = true;
				keyWord = "";
				ascend = true;
				// An empty rather than null order_type makes requestData send is_recommend=1
				// instead of only the token and paging.
				order_type = "";
				mRecyclerView.refresh();
				mTvNameUp.setImageResource(R.drawable.ic_up_no_select);
				mTvNameDown.setImageResource(R.drawable.ic_down_no_select_);
				mTvTimeUp.setImageResource(R.drawable.ic_up_no_select);
				mTvTimeDown.setImageResource(R.drawable.ic_down_no_select_);
				mTvRecommend.setTextColor(ContextCompat.getColor(context, R.color.black));
				mTvName.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvTime.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				mTvHot.setTextColor(ContextCompat.getColor(context, R.color.primary_gray_text_color));
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls exit after the default back handling. The title bar's back button routes here too.
		exit(ShopFoundActivity.this);
	}
}
