/*
 * Player screen with two pages: the player, and the text of the playing item. Both are fed by the
 * user's play list, fetched page by page over HTTP. requestPage runs one request at a time. The
 * first reply picks the start position (the caller's index or the shared playlist manager's
 * position) and starts playback. Later replies are handed on to refreshList and may jump to an
 * item the user picked that was waiting for its page. Playback progress reaches the player
 * fragment from registerPro until onDestroy.
 */
package com.belmelia.universe.activity.player;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.PlayerListBean;
import com.belmelia.universe.exoplayer.RxPlayItemChange;
import com.belmelia.universe.exoplayer.UniversePlayProgressListener;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.RxBus;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The my-list player: a pager with the player (PlayerMainFragment) and the text of the playing
 * item (ScripturesFragment). Loads the user's play list page by page ("play-list"); the extra
 * CurrentPartItem is the index to start at (absent: -1, the shared player goes on as it was).
 */
public class PlayerActivity extends BaseActivity implements UniversePlayProgressListener {

    /**
     * Items per page, sent as per-page.
     */
    private static final int REQUEST_COUNT = 10;

    private PlayerMainFragment mainFragment;
    private ScripturesFragment scripturesFragment;
    private int currentItem;
    /**
     * Page index last reported in the server's _meta; requests that are not refreshes send it as
     * start_page.
     */
    private int currentPage = 0;
    /**
     * Starts at 1, so currentPage 0 is below it and the first paging call goes through before any
     * reply.
     */
    private int pageCount = 1;
    /**
     * Blocks overlapping requests; both callbacks clear it.
     */
    private boolean requesting = false;
    /**
     * True until the first successful reply, which alone sets the start position and starts
     * playback.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // -1 when the caller gives no start index.
        currentItem = getIntent().getIntExtra("CurrentPartItem", -1);

        mainFragment = new PlayerMainFragment(this);
        scripturesFragment = new ScripturesFragment(this);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(mainFragment);
        fragments.add(scripturesFragment);
        ViewPager pager = findViewById(R.id.player_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With two pages, a limit of 1 keeps the page beside the current one alive, so both
        // fragments keep their views while the user swipes.
        pager.setOffscreenPageLimit(1);
        findViewById(R.id.player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load: a refresh from page 0 with nothing waiting to play.
        requestPage(true, -1);
    }

    /** The start index given by the caller, -1 when none. */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Loads the next page of the list. A positive index is the item the user picked beyond the
     * loaded part: it is played once its page has arrived.
     */
    public void requestOtherData(int index) {
        // When every page is loaded, nothing is requested, and a picked index already in the list
        // is played at once; only positive indexes count, so index 0 never causes a jump here.
        if (currentPage >= pageCount) {
            if (index > 0 && index < mainFragment.getPlayList().size()) {
                RxBus.getDefault().post(new RxPlayItemChange(index), "PlayerMainFragment");
            }
            return;
        }
        // Otherwise the next page is fetched, and the index is played from the reply if the list
        // then holds it.
        requestPage(false, index);
    }

    /** Reloads the list from its first page (after the list was changed elsewhere). */
    public void refreshData() {
        // The offset is reset first; requestPage sends 0 anyway because isRefresh is true, and it
        // drops this call if a request is already running.
        currentPage = 0;
        requestPage(true, -1);
    }

    public void notifyChangeScripture(PlayerListBean playerListBean) {
        // Skipped while the text page has no view, so a change sent before it is laid out is not
        // applied.
        if (scripturesFragment != null && scripturesFragment.getView() != null) {
            scripturesFragment.reloadScripture(playerListBean);
        }
    }

    public void registerPro() {
        // Progress callbacks start only after this call; onDestroy removes the listener.
        registerProgressListener(this);
    }

    @Override
    public void onUniverseProgressUpdated(MediaProgress mediaProgress) {
        // Progress is dropped while the player page has no view.
        if (mainFragment != null && mainFragment.getView() != null) {
            mainFragment.progressUpgrated(mediaProgress);
        }
    }

    private void requestPage(final boolean isRefresh, final int playIndex) {
        // A call made while another request is in flight is dropped, along with its playIndex.
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", Global.getG().getAToken());
        // A refresh always asks for page 0; otherwise the page last reported by the server is
        // sent.
        params.put("start_page", String.valueOf(isRefresh ? 0 : currentPage));
        params.put("per-page", String.valueOf(REQUEST_COUNT));
        OkHttpUtils.post().url("https://api.example/post/index/play-list").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                requesting = false;
                Toast.makeText(PlayerActivity.this, R.string.net_connection_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int i) {
                requesting = false;
                // A reply that arrives after the screen began closing is ignored, once the guard
                // has been released.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!JsonFilter.getIsSuccess(jsonObject)) {
                        return;
                    }
                    List<PlayerListBean> items = JSON.parseArray(JsonFilter.getString(jsonObject, "data", "items"), PlayerListBean.class);
                    // A missing list counts as empty, so the first-load branch still runs and
                    // clears the text page.
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // Paging state is taken from the server's _meta rather than counted locally.
                    currentPage = JsonFilter.getInt(jsonObject, "data", "_meta", "currentPage");
                    pageCount = JsonFilter.getInt(jsonObject, "data", "_meta", "pageCount");
                    if (firstLoad) {
                        firstLoad = false;
                        // The start index is the caller's when one was given; otherwise it is the
                        // shared playlist manager's current position, floored at 0, so no extra
                        // and a manager position of -1 start at 0.
                        int start = currentItem < 0 ? Math.max(0, BaseApplication.getInstance().getPlaylistManager().getCurrentPosition()) : currentItem;
                        mainFragment.refreshList(items, start, true);
                        // Playback starts only when items came back and the fragment has a
                        // selected item; otherwise the text page is cleared by passing null.
                        if (items.size() > 0 && mainFragment.getPlayerListBean() != null) {
                            mainFragment.initData();
                            mainFragment.startPlayAudio();
                        } else {
                            notifyChangeScripture(null);
                        }
                    } else {
                        // Later replies keep the current selection, and isRefresh is passed on so
                        // a reload from refreshData can be told apart from a next page.
                        mainFragment.refreshList(items, mainFragment.getSelectedPosition(), isRefresh);
                        // A waiting pick is played once the list is long enough to hold it; index
                        // 0 is never jumped to.
                        if (playIndex > 0 && playIndex < mainFragment.getPlayList().size()) {
                            RxBus.getDefault().post(new RxPlayItemChange(playIndex), "PlayerMainFragment");
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed. requesting was already cleared, so
                    // paging can resume.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in registerPro before the base class tears down.
        unRegisterProgressListener(this);
        super.onDestroy();
    }
}
