/*
 * Reads the options from its intent, records 16-bit PCM on a background thread and streams it into
 * a RandomAccessFile behind a WAV header. startRecording writes a header with zero data length and
 * starts the thread. stopRecording clears the volatile flag, waits for the thread, rewrites the
 * header with the real byte count and closes the file. The recording thread shares dataBytes and
 * wavFile with the main thread, and the join in stopRecording orders those accesses.
 */
package com.belmelia.universe.activity.meditations.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmelia.universe.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * The recorder screen AndroidAudioRecorder opens: records 16-bit PCM from the chosen source and
 * writes it as a WAV file to the given path; "save" ends with RESULT_OK, back or "cancel" with
 * RESULT_CANCELED.
 */
public class AudioRecorderActivity extends AppCompatActivity {

    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;

    private TextView statusView;
    private TextView recordView;
    private TextView saveView;

    /**
     * Written on the main thread and polled by the recording thread, hence volatile; it also keeps
     * stopRecording from acting twice.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private RandomAccessFile wavFile;
    /**
     * Bytes of sample data written after the header; the recording thread adds to it, and
     * stopRecording reads it after join.
     */
    private long dataBytes;
    private int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every second while recording, so seconds counts whole elapsed seconds until
     * stopRecording removes it.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        filePath = getIntent().getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH);
        source = (AudioSource) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SOURCE);
        channel = (AudioChannel) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_CHANNEL);
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE);
        // Missing extras fall back to the same defaults the builder uses.
        if (source == null) source = AudioSource.MIC;
        if (channel == null) channel = AudioChannel.STEREO;
        if (sampleRate == null) sampleRate = AudioSampleRate.HZ_48000;
        findViewById(R.id.recorder_root).setBackgroundColor(
                getIntent().getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, 0xFF546E7A));
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        statusView = findViewById(R.id.recorder_status);
        recordView = findViewById(R.id.recorder_record);
        saveView = findViewById(R.id.recorder_save);
        recordView.setOnClickListener(v -> {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        });
        saveView.setOnClickListener(v -> {
            stopRecording();
            if (dataBytes >= 0 && new File(filePath).exists()) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
        findViewById(R.id.recorder_cancel).setOnClickListener(v -> {
            stopRecording();
            setResult(RESULT_CANCELED);
            finish();
        });
        saveView.setVisibility(View.INVISIBLE);
        showTime();
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    private void showTime() {
        // Example: 75 seconds shows as 01:15.
        statusView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void startRecording() {
        int channels = channel == AudioChannel.MONO ? 1 : 2;
        int rate = sampleRate.getSampleRate();
        int minSize = AudioRecord.getMinBufferSize(rate, channel.getChannel(), AudioFormat.ENCODING_PCM_16BIT);
        // Asks for at least a tenth of a second of audio. For 48000 Hz stereo that is 48000 * 2 *
        // 2 / 10 = 19200 bytes, unless the platform minimum is larger.
        int bufferSize = Math.max(minSize, rate * channels * 2 / 10);
        final AudioRecord audioRecord;
        try {
            File file = new File(filePath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            wavFile = new RandomAccessFile(file, "rw");
            // Truncates any earlier file at this path, so old samples do not follow the new
            // header.
            wavFile.setLength(0);
            // Writes a placeholder header with zero data length; its final seek leaves the file
            // pointer at byte 44, so samples follow it.
            writeHeader(wavFile, rate, channels, 0);
            audioRecord = new AudioRecord(source.getSource(), rate, channel.getChannel(),
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            // On any failure the file is closed and recording stays false, so the record button
            // can try again.
            closeFile();
            statusView.setText(R.string.recorder_failed);
            return;
        }
        dataBytes = 0;
        seconds = 0;
        recording = true;
        recordView.setText(R.string.recorder_stop);
        saveView.setVisibility(View.INVISIBLE);
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(() -> {
            try {
                while (recording) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    // A read of zero writes nothing and loops again; a negative result is an error
                    // code and ends the loop.
                    if (n > 0) {
                        wavFile.write(buffer, 0, n);
                        dataBytes += n;
                    } else if (n < 0) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                // Stopping and releasing on the recording thread itself means no read can run
                // after release.
                audioRecord.stop();
                audioRecord.release();
            }
        });
        recordThread.start();
        handler.postDelayed(timer, 1000);
    }

    private void stopRecording() {
        // Back, cancel, save and onDestroy all call this; the early return makes repeat calls
        // harmless.
        if (!recording) return;
        recording = false;
        handler.removeCallbacks(timer);
        try {
            // Waiting for the thread ensures every sample is written before the header is
            // rewritten and the file closed.
            recordThread.join();
        } catch (InterruptedException ignored) {
        }
        try {
            writeHeader(wavFile, sampleRate.getSampleRate(), channel == AudioChannel.MONO ? 1 : 2, dataBytes);
        } catch (IOException ignored) {
        }
        closeFile();
        recordView.setText(R.string.recorder_record);
        saveView.setVisibility(View.VISIBLE);
    }

    private void closeFile() {
        if (wavFile != null) {
            try {
                wavFile.close();
            } catch (IOException ignored) {
            }
            wavFile = null;
        }
    }

    /** The 44-byte RIFF/WAVE header for 16-bit PCM with dataLength bytes of samples. */
    private static void writeHeader(RandomAccessFile out, int rate, int channels, long dataLength) throws IOException {
        // Bytes per second of audio; for 48000 Hz stereo this is 48000 * 2 * 2 = 192000.
        int byteRate = rate * channels * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        // The RIFF chunk size is the file length minus its first 8 bytes: 36 header bytes plus the
        // samples. WAV fields are little-endian while RandomAccessFile writes big-endian, hence
        // reverseBytes.
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(byteRate));
        // Block align is the bytes per sample frame, 4 for 16-bit stereo.
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
        // Leaves the pointer at the end, so later writes append samples instead of overwriting the
        // header.
        out.seek(out.length());
    }

    @Override
    public void onBackPressed() {
        stopRecording();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        super.onDestroy();
    }
}
