/*
 * Collects recording options through chained setters, then starts AudioRecorderActivity with them
 * as intent extras. Call with(activity), then any setters, then record(); options that are not set
 * keep the defaults held in the fields. The result comes back to the given activity's
 * onActivityResult under the chosen request code.
 */
package com.belmelia.universe.activity.meditations.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

/**
 * Builder that opens AudioRecorderActivity for a result: the screen records a WAV file to the
 * given path and answers RESULT_OK under the given request code once the user saves it.
 */
public class AndroidAudioRecorder {

    /**
     * Extra keys shared with AudioRecorderActivity, which reads the options back under these same
     * names.
     */
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_SAMPLE_RATE = "sampleRate";
    public static final String EXTRA_AUTO_START = "autoStart";
    public static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";

    private final Activity activity;
    private String filePath;
    /**
     * Default background color of the recorder screen; AudioRecorderActivity falls back to the
     * same value when the extra is absent.
     */
    private int color = Color.parseColor("#546E7A");
    /**
     * Request code passed to startActivityForResult; it stays 0 unless setRequestCode is called.
     */
    private int requestCode = 0;
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_48000;
    private boolean autoStart = false;
    private boolean keepDisplayOn = false;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    /**
     * The path the WAV file is written to; it has no default, so record() needs this set first.
     */
    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public void record() {
        Intent intent = new Intent(activity, AudioRecorderActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_COLOR, color);
        // The enum options travel as Serializable extras, which the recorder casts back to their
        // enum types.
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_SAMPLE_RATE, sampleRate);
        intent.putExtra(EXTRA_AUTO_START, autoStart);
        intent.putExtra(EXTRA_KEEP_DISPLAY_ON, keepDisplayOn);
        activity.startActivityForResult(intent, requestCode);
    }
}
