/*
 * Tests the meditation timer inside PostMainActivity against a Backend started per test, with the
 * timer's background music served by ShadowMediaPlayer. Each test adds the catalogue's meditation
 * entry to the device list with zazenSlot and opens the counter screen on that row. It then drives
 * the timer by taps and typed minutes, or by posting statuses on RxBus, and advances the main
 * looper's clock in steps. Results are read back as the practice record's day_num, so a minute
 * counts only once the server holds it.
 */
package com.belmelia.universe.activity.practice;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.activity.post.PostMainActivity;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.RxZazenStatus;
import com.belmelia.universe.utils.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.practice;
import static com.belmelia.universe.PracticeTestSupport.settle;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.store;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The meditation timer (PracticeZazenFragment, slot 7 of the counter screen). */
@RunWith(RobolectricTestRunner.class)
public class PracticeZazenFragmentTest {
    /**
     * Passed with the row's hpid to each practice() lookup.
     */
    private static final int PABO = 30;
    private Backend backend;
    private Store.User user;
    private TimeZone zone;

    @Before
    public void setUp() {
        // setUp registers a 60000 ms track with no preparation delay for the music URL, so the
        // shadow player can load it.
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000008", "定慧");
        // the timer's background music (a real player would stream it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://files.zazen-app.example/site_music.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    private SQPost zazenSlot() throws Exception {
        // Takes the first catalogue entry of type 8 and adds it through /post/device/add at
        // sequence 7. store turns the reply into the SQPost row whose id opens the counter screen
        // and whose hpid names the practice record.
        JSONArray all = (JSONArray) call(backend, user, "/post/pabo/index-list");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("type") == 8) {
                return store((JSONObject) call(backend, user, "/post/device/add", "flag", 1, "sequence", 7,
                        "post_id", all.getJSONObject(i).getLong("post_id"), "type", 1));
            }
        }
        throw new AssertionError("no meditation in the catalogue");
    }

    private static void typeMinutes(String minutes) {
        // Idling first lets the minutes dialog opened by the previous tap finish showing before it
        // is taken.
        ShadowLooper.idleMainLooper();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(minutes);
        input.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void theMinutesAreSentWhenTheCountdownEndsAPauseHoldsItAndAResetSendsNothing() throws Exception {
        SQPost row = zazenSlot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMainActivity.class)
                .putExtra("sqId", (long) row.getId());
        PostMainActivity a = Robolectric.buildActivity(PostMainActivity.class, intent).setup().get();
        assertEquals(5, a.getPosition());

        // a started session that is reset sends nothing
        a.findViewById(R.id.tv_start_zazen).performClick();
        typeMinutes("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The 2-minute countdown is reset after 30 s, then 120 s more pass, well past where it
        // would have ended. day_num staying 0 shows that the reset dropped the session.
        a.findViewById(R.id.practice_zazen_reset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle(200);
        assertEquals(0, practice(backend, user, PABO, row.getHpid()).getLong("day_num"));

        // one minute to the end, with a pause that holds it: the minute is added to the practice
        a.findViewById(R.id.tv_start_zazen).performClick();
        typeMinutes("1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Trace of the 1-minute run: 20 s pass, then a pause, then 120 s held with nothing sent,
        // then a resume and 45 s more. 20 + 45 = 65 s passes the 60 s session, so exactly one
        // minute is recorded.
        a.findViewById(R.id.practice_zazen_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle(200);
        assertEquals(0, practice(backend, user, PABO, row.getHpid()).getLong("day_num"));
        a.findViewById(R.id.practice_zazen_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // The try turns the checked exception from practice() into an AssertionError inside the
        // condition.
        waitFor("the minute on the stand-in", () -> {
            try {
                return practice(backend, user, PABO, row.getHpid()).getLong("day_num") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The timer page still shows the row's title after the session ends.
        assertEquals(row.getTitle(), ((TextView) a.findViewById(R.id.tv_center_theme)).getText().toString());
    }

    @Test
    public void theTimerOpensWhenItsMusicCannotBeLoaded() throws Exception {
        // offline: the background music cannot be fetched
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://files.zazen-app.example/site_music.mp3")), new IOException("offline"));
        // The exception registered for the music URL makes loading it fail. The test passes only
        // if the screen still opens on the timer page with the title shown.
        SQPost row = zazenSlot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMainActivity.class)
                .putExtra("sqId", (long) row.getId());
        PostMainActivity a = Robolectric.buildActivity(PostMainActivity.class, intent).setup().get();
        assertEquals(5, a.getPosition());
        assertEquals(row.getTitle(), ((TextView) a.findViewById(R.id.tv_center_theme)).getText().toString());
    }

    @Test
    public void aSessionTheDeviceEndsIsNotSentAgainWhenThePhoneTimerRunsOut() throws Exception {
        SQPost row = zazenSlot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMainActivity.class)
                .putExtra("sqId", (long) row.getId());
        Robolectric.buildActivity(PostMainActivity.class, intent).setup();

        // the counter starts its session (its set length), then ends it and keeps its own count
        RxBus.getDefault().post(new RxZazenStatus(1), "PracticeZazenFragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        RxBus.getDefault().post(new RxZazenStatus(3), "PracticeZazenFragment");
        // Sixty minutes far outlast the one minute between the two statuses, so any phone
        // countdown started with the session would have run out; day_num staying 0 shows that its
        // end sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        settle(500);
        assertEquals(0, practice(backend, user, PABO, row.getHpid()).getLong("day_num"));
    }
}
