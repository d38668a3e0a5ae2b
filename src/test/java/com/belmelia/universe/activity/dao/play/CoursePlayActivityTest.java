package com.belmelia.universe.activity.dao.play;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.control.ServerSetting;
import com.belmelia.universe.exoplayer.playlist.AudioApi;
import com.belmelia.universe.utils.SPPrivateUtils;
import com.belmelia.universe.exoplayer.manager.PlaylistManager;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a chapter: the course's chapters go into the shared playlist, the listen and a like reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayActivityTest {
    private Backend backend;
    private Store.User user;
    private ActivityController<CoursePlayActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        // Every test starts signed in as a student. The reply test signs in again as the lecturer.
        user = signIn(backend, "13900000021", "学员");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void playsTheChosenChapterAndRecordsListenAndLike() {
        Store.User guru = user(backend, "13900000022", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        JSONObject second = chapter(backend, course, "第二讲", 0);
        // A join at status 1, the approved state, for the signed-in student.
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));

        // The item is zero-based, so 1 chooses the second chapter. The assertions below check
        // position 1 and its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("CurrentPartItem", 1)
                .putExtra("CurrentCourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        CoursePlayActivity a = controller.get();
        // A recorded listen is the sign that the chapters have loaded and playback began.
        waitFor(() -> !rows(backend, "listens").isEmpty());

        assertEquals(second.optLong("id"), rows(backend, "listens").get(0).optLong("chapter_id"));
        // The playlist manager lives on the application, so it is shared across screens and not
        // owned by this one.
        PlaylistManager manager = ((BaseApplication) a.getApplicationContext()).getPlaylistManager();
        // The whole course goes into the playlist: both chapters, positioned on the chosen one.
        assertEquals(2, manager.getItemCount());
        assertEquals(1, manager.getCurrentPosition());
        assertEquals("第二讲", ((TextView) a.findViewById(R.id.title_text)).getText().toString());

        tap(a.findViewById(R.id.iv_focus));
        waitFor(() -> !rows(backend, "fabulous").isEmpty());
        // After the like is stored, the count shown goes from nothing to 1.
        waitFor(() -> "1".contentEquals(((TextView) a.findViewById(R.id.tv_focus_num)).getText()));
    }

    /**
     * Opens at the first chapter and returns only once its listen is recorded.
     */
    private CoursePlayActivity open(JSONObject course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("CurrentPartItem", 0).putExtra("CurrentCourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        CoursePlayActivity a = controller.get();
        waitFor(() -> !rows(backend, "listens").isEmpty());
        return a;
    }

    /**
     * Returns null until the message fragment exists and has a view.
     */
    private static LRecyclerView messages(CoursePlayActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeaveMsgFragment && f.getView() != null) return f.getView().findViewById(R.id.left_msg_list);
        }
        return null;
    }

    @Test
    public void studentLeavesAMessageUnderTheChapter() {
        Store.User guru = user(backend, "13900000023", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CoursePlayActivity a = open(course);

        tap(a.findViewById(R.id.btn_leave_msg));
        typeInDialog("请问师父");
        clickInDialog("提交");
        waitFor(() -> rows(backend, "messages").size() == 1);
        JSONObject m = rows(backend, "messages").get(0);
        assertEquals(chapter.optLong("id"), m.optLong("chapter_id"));
        assertEquals(user.id, m.optLong("user_id"));
        // A new message starts at status 0, the state the lecturer's review list shows.
        assertEquals(0, m.optInt("status"));
    }

    @Test
    public void lecturerRepliesToAMessageFromThePlayer() {
        Store.User guru = signIn(backend, "13900000024", "讲师");
        lecturer(backend, guru);
        Store.User student = user(backend, "13900000025", "学员");
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject chapter = chapter(backend, course, "第一讲", 0);
        JSONObject m = add(backend, "messages", Json.obj("id", 71, "course_id", course.optLong("id"), "chapter_id",
                chapter.optLong("id"), "user_id", student.id, "content", "请问师父", "status", 0, "reply", "", "add_time", 1));
        CoursePlayActivity a = open(course);
        waitFor(() -> messages(a) != null && count(messages(a)) == 1);

        clickRow(messages(a), 0);
        typeInDialog("好好用功");
        clickInDialog("提交");
        // Replying also sets status 1, so a reply passes the message as well.
        waitFor(() -> "好好用功".equals(m.optString("reply")));
        assertEquals(1, m.optInt("status"));
    }

    @Test
    public void nextGoesToTheFollowingChapterWhoseTextOpens() {
        Store.User guru = user(backend, "13900000026", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        chapter(backend, course, "第二讲", 0);
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CoursePlayActivity a = open(course);
        PlaylistManager manager = ((BaseApplication) a.getApplicationContext()).getPlaylistManager();
        assertEquals(0, manager.getCurrentPosition());

        tap(a.findViewById(R.id.iv_next_play));
        waitFor(() -> manager.getCurrentPosition() == 1
                && "第二讲".contentEquals(((TextView) a.findViewById(R.id.title_text)).getText()));
        tap(a.findViewById(R.id.back_scriptures));
        Intent text = shadowOf(a).getNextStartedActivity();
        ActivityController<CourseTextDetailActivity> t = Robolectric.buildActivity(CourseTextDetailActivity.class, text).setup();
        try {
            // The text screen must show the current chapter's text, not the first chapter's.
            waitFor(() -> ((TextView) t.get().findViewById(R.id.post_method_text)).getText().toString().contains("开示 第二讲"));
        } finally {
            // This screen is not in controller, so it is torn down here even when the wait fails.
            t.pause().stop().destroy();
        }
    }

    @Test
    public void headsetKeysPauseTheChapterAndMoveToTheNext() {
        Store.User guru = user(backend, "13900000029", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        for (JSONObject c : new JSONObject[]{chapter(backend, course, "第一讲", 0), chapter(backend, course, "第二讲", 0)}) {
            // ShadowMediaPlayer refuses a data source it has no info for. Each chapter is
            // registered under the rewritten URL, 60000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(ServerSetting.rewrite(c.optString("audio_url")))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CoursePlayActivity a = open(course);
        PlaylistManager manager = ((BaseApplication) a.getApplicationContext()).getPlaylistManager();
        // Wait for real playback so that the button press has something to pause.
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);

        // the headset's one button, pressed once: the receiver declared in the manifest pauses the chapter
        a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PAUSED);
        // The next key moves to position 1 and playback resumes there.
        a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        waitFor(() -> manager.getCurrentPosition() == 1 && manager.getCurrentPlaybackState() == PlaybackState.PLAYING
                && "第二讲".contentEquals(((TextView) a.findViewById(R.id.title_text)).getText()));
    }

    @Test
    public void chapterChosenInThePlayQueuePlays() {
        Store.User guru = user(backend, "13900000027", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        chapter(backend, course, "第二讲", 0);
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CoursePlayActivity a = open(course);
        PlaylistManager manager = ((BaseApplication) a.getApplicationContext()).getPlaylistManager();

        tap(a.findViewById(R.id.iv_play_list));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("playlistframent") != null
                && a.getSupportFragmentManager().findFragmentByTag("playlistframent").getView() != null);
        LRecyclerView queue = a.getSupportFragmentManager()
                .findFragmentByTag("playlistframent").getView().findViewById(R.id.play_list);
        waitFor(() -> count(queue) == 2);
        clickRow(queue, 1);
        waitFor(() -> manager.getCurrentPosition() == 1
                && "第二讲".contentEquals(((TextView) a.findViewById(R.id.title_text)).getText()));
    }

    @Test
    public void keepsTheChosenSpeedAndLoopAndResumesWhereTheChapterStopped() {
        Store.User guru = user(backend, "13900000028", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        JSONObject first = chapter(backend, course, "第一讲", 0);
        JSONObject second = chapter(backend, course, "第二讲", 0);
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        Application app = RuntimeEnvironment.getApplication();
        // Chapter lengths are 60000 and 90000 ms, so the duration seen later tells which chapter
        // is loaded.
        int duration = 60000;
        for (JSONObject c : new JSONObject[]{first, second}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(ServerSetting.rewrite(c.optString("audio_url")))),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
            duration += 30000;
        }
        // The saved position is stored under "Dao" plus the chapter id: 30000 ms into the first
        // chapter.
        SPPrivateUtils.put(app, "Dao" + first.optLong("id"), 30000L);
        CoursePlayActivity a = open(course);
        PlaylistManager manager = ((BaseApplication) a.getApplicationContext()).getPlaylistManager();
        AudioApi player = (AudioApi) manager.getMediaPlayers().get(0);
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        // resumes from the saved position (or a moment after it), not from the start
        long resumed = player.getCurrentPosition();
        // The window is 30000 to 33000 ms, which allows for a little playback before the read.
        assertTrue("resumed at " + resumed, resumed >= 30000 && resumed < 33000);

        tap(a.findViewById(R.id.setting_play));
        clickInDialog("1.5x");
        UiWait.click(a.findViewById(R.id.circulation_play));
        assertEquals(1.5f, player.getAudioPlayerSpeed(), 0f);

        // The first chapter ends: with the loop on it plays again (not the second), still at 1.5x.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        waitFor(() -> manager.getCurrentPlaybackState() == PlaybackState.PLAYING);
        // A further 400 ms lets the loop's restart settle, so the position check isn't early.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0, manager.getCurrentPosition());
        // 60000 rather than 90000: the player still holds the first chapter.
        assertEquals(60000, player.getDuration());
        assertEquals(1.5f, player.getAudioPlayerSpeed(), 0f);
        assertEquals("1.5", ((TextView) a.findViewById(R.id.tv_speed)).getText().toString());
    }

    @Test
    public void playListButtonWaitsForTheChapters() {
        Store.User guru = user(backend, "13900000030", "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        chapter(backend, course, "第一讲", 0);
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        // the chapter list is held back until the button has been tapped
        Backend.Handler chapters = backend.handler("/course/index/new-chapter-list");
        // asked marks that the chapter request has arrived. The latch holds the answer back for up
        // to 20 s.
        AtomicBoolean asked = new AtomicBoolean();
        CountDownLatch answer = new CountDownLatch(1);
        backend.route("/course/index/new-chapter-list", r -> {
            asked.set(true);
            answer.await(20, TimeUnit.SECONDS);
            return chapters.handle(r);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class)
                .putExtra("CurrentPartItem", 0).putExtra("CurrentCourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        CoursePlayActivity a = controller.get();
        try {
            // The tap comes only once the request is in flight, so the chapters are surely still
            // missing.
            waitFor(asked::get);
            tap(a.findViewById(R.id.iv_play_list));
            // With no chapters, the play queue must not open.
            assertNull(a.getSupportFragmentManager().findFragmentByTag("playlistframent"));
        } finally {
            // Released in finally so the held request never waits out its 20 s when an assertion
            // fails.
            answer.countDown();
        }
        // Once released, the chapters arrive and playback records its listen.
        waitFor(() -> !rows(backend, "listens").isEmpty());
    }
}
