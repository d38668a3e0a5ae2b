/*
 * A fragment shows a paged list of background music tracks fetched from a server, lets the user
 * preview a track and saves the choice into the hosting `BreathingActivity`. `onActivityCreated`
 * sets up the list, its refresh and load-more hooks and the row callbacks, then requests the first
 * page. `requestBgList` posts paging parameters, appends the returned tracks and pre-selects the
 * one whose music id matches the activity's `BreathBean`. `play` drives a single `MediaPlayer`,
 * whose row state lives in the `is_playing` flags. Save copies the selected music id into the
 * activity and stops playback. `isrequest` blocks overlapping requests, and the null `context`
 * after `onDestroy` makes late replies return.
 */
package com.belmelia.universe.activity.practice;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.practice.adapter.BreathMusicAdapter;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.BreathBean;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.view.ProgressDialog;
import com.belmelia.universe.view.SongTitleTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BreathChooseMusicFragment extends Fragment{
    @BindView(R.id.recycler)
    LRecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    SongTitleTextView mTitleText;
    /**
     * Sent as `per-page` and also passed to `refreshComplete`.
     */
    private static final int REQUEST_COUNT = 20;
    /**
     * Holds the page number from the last reply's `_meta.currentPage`. It is sent as `start_page`
     * and reset to 0 on refresh.
     */
    private int mCurrentCounter = 0;
    /**
     * Holds `_meta.pageCount` from the last reply. Load-more only requests while `mCurrentCounter`
     * is below it.
     */
    private int TOTAL_COUNTER = 0;
    private ProgressDialog progressDialog;
    private BreathingActivity context;
    private BreathMusicAdapter postAdapter;
    private List<BreathBean> postList = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * The index of the row loaded into `mp`, or -1 when none has been loaded since start or since
     * `onback`.
     */
    private int currentPlayItem=-1;
    private MediaPlayer mp;
    /**
     * This is true from `showProgressDialog` until `hideProgressDialog`, and while true
     * `requestBgList` returns at once.
     */
    private boolean isrequest=false;
    /**
     * Set by pull-to-refresh. It makes the next request clear the list, and only a successful
     * reply resets it.
     */
    private boolean isRefresh=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_music, parent, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws `ClassCastException` unless the host activity is a `BreathingActivity`.
        context = (BreathingActivity) getActivity();
        mTitleText.setText("设置背景音");
        postAdapter=new BreathMusicAdapter(context,postList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list is given the `LRecyclerViewAdapter` wrapper around `postAdapter`, not
        // `postAdapter` itself.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(postAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh=true;
                requestBgList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with currentPage 2 and pageCount 3 another page is requested. With
                // 3 and 3, `setNoMore(true)` ends loading.
                if(mCurrentCounter < TOTAL_COUNTER){
                    requestBgList();
                    mRecyclerView.setNoMore(false);
                }else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        postAdapter.setItemClickListener(new BreathMusicAdapter.OnMusicItemClickListener() {
            @Override
            public void selectedItem(int position) {
                BreathBean item=postList.get(position);
                if(item.isIs_selected()){
                    item.setIs_selected(false);
                    postAdapter.notifyItemChanged(position);
                }else {
                    for (int i=0;i<postList.size();i++){
                        postList.get(i).setIs_selected(false);
                    }
                    item.setIs_selected(true);
                    postAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void tryPlay(int position) {
                play(position);
            }
        });
        requestBgList();
    }

    /**
     * There are three cases. With no player, a new one is created for the row. With the same URL
     * loaded, playback toggles between pause and resume. Otherwise the old player is replaced.
     * Each new start clears every row's playing flag before setting the current one.
     */
    private void play(int position){
        String url=postList.get(position).getAudio_url();
        try {
            if (mp==null){
                mp = MediaPlayer.create(context, Uri.parse(url));
                currentPlayItem=position;
                mp.start();
                for (int i=0;i<postList.size();i++){
                    postList.get(i).setIs_playing(false);
                }
                postList.get(currentPlayItem).setIs_playing(true);
                postAdapter.notifyDataSetChanged();
            }else {
                // same track as before: toggle pause/resume
                if(currentPlayItem>-1&&postList.get(currentPlayItem).getAudio_url().equals(url)){
                    // Only the current row's flag changes here, so only that row is redrawn.
                    if(mp.isPlaying()){
                        mp.pause();
                        postList.get(currentPlayItem).setIs_playing(false);
                    }else {
                        mp.start();
                        postList.get(currentPlayItem).setIs_playing(true);
                    }
                    postAdapter.notifyItemChanged(currentPlayItem);
                }else {
                    // the old player is released before it is replaced.
                    mp.release();
                    mp = MediaPlayer.create(context, Uri.parse(url));
                    currentPlayItem=position;
                    mp.start();
                    for (int i=0;i<postList.size();i++){
                        postList.get(i).setIs_playing(false);
                    }
                    postList.get(currentPlayItem).setIs_playing(true);
                    postAdapter.notifyDataSetChanged();
                }
            }
            // The listener is attached to whichever player is current after each call. When a
            // track ends, it clears the playing flag on `currentPlayItem`'s row.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    postList.get(currentPlayItem).setIs_playing(false);
                    postAdapter.notifyItemChanged(currentPlayItem);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog.Builder(context).build();
        progressDialog.show();
        isrequest=true;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isrequest=false;
    }


    /**
     * The progress dialog doubles as the in-flight flag, so a refresh or load-more that arrives
     * while a request is pending is dropped.
     */
    private void requestBgList(){
        if(isrequest){
            return;
        }
        showProgressDialog();
        // On refresh the list is emptied and paging restarts from page 0 before the request is
        // built.
        if (isRefresh){
            postAdapter.notifyDataSetChanged();
            postList.clear();
            mCurrentCounter = 0;
        }
        Map<String,String> map=new HashMap<>();
        map.put("access_token", Global.getG().getAToken());
        map.put("type", String.valueOf(1));
        map.put("start_page", String.valueOf(mCurrentCounter));
        map.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post()
                .url("https://api.service.example/separate/index/music-list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After `onDestroy`, `context` is null, so a late error changes nothing.
                        if (context == null) {
                            return;
                        }
                        hideProgressDialog();
                        Toast.makeText(context,R.string.net_connection_erro,Toast.LENGTH_SHORT).show();
                        // A network error ends the refresh indicator and leaves the list and page
                        // counters unchanged.
                        mRecyclerView.refreshComplete(REQUEST_COUNT);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Logger.e("ZAZEN_MUSIC_LIST   "+s);
                        if (context == null) {
                            return;
                        }
                        hideProgressDialog();
                        try {
                            JSONObject response=new JSONObject(s);
                            if (JsonFilter.getIsSuccess(response)){
                                String itemsJson=JsonFilter.getString(response,"data","items");
                                List<BreathBean> ps=JSON.parseArray(itemsJson,BreathBean.class);
                                for (int j=0;j<ps.size();j++){
                                    // This marks the track matching the activity's current music
                                    // id, so the saved choice shows as selected when the list
                                    // loads.
                                    if(ps.get(j).getMusic_id()==context.getBreathBean().getMusic_id()){
                                        ps.get(j).setIs_selected(true);
                                    }
                                }
                                postList.addAll(ps);
                                postAdapter.notifyDataSetChanged();
                                // The page counters come from the reply, so load-more compares
                                // against the server's own figures.
                                mCurrentCounter = JsonFilter.getInt(response,"data","_meta","currentPage");
                                TOTAL_COUNTER = JsonFilter.getInt(response,"data","_meta","pageCount");

                                // A successful refresh ends here; a failure reply or a network
                                // error only ends the refresh indicator.
                                if(isRefresh){
                                    isRefresh=false;
                                    mRecyclerView.refreshComplete(REQUEST_COUNT);
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }else {
                                mRecyclerView.refreshComplete(REQUEST_COUNT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @OnClick({R.id.back, R.id.tv_save})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                onback();
                break;
            case R.id.tv_save:
                // The last selected index wins, though single selection leaves at most one. If
                // none is selected, the activity is not updated, but playback is still stopped and
                // the playing flags are cleared.
                int selectItem=-1;
                for (int i=0;i<postList.size();i++){
                    if(postList.get(i).isIs_selected()){
                        selectItem=i;
                    }
                }
                if(selectItem>=0){
                    context.getBreathBean().setMusic_id(postList.get(selectItem).getMusic_id());
                    context.changeZazen(true);
                    context.setChooseItem(1,postList.get(selectItem).getTitle());
                }
                for (int i=0;i<postList.size();i++){
                    postList.get(i).setIs_playing(false);
                }
                postAdapter.notifyDataSetChanged();
                pausePlay();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the spinner here also clears `isrequest`.
        hideProgressDialog();
        // context is cleared here, so a network reply arriving after destroy returns without
        // using context.
        context=null;
        if (mp!=null){
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
            mp=null;
        }
    }

    /**
     * This also hides the spinner and clears `isrequest`, so a pending request no longer blocks
     * new ones. The player is released and nulled, so the next `play` creates a fresh one, while
     * `currentPlayItem` is left as it was.
     */
    public void pausePlay(){
        hideProgressDialog();
        if (mp!=null){
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
            mp=null;
        }
    }

    /**
     * This stops playback, resets `currentPlayItem` to -1 and clears every playing flag. It then
     * calls `setChooseItem(1)` without a title, unlike save.
     */
    public void onback() {
        pausePlay();
        currentPlayItem=-1;
        for (int i=0;i<postList.size();i++){
            postList.get(i).setIs_playing(false);
        }
        postAdapter.notifyDataSetChanged();
        context.setChooseItem(1);
    }
}
