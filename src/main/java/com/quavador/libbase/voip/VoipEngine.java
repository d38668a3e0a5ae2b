/*
 * Runs a configurable VoIP audio engine as a process-wide singleton: raw audio goes in through
 * feed, and processed buffers come back through the engine callback to a registered listener.
 * initFromConfig reads VOIP_TYPE and builds a SpeechEngine only for line_4; that engine
 * initializes asynchronously and starts itself when init reports code 0. start, feed, stop and
 * release all do nothing while no engine exists, and reset tears the engine down and rebuilds it
 * from the current configuration. The dumper and setDebugConfig are inherited members used to
 * record input and output audio for debugging.
 */
package com.quavador.libbase.voip;

import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.ailog.AILog;
import com.quavador.lite.config.SspeBinConfig;
import com.quavador.lite.params.AsrParams;
import com.quavador.lite.engine.EngineListener;
import com.quavador.lite.engine.SpeechEngine;
import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.BaseCore;

public class VoipEngine extends BaseCore {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile VoipEngine instance;

    private SpeechEngine engine;

    private VoipListener listener;

    public static VoipEngine getInstance() {
        if (instance == null){
            synchronized (VoipEngine.class){
                if (instance == null){
                    instance = new VoipEngine();
                }
            }
        }
        return instance;
    }

    public interface VoipListener {
        void onData(byte[] buffer);
    }

    public void setListener(VoipListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from the SpeechEngine: a successful init (code 0) calls start at once, so no
     * explicit start is needed after initFromConfig, and a nonzero code leaves the engine created
     * but not started.
     */
    private EngineListener engineListener = new EngineListener() {
        @Override
        public void onInit(int code) {
            AILog.d("VoipEngine","onInit = " + code);
            if (code == 0){
                start();
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            AILog.v("VoipEngine","onVoipBufferReceived size = " + (buffer != null ? buffer.length : 0));
            // Output audio is recorded on dumper channel 1 before it is forwarded to the listener,
            // if one is set.
            dumper.feedAudio(buffer,1);
            if (listener != null) {
                listener.onData(buffer);
            }
        }

        @Override
        public void onError(AIError error) {
            // Errors are only logged; the engine is neither stopped nor released here.
            AILog.e("VoipEngine","onError = " + (error != null ? error.getMessage() : "aiError is null"));
        }
    };

    private void initEngine() {
        AILog.d("VoipEngine","init...");
        engine = new SpeechEngine(engineListener);

        SspeBinConfig sspeConfig = new SspeBinConfig();

        String bin;
        PlayerConfig playerConfig = PlayerConfig.getInstance();
        String binPathConfig = playerConfig.get("VOIP_AGC_BIN");
        // A non-empty VOIP_AGC_BIN overrides the path; an empty or missing value falls back to the
        // bundled ula/sspe_sel.bin resource.
        if (TextUtils.isEmpty(binPathConfig)) {
            bin = playerConfig.getResPath("ula/sspe_sel.bin");
        } else {
            bin = binPathConfig;
        }
        sspeConfig.setSspeBinPath(bin);

        AILog.d("VoipEngine","init config = " + sspeConfig.toString());
        engine.init(sspeConfig);
    }

    public void initFromConfig(){
        String voipType = PlayerConfig.getInstance().get("VOIP_TYPE");

        // With no VOIP_TYPE set, nothing is created and engine stays null, which turns start,
        // feed, stop and release into no-ops.
        if (TextUtils.isEmpty(voipType)) {
            return;
        }

        setDebugConfig(PlayerConfig.getInstance().isTrue("WAKEUP_DEBUG"),
                PlayerConfig.getInstance().getCachePath("voip"), "voip");

        AILog.d("VoipEngine","init voipType = " + voipType);
        // Only line_4 builds an engine; any other value still applies the debug config above but
        // leaves engine null.
        switch (voipType){
            case "line_4":
                initEngine();
                break;
            default:
                break;

        }
    }

    public void reset(){
        // The order is stop, then release, then rebuild; because release nulls engine, a VOIP_TYPE
        // that is now empty or unknown leaves no engine after reset.
        stop();
        release();
        initFromConfig();
    }

    public void start(){
        if (engine == null) {
            return;
        }
        AILog.d("VoipEngine","start...");
        dumper.startSession();
        engine.start(new AsrParams());
    }

    public void feed(byte[] bytes){

        if (engine == null) {
            return;
        }
        AILog.v("VoipEngine","feed"+bytes.length);
        // Input reaches the engine first and is then recorded on dumper channel 0, pairing with
        // channel 1 for output in onBufferReceived.
        engine.feed(bytes);
        dumper.feedAudio(bytes,0);
    }

    public void stop(){
        if (engine == null) {
            return;
        }
        AILog.d("VoipEngine","stop...");
        engine.stop();
    }

    public void release(){
        if (engine == null) {
            return;
        }
        AILog.d("VoipEngine","release begin...");
        engine.release();
        // Clearing the field makes later calls no-ops until initFromConfig creates a new engine.
        engine = null;
        AILog.d("VoipEngine","release suceess...");
    }
}
