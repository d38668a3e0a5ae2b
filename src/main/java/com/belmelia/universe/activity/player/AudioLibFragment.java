/*
 * One page of an audio library: it loads a paged audio list from the server into postList and
 * shows it through AudioLibAdapter wrapped in an LRecyclerViewAdapter. It also lets the user
 * search, preview an item and add it to their own list. onActivityCreated wires the adapter,
 * pull-to-refresh, load-more, the search key and the row taps, then issues the first request.
 * requestData pages by the server's currentPage and pageCount. The isrequest flag, set by the
 * progress-dialog helpers, blocks overlapping requests, and isRefresh decides whether the list is
 * cleared first. Previews play through a single MediaPlayer and pause the shared PlaylistManager
 * first. The playing state lives on each bean so that rows redraw it on bind.
 */
package com.belmelia.universe.activity.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.dao.MyCoursesActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;
import com.belmelia.universe.view.ProgressDialog;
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

public class AudioLibFragment extends Fragment {
	@BindView(R.id.recycler_view)
	LRecyclerView mRecyclerView;
	@BindView(R.id.search_toolbar_edit)
	EditText mSearchToolbarEdit;

	//要拉去第几页
	private int mCurrentCounter = 0;
	/**
	 * Set from _meta.pageCount in each successful response. Before the first response both
	 * counters are 0, so a load-more then only marks the list as having no more.
	 */
	private int TOTAL_COUNTER = 0;    // total counter, read from Api

	/**
	 * Sent as the request's "type" parameter; it stays 0 unless the two-argument constructor set
	 * it.
	 */
	private int type;
	private boolean isRefresh = false;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private AudioLibAdapter postAdapter;
	private List<PlayerListBean> postList = new ArrayList<>();
	private SoundPool mSoundPool = null;
	/**
	 * Index into postList of the row being previewed; -1 until the first play.
	 */
	private int currentPlayItem = -1;

	private AudioLibraryActivity context;
	private MediaPlayer mp;

	private String keyword;

	//每次请求20个数据
	private static final int REQUEST_COUNT = 20;

	//是否正在请求
	private boolean isrequest = false;

	public AudioLibFragment() {}

	/**
	 * The activity and type are set only by this constructor; the no-argument form leaves type 0
	 * and takes the activity in onActivityCreated, so AudioLibraryActivity removes the pages the
	 * system restores.
	 */
	public AudioLibFragment(AudioLibraryActivity context, int index) {
		this.context = context;
		type = index;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context == null) {
			context = (AudioLibraryActivity) getActivity();
		}
		postAdapter = new AudioLibAdapter(postList, context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);

		// The first request goes out with mCurrentCounter 0, so start_page is 0.
		requestData();

		//下拉刷新的时候
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				requestData();
			}
		});

		//上拉加载更多的时候
		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: a response with currentPage 3 and pageCount 3 leaves 3 < 3 false, so
				// the next load-more only sets no-more and sends nothing.
				if (mCurrentCounter < TOTAL_COUNTER) {
					requestData();
					mRecyclerView.setNoMore(false);
				} else {
					mRecyclerView.setNoMore(true);
				}
			}
		});

		//搜索框
		mSearchToolbarEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Only the key code is checked, so both the down and the up event reach search().
				// The second requestData returns early while the first still holds isrequest.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		postAdapter.setScriptureItemClicktListener(new AudioLibAdapter.ScriptureListItemClickListener() {
			@Override
			public void tryPlay(int pos) {
				PlaylistManager playlistManager = BaseApplication.getInstance().getPlaylistManager();
				// Pausing the shared playlist first keeps it from playing at the same time as the
				// preview.
				if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
					playlistManager.invokePausePlay();
				}
				play(pos);
			}

			@Override
			public void addUserList(int pos) {
				requestAddListItem(pos);
			}
		});
		initSoundPool();
	}

	//把剩单上面的item添加到我的列表中去
	private void requestAddListItem(final int pos) {
		// showProgressDialog also sets isrequest, so a page load that starts while this add is
		// pending is skipped until hideProgressDialog runs.
		showProgressDialog(context);
		final Map<String, String> params = new HashMap<>();
		params.put("access_token", Global.getG().getAToken());
		params.put("post_id", String.valueOf(postList.get(pos).getPost_id()));
		params.put("type", String.valueOf(1));

		String url = "https://api.example/post/index/set-add";
		PostFormBuilder builder = OkHttpUtils.post().url(url);
		builder.params(params)
			.build()
			.execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					// A null view means the fragment's views are gone; the callback returns before
					// it touches them.
					if (getView() == null) return;
					hideProgressDialog();
					Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					Logger.e("AUDIO_LIST_ADD   " + response);
					if (getView() == null) return;
					hideProgressDialog();
					// The activity is flagged to refresh its list whenever a response arrives,
					// before success is checked.
					context.setNeedNotifyRefreshList(true);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (JsonFilter.getIsSuccess(jsonObject)) {
							// Marking the bean as existing turns the row's icon to the tick, and
							// the adapter then ignores further add taps on it.
							postList.get(pos).setIs_exist(1);
							postAdapter.notifyItemChanged(pos);
							T.showLong(context, "添加成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	private void initSoundPool() {
		// SoundPool.Builder exists only from Lollipop on. Both branches allow two streams; the
		// newer one uses the music stream type and the older one the system stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);         //这个可根据自己实际需求修改
			final AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		} else {
			mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		}
	}

	//关于弹窗的方法
	public void showProgressDialog(Context context) {
		// Any dialog already shown is dismissed first, so at most one is held in progressDialog.
		hideProgressDialog();

		progressDialog = new ProgressDialog.Builder(context)
			.build();
		progressDialog.show(false);
		// isrequest mirrors the dialog: requestData uses it to refuse a second load while one is
		// pending.
		isrequest = true;
	}

	public void hideProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
		isrequest = false;
	}

	private ProgressDialog progressDialog;

	/**
	 * Same URL as the current item toggles pause/start; any other item replaces the player and
	 * clears every row's playing flag.
	 */
	private void play(int pos) {
		final String play_url = postList.get(pos).getAudio_url();
		try {
			if (mp != null) {
				// The currentPlayItem > -1 check keeps the first call from indexing at -1. Rows
				// are matched by URL, so two rows with the same audio_url count as the same item.
				if (currentPlayItem > -1 && postList.get(currentPlayItem).getAudio_url().equals(play_url)) {
					if (mp.isPlaying()) {
						mp.pause();
						postList.get(currentPlayItem).setIs_playing(false);
					} else {
						mp.start();
						postList.get(currentPlayItem).setIs_playing(true);
					}
					postAdapter.notifyItemChanged(currentPlayItem);
				} else {
					// The old player is reset and released before it is replaced, so only one
					// MediaPlayer holds audio resources.
					mp.reset();
					mp.release();
					// create returns a new player, so the old one is released first.
					mp = MediaPlayer.create(context, Uri.parse(play_url));
					currentPlayItem = pos;
					mp.start();
					// Every flag is cleared and then only the new row is set, so at most one row
					// shows as playing. A full notify is used because the previously playing row
					// may be anywhere in the list.
					for (int i = 0; i < postList.size(); i++) {
						postList.get(i).setIs_playing(false);
					}

					postList.get(currentPlayItem).setIs_playing(true);
					postAdapter.notifyDataSetChanged();
				}

			} else {
				mp = MediaPlayer.create(context, Uri.parse(play_url));
				currentPlayItem = pos;
				mp.start();
				for (int i = 0; i < postList.size(); i++) {
					postList.get(i).setIs_playing(false);
				}

				postList.get(currentPlayItem).setIs_playing(true);
				postAdapter.notifyDataSetChanged();
			}

			// The listener is attached again after each play. It reads currentPlayItem when
			// playback ends, so it clears whichever row is current at that moment.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					postList.get(currentPlayItem).setIs_playing(false);
					postAdapter.notifyItemChanged(currentPlayItem);
				}
			});

		} catch (Exception e) {
			// Any failure in these steps is printed and swallowed; MediaPlayer.create returns null
			// when it cannot prepare the source, and the following start then throws into this
			// block.
			e.printStackTrace();
		}
	}

	private void search() {
		// An empty keyword is not sent, so searching with a blank box reloads the full list.
		keyword = mSearchToolbarEdit.getText().toString().trim();
		isRefresh = true;
		requestData();
	}

	public static final String TAG = MyCoursesActivity.class.getSimpleName();

	private void requestData() {
		if (isrequest)
			return;
		showProgressDialog(context);
		// A refresh empties the list and resets the page to 0 before the request is sent, so the
		// response replaces the list rather than extending it.
		if (isRefresh) {
			postAdapter.notifyDataSetChanged();
			postList.clear();
			mCurrentCounter = 0;
		}
		Map<String, String> params = new HashMap<>();
		params.put("access_token", Global.getG().getAToken());
		// start_page carries the currentPage from the last response, or 0 after a refresh.
		params.put("start_page", String.valueOf(mCurrentCounter));
		params.put("per-page", String.valueOf(REQUEST_COUNT));
		params.put("type", String.valueOf(type));

		if (!TextUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}

		OkHttpUtils
			.post()
			.url("https://api.example/post/index/audio-list")
			.params(params)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					if (getView() == null) return;
					hideProgressDialog();
					isRefresh = false;
					mRecyclerView.refreshComplete(REQUEST_COUNT);
					Toast.makeText(context, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					Logger.e("AUDIO_LIST   " + response);
					hideProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (JsonFilter.getIsSuccess(jsonObject)) {
							String itemJSONArr = JsonFilter.getString(jsonObject, "data", "items");
							// New items are appended to the same list the adapter holds, which is
							// why notifying the adapter is enough.
							postList.addAll(JSON.parseArray(itemJSONArr, PlayerListBean.class));
							postAdapter.notifyDataSetChanged();

							// Both counters come from the response's _meta and drive the load-more
							// check above.
							mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
							//获取这个接口的总页数
							TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");

							// Only a refresh ends the pull indicator here; a failed request clears
							// isRefresh and ends it in the else branch.
							if (isRefresh) {
								isRefresh = false;
								mRecyclerView.refreshComplete(REQUEST_COUNT);
								mLRecyclerViewAdapter.notifyDataSetChanged();
							}
						} else {
							isRefresh = false;
							mRecyclerView.refreshComplete(REQUEST_COUNT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_audio_lib, container, false);
		// This fills mRecyclerView and mSearchToolbarEdit, which onActivityCreated needs; the
		// framework calls it before onActivityCreated.
		ButterKnife.bind(this, fragmentView);
		return fragmentView;
	}

	/**
	 * Releases the sound pool (a restored page removed before its view has none) and player;
	 * context is nulled, so the callbacks that use it return first when they arrive after the
	 * view is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		context = null;
		if (mSoundPool != null)
			mSoundPool.release();
		if (mp != null) {
			// The player is stopped only if it is playing and is always released; each preview's
			// player is created through play.
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
	}
}
