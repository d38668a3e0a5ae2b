/*
 * Posts a group notice that carries a recorded audio clip, going through the upload screen, its
 * chooser dialog and the recorder screen. setUp starts the backend and grants the storage and
 * microphone permissions, so neither screen stops at a permission prompt. The test fills in a
 * title, opens the chooser and takes the record option. It then runs the AudioRecorderActivity
 * built from the intent the upload screen started for a result, and hands RESULT_OK back with that
 * same intent. Confirming then finishes the upload screen, and the manager's notice list holds
 * exactly one notice with that title and a non-empty voice.
 */
package com.belmelia.universe.activity.meditations.notice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.meditations.GroupsFixture;
import com.belmelia.universe.activity.meditations.audio.AudioRecorderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager posts a notice with a recorded audio file (the recorder writes a WAV). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UploadNoticeActivityTest {
    /**
     * The backend for this test, started in setUp and stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
        // The permissions are granted on the application before any activity is built, so the
        // checks the screens make already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void postsANoticeWithARecordedAudio() throws Exception {
        Store.User manager = GroupsFixture.user(backend, "13900000031", "Manager");
        JSONObject g = GroupsFixture.group(backend, manager, "Notice circle", 0, 1, day(-1), day(10));
        // The upload screen acts for whoever signIn set, here the manager who created the group.
        GroupsFixture.signIn(manager);
        // groupBeanId names the group the notice is posted to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadNoticeActivity.class)
                .putExtra("groupBeanId", g.optString("id"));
        UploadNoticeActivity a = Robolectric.buildActivity(UploadNoticeActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edit_title)).setText("Evening recitation");

        a.findViewById(R.id.rl_voice).performClick();
        // Idling the main looper runs any work the click posted, so the chooser is the latest
        // dialog when it is fetched next.
        ShadowLooper.idleMainLooper();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.iv_record).performClick();
        // The record option starts the recorder for a result. Its intent is kept so it can both
        // build the recorder and be handed back as the result data.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AudioRecorderActivity.class.getName(), forResult.intent.getComponent().getClassName());

        // record, stop and save on the recorder screen; it answers RESULT_OK with the WAV written
        ActivityController<AudioRecorderActivity> recorder = Robolectric.buildActivity(AudioRecorderActivity.class, forResult.intent).setup();
        AudioRecorderActivity r = recorder.get();
        // The first click on the record button starts recording and the second stops it, before
        // save answers the caller.
        r.findViewById(R.id.recorder_record).performClick();
        r.findViewById(R.id.recorder_record).performClick();
        r.findViewById(R.id.recorder_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The WAV is read from the path in the filePath extra of the request intent, which is the
        // path the recorder writes to.
        File wav = new File(forResult.intent.getStringExtra("filePath"));
        // 44 bytes is the size of a standard WAV header, so at least a full header was written.
        assertTrue(wav.length() >= 44);
        // ShadowMediaPlayer can only prepare a data source whose media info was registered first:
        // here a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The result is delivered with the request intent as its data, so the upload screen reads
        // back the same filePath.
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, null);

        // Idling again lets the handling of the result finish before the confirm button is
        // pressed.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.btn_launch_confirm).performClick();
        // The screen finishing marks the end of the upload, so the backend is queried only after
        // that.
        waitFor(() -> a.isFinishing());
        JSONArray notices = ((JSONObject) call(backend, manager, "/group/notice/index", "group_id", g.optString("id"))).getJSONArray("items");
        assertEquals(1, notices.length());
        assertEquals("Evening recitation", notices.getJSONObject(0).getString("title"));
        assertTrue(notices.getJSONObject(0).getString("voice").length() > 0);
    }
}
