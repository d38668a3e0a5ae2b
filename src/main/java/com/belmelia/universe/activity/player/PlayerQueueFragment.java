/*
 * Bottom-anchored dialog listing the user's play queue, loaded page by page from the server into
 * dataList and shown through PlayerQuenueAdapter wrapped in an LRecyclerViewAdapter. Tapping a row
 * posts an RxPlayItemChange on the bus and moves the playing mark. The delete action asks the
 * server to remove the post, then rewrites the shared PlaylistManager's media list and current
 * position so playback lands on a sensible item, and notifies PlayerMainFragment with
 * RxPlayerRefreshList. Positions in dataList and in the playlist's media list are used as the same
 * index throughout, so both lists must hold the same items in the same order. The isrequest flag
 * keeps at most one page request in flight.
 */
package com.belmelia.universe.activity.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.exoplayer.RxPlayItemChange;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.NetworkUtils;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerQueueFragment extends DialogFragment {

    /**
     * Host activity, captured in onAttach. Every view, toast, request and progress dialog here
     * uses it, so it must be set before onCreateView runs.
     */
    public Activity mContext;

    private List<PlayerListBean> dataList = new ArrayList<>();
    private PlayerQuenueAdapter postAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView recyclerView;
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll and read when
     * scrolling stops to decide whether to load the next page.
     */
    private int lastVisibleItem;
    /**
     * Page number last reported by the server in data._meta.currentPage. It is 0 until the first
     * response arrives and is sent as start_page on the next request.
     */
    private int mCurrentCounter = 0;
    private static final int REQUEST_COUNT = 20; //每页请求的数量
    /**
     * Page count from data._meta.pageCount. While mCurrentCounter is below it, the scroll listener
     * may load more pages.
     */
    private int TOTAL_COUNTER = 0;
    LinearLayout mLlAddWork;

    private ProgressDialog progressDialog;
    /**
     * True while a play-list request is outstanding. Both callbacks clear it, so a failed request
     * does not block later loads.
     */
    boolean isrequest = false;
    /**
     * When true, the next load clears dataList first and completes the list's refresh indicator.
     */
    boolean isRefresh = false;

    /**
     * Application-wide playlist shared with the player. The removal logic edits its media list and
     * current position directly.
     */
    private PlaylistManager playlistManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is adjusted before inflation so the dialog has no title bar and sits at the
        // bottom centre of the screen. Its size is set later, in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(lp);
        View view = inflater.inflate(R.layout.fragment_player_queue, container);

        mLlAddWork = view.findViewById(R.id.ll_add_work);

        recyclerView = view.findViewById(R.id.play_list);

        view.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Opens the audio library so the user can add items, and closes the queue.
        mLlAddWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AudioLibraryActivity.class));
                dismiss();
            }
        });


        postAdapter = new PlayerQuenueAdapter(mContext, dataList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_recycler));
        recyclerView.addItemDecoration(dividerItemDecoration);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // The queue has no footer and no pull-to-refresh. More rows arrive only through the scroll
        // listener below.
        mLRecyclerViewAdapter.removeFooterView();
        recyclerView.setPullRefreshEnabled(false);

        //播放列表
        playlistManager = ((BaseApplication) mContext.getApplicationContext()).getPlaylistManager();


        // Deleting goes through the server first. A row click acts only when the row is not
        // already the playlist's current position, so tapping the playing item does nothing.
        postAdapter.setOnPlayerListItemClickListener(new PlayerQuenueAdapter.OnPlayerListItemClickListener() {
            @Override
            public void removeItem(int pos) {
                requestRemoveListItem(pos);
            }

            @Override
            public void onItemClick(int index) {
                if (index != playlistManager.getCurrentPosition()) {
                    refreshList(index);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once scrolling stops with the last loaded row in view.
                // Example: after page 1 of 3, mCurrentCounter is 1 and rows 0 to 19 are loaded.
                // Stopping with lastVisibleItem 19 gives 20 >= 1 * 20 and 1 < 3, so requestData
                // runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 1) >= mCurrentCounter * REQUEST_COUNT && mCurrentCounter < TOTAL_COUNTER) {
                    requestData();
                }
            }
        });

        // Initial load, sent while mCurrentCounter is still 0.
        requestData();
        return view;
    }

    /**
     * Dismisses any dialog this fragment already shows before building a new one, so the field
     * refers to the latest dialog.
     */
    public void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server to drop the post at list position pos, then mirrors the removal locally. pos
     * must still point at the same row when the response arrives, because it indexes both dataList
     * and the media list.
     */
    private void requestRemoveListItem(final int pos) {
        showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("post_id", String.valueOf(dataList.get(pos).getPost_id()));
        params.put("type", String.valueOf(2));
        OkHttpUtils.post().url("https://api.example/post/index/set-add").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(mContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("删除了~~~~ 原位置为  " + pos);
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        // The post id is read before anything is removed, so the playing item can
                        // still be matched against it.
                        long playingPostId = dataList.get(pos).getPost_id();
                        //未删除前的播放列表数据
                        List<MediaItem> mediaList = playlistManager.getMediaList();
                        //删除历史记录中的字段以及 现在的播放列表

                        RxBus.getDefault().post(new RxPlayerRefreshList(pos, false), "PlayerMainFragment");
                        // With no current item, playback restarts from the head of the shortened
                        // list.
                        if (playlistManager.getCurrentItem() == null) {
                            dataList.get(0).setIs_playing(true);
                            BaseApplication.getInstance().setCurrentPlayComplete(false);
                            mediaList.remove(pos);
                            playlistManager.setParameters(mediaList, 0);
                            playlistManager.play(0, true);
                        } else if (playingPostId == playlistManager.getCurrentItem().getId()) {
                            // The deleted post is the one playing. The new current item depends on
                            // whether it was the last entry in the media list.
                            int currentPlayPosition = playlistManager.getCurrentPosition();

                            if (mediaList.get(mediaList.size() - 1).getId() == playingPostId) {  //是最后一项
                                // If other items remain, playback moves to the head of the list.
                                // If it was the only item, the player stops and the position
                                // becomes -1 for the now empty list.
                                if (mediaList.size() > 1) {
                                    dataList.get(0).setIs_playing(true);
                                    BaseApplication.getInstance().setCurrentPlayComplete(false);
                                    mediaList.remove(currentPlayPosition);
                                    playlistManager.setParameters(mediaList, 0);
                                    playlistManager.play(0, false);
                                } else {
                                    playlistManager.invokeStop();
                                    mediaList.remove(currentPlayPosition);
                                    playlistManager.setParameters(mediaList, -1);
                                }
                            } else {
                                // Otherwise the following row takes over. Its dataList index pos +
                                // 1 becomes pos after the removal below, and keeping
                                // currentPlayPosition as the playlist index lands on that same
                                // item. For example, deleting playing item 3 of 6 leaves the old
                                // item 4 at index 3.
                                dataList.get(pos + 1).setIs_playing(true);
                                BaseApplication.getInstance().setCurrentPlayComplete(false);
                                BaseApplication.getInstance().setCurrentItem(currentPlayPosition - 1);
                                mediaList.remove(currentPlayPosition);
                                playlistManager.setParameters(mediaList, currentPlayPosition);
                                playlistManager.play(0, false);
                            }

                        } else {
                            // A post that is not playing is removed by its own index.
                            mediaList.remove(pos);
                            //删除的项在当前播放项之前，将当前播放音频的位置前移一位。
                            if (pos < playlistManager.getCurrentPosition()) {
                                // Example: with index 5 playing, deleting index 2 moves the
                                // playing item to index 4.
                                int newIndex = playlistManager.getCurrentPosition() - 1;
                                playlistManager.setParameters(mediaList, newIndex);
                                BaseApplication.getInstance().setCurrentItem(newIndex);
                            } else {
                                //跟现在播放音频在哪个位置无关。
                                playlistManager.setParameters(mediaList, playlistManager.getCurrentPosition());
                            }
                        }

                        // dataList is trimmed last, after every branch above has read it by the
                        // old indices.
                        dataList.remove(pos);
                        postAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the chosen index to CoursePlayActivity over the bus. It then moves the playing mark so
     * exactly that row shows as playing and every other row is cleared.
     */
    private void refreshList(final int index) {
        RxBus.getDefault().post(new RxPlayItemChange(index), "CoursePlayActivity");

        Logger.e("点击了    " + dataList.get(index).getTitle() + "  索引= " + index);

        for (int i = 0; i < dataList.size(); i++) {
            if (i == index) {
                dataList.get(i).setIs_playing(true);
            } else {
                dataList.get(i).setIs_playing(false);
            }
        }
        postAdapter.notifyDataSetChanged();

    }

    /**
     * Starts a page load unless one is already in flight. Without network no request is sent and
     * only a pending refresh is closed.
     */
    private void requestData() {
        if (NetworkUtils.isNetAvailable(mContext)) {
            if (isrequest) {
                return;
            }
            isrequest = true;
            if (isRefresh) {
                dataList.clear();
                postAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
            }
            requestAudioList();
        } else {
            noNetWork();
        }
    }

    /**
     * Requests REQUEST_COUNT rows with start_page set to mCurrentCounter. The response is parsed
     * only when the server marks it successful; malformed JSON is logged and dropped.
     */
    private void requestAudioList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        params.put("start_page", String.valueOf(mCurrentCounter));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post().url("https://api.example/post/index/play-list").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.e("USER_PLAY_LIST " + e.toString());
                Toast.makeText(mContext, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
                isrequest = false;
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.e("USER_PLAY_LIST   " + response);
                isrequest = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonFilter.getIsSuccess(jsonObject)) {
                        parseJsonData(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Appends the page's items to dataList, then takes the paging state from the response's meta
     * block. It scans the whole list for rows whose post id matches the playlist's current item,
     * marking each one as playing and scrolling to it. This way the playing row is highlighted
     * even when it arrives on a later page.
     */
    private void parseJsonData(JSONObject jsonObject) {
        if (isRefresh) {
            dataList.clear();//刷新清空数据源
            postAdapter.notifyDataSetChanged();
        }

        List<PlayerListBean> currentDatas = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), PlayerListBean.class);
        dataList.addAll(currentDatas);
        postAdapter.notifyDataSetChanged();
        mCurrentCounter = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
        TOTAL_COUNTER = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");
        if (isRefresh) {
            isRefresh = false;
            recyclerView.refreshComplete(REQUEST_COUNT);
            mLRecyclerViewAdapter.notifyDataSetChanged();

        }
        if (playlistManager.getCurrentItem() != null) {
            for (int i = 0; i < dataList.size(); i++) {
                PlayerListBean playerListBean = dataList.get(i);
                if (playerListBean != null && playlistManager.getCurrentItem().getId() == playerListBean.getPost_id()) {
                    recyclerView.scrollToPosition(i);
                    playerListBean.setIs_playing(true);
                    postAdapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Without network only a pending refresh is closed, reporting zero new rows.
     */
    private void noNetWork() {
        if (isRefresh) {
            isRefresh = false;
            recyclerView.refreshComplete(0);
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        int height = metrics.heightPixels;  // 屏幕高度（像素）

        // The dialog spans the full width and 60% of the screen height, for example 1200 px on a
        // 2000 px tall display. Tapping outside it dismisses it.
        this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (height * 0.6));
        this.getDialog().setCanceledOnTouchOutside(true);
    }
}
