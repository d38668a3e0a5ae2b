/*
 * Holds application-wide state for audio playback: it sets up the playlist manager, image loading,
 * the HTTP queue, swipe-back, a cached ExoMedia data source, and, when the stored privacy consent
 * is true, Bugly and LinkedME. As the playlist's playback and progress listener it turns each
 * state change into an RxPlayStateChange posted under the AudioPlayerActivity tag, and it replays
 * or loops tracks according to cycle preferences and audioType. For audioType 2 to 5 it saves each
 * item's position to preferences every few seconds. Headset buttons reach the playlist through
 * this same object, and progress updates are forwarded to listeners held in a lock-guarded list.
 */
package com.belmelia.universe;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.microquation.linkedme.android.LinkedME;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.activity.MiddleActivity;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.exoplayer.RxPlayStateChange;
import com.belmelia.universe.exoplayer.UniversePlayProgressListener;
import com.belmelia.universe.exoplayer.data.MediaItem;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.receiver.HeadsetButtonReceiver;
import com.belmelia.universe.utils.RxBus;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application implements PlaylistListener<MediaItem>, ProgressListener, HeadsetButtonReceiver.onHeadsetListener {
    private static final String TAG = "BaseApplication";
    /**
     * Set in the constructor, so getInstance and getAppContext work once the framework creates the
     * application; before that they throw IllegalStateException.
     */
    private static BaseApplication instance;
    /**
     * Selects the playback rules: 0 uses the methodPlayCycle loop, 1 posts its own kind of stop
     * event, 2 to 5 use the daoCourse loop and save progress, and 5 saves under a different key
     * prefix.
     */
    private int audioType;
    /**
     * Created on the first qualifying progress update; shut down and nulled when no current item
     * with a positive id remains.
     */
    private ScheduledExecutorService mService;
    private UniversePlayProgressListener mUniversePlayProgressListener;
    private PlaylistManager playlistManager;
    /**
     * Set true by each playlist item change and passed in every posted state event.
     */
    private boolean shouldSetDuration = false;
    private boolean isStop = false;
    private boolean showQuick = false;
    /**
     * While true, the next RETRIEVING or PREPARING for types 2 to 5 with daoCourse cycling on
     * steps back one item and replays it.
     */
    private boolean isAutoPlay = false;
    /**
     * Playlist position recorded at the last PLAYING, -1 until then; PREPARING reports whether the
     * new position differs from it.
     */
    private int currentItem = -1;

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setCurrentPlayComplete(boolean currentPlayComplete) {
        isAutoPlay = currentPlayComplete;
    }

    public boolean isShowQuick() {
        return showQuick;
    }

    public void setShowQuick(boolean showQuick) {
        this.showQuick = showQuick;
    }

    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }


    public static Context getAppContext() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance.getApplicationContext();
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    private LinkedList<UniversePlayProgressListener> progressListeners = new LinkedList<>();
    /**
     * Fair lock guarding progressListeners, which callers add to and remove from while
     * onProgressUpdated iterates over them.
     */
    private ReentrantLock progressListenersLock = new ReentrantLock(true);

    public BaseApplication() {
        instance = this;
    }

    private boolean isDebugARouter = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // From API 28 WebView does not allow several processes to share one data directory, so any
        // process other than the main one, whose name equals the package name, gets its own
        // suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }

        }
        // Touching these singletons here builds the request queue and typeface at startup.
        VolleySingleton.getVolleySingleton().getRequestQueue();
        Global.getG().getTypeface();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setProgressiveJpegConfig(new SimpleProgressiveJpegConfig()).build());
        BGASwipeBackHelper.init(this, null);

        // Created before the listener registrations below, which attach this object to it.
        playlistManager = new PlaylistManager(this);
        configureExoMedia();
        //隐私协议同意后，再初始化
        if (SPPrivateUtils.getBoolean(getApplicationContext(), "AgreePrivacy", false)) {

            // 体验升级所需的初始化操作
            Beta.initDelay = 1000;
            //填入需要更新的页面
            Beta.canShowUpgradeActs.add(MainActivity.class);
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            //LinkedME初始化操作
            LinkedME.getInstance(this);
            LinkedME.getInstance().setImmediate(false);
            LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
        }

        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);
        // The headset's media keys reach the playlist through this listener (kept by the receiver).
        new HeadsetButtonReceiver().setOnHeadsetListener(this);

        // The WeChat API object is only used to register the app id here and is not kept.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        // Cycle and speed preferences are re-read on every state change, so changes made elsewhere
        // take effect at the next event.
        boolean playCycle = SPPrivateUtils.getBoolean(getApplicationContext(), "methodPlayCycle", false);
        final float currentSpeed = SPPrivateUtils.getFloat(getApplicationContext(), "methodPlaySpeed", 1.0f);
        final float currentSpeedDao = SPPrivateUtils.getFloat(getApplicationContext(), "daoCoursePlaySpeed", 1.0f);
        boolean isDaoCycle = SPPrivateUtils.getBoolean(getApplicationContext(), "daoCoursePlayCycle", false);
        switch (playbackState) {
            case RETRIEVING:
            case PREPARING:

                // Example: if the playlist has moved from position 3 to 4, the position is set
                // back to 3 and play restarts that item, so one track repeats. isAutoPlay is
                // cleared first so the restart's own preparation does not step back again.
                if ((audioType == 2 || audioType == 3 || audioType == 4 || audioType == 5) && isDaoCycle && isAutoPlay) {
                    isAutoPlay = false;
                    try {
                        playlistManager.setCurrentPosition(playlistManager.getCurrentPosition() - 1);
                        playlistManager.play(0, false);
                        // A successful restart skips the event post; if play throws, the code
                        // falls through and posts as usual.
                        break;
                    } catch (Exception e) {

                    }
                }
                Logger.e("此时currentItem=  " + currentItem + "    playlistManager.getCurrentPosi=   " + playlistManager.getCurrentPosition());
                // The last flag is true when the position being prepared differs from the one that
                // last reached PLAYING.
                RxPlayStateChange rxPlayStateChange = new RxPlayStateChange(isStop, true, shouldSetDuration, false, currentItem != playlistManager.getCurrentPosition());
                RxBus.getDefault().post(rxPlayStateChange, "AudioPlayerActivity");
                break;
            // Setting isAutoPlay here arms the step-back replay in the preparing branch for the
            // next item; the stored position feeds its item-changed flag.
            case PLAYING:
                // 开始播放，记录当前的position
                isAutoPlay = true;
                currentItem = playlistManager.getCurrentPosition();
                isStop = false;
                RxBus.getDefault().post(new RxPlayStateChange(isStop, true, shouldSetDuration, false, false), "AudioPlayerActivity");
                break;

            case PAUSED:
                isStop = false;
                RxBus.getDefault().post(new RxPlayStateChange(isStop, false, shouldSetDuration, false, false), "AudioPlayerActivity");
                break;

            case SEEKING:
                RxBus.getDefault().post(new RxPlayStateChange(isStop, true, shouldSetDuration, false, false), "AudioPlayerActivity");
                break;

            case STOPPED:
                // 播放结束：开启循环时重新播放并恢复倍速，否则通知播放页
                isStop = true;
                if (audioType == 0) {
                    if (playCycle) {
                        try {
                            // Restarts from the first item; isStop is then reset so the loop does
                            // not leave the stopped flag set.
                            playlistManager.setCurrentPosition(0);
                            playlistManager.play(0, false);
                        } catch (Exception e) {
                        }
                        isStop = false;
                        // The saved speed is reapplied 300 ms later on the first media player,
                        // which is cast to AudioApi; any failure is only printed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (playlistManager.getMediaPlayers().size() > 0) {
                                        AudioApi audioApi = (AudioApi) playlistManager.getMediaPlayers().get(0);
                                        audioApi.setAudioPlayerSpeed(currentSpeed);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }, 300);
                    } else {
                        RxBus.getDefault().post(new RxPlayStateChange(isStop, false, shouldSetDuration, false, false), "AudioPlayerActivity");
                    }
                } else if (audioType == 1) {
                    // Type 1 never loops, and its stop event is the only one posted with the
                    // fourth flag true.
                    RxBus.getDefault().post(new RxPlayStateChange(isStop, false, shouldSetDuration, true, false), "AudioPlayerActivity");
                } else if (audioType == 2 || audioType == 3 || audioType == 4 || audioType == 5) {

                    if (isDaoCycle) {
                        isAutoPlay = false;
                        try {
                            int size = playlistManager.getMediaList().size();
                            // Jumps to the last index before playing; with isAutoPlay cleared, the
                            // preparation that follows is posted normally instead of stepping
                            // back.
                            playlistManager.setCurrentPosition(size - 1);
                            playlistManager.play(0, false);
                        } catch (Exception e) {

                        }
                        isStop = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (playlistManager.getMediaPlayers().size() > 0) {
                                        AudioApi audioApi = (AudioApi) playlistManager.getMediaPlayers().get(0);
                                        audioApi.setAudioPlayerSpeed(currentSpeedDao);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }, 300);
                    } else {
                        RxBus.getDefault().post(new RxPlayStateChange(isStop, false, shouldSetDuration, false, false), "AudioPlayerActivity");
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem mediaItem, boolean hasNext, boolean hasPrevious) {
        //获取当前的时长  设置
        shouldSetDuration = true;
        return false;
    }


    @Override
    public void playOrPause() {
        playlistManager.invokePausePlay();
    }

    @Override
    public void playNext() {
        playlistManager.invokeNext();
    }

    @Override
    public void playPrevious() {
        playlistManager.invokePrevious();
    }

    @Override
    public void receiverPause() {
        // invokePausePlay toggles, so it is called only from the matching state; a pause while
        // already paused, or a play while playing, does nothing.
        if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
            playlistManager.invokePausePlay();
        }
    }

    @Override
    public void receiverPlay() {
        if (playlistManager.getCurrentPlaybackState() == PlaybackState.PAUSED) {
            playlistManager.invokePausePlay();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }


    private void configureExoMedia() {
        ExoMedia.setDataSourceFactoryProvider(new ExoMedia.DataSourceFactoryProvider() {
            private CacheDataSourceFactory instance;

            @Override
            public DataSource.Factory provide(String userAgent, TransferListener listener) {
                // The factory and its 50 MiB (52,428,800-byte) least-recently-used cache are built
                // on the first call and reused after that, so later userAgent and listener
                // arguments are ignored.
                if (instance == null) {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    OkHttpDataSourceFactory upstream = new OkHttpDataSourceFactory(okHttpClient, userAgent, listener);
                    SimpleCache cache = new SimpleCache(new File(getCacheDir(), "ExoMediaCache"), new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024));
                    instance = new CacheDataSourceFactory(cache, upstream, 2);
                }
                return instance;
            }
        });
    }

    public void registerProgressListener(UniversePlayProgressListener progressListener) {
        progressListenersLock.lock();
        // Duplicates are allowed, and each added copy is notified on every progress update.
        progressListeners.add(progressListener);
        progressListenersLock.unlock();
    }

    public void unRegisterProgressListener(UniversePlayProgressListener progressListener) {
        progressListenersLock.lock();
        Iterator<UniversePlayProgressListener> iterator = progressListeners.iterator();
        while (iterator.hasNext()) {
            UniversePlayProgressListener next = iterator.next();
            // Removes every entry equal by reference to the listener, plus any null entries found
            // along the way.
            if (next == null || next == progressListener) {
                iterator.remove();
            }
        }
        progressListenersLock.unlock();
    }

    //正在播放的媒体文件id及其上次记录的进度
    private long currentItemId = 0L;
    /**
     * The first sample always differs from these starting values because mediaId is greater than
     * 0.
     */
    private long currentItemIdProgress = -1L;

    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        if (playlistManager != null) {
            try {
                if (audioType == 2 || audioType == 3 || audioType == 4 || audioType == 5) {
                    MediaItem currentItem = playlistManager.getCurrentItem();
                    if (currentItem != null && currentItem.getId() > 0) {
                        long mediaId = currentItem.getId();
                        // Only one repeating task is started; while mService is set, later calls
                        // schedule nothing, and the task keeps the mediaId and mediaProgress of
                        // the call that started it.
                        if (mService == null) {
                            mService = Executors.newScheduledThreadPool(3);
                            // First run after 1 second, then every 3 seconds, on a pool of 3
                            // threads.
                            mService.scheduleAtFixedRate(new Runnable() {
                                @Override
                                public void run() {
                                    long position = mediaProgress.getPosition();
                                    // Skips the write when neither the item id nor the position
                                    // has changed since the last run.
                                    if (currentItemId != mediaId || currentItemIdProgress != position) {
                                        currentItemId = mediaId;
                                        currentItemIdProgress = position;

                                        MediaItem current = playlistManager.getCurrentItem();
                                        if (current != null && current.getId() > 0) {
                                            long id = current.getId();
                                            if (mediaProgress.getPosition() > 0) {
                                                // Within 4000 of the end the item counts as finished
                                                // and 0 is stored. Example: with duration 600000,
                                                // position 597000 exceeds 596000 so 0 is saved; at
                                                // 300000 the position itself is saved.
                                                if (position > (mediaProgress.getDuration() - 4000)) {
                                                    //播放完成
                                                    if (audioType == 5) {
                                                        // Type 5 saves under an AudioPlayer prefix and the
                                                        // other types under Dao, each followed by the item
                                                        // id.
                                                        SPPrivateUtils.put(getApplicationContext(), "AudioPlayer" + id, 0);
                                                    } else {
                                                        SPPrivateUtils.put(getApplicationContext(), "Dao" + id, 0);
                                                    }
                                                } else {
                                                    if (audioType == 5) {
                                                        SPPrivateUtils.put(getApplicationContext(), "AudioPlayer" + id, position);
                                                    } else {
                                                        SPPrivateUtils.put(getApplicationContext(), "Dao" + id, position);
                                                    }


                                                }
                                            }
                                        } else {
                                            // The task shuts its own executor down once there is
                                            // no current item with a positive id.
                                            if (mService != null && !mService.isShutdown()) {
                                                mService.shutdown();
                                                mService = null;
                                            }
                                        }


                                    }

                                }
                            }, 1, 3L, TimeUnit.SECONDS);
                        }

                    } else {
                        // Saving also stops when the playlist has no current item with a positive
                        // id.
                        if (mService != null && !mService.isShutdown()) {
                            mService.shutdown();
                            mService = null;
                        }
                    }

                }
            } catch (Exception e) {
            }


        }
        {
            // Runs for every audioType, even without a playlist manager: null entries are dropped
            // and each listener gets the update while the lock is held.
            progressListenersLock.lock();
            Iterator<UniversePlayProgressListener> iterator = progressListeners.iterator();
            while (iterator.hasNext()) {
                UniversePlayProgressListener next = iterator.next();
                if (next == null) {
                    iterator.remove();
                } else {
                    next.onUniverseProgressUpdated(mediaProgress);
                }
            }
            progressListenersLock.unlock();
        }
        return false;
    }

    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns the name of the running process whose pid is this one; null if the context is
        // null or no entry matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
