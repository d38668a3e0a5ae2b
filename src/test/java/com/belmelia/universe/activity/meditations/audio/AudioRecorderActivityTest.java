/*
 * Robolectric tests for AudioRecorderActivity. open() runs the recorder builder on a bare
 * Activity, checks that it asks for AudioRecorderActivity with request code 1003, and returns the
 * captured request. Each test builds the recorder from that intent. The first test records
 * briefly, stops and saves, then checks the result code and reads the 44-byte WAV header for
 * format, channel count, sample rate and data length. The second test starts recording and
 * cancels, which must answer RESULT_CANCELED.
 */
package com.belmelia.universe.activity.meditations.audio;

import android.app.Activity;
import android.content.Intent;

import com.belmelia.universe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder the notice screens open: the builder starts it for a result; recording, stopping
 * and saving writes a WAV file and answers RESULT_OK, leaving without saving answers RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRecorderActivityTest {

    /**
     * A plain Activity is enough as the caller, since only the intent it starts is inspected.
     */
    private ShadowActivity.IntentForResult open(File wav) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidAudioRecorder.with(caller)
                .setFilePath(wav.getPath())
                .setRequestCode(1003)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .record();
        // The builder starts the recorder for a result, so the request is captured instead of
        // launched, and the tests build the recorder from its intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        assertEquals(AudioRecorderActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void recordsAWavAndAnswersOk() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recorded_audio.wav");
        Intent intent = open(wav).intent;
        // The recorder gets the builder's settings only through this intent, which holds the path,
        // mono channel and 48000 Hz rate that the header check expects.
        AudioRecorderActivity r = Robolectric.buildActivity(AudioRecorderActivity.class, intent).setup().get();
        r.findViewById(R.id.recorder_record).performClick();
        // The short sleep lets some audio be captured before the second click on the same button
        // stops recording.
        Thread.sleep(100);
        r.findViewById(R.id.recorder_record).performClick();
        r.findViewById(R.id.recorder_save).performClick();

        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            // The first 44 bytes are read as the standard WAV header, with fixed offsets for
            // channels, rate and data size.
            byte[] head = new byte[44];
            f.readFully(head);
            assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
            assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
            // Fields are little-endian; masking with 0xff stops signed bytes from spreading into
            // higher bits. For example, rate bytes 0x80, 0xBB, 0x00, 0x00 give 0x80 | 0xBB << 8 =
            // 48000.
            int channels = (head[22] & 0xff) | (head[23] & 0xff) << 8;
            int rate = (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16 | (head[27] & 0xff) << 24;
            int data = (head[40] & 0xff) | (head[41] & 0xff) << 8 | (head[42] & 0xff) << 16 | (head[43] & 0xff) << 24;
            assertEquals(1, channels);
            assertEquals(48000, rate);
            // The data-size field must equal the bytes actually written after the header.
            assertEquals(f.length() - 44, data);
        }
    }

    @Test
    public void leavingWithoutSavingAnswersCanceled() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "left.wav");
        AudioRecorderActivity r = Robolectric.buildActivity(AudioRecorderActivity.class, open(wav).intent).setup().get();
        r.findViewById(R.id.recorder_record).performClick();
        // Cancelling right after starting a recording, with nothing saved, still finishes the
        // recorder.
        r.findViewById(R.id.recorder_cancel).performClick();
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(r).getResultCode());
    }
}
