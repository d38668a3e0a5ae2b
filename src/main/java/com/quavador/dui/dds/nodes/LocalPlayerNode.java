/*
 * Plays text-to-speech audio for a bus node. PCM chunks and URLs arrive through bus topics, RPC
 * calls or an optional local PCM server, and are routed by priority into three SpeakerChannel
 * workers; each worker thread drains its own priority queue into a lazily built 16 kHz mono
 * AudioTrack or a PlayerProxy. Channel 0 carries ordinary and raw-topic audio and is the only one
 * that publishes local_player.state, channel 1 carries prioritized TTS, and the dialog handlers
 * use channel 2 to run volume and focus updates on its thread. Begin and end notices, utterance
 * ids tracked in preferences, and audio focus (applied through delayed bus timers that also
 * publish mute and unmute) are updated as items pass through. inDialog, muted, the stream settings
 * and the tracked id list are node state shared by the bus callbacks and all worker threads; the
 * channels are built in onCreate and stopped in onDestroy.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.nodes.player.PlayerApi;
import com.quavador.dui.dds.nodes.player.PlayerProxy;
import com.quavador.dui.dds.utils.EmergencyPriorityQueue;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.libbase.server.pcmserver.PcmCallback;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPlayerNode extends BaseNode {

    private Context context;
    /**
     * Last state published on local_player.state; updateState compares against it and skips
     * repeats.
     */
    private String state = "idle";           //播放状态
    /**
     * Topic whose messages are queued on channel 0 as raw PCM; startPlayback("pcm", …) redirects
     * it and stopPlayback sets it to null, which makes onMessage drop that topic until the next
     * start.
     */
    private String pcmTopic = "local_tts.pcm";  //接收tts播放pcm的topic
    /**
     * Cleared by a player.enable_focus message other than "true"; while false, focus requests
     * schedule nothing.
     */
    private boolean enableFocus = true;

    /**
     * Index 0 is the reporting channel, 1 takes prioritized TTS, 2 runs the adjust marker sent on
     * dialog changes; filled in onCreate.
     */
    private LocalPlayerNode.SpeakerChannel[] players = new LocalPlayerNode.SpeakerChannel[3];

    /**
     * Replaced whenever the stream type or usage changes, after the old one has been told to
     * abandon focus.
     */
    private AudioFocusController focus;		//媒体焦点控制类
    private AudioManager audioManager;
    /**
     * Legacy stream used for AudioTrack, PlayerProxy and focus when audio attributes are not in
     * use.
     */
    private int streamType = AudioManager.STREAM_ALARM;
    /**
     * A -1 from config for either this or contentType turns off the AudioAttributes path; see
     * supportsAudioAttributes.
     */
    private int audioUsage = AudioAttributes.USAGE_ALARM;
    private int contentType = AudioAttributes.CONTENT_TYPE_SONIFICATION;

    /**
     * -1 means use AudioTrack.getMinBufferSize for 16 kHz mono 16-bit; any other value is handed
     * to the AudioTrack as is.
     */
    private int bufferSize = -1;

    // 为1时实际播放，否则只反馈wait状态
    private static int playMode = 1;

    /**
     * Volume given to a channel when updateVolumeAndFocus lets it be heard; channels it silences
     * get 0 instead.
     */
    private float volume = Float.parseFloat("1.0");
    /**
     * True between a dialog start or continue and its end or standby; while set, channels 1 and 2
     * are silenced and exclusive transient focus is requested.
     */
    private boolean inDialog = false;
    /**
     * Shared by every AudioFocusController instance: set when mute is published and focus
     * requested, cleared when unmute is published, so a replacement controller still sees the
     * previous one's mute state.
     */
    private boolean muted = false;

    // 两次播放的时间间隔 - 启动
    private long beforeTime = 0;
    // 两次播放的时间间隔 - 停止
    private volatile long afterTime = 0;

    /**
     * Stop markers: all three halt the channel, but only STOP abandons focus, and
     * STOP_WHENSPEAKING also keeps the resulting wait state from being published.
     */
    private static final byte[] stopCommand = "STOP".getBytes();
    private static final byte[] stopWhenSpeakingCommand = "STOP_WHENSPEAKING".getBytes();
    private static final byte[] stopThenStartCommand = "STOP_THEN_START".getBytes();

    /**
     * URL tells the worker to start PlayerProxy on the head of urlQueue; ADJUST makes it run
     * updateVolumeAndFocus.
     */
    private static final byte[] urlCommand = "URL".getBytes();
    private static final byte[] adjustCommand = "ADJUST".getBytes();
    /**
     * Zero-length payload marking the end of one utterance; writePcm drains, notifies the end and
     * updates state on it, and enqueuePcmChunks tracks the id when it is queued.
     */
    private static final byte[] emptyCommand = "".getBytes();

    /**
     * Lower-cased DM_ROUTER value, "internal" when unset; "partner" makes the dialog handlers
     * ignore start, continue, end and standby.
     */
    private String dmRouter; //dm router.我们认为只有是partner的时候才需要忽略 sys.dialog开头的事件
    /**
     * Set only when AUDIO_FOCUS_MODE is exactly "external"; then the controller logs and skips
     * every request and abandon.
     */
    private boolean externalFocus; //是否外部控制AudioFocus

    //DDS配置中是否有使用本地PCM Server.
    private boolean usePcmServer;

    /**
     * Reads every setting from DDSConfig; numeric values go through Integer.parseInt or
     * Long.parseLong, so a non-numeric value throws NumberFormatException out of the constructor.
     * audioUsage and contentType must be read before supportsAudioAttributes is asked, which is
     * why the focus controller is built after them; with attributes it uses the stream mapped from
     * the usage, for example USAGE_MEDIA gives STREAM_MUSIC.
     */
    public LocalPlayerNode(Context context, DDSConfig config) {
        this.context = context;
        streamType = readIntConfig(config, "STREAM_TYPE", AudioManager.STREAM_ALARM);
        audioUsage = readIntConfig(config, "AUDIO_USAGE", -1);
        contentType = readIntConfig(config, "CONTENT_TYPE", -1);
        bufferSize = readBufferSize(config);
        if(supportsAudioAttributes()){
            focus = new AudioFocusController(toStreamType(audioUsage));
        }else {
            focus = new AudioFocusController(streamType);
        }
        dmRouter = readDmRouter(config);
        externalFocus = readExternalFocus(config);
        beforeTime = readBeforeTime(config);
        afterTime = readAfterTime(config);
        usePcmServer = usesLocalPcmServer(config);
    }

    /**
     * True only on API levels above N_MR1 with both usage and content type configured; it picks
     * AudioAttributes over a legacy stream type for AudioTrack, PlayerProxy and focus, and gates
     * the setusage command.
     */
    private boolean supportsAudioAttributes(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && audioUsage != -1 && contentType != -1;
    }

    /**
     * Only the exact string "true" enables the PCM server subscription made in onJoin.
     */
    private boolean usesLocalPcmServer(DDSConfig config){
        return TextUtils.equals(config.getConfig("USE_LOCAL_PCM_SERVER"), "true");
    }

    /**
     * Empty or missing gives -1, which writePcm reads as "use the minimum buffer size".
     */
    private int readBufferSize(DDSConfig config){
        String size = config.getConfig("AUDIOTRACK_BUFFERSIZE");
        if(!TextUtils.isEmpty(size)){
            return Integer.parseInt(size);
        }else {
            return -1;
        }
    }

    /**
     * Returns the default d when the key is missing or empty; a missing AUDIO_USAGE, for example,
     * yields -1.
     */
    private int readIntConfig(DDSConfig config,String name, int d){
        String v = config.getConfig(name);
        if(!TextUtils.isEmpty(v)){
            return Integer.parseInt(v);
        }else {
            return d;
        }
    }

    /**
     * Milliseconds the worker sleeps before the first item of a new playback run; 0 when unset.
     */
    private long readBeforeTime(DDSConfig config){
        String strBeforeTime = config.getConfig("TTS_PLAY_BEFORE_TIME");
        if(!TextUtils.isEmpty(strBeforeTime)){
            return Long.parseLong(strBeforeTime);
        }else {
            return 0;
        }
    }

    /**
     * Milliseconds writePcm sleeps after an utterance's end marker; 0 when unset, and changeable
     * later through local_tts.play.after.time.
     */
    private long readAfterTime(DDSConfig config){
        String strAfterTime = config.getConfig("TTS_PLAY_AFTER_TIME");
        if(!TextUtils.isEmpty(strAfterTime)){
            return Long.parseLong(strAfterTime);
        }else {
            return 0;
        }
    }

    /**
     * Lower-cased so that PARTNER and partner both match isPartnerRouter.
     */
    private String readDmRouter(DDSConfig config){
        String tmp = config.getConfig("DM_ROUTER");
        if(TextUtils.isEmpty(tmp)){
            return "internal"; //default.
        }else {
            return tmp.toLowerCase();
        }
    }

    /**
     * Case-sensitive: "External" leaves focus under this node's control.
     */
    private boolean readExternalFocus(DDSConfig config){
        //external是外部控制focus.
        String mode = config.getConfig("AUDIO_FOCUS_MODE");
        if(mode == null){
            return false;
        }
        return mode.equals("external");
    }

    private boolean isPartnerRouter(){
        //partner模式忽略对话开始/结束事件
        return "partner".equals(dmRouter);
    }

    /**
     * Static, so the mode is shared by every instance; any value other than 1 makes workers
     * publish wait instead of playing.
     */
    public static void setPlayMode(int mode) {
        playMode = mode;
    }

    // 根据对话状态调整各通道音量，并请求或释放焦点
    private void updateVolumeAndFocus(int priority){

        // Recomputes channel volumes and focus from inDialog and from what channels 2 and 1 are
        // playing. Outside a dialog the caller's priority (a TtsPcm priority, or the hint
        // currently held) is passed unchanged as the focus duration hint.
        int focusReq = priority;

        boolean needFocus = false;
        //判断是否在对话中
        boolean isInDialog = inDialog;

        // Walks from channel 2 down to 1; index 0 is not visited. Once a higher channel is found
        // playing, needFocus silences the lower ones: with channel 2 playing, channel 1 gets
        // volume 0, while with only channel 1 playing both keep the configured volume.
        for(int i = players.length - 1; i > 0; i--){

            LocalPlayerNode.SpeakerChannel player = players[i];
            if(!isInDialog && !needFocus){
                player.setVolume(volume);
            }else{
                //这种场景下，所有tts全部忽略
                player.setVolume(0);
            }
            if(player.isPlaying()){
                needFocus = true;
            }
        }
        // Channel 0 has its volume reset only in a dialog; otherwise its volume is left as it was.
        if(isInDialog){
            players[0].setVolume(volume);
        }
        //这里根据tts的播放情况，请求或者释放焦点
        AudioFocusController focusController = null;
        // In a dialog the hint is overridden to exclusive transient focus on KitKat and later,
        // else plain transient; outside a dialog focus is requested only while channel 1 or 2
        // plays.
        if(isInDialog){
            focusController = focus;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本之后
                focusReq = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
            }else{
                focusReq = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            }
        }else if(needFocus){ //当tts有东西在播放
            focusController = focus;

        }

        // focusController is either focus or null, so this picks request or abandon; abandoning
        // waits 200 ms, and a request arriving in that window cancels the pending abandon timer
        // when focus is enabled.
        if (focus == focusController) {
            focus.requestFocus(focusReq);
        } else {
            focus.abandonFocus(200);
        }

        AILog.d("PlayerNode",
                "aios audio - speaking: " + needFocus
                        + ", incoming:, music: " + focus.isFocusHeld()
                        + " isInDialog: "+ inDialog);
    }

    /**
     * Applies focus changes asynchronously through bus timers. Each request or abandon first kills
     * both pending timers, so only the most recent one runs; focusHeld records the hint last
     * applied and returns to 0 once an abandon timer has run.
     */
    private class AudioFocusController {
        private int streamType = AudioManager.STREAM_ALARM;
        private long requestTimerId = -1;
        private long abandonTimerId = -1;
        private int focusHeld = 0; //当前请求的焦点类型，0 表示未持有

        public AudioFocusController(int streamType) {
            this.streamType = streamType;
        }

        /**
         * Focus changes from other apps are only logged; playback is not paused or resumed on
         * them.
         */
        private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                AILog.d("PlayerNode", "aios audio - audio focus type: "
                        + streamType + ", change: " + focusChange);
            }
        };

        /**
         * Returns the hint, not a boolean, with 0 meaning nothing is held; shutUp passes it back
         * to updateVolumeAndFocus to keep the same hint.
         */
        public int isFocusHeld() {
            return focusHeld;
        }

        public void requestFocus(final int durationHint) {
            if(externalFocus){
                AILog.i("PlayerNode", "External handle AudioFocus, don't request focus.");
            }else{
                doRequestFocus(durationHint);
            }
        }

        public void abandonFocus(int delay) {
            if(externalFocus){
                AILog.i("PlayerNode", "External handle AudioFocus, don't abandon focus.");
            }else{
                doAbandonFocus(delay);
            }
        }

        /**
         * Does nothing without a bus client or while enableFocus is false. The timer runs with no
         * delay; it publishes com.quavador.dds.mute with the stream type and requests focus only
         * when not yet muted or when the hint differs from the one held, so repeated requests with
         * the same hint do not request again.
         */
        private boolean doRequestFocus(final int durationHint) {
            AILog.e("PlayerNode","<request><><>---"+durationHint);
            if (!enableFocus) return false;
            if (bc != null) {
                bc.killTimer(requestTimerId);
                bc.killTimer(abandonTimerId);
                AILog.d("PlayerNode", "aios audio - set request timer "
                        + durationHint);
                requestTimerId = bc.setTimer(new Runnable() {
                    @Override
                    public void run() {
                        if (!muted || focusHeld != durationHint) {
                            focusHeld = durationHint;
                            muted = true;
                            AILog.i("PlayerNode", "mute stream, send com.quavador.dds.mute");
                            bc.publish("com.quavador.dds.mute", String.valueOf(streamType));
                            AILog.e("PlayerNode","<request><><>---"+durationHint);
                            audioManager.requestAudioFocus(focusListener, streamType, durationHint);
                        }
                        AILog.e("PlayerNode","<><><>---0:" + players[0].isPlaying() +
                                "1:" + players[1].isPlaying() + "2:" + players[2].isPlaying());
                    }
                }, 0);
            }
            return true;
        }

        /**
         * Returns at once when no hint is held, including while a request timer has not yet run.
         * Otherwise the timer, after delay ms, publishes unmute and abandons focus only if a mute
         * was published, then clears focusHeld either way.
         */
        private boolean doAbandonFocus(int delay) {
            if (focusHeld == 0) {
                return true;
            }
            if (!enableFocus) return false;
            if (bc != null) {
                bc.killTimer(requestTimerId);
                bc.killTimer(abandonTimerId);
                AILog.d("PlayerNode", "aios audio - set abandon timer "
                        + System.currentTimeMillis() + ", delay: " + delay);
                abandonTimerId = bc.setTimer(new Runnable() {
                    @Override
                    public void run() {
                        AILog.d("PlayerNode", "aios audio - run abandon timer "
                                + System.currentTimeMillis());
                        if (muted) {
                            muted = false;
                            AILog.i("PlayerNode", "unmute stream, send com.quavador.dds.unmute");
                            bc.publish("com.quavador.dds.unmute", String.valueOf(streamType));
                            AILog.e("PlayerNode","<abandon><><>---"+focusHeld);
                            audioManager.abandonAudioFocus(focusListener);
                        }
                        focusHeld = 0;
                    }
                }, delay);
            }
            return true;
        }
    }

    @Override
    public String getName() {
        return "local_player";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    /**
     * updateState("idle") publishes only when the state differs, so on a first join from the
     * initial idle it sends nothing. Tracked ids left in preferences from an earlier run are
     * cleared, each publishing speak.end, before the raw PCM topic is pointed at local_tts.pcm,
     * which also moves the state to busy.
     */
    @Override
    public void onJoin() {
        updateState("idle");
        bc.subscribe(
                "local_tts.speak.pcm",           // 合成
                "local_tts.speak.url",           // 播放
                "local_player.tips",              // 提示音
                "shutup_tts", // 立即停止TTS播放
                "shutup",
                "sys.dialog.start",
                "sys.dialog.end",
                "player.ctrl",
                "local_tts.pcm", //自定义TTS topic
                "command://sys.tts.setstream",
                "command://sys.tts.setusage",
                "player.enable_focus",
                "avatar.standby",             // 进入待机状态
                "sys.dialog.continue",         // 进入多轮对话模式
                "local_tts.play.after.time"
        );

        clearTtsTrack();

        // The PCM server delivers the same two topics through pcmCallback, with ttsid, priority
        // and audiofocus in a JSON header instead of separate message parts.
        if(usePcmServer){
            //订阅PCM Server.
            PcmServer.getInstance().subscribe("pcm_player", pcmCallback, "local_tts.speak.pcm", "local_tts.pcm");
        }

        startPlayback("pcm", "local_tts.pcm");
        super.onJoin();
    }

    /**
     * Unsubscribes the same topic list registered in onJoin; the two lists have to be kept in
     * step.
     */
    @Override
    public void onExit() {
        super.onExit();
        bc.unsubscribe(
                new String[]{
                    "local_tts.speak.pcm",           // 合成
                    "local_tts.speak.url",           // 播放
                    "local_player.tips",              // 提示音
                    "shutup_tts", // 立即停止TTS播放
                    "shutup",
                    "sys.dialog.start",
                    "sys.dialog.end",
                    "player.ctrl",
                    "local_tts.pcm", //自定义TTS topic
                    "command://sys.tts.setstream",
                    "command://sys.tts.setusage",
                    "player.enable_focus",
                    "avatar.standby",             // 进入待机状态
                    "sys.dialog.continue",         // 进入多轮对话模式
                    "local_tts.play.after.time"
                }
        );
        if(usePcmServer){
            //取消订阅PCM Server.
            PcmServer.getInstance().unSubscribe(pcmCallback, "local_tts.speak.pcm", "local_tts.pcm");
        }
    }

    /**
     * Channel 0 is the only one built with reportState, so only it publishes local_player.state.
     * setVolume has no effect here because no AudioTrack exists until a channel writes its first
     * PCM; updateVolumeAndFocus applies volumes later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initAudioManager();
        for (int i = 0; i < 3; i++) {
            players[i] = new LocalPlayerNode.SpeakerChannel(i == 0, "speaker-" + i);
            players[i].startThread();
            players[i].setVolume(volume);
        }
    }

    /**
     * If the service is not returned on this thread, the lookup is retried on the main looper and
     * this thread polls every 10 ms until it is set, blocking until then.
     */
    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            });
            while (audioManager == null) {
                SystemClock.sleep(10);
            }
        }
        AILog.d("PlayerNode", "initAudioManager success ");
    }

    /**
     * Worker threads are stopped before their tracks are released; focus is abandoned with no
     * delay and any remaining tracked ids get speak.end.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < 3; i++) {
            players[i].stopThread();
            players[i].releaseTrack();
        }
        focus.abandonFocus(0);
        clearTtsTrack();
        super.onDestroy();
    }

    /**
     * Receives audio from the local PCM server when USE_LOCAL_PCM_SERVER is true; the topic is
     * only logged.
     */
    PcmCallback pcmCallback = new PcmCallback() {
        @Override
        public void onPcmCallback(String topic, byte[] pcm, String json) {
            AILog.v("PlayerNode", "local_pcm_server topic = " + topic + ", pcm.length = " + pcm.length + ", json = " + json);
            handlePcmCallback(pcm, json);
        }
    };

    /**
     * json must carry a numeric priority string; ttsid and audiofocus default to empty strings
     * through optString. Priority only picks the channel and sub-queue: 0 goes to channel 0 with
     * the default priority, 2 to channel 1 sub-queue 1, 3 to sub-queue 0, anything else to
     * sub-queue 2. audiofocus becomes the TtsPcm priority, which updateVolumeAndFocus later uses
     * as the focus hint; an empty one falls back to 3.
     */
    private void handlePcmCallback(byte[] pcm, String json) {

        try {
            JSONObject object = new JSONObject(json);
            String ttsId = object.optString("ttsid");
            int priority = Integer.parseInt(object.optString("priority"));
            String audioFocus = object.optString("audiofocus");
            //优先级0进通道0，其余按优先级进通道1的队列
            switch (priority) {
                case 0:
                    players[0].enqueuePcmWithId(pcm, ttsId.getBytes());
                    break;
                case 2:
                    players[1].enqueuePcmChunks(pcm, ttsId.getBytes(), audioFocus.getBytes(), 1);
                    break;
                case 3:
                    players[1].enqueuePcmChunks(pcm, ttsId.getBytes(), audioFocus.getBytes(), 0);
                    break;
                default:
                    //非最高优先级
                    players[1].enqueuePcmChunks(pcm, ttsId.getBytes(), audioFocus.getBytes(), 2);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the bus callback thread. It mostly queues work for the channel threads, but shutUp
     * and the stream and usage changes act on the channels directly from here.
     */
    @Override
    public void onMessage(String topic, byte[]... messages) throws Exception {
        // Raw PCM topic, with parts [pcm] or [pcm, ttsId]. When pcmTopic is null this check fails
        // and, since no other branch names local_tts.pcm, the message is dropped.
        if (topic.equals(pcmTopic)) {
            if (messages.length > 1) {
                players[0].enqueuePcmWithId(messages[0], messages[1]);
            } else {
                players[0].enqueuePcm(messages[0]);
            }

        } else if (topic.equals("local_player.tips")) {
            // Each tip is followed by its own end marker so it finishes as a separate utterance; a
            // one-part tip uses id "0", which addTtsTrack skips.
            if (messages.length > 0 && messages.length == 1) {
                players[0].enqueuePcm(messages[0]);
                players[0].enqueuePcm(emptyCommand);
            } else if (messages.length > 0 && messages.length == 2) {
                players[0].enqueuePcmWithId(messages[0], messages[1]);
                players[0].enqueuePcmWithId(emptyCommand, messages[1]);
            }
        }
        else if("local_tts.speak.pcm".equals(topic)) {
            //优先级0进通道0，其余按优先级进通道1的队列
            int priority = Integer.parseInt(new String(messages[1]));
            // Parts are [pcm, priority, ttsId, focusHint]; priority 0 needs only three and ignores
            // the hint. Example: priority 2 with hint "1" queues on channel 1 sub-queue 1 with
            // TtsPcm priority 1.
            switch (priority){
                case 0:
                    players[0].enqueuePcmWithId(messages[0], messages[2]);
                    break;
                case 2:
                    players[1].enqueuePcmChunks(messages[0], messages[2], messages[3], 1);
                    break;
                case 3:
                    players[1].enqueuePcmChunks(messages[0], messages[2], messages[3], 0);
                    break;
                default:
                    //非最高优先级
                    players[1].enqueuePcmChunks(messages[0], messages[2], messages[3], 2);
                    break;
            }
        } else if ("local_tts.speak.url".equals(topic)) {
            // Parts are [url, priority, ttsId, focusHint]; for priority 0 the id may be missing
            // and the hint is always defaulted.
            final String musicUrl = new String(messages[0]);
            AILog.i("PlayerNode", "local_tts.speak.url " + musicUrl);

            //优先级0进通道0，其余按优先级进通道1的队列
            int priority = Integer.parseInt(new String(messages[1]));
            switch (priority){
                case 0:
                    players[0].enqueueUrl(musicUrl, messages.length > 2 ? messages[2] : null, null, 2);
                    break;
                case 2:
                    players[1].enqueueUrl(musicUrl, messages[2], messages[3], 1);
                    break;
                case 3:
                    players[1].enqueueUrl(musicUrl, messages[2], messages[3], 0);
                    break;
                default:
                    //非最高优先级
                    players[1].enqueueUrl(musicUrl, messages[2], messages[3], 2);
                    break;
            }
        } else if (topic.equals("shutup_tts") ||
                topic.equals("shutup")) {

            // An empty first part stops both TTS channels: only a channel that is playing gets its
            // queue cleared and a STOP marker, then every tracked id is dropped and announced with
            // speak.end. Channel 2 is left alone.
            if (messages[0].length == 0) { // 无ttsId，停止所有TTS

                if (players[0].isPlaying()) {
                    players[0].clearQueue();
                    players[0].enqueuePcm(stopCommand);
                }
                if (players[1].isPlaying()) {
                    players[1].clearQueue();
                    players[1].enqueuePcm(stopCommand);
                }

                clearTtsTrack();
            } else {
                // A specific id is cancelled on channels 0 and 1 directly from this thread; see
                // SpeakerChannel.shutUp.
                final String ttsId = new String(messages[0]);
                players[0].shutUp(ttsId);
                players[1].shutUp(ttsId);
            }
        } else if (topic.equals("sys.dialog.start") ||
                topic.equals("sys.dialog.continue")) { //禁止播放tts
            AILog.i("PlayerNode", "" + topic);
            // Under a partner router, dialog events are ignored, so inDialog never changes.
            if(isPartnerRouter()){
                AILog.i("PlayerNode", "dm router is partner, ignore: sys.dialog.start");
                return;
            }

            // messages[0] must be JSON text or JSONException leaves onMessage; a start caused by a
            // wakeup command leaves inDialog unchanged.
            if(messages != null && messages.length >= 1){//对话开始的消息是带文本的，判断如果是命令词触发，忽略
                String strMsg = new String(messages[0]);
                JSONObject object = new JSONObject(strMsg);
                String reason = object.optString("reason", "");
                if(reason.equals("wakeup.command")){
                    AILog.i("PlayerNode", "wakeup command causes dialog start, ignore");
                    return;
                }
            }

            inDialog = true;

            // The adjust marker makes channel 2's thread run updateVolumeAndFocus, so volume and
            // focus change in order with that channel's other items rather than on the bus thread.
            players[2].enqueuePcm(adjustCommand);
        }else if("avatar.standby".equals(topic)){
            AILog.i("PlayerNode", "" + topic);
            if(isPartnerRouter()){
                AILog.i("PlayerNode", "dm router is partner, ignore: sys.dialog.end");
                return;
            }

            // Standby ends the dialog state the same way sys.dialog.end does.
            inDialog = false;

            players[2].enqueuePcm(adjustCommand);
        }else if (topic.equals("sys.dialog.end")) {//允许播放tts
           AILog.i("PlayerNode", "" + topic);
            if(isPartnerRouter()){
                AILog.i("PlayerNode", "dm router is partner, ignore: sys.dialog.end");
                return;
            }
            inDialog = false;
            players[2].enqueuePcm(adjustCommand);
        }  else if ("player.ctrl".equals(topic)) {
            // start needs the parts [command, type, path]; the stop commands need only the first.
            String command = new String(messages[0]);
            if (command.equals("start")) {
                if (messages.length < 3) {
                    AILog.e("PlayerNode", "invalid arg for " + topic);
                    return;
                }
                startPlayback(new String(messages[1]), new String(messages[2]));
            } else if (command.equals("stop") || command.equals("stop_whenspeaking")
                    || command.equals("stop_then_start")) {
                stopPlayback(command);
            } else {
                AILog.i("PlayerNode", "Unsupported player ctrl");
            }

        } else if (topic.equals("command://sys.tts.setstream")) {
            // An unparsable value keeps the current type, which the next check then treats as
            // unchanged.
            int setStreamType = streamType;
            try {
                setStreamType = Integer.parseInt(new String(messages[0]));
            } catch (NumberFormatException e) {
                AILog.e("PlayerNode", "set new stream type error", e);
            }

            if (streamType == setStreamType) {
                AILog.i("PlayerNode", "stream type no changed, ignore");
                return;
            }

            // set audio stream will interrupt playing.
            for (int i = 0; i < 3; i++) {
                players[i].clearQueue();
                players[i].enqueuePcm(stopCommand);
            }
            // Order matters: every channel is told to stop, focus is dropped at once and tracked
            // ids cleared before the field changes; then a controller for the new stream replaces
            // the old one and all tracks are released, so the next writePcm builds one on the new
            // stream.
            focus.abandonFocus(0);
            clearTtsTrack();
            streamType = setStreamType;
            focus = new AudioFocusController(streamType);
            for (int i = 0; i < 3; i++) {
                players[i].releaseTrack();
            }
        } else if ("command://sys.tts.setusage".equals(topic)) {
            // Honoured only when the attributes path is already in use; on older devices, or
            // without a configured usage and content type, the message is ignored.
            if (!supportsAudioAttributes()) {
                return;
            }

            int setContentType = contentType;
            int setUsage = audioUsage;
            try {
                // Expects a JSON object with integer "usage" and "contentType" fields; the casts
                // need integer values.
                String setUsageStr = new String(messages[0]);
                JSONObject obj = new JSONObject(setUsageStr);
                setUsage = (int) obj.get("usage");
                setContentType = (int) obj.get("contentType");
            } catch (NumberFormatException e) {
                AILog.e("PlayerNode", "set new stream type error", e);
            }

            if (contentType == setContentType && audioUsage == setUsage) {
                AILog.i("PlayerNode", "contentType & usage no changed, ignore");
                return;
            }

            // set audio stream will interrupt playing.
            for (int i = 0; i < 3; i++) {
                players[i].clearQueue();
                players[i].enqueuePcm(stopCommand);
            }
            focus.abandonFocus(0);
            clearTtsTrack();
            contentType = setContentType;
            audioUsage = setUsage;
            // Focus follows the stream mapped from the new usage, and the tracks are released so
            // they are rebuilt with the new attributes.
            focus = new AudioFocusController(toStreamType(audioUsage));
            for (int i = 0; i < 3; i++) {
                players[i].releaseTrack();
            }
        } else if (topic.equals("player.enable_focus")) {
            String str = new String(messages[0]);
            // Any text other than "true", "TRUE" included, turns focus handling off.
            enableFocus = str.equals("true");
        }else if("local_tts.play.after.time".equals(topic)){
            // 两次播放的时间间隔 - 停止
            long setAfterTime = afterTime;
            try {
                // Value in milliseconds; an unparsable one keeps the current setting.
                setAfterTime = Long.parseLong(new String(messages[0]));
            } catch (NumberFormatException e) {
                AILog.e("PlayerNode", "set play after time", e);
            }
            AILog.d("PlayerNode", "set play after time is -> " + setAfterTime);

            if (afterTime == setAfterTime) {
                AILog.i("PlayerNode", "play after time no changed, ignore");
                return;
            }
            afterTime = setAfterTime;
        }
    }

    /**
     * Publishes local_player.state as JSON only on a real change. In the optional parts, ttsId[0]
     * is a marker: when it equals STOP_WHENSPEAKING the new state is stored but not published.
     * ttsId[1], when present, adds a ttsId field. Example: a wait update with an empty marker and
     * id bytes "42" publishes {"ttsId":"42","state":"wait"}.
     */
    private void updateState(String state, byte[]... ttsId) {
        if (state.equals(this.state)) {
            AILog.i("PlayerNode", "state is already " + this.state);
            return;
        }
        AILog.i("PlayerNode", "transfer state from : " + this.state + " to : " + state);

        this.state = state;

        if(ttsId != null && ttsId.length != 0 && Arrays.equals(ttsId[0],stopWhenSpeakingCommand)){
            AILog.e("没有发送 update state =>> "+state);
        }else{
            if (bc != null) {
                //反馈播放状态
                JSONObject object = new JSONObject();
                try {
                    if(ttsId != null && ttsId.length > 1) object.put("ttsId", new String(ttsId[1]));
                    object.put("state", this.state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bc.publish("local_player.state", object.toString());
            }
        }

    }

    /**
     * The state turns busy before the type is checked, so an unknown type still leaves the player
     * busy. "url" queues on channel 0 with default id and priority; "pcm" only changes which topic
     * is read as raw PCM.
     */
    private void startPlayback(String type, String path) {
        updateState("busy");
        if ("url".equals(type)) {
            players[0].enqueueUrl(path, null, null, 2);

        } else if ("pcm".equals(type)) {
            pcmTopic = path;
        } else {
            AILog.e("PlayerNode", "invalid type: " + type);
        }
    }

    /**
     * Only channel 0 is stopped. Clearing pcmTopic makes messages on the raw PCM topic ignored
     * until the next start; the stop variant picked here decides, in the worker, whether focus is
     * abandoned and whether wait is published.
     */
    private void stopPlayback(String... command) {
        // 停止播放，清理播放队列
        updateState("idle");
        if (pcmTopic != null) pcmTopic = null;
        players[0].clearQueue();
        if(command != null && command.length > 0 && TextUtils.equals(command[0], "stop_whenspeaking")) {
            players[0].enqueuePcm(stopWhenSpeakingCommand);
        }else if(command != null && command.length > 0 && TextUtils.equals(command[0], "stop_then_start")) {
            players[0].enqueuePcm(stopThenStartCommand);
        }else {
            players[0].enqueuePcm(stopCommand);
        }
    }

    /**
     * Returns null both on success and when start lacks arguments; only an unknown procedure
     * yields an RPCResult, with "not implement".
     */
    @Override
    public BusClient.RPCResult onCall(String procedure, byte[]... arguments) {
        AILog.i("PlayerNode", procedure, arguments);

        if ("/local_player/start".equals(procedure)) {
            if (arguments.length < 2) {
                AILog.e("PlayerNode", "invalid arg for " + procedure);
                return null;
            }
            startPlayback(new String(arguments[0]), new String(arguments[1]));
        } else if ("/local_player/stop".equals(procedure)) {
            stopPlayback("stop");
        } else if("/local_player/stop_whenspeaking".equals(procedure)){
            stopPlayback("stop_whenspeaking");
        } else if ("/local_player/stop_then_start".equals(procedure)) {
            stopPlayback("stop_then_start");
        }
        else {
            return new BusClient.RPCResult(null, "not implement");
        }

        return null;
    }

    /**
     * Tracked ids live in preferences under speaking_ttsid as a space-terminated list, e.g. "12 34
     * "; "0" and "-1" are the default and no-id values and are never tracked. Synchronized on the
     * node, like the other tracking methods, because channel threads and the bus thread both call
     * them.
     */
    private synchronized void addTtsTrack(String ttsId) {
        AILog.d("PlayerNode", "startTtsTrack ttsId = " + ttsId);

        if (ttsId.equals("0") || ttsId.equals("-1")) {
            AILog.d("PlayerNode", "[startTtsTrack] ttsId:" + ttsId + " invalid");
            return;
        }

        String ttsIds = PrefUtil.getString(context, "speaking_ttsid");
        if(!ttsIds.contains(ttsId + " ")) {
            ttsIds = ttsIds + ttsId + " ";
            PrefUtil.setString(context, "speaking_ttsid", ttsIds);
            AILog.i("PlayerNode", "startTtsTrack ttsIds = " + ttsIds);
        }else {
            AILog.i("PlayerNode", "[startTtsTrack] ttsId:"+ttsId + "is already on track");
        }

    }

    /**
     * Removes "id " from the list and publishes speak.end with the id only when it was tracked;
     * removing 34 from "12 34 ", for example, leaves "12 ". An untracked id publishes nothing, so
     * a second call for the same id sends no second speak.end.
     */
    private synchronized void removeTtsTrack(String ttsId) {
        AILog.d("PlayerNode", "stopTtsTrack ttsid = " + ttsId);

        if (ttsId.equals("0") || ttsId.equals("-1")) {
            AILog.d("PlayerNode", "[stopTtsTrack] ttsId:"+ttsId + " invalid");
            return;
        }
        String ttsIds = PrefUtil.getString(context, "speaking_ttsid");
        AILog.d("PlayerNode", "stopTtsTrack ttsIds = " + ttsIds);

        if(ttsIds.length() != 0 && ttsIds.contains(ttsId) ) {
            AILog.i("PlayerNode", "[stopTtsTrack] ttsId:"+ttsId + " un-track and notify");
            ttsIds = ttsIds.replace(ttsId + " ", "");
            PrefUtil.setString(context, "speaking_ttsid", ttsIds);
            if (bc != null) bc.publish("speak.end", ttsId);

        }else {
            AILog.i("PlayerNode", "[stopTtsTrack] ttsId:"+ttsId + "is not on track");
        }

    }

    /**
     * Leaves the list untouched; when the id is tracked and no dialog is active it publishes
     * sys.player.end with status 1, the interrupted status. breakAndSpeak pairs it with
     * removeTtsTrack.
     */
    private synchronized void stopTtsIfTracked(String ttsId) {
        AILog.d("PlayerNode", "stopTtsTrack ttsid = " + ttsId);

        if (ttsId.equals("0") || ttsId.equals("-1")) {
            AILog.d("PlayerNode", "[stopTtsTrack] ttsId:"+ttsId + " invalid");
            return;
        }
        String ttsIds = PrefUtil.getString(context, "speaking_ttsid");
        AILog.d("PlayerNode", "stopTtsTrack ttsIds = " + ttsIds);

        if(ttsIds.length() != 0 && ttsIds.contains(ttsId) ) {
            if(!inDialog) {
                notifyPlayEnd(ttsId, 1);
            }
        }else {
            AILog.i("PlayerNode", "[stopTtsTrack] ttsId:"+ttsId + "is not on track");
        }

    }

    /**
     * Splits on spaces, so "12 34 " yields 12 and 34 with the trailing empty piece dropped, and
     * removes each one, publishing one speak.end per id.
     */
    private void clearTtsTrack() {
        String ttsIds = PrefUtil.getString(context, "speaking_ttsid");
        if (ttsIds.length() == 0) {
            return;
        }

        String[] tts = ttsIds.split(" ");
        for (String s : tts) {
            removeTtsTrack(s);
        }
    }

    /**
     * One queue item: a PCM chunk or control marker with its utterance id and the focus hint kept
     * as priority. Defaults are id "0" and priority 3.
     */
    private class TtsPcm {

        byte[] pcm;
        String ttsId = "0";
        int priority = 3; //默认设置为最低优先级

        public TtsPcm(byte[] pcm, String ttsId) {
            this.pcm = pcm;
            this.ttsId = ttsId;
        }

        /**
         * Empty id bytes give "0" and empty priority bytes give 3; a non-numeric priority throws
         * NumberFormatException.
         */
        public TtsPcm(byte[] pcm, byte[] ttsId, byte[] priority) {
            this.pcm = pcm;
            this.ttsId = ttsId.length > 0 ? new String(ttsId) : "0";
            this.priority = priority.length > 0 ? Integer.parseInt(new String(priority)) : 3;
        }

        /**
         * Also serves as a match template for the queue's discard and removeAll, and the result
         * depends on which object is the receiver. A receiver with null pcm matches any item with
         * the same id; one with id "-1" matches any item with equal bytes whatever its id, so new
         * TtsPcm(emptyCommand, "-1") matches every end marker; otherwise id and bytes must both
         * match.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TtsPcm)) {
                AILog.d("PlayerNode", "TtsPcm: Invalid parameter");
                return false;
            }

            TtsPcm target = (TtsPcm) o;

            if (this.pcm == null && this.ttsId.equals(target.ttsId)) {
                return true;
            }

            if (this.ttsId.equals("-1") && Arrays.equals(this.pcm, target.pcm)) {
                return true;
            }

            return this.ttsId.equals(target.ttsId) && Arrays.equals(this.pcm, target.pcm);
        }

        /**
         * Null pcm, as in the shutUp template, counts as 0 bytes.
         */
        public int getLength() {
            if (pcm == null) {
                return 0;
            }

            return pcm.length;
        }
    }

    /**
     * One playback lane: a worker thread drains an EmergencyPriorityQueue and writes PCM to its
     * own AudioTrack, or plays URLs through PlayerProxy. playing marks a run that has begun and
     * not yet ended; curTtsId is the id of the item last played, "-1" when none. Only a channel
     * built with reportState publishes local_player.state; the others update volume and focus
     * instead.
     */
    private class SpeakerChannel {
        private EmergencyPriorityQueue<TtsPcm> queue;

        private Thread thread = null;
        private boolean reportState = false;
        /**
         * Volatile because updateVolumeAndFocus and shutUp read it from other threads.
         */
        private volatile boolean playing = false;

        private AudioTrack audioTrack = null;
        /**
         * Bytes written since the run started; syncWithCompletion uses it together with startTime.
         */
        private int writtenBytes = 0;
        private long startTime = 0;
        private String curTtsId = "-1";

        private String name;

        public SpeakerChannel(boolean reportState, String name) {
            this.reportState = reportState;
            this.name = name;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * No effect until the channel's AudioTrack exists, and none on URL playback.
         */
        public void setVolume(float volume) {
            if (audioTrack != null) {
                audioTrack.setStereoVolume(volume, volume);
            }
        }

        /**
         * Callbacks from the queue when higher-priority audio is offered; EmergencyPriorityQueue
         * decides when they fire.
         */
        private EmergencyPriorityQueue.EmergencyCallback<TtsPcm> queueCallback = new EmergencyPriorityQueue.EmergencyCallback() {
            @Override
            public Object createEmergencyToken() {
                return breakAndSpeak();
            }

            // Interrupts the current utterance: sends its end notice if tracked, untracks it,
            // discards queued end markers, flushes buffered audio and clears playing so that the
            // next item starts a new run with a begin notice. A fresh end marker with id "-1" is
            // returned as the token.
            public TtsPcm breakAndSpeak(){
                AILog.d("PlayerNode", "Emergency pcm enqueue, break and speak");
                stopTtsIfTracked(curTtsId);
                AILog.d("PlayerNode", "current ttsId = " + curTtsId);
                removeTtsTrack(curTtsId);
                queue.discard(new TtsPcm(emptyCommand, "-1"));
                flushAndResume();
                playing = false;
                return new TtsPcm(emptyCommand , "-1");
            }

            // Clears playing and sends a begin notice for the current id without flushing audio.
            @Override
            public void onEmergency() {
                AILog.d("PlayerNode", "Higher pcm enqueue, just send start");
                playing = false;
                // notify start
                notifyPlayBegin(curTtsId);
            }
        };

        /**
         * Created anew for each URL and released in releaseMediaPlayer; lock guards it together
         * with urlQueue.
         */
        private PlayerProxy urlPlayer = null;
        /**
         * URLs waiting for this channel; the head is the one a URL marker plays, and
         * releaseMediaPlayer chains the rest one at a time.
         */
        private ArrayList<String> urlQueue = new ArrayList<String>();
        private final Object lock = new Object();

        /**
         * Starts playback of the head URL and returns, so the worker goes on to its next item
         * while the player runs. playing stays true until releaseMediaPlayer is called on
         * completion or error.
         */
        private void playUrl() {
            AILog.d("PlayerNode", "playURL start");
            urlPlayer = new PlayerProxy(context);
            if(supportsAudioAttributes()){
                urlPlayer.setAudioAttributes(audioUsage, contentType);
            }else{
                urlPlayer.setAudioStreamType(streamType);
            }
            urlPlayer.play(urlQueue.get(0), new PlayerApi.PlayerListener() {
                @Override
                public void onStateChanged(int state) {
                    AILog.i("PlayerNode", "onPlayStateChanged: state = " + state);
                    switch (state) {

                        // State 0 is handled as completion; the other states are only logged.
                        case 0:
                            AILog.i("PlayerNode", "playback ended!");
                            AILog.d("PlayerNode", "player onCompletion");
                            releaseMediaPlayer("wait");
                            break;

                        case 1:
                            AILog.i("PlayerNode", "player ready!");
                            break;

                        case 2:
                            AILog.i("PlayerNode", "playback buffering!");
                            break;

                        case 3:
                            AILog.i("PlayerNode", "player idle!");
                            break;

                    }
                }

                @Override
                public void onError(Exception e) {
                    AILog.e("PlayerNode", "onError : what : " + e.toString());
                    e.printStackTrace();
                    releaseMediaPlayer("idle");
                    bc.publish("local_player.audio.timeout");
                }
            });
        }

        /**
         * Under lock: releases the player, ends the run and, on the reporting channel, reports
         * state (wait with the current id, or the bare state). It then drops the finished URL and,
         * if more remain, queues another URL marker with default id and priority so the worker
         * plays the next head.
         */
        private void releaseMediaPlayer(String state) {
            AILog.i("PlayerNode", "releaseMediaPlayer : " + state);
            synchronized (lock) {
                if (urlPlayer != null) {
                    urlPlayer.release();
                    urlPlayer = null;
                }

                playing = false;
                if (reportState) {
                    if(TextUtils.equals(state,"wait")){
                        updateState(state,"".getBytes(), curTtsId.getBytes());
                    }else{
                        updateState(state);
                    }
                }

                if (!urlQueue.isEmpty()) {
                    urlQueue.remove(0);
                }

                if (!urlQueue.isEmpty()) {
                    AILog.d("PlayerNode", "URL continue");
                    enqueuePcm(urlCommand);
                }
            }
        }

        /**
         * Builds the track on first use for 16 kHz mono 16-bit PCM, with attributes or the legacy
         * stream, and on every call restores the 16 kHz rate and playing state if either was
         * changed.
         */
        private void writePcm(TtsPcm pitem) throws Exception {
            if (audioTrack == null) {
                int minBufferSize = 0;
                if(bufferSize == -1){
                    minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                }else {
                    minBufferSize = bufferSize;
                }

                AILog.d("PlayerNode", "bufferSize: " + minBufferSize);

                if(supportsAudioAttributes()) {
                    audioTrack = new AudioTrack(new AudioAttributes.Builder()
                            .setUsage(audioUsage)
                            .setContentType(contentType)
                            .build(),
                            new AudioFormat.Builder()
                                    .setSampleRate(16000)
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                    .build(), minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
                } else {
                    audioTrack = new AudioTrack(streamType, 16000,
                            AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                            AudioTrack.MODE_STREAM);
                }
                audioTrack.play();
            }

            if (audioTrack.getPlaybackRate() != 16000) {
                AILog.e("PlayerNode", "playback rate is not 16KHz, reset");
                audioTrack.setPlaybackRate(16000);
            }

            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            // End marker: playing is cleared, then the thread waits until the written audio should
            // have finished before stop and flush, so the tail is not cut; afterTime adds a gap.
            // Status 0 marks a natural end. The reporting channel publishes wait, except for the
            // tips id; other channels untrack the id and recompute volume and focus with the
            // item's hint.
            if (Arrays.equals(pitem.pcm, emptyCommand)) {
                playing = false;
                syncWithCompletion();
                audioTrack.stop();
                audioTrack.flush();
                writtenBytes = 0;

                AILog.d("PlayerNode", "waitingAfterTime , "+afterTime);
                if(afterTime > 0){
                    Thread.sleep(afterTime);
                }

                notifyPlayEnd(pitem.ttsId, 0);
                if (reportState && !pitem.ttsId.equals("tips")) {
                    updateState("wait",  "".getBytes(), curTtsId.getBytes());
                } else {
                    removeTtsTrack(pitem.ttsId);
                    updateVolumeAndFocus(pitem.priority);
                }
                return;
            }

            // The count is added before the blocking write, so syncWithCompletion includes this
            // chunk.
            writtenBytes += pitem.getLength();
            audioTrack.write(pitem.pcm, 0, pitem.getLength());
        }

        /**
         * The queue is created here, so enqueue calls made before startThread find a null queue
         * and drop their audio.
         */
        public void startThread() {
            queue = new EmergencyPriorityQueue<TtsPcm>(queueCallback);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (true) {
                        try {
                            // Waits, in effect, without limit; a null result ends the loop, and
                            // stopThread clears and signals the queue for that.
                            TtsPcm pitem = queue.poll(Integer.MAX_VALUE, TimeUnit.SECONDS);
                            if (pitem == null) {
                                AILog.e("PlayerNode", "interrupt, break loop");
                                break;
                            } else if (Arrays.equals(pitem.pcm, stopCommand) || Arrays.equals(pitem.pcm, stopWhenSpeakingCommand) || Arrays.equals(pitem.pcm,stopThenStartCommand)) {
                                // If a run was active it ends with status 1 and, on the reporting
                                // channel, a wait state whose marker lets STOP_WHENSPEAKING
                                // suppress the publish; with nothing playing,
                                // local_player.qsg_stop is published instead.
                                if (playing) {
                                    writtenBytes = 0;
                                    if (reportState) {
                                        notifyPlayEnd(curTtsId, 1);
                                    }

                                    if (reportState && !pitem.ttsId.equals("tips")) {
                                        updateState("wait",pitem.pcm, curTtsId.getBytes());
                                    }

                                } else {
                                    bc.publish("local_player.qsg_stop");
                                }

                                playing = false;

                                // Any URL playback is stopped and pending URLs dropped; errors
                                // from pausing or flushing the track are ignored so the stop
                                // always completes.
                                if (urlPlayer != null) {
                                    urlPlayer.stop();
                                    urlQueue.clear();
                                }

                                if (audioTrack != null) {
                                    try {
                                        audioTrack.pause();
                                    } catch (Exception e) {

                                    }
                                    try {
                                        audioTrack.flush();
                                    } catch (Exception e) {

                                    }
                                }

                                // Only a plain STOP releases focus, with no delay; the other two
                                // keep it for what follows.
                                if(!Arrays.equals(pitem.pcm, stopWhenSpeakingCommand) && !Arrays.equals(pitem.pcm,stopThenStartCommand)) {
                                    focus.abandonFocus(0);
                                }
                            } else if (pitem.pcm.equals(adjustCommand)) {
                                updateVolumeAndFocus(pitem.priority);
                            } else { // 开始播放

                                // First item of a run: wait beforeTime, then the reporting channel
                                // publishes busy while others recompute volume and focus; the byte
                                // count and start time reset, and a begin notice goes out for this
                                // item's id.
                                if (!playing) {
                                    AILog.d("PlayerNode", "waitingBeforeTime , "+beforeTime);
                                    if(beforeTime > 0){
                                        Thread.sleep(beforeTime);
                                    }

                                    playing = true;
                                    if (reportState) {
                                        updateState("busy");
                                    } else {
                                        updateVolumeAndFocus(pitem.priority);
                                    }
                                    writtenBytes = 0;
                                    startTime = System.currentTimeMillis();
                                    notifyPlayBegin(pitem.ttsId);
                                }

                                // Any other playMode skips playback and publishes wait for each
                                // item, so no audio and no natural end notice come from this
                                // channel.
                                if(playMode == 1) {
                                    if (!curTtsId.equals(pitem.ttsId)) {
                                        curTtsId = pitem.ttsId;
                                    }

                                    // A URL marker hands off to PlayerProxy; every other payload,
                                    // the end marker included, goes through writePcm.
                                    if (Arrays.equals(pitem.pcm, urlCommand)) {
                                        playUrl();
                                    } else {
                                        writePcm(pitem);
                                    }
                                }else{
                                    updateState("wait","".getBytes(), curTtsId.getBytes());
                                }

                            }
                        } catch (Exception e) {
                            // Any failure publishes sys.player.error, discards the track and URL
                            // player so the next item rebuilds them, and pauses 300 ms before the
                            // loop continues; the failed item is not retried.
                            e.printStackTrace();
                            if (bc != null) {
                                bc.publish("sys.player.error");
                            }

                            if (audioTrack != null) {
                                try {
                                    audioTrack.stop();
                                    resetPlaybackHead();
                                    audioTrack.release();
                                } catch (Exception e2) {

                                } finally {
                                    audioTrack = null;
                                }
                            }
                            if (urlPlayer != null) {
                                urlPlayer.release();
                                urlPlayer = null;
                            }
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e2) {

                            }
                        }
                    }
                }

            }, "PlayNodeAudioTrackThread");
            thread.start();
        }

        /**
         * Drops buffered audio but leaves the track playing, ready for the next write.
         */
        private void flushAndResume(){
            if(audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.play();
            }
        }

        /**
         * Pending items and URLs are dropped; an item being written and a URL already playing
         * continue.
         */
        public void clearQueue() {
            if (queue != null) {
                queue.clear();
            }
            if (urlQueue != null) {
                urlQueue.clear();
            }
        }

        /**
         * Called from the bus thread on stream and usage changes and on destroy; the next writePcm
         * creates a new track.
         */
        public void releaseTrack() {
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    resetPlaybackHead();
                    audioTrack.release();
                } catch (Exception e2) {

                } finally {
                    audioTrack = null;
                }
            }
            if (urlPlayer != null) {
                urlPlayer.stop();
                urlPlayer.release();
                urlPlayer = null;
            }
        }

        private void resetPlaybackHead() {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
                audioTrack.setPlaybackHeadPosition(0);
            }
        }

        /**
         * Null id and priority default to "0" and "3". Only the first URL of a batch enqueues a
         * URL marker; later ones wait in urlQueue until releaseMediaPlayer chains them. Runs under
         * lock so it does not race with releaseMediaPlayer's check for remaining URLs.
         */
        public void enqueueUrl(final String musicUrl, byte[] ttsId, byte[] priority, int priorityQueue) {
            ttsId = ttsId == null ? "0".getBytes() : ttsId;
            priority = priority == null ? "3".getBytes() : priority;

            synchronized (lock) {
                if (urlQueue.isEmpty()) {
                    AILog.d("PlayerNode", "new URL");
                    urlQueue.add(musicUrl);
                    enqueuePcmChunks(urlCommand, ttsId, priority, priorityQueue);
                } else {
                    AILog.d("PlayerNode", "one more URL");
                    urlQueue.add(musicUrl);
                }
            }
        }

        /**
         * Default id "0" and priority 3 on sub-queue 2; used for control markers and untagged
         * audio.
         */
        public void enqueuePcm(byte[] pcm) {
            enqueuePcmChunks(pcm, "0".getBytes(), "3".getBytes(), 2);
        }

        public void enqueuePcmWithId(byte[] pcm, byte[] ttsId) {
            byte[] defaultts = "0".getBytes();
            enqueuePcmChunks(pcm, (ttsId == null || ttsId.length <= 0) ? defaultts : ttsId, "3".getBytes(), 2);
        }

        /**
         * Splits payloads over 3200 bytes (100 ms at 16 kHz 16-bit mono) into 3200-byte items with
         * the same id and priority; 8000 bytes, for example, become 3200, 3200 and 1600. The id is
         * tracked only when the queued item is an end marker, that is, once the utterance's end
         * has been queued. A null queue drops everything.
         */
        public void enqueuePcmChunks(byte[] pcm, byte[] ttsId, byte[] priority, int priorityQueue) {
            if (queue != null) {
                TtsPcm item = null;
                if (pcm.length > 3200) { // big pcm
                    for (int i = 0; i < pcm.length; i += 3200) {
                        byte[] bytes = null;
                        if (i + 3200 < pcm.length) {
                            bytes = Arrays.copyOfRange(pcm, i, i + 3200);
                        } else {
                            bytes = Arrays.copyOfRange(pcm, i, pcm.length);
                        }
                        item = new TtsPcm(bytes, ttsId, priority);
                        queue.offer(item, priorityQueue);
                    }
                } else {
                    item = new TtsPcm(pcm, ttsId, priority);
                    queue.offer(item, priorityQueue);
                }

                if (!item.ttsId.equals("") && item.getLength() == 0) {
                    addTtsTrack(item.ttsId);
                }
            }
        }

        /**
         * Clears and signals the queue so poll returns, waits up to 100 ms for the loop to exit,
         * then interrupts the thread in case it is still sleeping or writing.
         */
        public void stopThread() {
            queue.clear();
            queue.signal();
            try {
                thread.join(100);
                thread.interrupt();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * At 16 kHz mono 16-bit, 32 bytes equal 1 ms, so this sleeps for audio written but not yet
         * due. Example: 96000 bytes is 3000 ms; 1000 ms after the start it sleeps 2000 ms, and
         * never for a negative time.
         */
        private void syncWithCompletion() throws InterruptedException {
            long sleepTime = writtenBytes / 32 - (System.currentTimeMillis() - startTime);
            AILog.e("PlayerNode", "sleep " + sleepTime + " ms for sync with onComplete");
            Thread.sleep(sleepTime <= 0 ? 0 : sleepTime);
        }

        /**
         * Called from the bus thread and ignored unless a run is active. Id "0" cancels the
         * current utterance: untracks it, discards end markers, flushes, ends the run, recomputes
         * focus with the hint held, and publishes wait with id "-1". Any other id is untracked and
         * its queued items removed through a null-pcm template; audio is flushed and the run ended
         * only when it is the one playing.
         */
        public void shutUp(String ttsId) {
            AILog.e("PlayerNode", "shutup, ttsId:" + ttsId + ", mCurTtsId:" + curTtsId + ", " + queue.describe());

            if (!playing) {
                AILog.d("PlayerNode", "not tts playing , ignore shutup.");
                return;
            }

            if (ttsId.equals("0")) {
                removeTtsTrack(curTtsId);
                queue.discard(new TtsPcm(emptyCommand, "-1"));
                curTtsId = "-1";
                flushAndResume();
                playing = false;
                updateVolumeAndFocus(focus.isFocusHeld());
                updateState("wait","".getBytes(), curTtsId.getBytes());
            } else {
                removeTtsTrack(ttsId);
                queue.removeAll(new TtsPcm(null, ttsId));
                if (ttsId.equals(curTtsId)) {
                    curTtsId = "-1";
                    flushAndResume();
                    playing = false;
                    updateVolumeAndFocus(focus.isFocusHeld());
                }
            }
        }
    }

    private void notifyPlayBegin(String ttsId) {
        AILog.d("PlayerNode", "id : " + ttsId + " , TTS play start");
        JSONObject object = new JSONObject();
        try {
            object.put("ttsId", ttsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bc != null) {
            bc.publish("sys.player.begin", object.toString());
        }
    }

    /**
     * Status 0 marks a natural end from writePcm; 1 marks an interruption from a stop marker or
     * stopTtsIfTracked.
     */
    private void notifyPlayEnd(String ttsId, int status) {
        AILog.d("PlayerNode", "id : " + ttsId + " , TTS play end");
        JSONObject object = new JSONObject();
        try {
            object.put("ttsId", ttsId);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bc != null) {
            bc.publish("sys.player.end", object.toString());
        }
    }

    /**
     * Maps an AudioAttributes usage to the legacy stream used by the focus controller; an unlisted
     * usage logs an error and keeps the current streamType, which is STREAM_ALARM unless
     * configured.
     */
    public int toStreamType(int usage){
        int streamType = this.streamType;
        switch (usage) {
            case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                streamType = 9;
                break;
            case AudioAttributes.USAGE_ALARM:
                streamType = AudioManager.STREAM_ALARM;
                break;
            case AudioAttributes.USAGE_MEDIA:
                streamType = AudioManager.STREAM_MUSIC;
                break;
            case AudioAttributes.USAGE_VOICE_COMMUNICATION:
                streamType = AudioManager.STREAM_VOICE_CALL;
                break;
            case AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING:
                streamType = AudioManager.STREAM_DTMF;
                break;
            case AudioAttributes.USAGE_ASSISTANCE_SONIFICATION:
                streamType = AudioManager.STREAM_SYSTEM;
                break;
            case AudioAttributes.USAGE_NOTIFICATION:
                streamType = AudioManager.STREAM_NOTIFICATION;
                break;
            case AudioAttributes.USAGE_NOTIFICATION_RINGTONE:
                streamType = AudioManager.STREAM_RING;
                break;
            default:
                AILog.e("PlayerNode", "Invalid usage " + usage + " for AudioAttributes");
                break;
        }
        return streamType;
    }
}
