/*
 * Covers posting a course notice from GuruSendNoticeActivity against a backend started for each
 * test, with the lecturer signed in. The first test grants storage and audio permissions and feeds
 * a small temp file back as the audio-library result. It then fills the title, ticks pinned and
 * confirms. It expects one notices row with is_top 1 and an audio_url ending in the file's name,
 * and the screen to finish. The second test wraps the add-notice route so the first post throws a
 * Fail, and it feeds a temp image back as the picture selector's result. The refused post must
 * leave the table empty, and a second confirm must store the notice with an image URL on the
 * backend.
 */
package com.belmelia.universe.activity.dao.lecturer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belmelia.universe.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lecturer posts a pinned notice with a voice file from the audio library: uploaded, then posted. */
@RunWith(RobolectricTestRunner.class)
public class GuruSendNoticeActivityTest {
    private Backend backend;
    private ActivityController<GuruSendNoticeActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void postsAPinnedVoiceNotice() throws Exception {
        Store.User guru = signIn(backend, "13900000161", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A four-byte temp file is enough to be uploaded, and deleteOnExit removes it when the JVM
        // ends.
        File voice = File.createTempFile("notice", ".mp3");
        voice.deleteOnExit();
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});

        controller = Robolectric.buildActivity(GuruSendNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GuruSendNoticeActivity.class).putExtra("CourseId", course.optString("id"))).setup();
        GuruSendNoticeActivity a = controller.get();
        tap(a.findViewById(R.id.rl_voice));
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(chooser.findViewById(R.id.iv_audio_lib));
        Intent library = shadowOf(a).getNextStartedActivity();
        // The result carries the file path, a display name and a duration of 3000, and is
        // delivered to the screen as the answer to the intent it started.
        shadowOf(a).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("musicUrl", voice.getPath())
                .putExtra("musicName", "开示.mp3").putExtra("musicDuration", 3000));

        ((EditText) a.findViewById(R.id.edit_title)).setText("周日共修");
        // Ticking pinned is what must make the stored notice carry is_top 1.
        tap(a.findViewById(R.id.ck_pinned));
        tap(a.findViewById(R.id.btn_launch_confirm));
        waitFor(() -> rows(backend, "notices").size() == 1);
        JSONObject notice = rows(backend, "notices").get(0);
        assertEquals("周日共修", notice.optString("title"));
        assertEquals(1, notice.optInt("is_top"));
        // Only the ending is checked, since the stored URL keeps the uploaded file's name.
        assertTrue(notice.optString("audio_url"), notice.optString("audio_url").endsWith(voice.getName()));
        waitFor(a::isFinishing);
    }

    @Test
    public void postsTheImageAgainAfterARefusedPost() throws Exception {
        Store.User guru = signIn(backend, "13900000162", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        // the first post is refused, the next one goes through
        Backend.Handler addNotice = backend.handler("/course/index/add-notice");
        // Counts post attempts so that only the first one is refused.
        AtomicInteger posts = new AtomicInteger();
        backend.route("/course/index/add-notice", r -> {
            if (posts.incrementAndGet() == 1) throw new Fail(1, "服务繁忙");
            return addNotice.handle(r);
        });
        File pic = File.createTempFile("notice", ".png");
        pic.deleteOnExit();
        // The file only needs to exist with some content for the upload.
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        controller = Robolectric.buildActivity(GuruSendNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GuruSendNoticeActivity.class).putExtra("CourseId", course.optString("id"))).setup();
        GuruSendNoticeActivity a = controller.get();
        tap(a.findViewById(R.id.rl_picture));
        // Both the real path and the path point at the temp file, and putIntentResult wraps the
        // media list into the result the picker returns.
        LocalMedia media = new LocalMedia();
        media.setRealPath(pic.getAbsolutePath());
        media.setPath(pic.getAbsolutePath());
        // Answers the request the picture tap started for a result, so the screen takes the image
        // as if it had been picked.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) a.findViewById(R.id.edit_title)).setText("法会照片");
        tap(a.findViewById(R.id.btn_launch_confirm));
        // After the refused post the latest dialog must no longer be showing, so the failure does
        // not leave the screen waiting.
        waitFor(() -> posts.get() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows(backend, "notices").isEmpty());

        // The second confirm reaches the wrapped route as call 2, which hands it to the real
        // handler.
        tap(a.findViewById(R.id.btn_launch_confirm));
        waitFor(() -> rows(backend, "notices").size() == 1);
        String image = rows(backend, "notices").get(0).optString("img_url");
        // The URL must start with the backend's address and end in the file's name, so the retried
        // post still carries the uploaded image.
        assertTrue(image, image.startsWith(backend.url()) && image.endsWith(pic.getName()));
        waitFor(a::isFinishing);
    }
}
