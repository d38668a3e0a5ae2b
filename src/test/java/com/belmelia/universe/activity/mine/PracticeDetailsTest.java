/*
 * Checks three practice screens against data posted straight to the backend: the giving history,
 * the day-by-day counter history and the sign-in screen. setUp fixes the clock with clockAtNoon
 * and keeps the time zone it returns, then starts the backend and signs a user in. tearDown stops
 * the backend and puts that zone back as the default. The helpers add a catalogue practice by
 * title, wrap a posted practice as the SQPostPractice extra the info screens read, and lay out a
 * RecyclerView so its rows exist as child views. Each test posts through call, builds the screen,
 * and waits for the list or text that the backend's replies fill.
 */
package com.belmelia.universe.activity.mine;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.R;
import com.belmelia.universe.entity.SQPostPractice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.postId;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** The info screens of a practice and the sign-in of one practice, fed by what was posted. */
@RunWith(RobolectricTestRunner.class)
public class PracticeDetailsTest {
    private Backend backend;
    private Store.User user;
    /**
     * The time zone returned by clockAtNoon, restored as the default in tearDown so the fixed
     * clock does not reach other tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000005", "觉明");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Finds the catalogue entry whose title matches exactly and adds it for the user, returning
     * the reply of the add, which carries the new hpid. An AssertionError carrying the title is
     * thrown when no entry matches, so a renamed entry fails at once.
     */
    private JSONObject pabo(String title) throws Exception {
        JSONArray all = (JSONArray) call(backend, user, "/post/pabo/index-list");
        for (int i = 0; i < all.length(); i++) {
            if (title.equals(all.getJSONObject(i).getString("title"))) {
                return (JSONObject) call(backend, user, "/post/pabo/add", "post_id", all.getJSONObject(i).getLong("post_id"));
            }
        }
        throw new AssertionError(title);
    }

    /**
     * The posted JSON is parsed through fastjson into SQPostPractice, because the screens take
     * that entity as the extra and not raw JSON; fromPost is set to "practice" beside it.
     */
    private static Intent info(Class<?> screen, JSONObject practice) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("SQPostPractice", JSON.parseObject(practice.toString(), SQPostPractice.class))
                .putExtra("fromPost", "practice");
    }

    /**
     * Measuring and then laying the list out in a 1080 by 4000 box makes it create child views for
     * the rows, without which getChildAt would return null. The box is tall enough for the two
     * rows these tests read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void theGivingHistoryListsEachGiftNewestFirstWithTheCounts() throws Exception {
        JSONObject giving = pabo("布施");
        long hpid = giving.getLong("hpid");
        // Two gifts are posted in order: 20 first, then 35.5.
        call(backend, user, "/post/giving/add", "hpid", hpid, "description", "供斋", "amount", 20);
        call(backend, user, "/post/giving/add", "hpid", hpid, "description", "助印", "amount", 35.5);
        // The first entry of the type 30 personal list is the practice handed to the details
        // screen.
        JSONObject now = (JSONObject) ((JSONObject) call(backend, user, "/post/index/personal-list", "type", 30,
                "start_page", 0, "pages", 10)).getJSONArray("list").get(0);

        GivingDetailsActivity a = Robolectric.buildActivity(GivingDetailsActivity.class, info(GivingDetailsActivity.class, now)).setup().get();
        assertEquals(a.getString(R.string.practice_details_day, 56L), ((TextView) a.findViewById(R.id.practice_details_day)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recycler_list);
        // Both gifts are listed with the newest first, so the later 35.5 gift is child 0 and the
        // earlier one is child 1.
        waitFor("the giving history", () -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        assertEquals("助印", ((TextView) list.getChildAt(0).findViewById(R.id.release_type)).getText().toString());
        // The amount is shown as posted, 35.5, with no rounding.
        assertEquals("35.5", ((TextView) list.getChildAt(0).findViewById(R.id.release_total)).getText().toString());
        assertEquals("供斋", ((TextView) list.getChildAt(1).findViewById(R.id.release_type)).getText().toString());
    }

    @Test
    public void theCounterHistoryIsOneRowADayWithThatDaysSum() throws Exception {
        // Adding the practice found by postId returns the user's record with its hpid, which the
        // manual adds then target.
        JSONObject hp = (JSONObject) call(backend, user, "/post/device/add", "flag", 1, "sequence", 1,
                "post_id", postId(backend, user, 1, "六字大明咒"), "type", 1);
        // Both adds fall on the same fixed day, so the history has a single row: 100 + 8 = 108.
        call(backend, user, "/separate/device/manual-add", "hpid", hp.getLong("hpid"), "number", 100);
        call(backend, user, "/separate/device/manual-add", "hpid", hp.getLong("hpid"), "number", 8);

        PostDetailsActivity a = Robolectric.buildActivity(PostDetailsActivity.class,
                info(PostDetailsActivity.class, hp)).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        waitFor("the day history", () -> list.getAdapter().getItemCount() == 1);
        laidOut(list);
        assertEquals("108 遍", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void signInShowsTodaysCountAndIsRefusedWithoutOne() throws Exception {
        JSONObject hp = (JSONObject) call(backend, user, "/post/device/add", "flag", 1, "sequence", 2,
                "post_id", postId(backend, user, 1, "百字明"), "type", 1);
        // The hpid is passed as a String, the form the screen reads under postHpid.
        Intent sign = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("postHpid", String.valueOf(hp.getLong("hpid")));

        // With no count posted today, the screen toasts a refusal instead of showing data.
        Robolectric.buildActivity(SignInActivity.class, sign).setup();
        waitFor("the refusal", () -> "no practice today".equals(ShadowToast.getTextOfLatestToast()));

        call(backend, user, "/separate/device/manual-add", "hpid", hp.getLong("hpid"), "number", 21);
        // A fresh screen built after 21 is added shows the practice's title and today's 21 in the
        // sign_in_today format.
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class, sign).setup().get();
        TextView title = a.findViewById(R.id.sign_in_post_title);
        waitFor("the sign-in", () -> title.getText().length() > 0);
        assertEquals("百字明", title.getText().toString());
        assertEquals(a.getString(R.string.sign_in_today, 21L, "遍"), ((TextView) a.findViewById(R.id.sign_in_day_num)).getText().toString());
    }
}
