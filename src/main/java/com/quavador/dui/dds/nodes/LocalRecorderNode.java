/*
 * Captures microphone audio with Android's AudioRecord and streams it onto the bus. Named callers
 * start and stop capture through recorder.ctrl messages or /local_recorder RPCs. The first caller
 * schedules startTask, which drives recordLoop: each tick reads one buffer, publishes it on
 * local_recorder.pcm directly or through PcmServer, optionally publishes a volume level, and
 * re-queues itself on the bus timer, retrying after 1 s on error. Recorder parameters are read
 * from DDSConfig in the constructor and applied to an AudioRecordModule preset whenever a recorder
 * is created. Removing the last caller sets isStopped, and the next tick then releases the
 * recorder and publishes the idle state.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.ReverseRecorderDataListener;
import com.quavador.dui.dds.utils.GlobalConfigUtil;
import com.quavador.libbase.server.pcmserver.PcmServer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bus node named local_recorder that holds at most one AudioRecord at a time in audioRecord,
 * created lazily inside recordLoop.
 */
public class LocalRecorderNode extends BaseNode {

    /**
     * When set, mono and stereo buffers have left and right samples swapped before publishing;
     * read from IS_REVERSE_AUDIO_CHANNEL and changeable at runtime through recorder.ctrl
     * reversedChannel.
     */
    private boolean isReverseChannel = false;
    /**
     * A value of -1 in audioSource, channelConf, channelCount, audioFormat or sampleRate means no
     * override, because applyConfig only copies values >= 0 onto the chosen preset.
     */
    private int audioSource = 0;
    private int channelConf = -1;
    private int channelCount = -1;
    private int audioFormat = -1;
    private int sampleRate = -1;
    /**
     * Configured AUDIO_BUFFER_SIZE; 0 lets applyConfig derive the read size from the channel count
     * and encoding.
     */
    private int bufferSize = 0;
    private AudioRecord audioRecord = null;
    /**
     * Reused read target whose length is bufferSizeInBytes; it is reallocated only when that size
     * changes.
     */
    private byte[] readBuffer;
    private int bufferSizeInBytes = 0;
    /**
     * Set by stopTask and consumed by the next recordLoop tick, which releases the recorder and
     * clears it again.
     */
    private boolean isStopped = false;
    /**
     * True between a startTask run and the matching stopTask; stopTask does nothing unless it is
     * set.
     */
    private boolean isStartCalled = false;
    /**
     * When false, onCall ignores every RPC; onMessage does not check it.
     */
    private boolean enabled = true;
    /**
     * Last state passed to publishState, idle or busy; pickup.switch only renews the recorder
     * while busy.
     */
    private String state = "idle";
    private String pickupType = "";
    /**
     * MIC_TYPE from config; -1 defers the choice of preset to GlobalConfigUtil when a recorder is
     * created.
     */
    private int micType = -1;
    private Context context;
    /**
     * HIGH_VOLUME_CHECK: when on, multi-channel buffers sent over the bus carry an extra
     * maxVolumeState JSON part.
     */
    private boolean maxVolumeEnabled = false;
    /**
     * USE_LOCAL_PCM_SERVER: PCM goes through PcmServer instead of bc.publish.
     */
    private boolean useLocalPcmServer;



    /**
     * Preset for the current recorder. The setters called in applyConfig mutate this enum constant
     * itself, so overrides stay on it for later selections too.
     */
    AudioRecordModule recordType = AudioRecordModule.MONO_MIC;
    /**
     * Toggled by recorder.enable_volume; only the exact string true keeps volume publishing on.
     */
    private boolean enableVolume = true;

    /**
     * Capture presets holding source, sample rate, Android channel mask, encoding, AudioRecord
     * buffer size and the count of interleaved channels per frame. channelCount drives the buffer
     * and volume math apart from the mask, so ARRAY_FOUR_MIC and ARRAY_SIX_MIC declare a stereo
     * mask but count 4 and 6 channels.
     */
    private enum AudioRecordModule {

        MONO_MIC(MediaRecorder.AudioSource.DEFAULT,  16000, AudioFormat.CHANNEL_IN_MONO,   AudioFormat.ENCODING_PCM_16BIT, 0, 1),
        STEREO_MIC(MediaRecorder.AudioSource.DEFAULT,  16000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 32000, 2),

        CAR_TWO_MIC (MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 0, 2),
        HOME_TWO_MIC (MediaRecorder.AudioSource.VOICE_RECOGNITION, 16000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 32000, 2),

        ARRAY_FOUR_MIC (MediaRecorder.AudioSource.VOICE_RECOGNITION, 32000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 192000, 4),
        ARRAY_SIX_MIC (MediaRecorder.AudioSource.VOICE_RECOGNITION, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, 192000, 6);


        private int audioSource;
        private int sampleRate;
        private int channelConf;
        private int audioFormat;
        private int bufferSize;
        private int channelCount;

        /**
         * Runs once per constant when the enum class is initialised, so the minimum buffer size
         * comes from the declared rate, mask and encoding, not from values set later.
         */
        AudioRecordModule(int audioSource, int sampleRateInHz, int channelConf, int audioFormat, int bufferSizeInByte, int channelCount) {

            this.audioSource = audioSource;
            this.sampleRate = sampleRateInHz;
            this.channelConf = channelConf;
            this.audioFormat = audioFormat;
            this.bufferSize = bufferSizeInByte;
            this.channelCount = channelCount;

            // 0 表示使用系统最小缓冲区
            if (bufferSizeInByte == 0) {
                this.bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConf, audioFormat);
            }
        }

        /**
         * None of these setters changes bufferSize, so the AudioRecord keeps the buffer size
         * computed for the declared values even after overrides.
         */
        public void setAudioSource(int audioSource) {
            this.audioSource = audioSource;
        }

        public void setChannelConf(int channelConf) {
            this.channelConf = channelConf;
        }

        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        /**
         * Builds a new AudioRecord from the current, possibly overridden, values; recordLoop
         * starts it and releaseRecorder later releases it.
         */
        public AudioRecord createRecord() {
            return new AudioRecord(
                    audioSource,
                    sampleRate,
                    channelConf,
                    audioFormat,
                    bufferSize);
        }

        @Override
        public String toString() {
            // Multi-line listing of the effective values, logged by recordLoop each time a
            // recorder is created.
            return new StringBuilder(name())
                    .append(":\n")
                    .append("audioSource:\t")
                    .append(audioSource).append("\n")
                    .append("sampleRateInHz:\t")
                    .append(sampleRate).append("\n")
                    .append("channelConf:\t")
                    .append(channelConf).append("\n")
                    .append("channelCount:\t")
                    .append(channelCount).append("\n")
                    .append("bufferSizeInByte:\t")
                    .append(bufferSize).append("\n")
                    .append("audioFormat:\t")
                    .append(audioFormat).append("\n").toString();
        }
    };

    /**
     * Reads every setting once; applyConfig later combines them with the chosen preset. A
     * non-numeric value for a numeric key makes Integer.parseInt throw NumberFormatException from
     * here.
     */
    public LocalRecorderNode(Context context, DDSConfig config) {
        this.context = context;
        isReverseChannel = parseReverseChannel(config);
        audioSource = parseAudioSource(config);
        bufferSize = parseBufferSize(config);
        micType = parseMicType(config);
        maxVolumeEnabled = parseHighVolumeCheck(config);
        loadConfig(config);
    }

    /**
     * Missing or empty keys leave -1, meaning keep the preset's value; only the exact string true
     * enables the local PCM server.
     */
    private void loadConfig(DDSConfig config) {

        String cchn = config.getConfig("AUDIO_CHANNEL_CONF");
        channelConf = TextUtils.isEmpty(cchn) ? -1 : Integer.parseInt(cchn);

        String cc = config.getConfig("AUDIO_CHANNEL_COUNT");
        channelCount = TextUtils.isEmpty(cc) ? -1 : Integer.parseInt(cc);

        String af = config.getConfig("AUDIO_FORMAT");
        audioFormat = TextUtils.isEmpty(af) ? -1 : Integer.parseInt(af);

        String sr = config.getConfig("AUDIO_SAMPLERATE");
        sampleRate = TextUtils.isEmpty(sr) ? -1 : Integer.parseInt(sr);

        String useLocalPcmServerStr = config.getConfig("USE_LOCAL_PCM_SERVER");
        useLocalPcmServer = TextUtils.equals(useLocalPcmServerStr, "true");
    }

    /**
     * Any value other than the exact string true, including null, clears the flag.
     */
    private void setReverseChannel(String reverse) {
        isReverseChannel = TextUtils.equals(reverse, "true");
    }

    private boolean parseReverseChannel(DDSConfig config) {
        return TextUtils.equals(config.getConfig("IS_REVERSE_AUDIO_CHANNEL"), "true");
    }

    private int parseAudioSource(DDSConfig config) {
        String as = config.getConfig("AUDIO_SOURCE");
        return TextUtils.isEmpty(as) ? (-1) : Integer.parseInt(as);
    }

    /**
     * A missing value becomes 0, which applyConfig treats as a request to derive the size.
     */
    private int parseBufferSize(DDSConfig config) {
        String as = config.getConfig("AUDIO_BUFFER_SIZE");
        as = TextUtils.isEmpty(as) ? "0" : as;
        return Integer.parseInt(as);
    }

    private int parseMicType(DDSConfig config) {
        String micType = config.getConfig("MIC_TYPE");
        micType = TextUtils.isEmpty(micType) ? "-1" : micType;
        return Integer.parseInt(micType);
    }

    private boolean parseHighVolumeCheck(DDSConfig config){
        String highVolumeCheckStr = config.getConfig("HIGH_VOLUME_CHECK");
        if (TextUtils.isEmpty(highVolumeCheckStr)){
            return false;
        }else {
            return highVolumeCheckStr.equals("true");
        }

    }

    /**
     * Asks the platform for the max_volume_state parameter. A reply such as max_volume_state=1 has
     * its 16-character key and the equals sign (17 characters) stripped, leaving 1. A bare 1 is
     * also accepted, and any other reply counts as not at max volume.
     */
    private boolean isMaxVolume() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        String state = audioManager.getParameters("max_volume_state");
        if (state.startsWith("max_volume_state")) {
            state = state.substring(17);
        }
        return "max_volume_state=1".equals(state) || "1".equals(state);
    }

    /**
     * Called only when no recorder exists. Picks the preset from MIC_TYPE, or from
     * GlobalConfigUtil when MIC_TYPE is -1, then layers each non-negative config override onto it.
     */
    private void applyConfig() {
        int moduleType;
        if (micType != -1) {
            moduleType = micType;
        } else {
            moduleType = GlobalConfigUtil.getModuleType(bc);
        }
        AILog.d("AIRecorder",
                "load global config, module type : " + moduleType);

        recordType = toRecordType(moduleType);
        if (audioSource >= 0) {
            recordType.setAudioSource(audioSource);
        }
        if (channelConf >= 0) {
            recordType.setChannelConf(channelConf);
        }
        if (channelCount >= 0) {
            recordType.setChannelCount(channelCount);
        }

        if (sampleRate >= 0) {
            recordType.setSampleRate(sampleRate);
        }
        if (audioFormat >= 0) {
            recordType.setAudioFormat(audioFormat);
        }

        // Without AUDIO_BUFFER_SIZE the read size is channels × 16000 × encoding value × 100 /
        // 1000, using 16000 whatever the sample rate. With ENCODING_PCM_16BIT (2), mono gives 3200
        // bytes and ARRAY_SIX_MIC gives 19200; module type 2 halves the result, so four channels
        // give 12800 / 2 = 6400.
        if (moduleType == 2) {
            bufferSizeInBytes = bufferSize == 0 ? (recordType.getChannelCount() * 16000 * recordType.getAudioFormat() * 100) / 1000 / 2 : bufferSize;
        } else {
            bufferSizeInBytes = bufferSize == 0 ? (recordType.getChannelCount() * 16000 * recordType.getAudioFormat() * 100) / 1000 : bufferSize;
        }
        // volumeSamples gets bytes / channels slots, twice the number of frames a full buffer
        // holds, and computeVolume fills one slot per frame.
        if (readBuffer == null || readBuffer.length != bufferSizeInBytes) {
            readBuffer = new byte[bufferSizeInBytes];
            volumeSamples = new short[bufferSizeInBytes / recordType.getChannelCount()];
        }
    }

    /**
     * Maps the numeric module type to a preset: 2 and 6 share ARRAY_FOUR_MIC, 3 and 8 share
     * ARRAY_SIX_MIC, 4 and 7 share CAR_TWO_MIC, and unknown values fall back to MONO_MIC with an
     * error log. Only type 2, not 6, gets the halved buffer in applyConfig.
     */
    private AudioRecordModule toRecordType(int moduleType) {
        AudioRecordModule recordType;
        switch (moduleType) {
            case 0:
                recordType = AudioRecordModule.MONO_MIC;
                break;
            case 1:
                recordType = AudioRecordModule.STEREO_MIC;
                break;
            case 2:
                recordType = AudioRecordModule.ARRAY_FOUR_MIC;
                break;
            case 3:
                recordType = AudioRecordModule.ARRAY_SIX_MIC;
                break;
            case 4:
                recordType = AudioRecordModule.CAR_TWO_MIC;
                break;
            case 5:
                recordType = AudioRecordModule.HOME_TWO_MIC;
                break;
            case 6:
                recordType = AudioRecordModule.ARRAY_FOUR_MIC;
                break;
            case 7:
                recordType = AudioRecordModule.CAR_TWO_MIC;
                break;
            case 8:
                recordType = AudioRecordModule.ARRAY_SIX_MIC;
                break;
            default:
                recordType = AudioRecordModule.MONO_MIC;
                AILog.e("AIRecorder",
                        "recordType [" + moduleType + "] out of the boundary!!!!!!!\n" +
                                "use AudioRecordModule.MONO_MIC as default.");
                break;
        }
        return recordType;
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    /**
     * onExit does not clear clients, so callers registered before an exit restart capture when the
     * node joins again.
     */
    private void recoverRecord() {
        // 如果有在录音的，重启录音
        if (clients.size() == 0) {
            return;
        }
        AILog.i("AIRecorder", "recoveryRecord");

        bc.setTimer(startTask, 0);
    }


    @Override
    public void onJoin() {
        super.onJoin();

        // Topics handled in onMessage; recorder.ctrl mirrors the start and stop RPCs and adds
        // stopall and reversedChannel.
        bc.subscribe("pickup.switch", "recorder.ctrl", "recorder.enable_volume");
        AILog.i("AIRecorder", "onJoin");
        recoverRecord();
    }

    @Override
    public void onExit() {
        super.onExit();
        AILog.i("AIRecorder", "onExit");
        // Releases the recorder and reports idle while leaving the client list intact for
        // recoverRecord on the next join.
        releaseRecorder();
        publishState("idle");
    }

    @Override
    public void onMessage(String topic, byte[]... message) throws Exception {
        super.onMessage(topic, message);
        // print variables for debuging convenient
        printVariables();

        if (topic.equals("pickup.switch")) {
            JSONObject data;
            String pickupType = "";
            try {
                data = new JSONObject(new String(message[0]));
                pickupType = data.optString("pickup", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // if pickup switch, set new pickup kernel for record,
            // then release older one.
            if ("busy".equals(state)
                    && !pickupType.equals(this.pickupType)) {

                AILog.i("AIRecorder", "pickup switch, should renew Recorder");
                this.pickupType = pickupType;
                releaseRecorder();
            } else {
                AILog.d("AIRecorder", "ignore pickup.switch, " + state + ":" + this.pickupType + ":" + pickupType);
            }
        } else if (topic.equals("recorder.ctrl")) {
            String cmd = new String(message[0]);
            if (cmd.equals("start")) {
                checkCallerArgs(message);
                String clientName = new String(message[1]);

                AILog.d("AIRecorder", "recorder.ctrl\t" + cmd + "\t" + clientName);
                // Only the first registered name starts the loop; later names just join the list.
                boolean firstClient = addClient(clientName);
                if (firstClient) {
                    AILog.i("AIRecorder", "recorder start:" + clientName);
                    bc.setTimer(startTask, 0);
                }
                AILog.d("AIRecorder", clientsList());
            } else if (cmd.equals("stop")) {
                checkCallerArgs(message);
                String clientName = new String(message[1]);

                AILog.d("AIRecorder", "recorder.ctrl\t" + cmd + "\t" + clientName);
                // Only the stop of the last remaining caller queues stopTask; other callers keep
                // capture running.
                boolean allClientReleased = removeClient(clientName);
                if (allClientReleased) {
                    AILog.i("AIRecorder", "recorder stop:" + clientName);
                    bc.setTimer(stopTask, 0);
                }
                AILog.d("AIRecorder", clientsList());
            } else if (cmd.equals("stopall")) {
                // Drops every caller and queues a stop however many were registered.
                clearClients();
                bc.setTimer(stopTask, 0);
            } else if (cmd.equals("reversedChannel")) {
                checkCallerArgs(message);
                String clientName = new String(message[1]);
                String reverseChannelValue = new String(message[2]);

                // isReverseChannel is read on every loop tick, so the new value applies to the
                // next buffer.
                setReverseChannel(reverseChannelValue);
                AILog.i("AIRecorder", "recorder restart:" + clientName + ",isReversedChannel:" + reverseChannelValue);

                // The stop and start pair is queued only after a start has run; otherwise the flag
                // is just kept for the next start.
                if (isStartCalled) {
                    bc.setTimer(stopTask, 0);
                    bc.setTimer(startTask, 0);
                }
            }
        } else if (topic.equals("recorder.enable_volume")) {
            String enableVolumeString = new String(message[0]);
            enableVolume = enableVolumeString.equals("true");
        }
    }

    @Override
    public BusClient.RPCResult onCall(String action, byte[]... args) throws Exception {
        if (!enabled) {
            AILog.i("AIRecorder", "disabled, ignore [ " + action + " ]");
            return null;
        }
        // print variables for debuging convenient
        printVariables();


        if ("/local_recorder/start".equals(action)) {
            checkCallerArgs(args);

            String clientName = new String(args[0]);

            AILog.d("AIRecorder", "/local_recorder/start\t" + clientName);
            boolean firstClient = addClient(clientName);
            if (firstClient) {
                AILog.i("AIRecorder", "recoder start:" + clientName);
                bc.setTimer(startTask, 0);
            }
            AILog.d("AIRecorder", clientsList());
        } else if ("/local_recorder/stop".equals(action)) {
            checkCallerArgs(args);

            String clientName = new String(args[0]);

            AILog.d("AIRecorder", "/local_recorder/stop\t" + clientName);
            boolean allClientReleased = removeClient(clientName);
            if (allClientReleased) {
                AILog.i("AIRecorder", "recoder stop:" + clientName);
                bc.setTimer(stopTask, 0);
            }
            AILog.d("AIRecorder", clientsList());

        } else if ("/local_recorder/stop_all".equals(action)) {
            clearClients();
            bc.setTimer(stopTask, 0);

        } else {
            AILog.w("AIRecorder", "Unsupported RPC: " + action);
        }
        return null;
    }

    private void printVariables() {
        AILog.i("AIRecorder", "=======printVariables======");
        AILog.i("AIRecorder", "isStopped : " + isStopped);
        AILog.i("AIRecorder", "isStartCalled : " + isStartCalled);
        AILog.i("AIRecorder", "clients size : " + clients.size());
        AILog.i("AIRecorder", "=======printVariables======");
    }

    /**
     * Rejects a null or empty argument array with IllegalArgumentException, which propagates out
     * of onMessage or onCall.
     */
    private void checkCallerArgs(byte[]... args) {
        if (args == null || args.length == 0) {
            throw new IllegalArgumentException("/local_recorder/start or stop needs argument to identify caller. "
                    + "For example: bc.call('/local_recorder/start', 'wakeup')");
        }
    }

    /**
     * Marks the recorder as started and runs the first loop tick from the bus timer.
     */
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            isStartCalled = true;
            recordLoop();
        }
    };

    /**
     * Sets isStopped only after a start has run, so a stop with no active capture leaves no stale
     * flag to end a later start early.
     */
    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (isStartCalled) {
                markStopped();
                isStartCalled = false;
            }
        }
    };

    /**
     * One tick of the capture loop, run from bus timers. A pending stop is handled first.
     * Otherwise a missing recorder is created and started, one buffer is read and published, and
     * the tick re-queues itself with 0 ms delay, or with 1000 ms after releasing the recorder when
     * start or read fails.
     */
    private void recordLoop() {
        // A pending stop ends the loop here: no new tick is queued, and isStopped is cleared so
        // the next startTask records again.
        if (isStopped) {
            releaseRecorder();
            publishState("idle");
            isStopped = false;
            return;
        }

        String errorReason = null;
        if (audioRecord == null) {
            // 从global.conf加载参数
            applyConfig();
            audioRecord = recordType.createRecord();
            AILog.d("AIRecorder",
                    "IS_REVERSED_CHANNEL:\t" + isReverseChannel);
            AILog.d("AIRecorder",
                    "READ BUFFER SIZE IS:\t" + readBuffer.length);
            AILog.d("AIRecorder",
                    "Using AudioRecordModule:\t" + recordType.toString());
            if (audioRecord != null) {
                try {
                    audioRecord.startRecording();
                    // startRecording can return without reaching RECORDSTATE_RECORDING; throwing
                    // here sends that case into the 1 s retry path.
                    if (AudioRecord.RECORDSTATE_RECORDING != audioRecord.getRecordingState()) {
                        throw new Exception("invalid record state: " + audioRecord.getRecordingState());
                    }
                    publishState("busy");
                } catch (Exception e) {
                    errorReason = "recorder start failed, exception: " + e.getMessage();
                }
            }
        }

        // When starting failed, no read is attempted and the error branch below releases and
        // retries.
        if (errorReason == null) {
            int readSize = audioRecord.read(readBuffer, 0, readBuffer.length);
            if (readSize > 0) {
                // Copies only the bytes read, so publishers get an exact-length array and in-place
                // channel swapping leaves readBuffer untouched.
                byte[] readData = Arrays.copyOfRange(readBuffer, 0, readSize);
                if (bc != null) {
                    // publish pcm data
                    if (recordType == AudioRecordModule.MONO_MIC
                            || recordType == AudioRecordModule.STEREO_MIC) {
                        // Mono and stereo presets reverse when configured or when a custom
                        // listener is set; the multi-channel branch below only calls a listener.
                        if (isReverseChannel
                                || reverseDataListener != null) {
                            dispatchReverse(readData);
                        }
                        if (useLocalPcmServer) {
                            PcmServer.getInstance().publishPcm("local_recorder.pcm", readData, null);
                        } else {
                            // Bus parts are a layout tag, then the raw PCM.
                            bc.publish("local_recorder.pcm", (recordType == AudioRecordModule.STEREO_MIC) ? "stereo".getBytes() : "mono".getBytes(), readData);
                        }
                    } else {
                        // Layout tag sent as the first part of multi-channel PCM on the bus.
                        String multiChannelType = "";
                        if (recordType == AudioRecordModule.HOME_TWO_MIC) {
                            multiChannelType = "home-two";
                        } else if (recordType == AudioRecordModule.CAR_TWO_MIC) {
                            multiChannelType = "car-two";
                        } else if (recordType == AudioRecordModule.ARRAY_FOUR_MIC) {
                            multiChannelType = "four";
                        } else if(recordType == AudioRecordModule.ARRAY_SIX_MIC){
                            multiChannelType = "six";
                        }

                        if (reverseDataListener != null) {
                            dispatchReverse(readData);
                        }

                        // PcmServer gets a maxVolumeState JSON for multi-channel audio on every
                        // buffer whatever HIGH_VOLUME_CHECK says; on the bus it is added as a
                        // third part only when that option is on.
                        if (useLocalPcmServer) {
                            if (isMaxVolume()) {
                                PcmServer.getInstance().publishPcm("local_recorder.pcm", readData, "{\"maxVolumeState\": 1}");
                            } else {
                                PcmServer.getInstance().publishPcm("local_recorder.pcm", readData, "{\"maxVolumeState\": 0}");
                            }
                        } else if (maxVolumeEnabled) {
                            if (isMaxVolume()) {
                                bc.publish("local_recorder.pcm", multiChannelType.getBytes(), readData, "{\"maxVolumeState\": 1}".getBytes());
                            } else {
                                bc.publish("local_recorder.pcm", multiChannelType.getBytes(), readData, "{\"maxVolumeState\": 0}".getBytes());
                            }
                        } else {
                            bc.publish("local_recorder.pcm", multiChannelType.getBytes(), readData);
                        }
                    }

                    // Volume comes from the possibly swapped copy, using the channel count to take
                    // one sample per frame.
                    if (enableVolume) {
                        // publish volume data
                        bc.publish("local_recorder.volume",
                                Integer.toString(computeVolume(readData, recordType.getChannelCount())));
                    }
                }
            } else {
                errorReason = "recorder read failed - size: " + readSize;
            }
        }
        if (bc == null) {
            // release stops this task from running
            AILog.e("AIRecorder", "record failed due to null busclient");
        } else if (errorReason != null) {
            AILog.e("AIRecorder", "recorder will restart in 1s, on error: " + errorReason);
            // The retried tick finds audioRecord null and rebuilds it from scratch through
            // applyConfig.
            bc.publish("sys.recorder.error");
            releaseRecorder();
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            }, 1000);
        } else {
            // Zero delay keeps reading back to back; the blocking AudioRecord.read in each tick
            // paces the loop.
            bc.setTimer(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            }, 0);
        }
    }

    /**
     * Does nothing when no recorder exists; nulling the field makes the next recordLoop tick
     * create a new one.
     */
    private void releaseRecorder() {
        if (audioRecord != null) {
            AILog.d("AIRecorder", "release Recorder ==============");
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void markStopped() {
        isStopped = true;
    }

    /**
     * Publishes, and updates this.state, only when bc is non-null. Any state other than busy sends
     * sys.recorder.end.
     */
    private void publishState(String state) {
        if (bc != null) {
            // publish record state
            this.state = state;
            JSONObject data = new JSONObject();
            try {
                data.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_recorder.state", data.toString());

            if ("busy".equals(this.state)) {
                AILog.d("AIRecorder", "[STAMP]\tRECORDER.BEGIN");
                bc.publish("sys.recorder.begin");
            } else {
                AILog.d("AIRecorder", "[STAMP]\tRECORDER.END");
                bc.publish("sys.recorder.end");
            }
        }
    }

    /**
     * Swaps the two 16-bit samples of each 4-byte stereo frame in place: bytes 0 and 1 trade with
     * bytes 2 and 3. Trailing bytes that do not fill a whole frame are left as they are.
     */
    private void swapChannels(byte[] buffer) {
        for (int i = 0; i + 3 < buffer.length; i += 4) {
            byte tmp = buffer[i];
            buffer[i] = buffer[i + 2];
            buffer[i + 2] = tmp;

            tmp = buffer[i + 1];
            buffer[i + 1] = buffer[i + 3];
            buffer[i + 3] = tmp;
        }
    }

    /**
     * A custom listener replaces the built-in swap. It gets the same array that is published
     * afterwards, so anything it changes in place is published.
     */
    private void dispatchReverse(byte[] data) {
        if (reverseDataListener != null) {
            reverseDataListener.onReverse(data);
        } else {
            swapChannels(data);
        }
    }

    /**
     * Read by recordLoop on each tick; volatile so a value set from another thread becomes visible
     * to it.
     */
    public volatile ReverseRecorderDataListener reverseDataListener;
    /**
     * Scratch array for computeVolume, sized in applyConfig.
     */
    private short[] volumeSamples;

    /**
     * 设置自定义的声道反转监听
     */
    public boolean setReverseDataListener(ReverseRecorderDataListener l) {
        // Passing null removes the listener; returns true in every case.
        this.reverseDataListener = l;
        return true;
    }

    /**
     * Takes the first channel's little-endian 16-bit sample from each frame, sorts the array
     * ascending and uses the smallest entry, squared, as power. The level is round((80 +
     * 20·log10(power / 2^30)) × 120 / 90), clamped at 0. Example: a smallest sample of -32768
     * gives power 1073741824, a log term of 0, and round(80 × 120 / 90) = 107.
     */
    private int computeVolume(byte[] audioData, int channels) {

        int v = 0;
        int i = 0;
        while (i < audioData.length) {
            volumeSamples[i / (channels * 2)] = (short) (audioData[i + 1] << 8 | audioData[i] & 0xff);
            i += channels * 2;
        }
        Arrays.sort(volumeSamples);
        double power = volumeSamples[0] * volumeSamples[0];
        v = (int) Math.round((
                80.0d + 20 * Math.log10(power / 1073741824.0))
                * 120f / 90f);
        v = v > 0 ? v : 0;

        return v;
    }

    /**
     * Names of callers holding the recorder; a name is stored once, so one stop per name releases
     * it.
     */
    private ArrayList<String> clients = new ArrayList<>();

    /**
     * Returns whether the list was empty before the call; a name already present is not added
     * twice.
     */
    private boolean addClient(String client) {
        boolean first = clients.size() == 0;
        if (!clients.contains(client)) {
            clients.add(client);
        }
        return first;
    }

    /**
     * Returns true only when this call removed the last remaining name; an unknown name returns
     * false.
     */
    private boolean removeClient(String client) {

        boolean result = false;
        if (clients.contains(client)) {
            clients.remove(client);
            if (clients.size() == 0) {
                result = true;
            }
        }
        return result;
    }

    private void clearClients() {
        clients.clear();
    }

    /**
     * Tab-separated names, used in logs and in dump.
     */
    private String clientsList() {
        StringBuilder sb = new StringBuilder("====Clients list: ");
        for (String client : clients) {
            sb.append(client).append("\t");
        }
        sb.append("=====");
        return sb.toString();
    }

    /**
     * Writes the reverse flag and caller list ahead of the base node's dump.
     */
    @Override
    public void dump(PrintWriter pw) {
        pw.println("isReverseChannel: " + isReverseChannel);
        pw.println("clients: " + clientsList());
        super.dump(pw);
    }

    @Override
    public String getName() {
        return "local_recorder";
    }
}
