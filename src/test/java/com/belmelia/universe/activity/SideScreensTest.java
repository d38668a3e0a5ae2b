/*
 * Covers web pages, deep links, notice screens and broadcast receivers around the main screen.
 * Each test builds an activity or receiver from an Intent, then checks either the views it fills
 * or the Intent it starts next, read through Robolectric's shadows. setUp starts the Backend and
 * signs a user in through MainTestSupport, so screens that read the stored user find one; the
 * achievement notice, for example, shows the nickname "tester" saved there. Tests share only that
 * user and the application context, and tearDown stops the backend.
 */
package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.mine.SettingActivity;
import com.belmelia.universe.activity.notice.NoticeTaskActivity;
import com.belmelia.universe.activity.player.PlayerActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.control.AppManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.receiver.HeadsetButtonReceiver;
import com.belmelia.universe.receiver.LaunchNowPlayingReceiver;
import com.belmelia.universe.service.AlarmReceiver;
import com.belmelia.universe.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import stubs.backend.Backend;

/** Web pages, the goal-reached notice and the receivers around the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private Backend backend;
    private Context context;

    @Before
    public void setUp() {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        MainTestSupport.signIn(backend, "13900000004");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void webPageShowsTheLinkWithItsTitle() {
        // The page loads the web_url extra, and the title bar shows the SQShop extra.
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("web_url", "https://shop.example/item/1").putExtra("SQShop", "念珠");
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView web = c.get().findViewById(R.id.webview);
        assertEquals("https://shop.example/item/1", shadowOf(web).getLastLoadedUrl());
        assertEquals("念珠", ((TextView) c.get().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void kingPageOpensMineAndItsWebPageAndLeavesToTheMainScreen() {
        // The fromAC extra tells the screen where it was opened from.
        ActivityController<KingActivity> c = Robolectric.buildActivity(KingActivity.class,
                new Intent(context, KingActivity.class).putExtra("fromAC", "SpreadActivity")).setup();
        c.get().findViewById(R.id.view_btn).performClick();
        // getNextStartedActivity removes the Intent it returns, so each later call sees only the
        // start caused by the next click.
        Intent mine = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.mine.MineActivity.class.getName(), mine.getComponent().getClassName());
        // The Mine screen is told its caller through the "from" extra.
        assertEquals("KingActivity", mine.getStringExtra("from"));
        c.get().findViewById(R.id.view_btn3).performClick();
        assertEquals(com.belmelia.universe.activity.webview.KingWebActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.get().findViewById(R.id.back).performClick();
        // Back starts the main screen and also finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void deepLinkRoutesToTheCourseOrTheGroup() {
        // MiddleActivity reads the link from the "lmLinkProperties" extra and chooses its target
        // by the AppRoute control parameter.
        com.microquation.linkedme.android.util.LinkProperties course = new com.microquation.linkedme.android.util.LinkProperties()
                .addControlParameter("AppRoute", "openChapter").addControlParameter("course_id", "501");
        ActivityController<MiddleActivity> c = Robolectric.buildActivity(MiddleActivity.class,
                new Intent(context, MiddleActivity.class).putExtra("lmLinkProperties", course)).setup();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.dao.CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The course id is forwarded as a string extra.
        assertEquals("501", next.getStringExtra("CourseId"));
        assertTrue(c.get().isFinishing());

        com.microquation.linkedme.android.util.LinkProperties group = new com.microquation.linkedme.android.util.LinkProperties()
                .addControlParameter("AppRoute", "openGroup").addControlParameter("group_id", "88")
                .addControlParameter("group_version", "2");
        // A second controller is built for the group link; the first activity is simply left
        // behind.
        c = Robolectric.buildActivity(MiddleActivity.class,
                new Intent(context, MiddleActivity.class).putExtra("lmLinkProperties", group)).setup();
        next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.meditations.GroupInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("88", next.getStringExtra("groupId"));
        // Both the group id and its version are forwarded as string extras.
        assertEquals("2", next.getStringExtra("group_version"));
    }

    @Test
    public void reachedGoalOpensTheTaskNotice() {
        // The main activity is built first; the notice Intent is then read from this activity's
        // shadow.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SQPostPractice practice = new SQPostPractice();
        practice.setTitle("六字大明咒");
        practice.setTask_st("2026-12-01");
        practice.setTask_et("2026-12-12");
        practice.setTask_dst(1000);
        practice.setUnit("遍");
        // startTaskPerfect receives only the practice and must start the notice on its own.
        AppManager.getInstance().startTaskPerfect(practice);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoticeTaskActivity.class.getName(), next.getComponent().getClassName());

        // Builds the notice from the very Intent that was started, so the practice travels in its
        // extras.
        ActivityController<NoticeTaskActivity> c = Robolectric.buildActivity(NoticeTaskActivity.class, next).setup();
        String date = ((TextView) c.get().findViewById(R.id.notice_task_date)).getText().toString();
        // The date line must name the practice and its goal count.
        assertTrue(date, date.contains("六字大明咒") && date.contains("1000"));
        assertEquals(context.getString(R.string.task_complete),
                ((TextView) c.get().findViewById(R.id.notice_nickname)).getText().toString());
    }

    /**
     * Builds a level notice whose next level is one above the given level and returns the text of
     * its level view.
     */
    private String levelText(int level) {
        com.belmelia.universe.entity.SQNoticeLevel l = new com.belmelia.universe.entity.SQNoticeLevel();
        l.setLevel(level);
        l.setNext_score(100);
        l.setNext_levels(level + 1);
        ActivityController<com.belmelia.universe.activity.notice.NoticeLevelActivity> c = Robolectric.buildActivity(
                com.belmelia.universe.activity.notice.NoticeLevelActivity.class,
                new Intent(context, com.belmelia.universe.activity.notice.NoticeLevelActivity.class).putExtra("SQNoticeLevel", l)).setup();
        return ((TextView) c.get().findViewById(R.id.notice_level)).getText().toString();
    }

    @Test
    public void levelNoticeNamesTheTierAndItsDigitBelowFifty() {
        // 23: tier 2 ("level3") with the digit word; 20: the previous tier with the "ten" word;
        // 52: from 50 the digit is added to the tier (5 + 2) and no digit word follows
        assertTrue(levelText(23).endsWith(context.getString(R.string.grade_level3) + context.getString(R.string.grade_three)));
        assertTrue(levelText(20).endsWith(context.getString(R.string.grade_level2) + context.getString(R.string.grade_ten)));
        assertTrue(levelText(52).endsWith(context.getString(R.string.grade_level77)));
    }

    @Test
    public void alarmReceiverRingsTheSettingScreenOrRefreshesHome() {
        Application app = (Application) context;
        // With the "SettingActivity" extra, the receiver starts the setting screen from the
        // application and passes the same extra on.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("SettingActivity", "SettingActivity"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SettingActivity", next.getStringExtra("SettingActivity"));

        List<Integer> seen = new ArrayList<>();
        // Subscribing before onReceive and unsubscribing right after means any SQPost counted here
        // was published during that call, with no looper idling in between.
        Subscription sub = RxBus.getDefault().toObservable(SQPost.class).subscribe(p -> seen.add(p.getSequence()));
        new AlarmReceiver().onReceive(context, new Intent().putExtra(MainHomeFragment.TAG, MainHomeFragment.TAG));
        sub.unsubscribe();
        assertEquals(1, seen.size());
        // Refreshing home publishes exactly one SQPost, whose sequence is −12.
        assertEquals(-12, (int) seen.get(0));
    }

    @Test
    public void nowPlayingOpensThePlayerAndNamesItsRealClass() {
        Application app = (Application) context;
        // An empty Intent is enough: the receiver both starts PlayerActivity and sends a broadcast
        // aimed at it.
        new LaunchNowPlayingReceiver().onReceive(context, new Intent());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because earlier tests or the app may have sent
        // others.
        assertEquals(PlayerActivity.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
    }

    @Test
    public void achievementNoticeShowsItsDatesAndTheUsersName() {
        com.belmelia.universe.entity.SQNoticeInfo info = new com.belmelia.universe.entity.SQNoticeInfo();
        info.setTitle("百日精进");
        info.setContent("连续持咒一百天");
        info.setStart_time("2026-09-01");
        info.setEnd_time("2026-12-09");
        info.setCode(7);
        ActivityController<com.belmelia.universe.activity.notice.NoticeShowActivity> c = Robolectric.buildActivity(
                com.belmelia.universe.activity.notice.NoticeShowActivity.class,
                new Intent(context, com.belmelia.universe.activity.notice.NoticeShowActivity.class).putExtra("SQNoticeInfo", info)).setup();
        assertEquals("百日精进", ((TextView) c.get().findViewById(R.id.notice_title)).getText().toString());
        // The notice_date string receives both dates with dots in place of dashes.
        assertEquals(context.getString(R.string.notice_date, "2026.09.01", "2026.12.09"),
                ((TextView) c.get().findViewById(R.id.notice_date)).getText().toString());
        // The nickname comes from the user stored by signIn, not from the notice.
        assertEquals(context.getString(R.string.notice_nickname, "tester"),
                ((TextView) c.get().findViewById(R.id.notice_nickname)).getText().toString());
    }

    @Test
    public void headsetKeysDriveThePlayer() {
        List<String> calls = new ArrayList<>();
        HeadsetButtonReceiver receiver = new HeadsetButtonReceiver();
        // The listener records calls in order, so the assertion also rules out playOrPause and
        // play firing.
        receiver.setOnHeadsetListener(new HeadsetButtonReceiver.onHeadsetListener() {
            public void playOrPause() { calls.add("playOrPause"); }
            public void playNext() { calls.add("next"); }
            public void playPrevious() { calls.add("previous"); }
            public void receiverPause() { calls.add("pause"); }
            public void receiverPlay() { calls.add("play"); }
        });
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS}) {
            // Only ACTION_UP key events are sent, one for next and one for previous.
            receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        // the headset dropping its Bluetooth link pauses
        receiver.onReceive(context, new Intent(android.bluetooth.BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_CONNECTION_STATE, 0));
        // Runs anything posted to the main looper so listener calls made through it land before
        // the list is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("next", "previous", "pause"), calls);
    }
}
