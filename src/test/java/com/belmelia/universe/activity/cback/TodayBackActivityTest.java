/*
 * Tests the day's dedication screen and the diary page it opens. The first test logs a recite
 * practice through the backend, sends the first dedication offered with typed words, then follows
 * the started intent's SQPostCback into PersonPracticeActivity and checks the stored dedication
 * against it. The second expands a dedication row's ExpandableLayout and checks that the offset it
 * reports equals the height its words take once laid out.
 */
package com.belmelia.universe.activity.cback;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.adapter.PostCbackItemAdapter;
import com.belmelia.universe.entity.SQPostCback;
import com.belmelia.universe.view.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.PracticeTestSupport.call;
import static com.belmelia.universe.PracticeTestSupport.clockAtNoon;
import static com.belmelia.universe.PracticeTestSupport.signIn;
import static com.belmelia.universe.PracticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Today's dedication (TodayBackActivity) and its diary page (PersonPracticeActivity). */
@RunWith(RobolectricTestRunner.class)
public class TodayBackActivityTest {
    private Backend backend;
    private Store.User user;
    /**
     * The zone clockAtNoon returns, set back as the default in tearDown so later tests run under
     * it.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = clockAtNoon();
        backend = Backend.start();
        user = signIn(backend, "13900000003", "善慧");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void theChosenDedicationIsSentWithTheWordsAndShownOnTheDiaryPage() throws Exception {
        // a recite practice done today shows on the diary page
        JSONObject recite = (JSONObject) call(backend, user, "/post/device/add", "flag", 0, "sequence", 0,
                "post_id", com.belmelia.universe.PracticeTestSupport.postId(backend, user, 2, "心经"), "type", 2);
        // Logs 7 against the hpid the add reply returned, so the diary page's recite list has
        // exactly one entry.
        call(backend, user, "/separate/device/manual-add", "hpid", recite.getLong("hpid"), "number", 7);

        TodayBackActivity a = Robolectric.buildActivity(TodayBackActivity.class).setup().get();
        // The title is the signed-in user's fahao followed by the post_cbak_somneone string.
        assertEquals("善慧" + a.getString(R.string.post_cbak_somneone), ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView answers = a.findViewById(R.id.recycler_list);
        // At least three dedications must load before the first choice's title is read, so it is a
        // loaded value.
        waitFor("the dedications", () -> answers.getAdapter().getItemCount() >= 3);
        String first = ((TextView) a.findViewById(R.id.post_cback_choice_title)).getText().toString();

        ((EditText) a.findViewById(R.id.post_cback_edit_content)).setText("愿众生离苦得乐");
        a.findViewById(R.id.post_cback_btn).performClick();
        waitFor("the diary page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent diary = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonPracticeActivity.class.getName(), diary.getComponent().getClassName());
        // The dedication travels as a Parcelable under sqPostCback; its anslid must equal the
        // ansid of the first stored practice.dedications row, and its title the choice shown
        // first.
        SQPostCback sent = diary.getParcelableExtra("sqPostCback");
        assertEquals(first, sent.getTitle());
        JSONObject stored = backend.store.table("practice.dedications").get(0);
        assertEquals(sent.getAnslid(), stored.getLong("ansid"));
        assertEquals("愿众生离苦得乐", stored.getString("words"));

        // Built from the intent the first screen started, so the diary page reads the same
        // SQPostCback.
        PersonPracticeActivity p = Robolectric.buildActivity(PersonPracticeActivity.class, diary).setup().get();
        assertEquals(sent.getTitle(), ((TextView) p.findViewById(R.id.post_preview_cback_title)).getText().toString());
        assertEquals("愿众生离苦得乐", ((TextView) p.findViewById(R.id.post_preview_cback_input)).getText().toString());
        RecyclerView recited = p.findViewById(R.id.recycler_list_recite);
        waitFor("the recite list", () -> recited.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aDedicationOpenedTheFirstTimeReportsTheHeightItsWordsAdd() throws Exception {
        // visible() attaches the window so rows are laid out and real heights exist.
        TodayBackActivity a = Robolectric.buildActivity(TodayBackActivity.class).setup().visible().get();
        RecyclerView answers = a.findViewById(R.id.recycler_list);
        waitFor("the dedications", () -> answers.findViewHolderForAdapterPosition(1) != null);
        PostCbackItemAdapter.ViewHolder row = (PostCbackItemAdapter.ViewHolder) answers.findViewHolderForAdapterPosition(1);
        // A one-element array lets the anonymous listener write the value; -1 shows if it was
        // never called.
        float[] offset = {-1};
        row.expandableLayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
            @Override
            public void onToggle(ExpandableLayout view, View layout, boolean isExpanded) {
            }

            @Override
            public void onExpandOffset(ExpandableLayout view, View layout, float added, boolean isExpanded) {
                offset[0] = added;
            }
        });

        // The row's words were never laid out before, so setExpanded measures them itself; the
        // offset it reports must equal the height they take after layout.
        row.titleLl.performClick();
        waitFor("the opened words", () -> row.content.getHeight() > 0);
        assertEquals(row.content.getHeight(), offset[0], 0f);
    }
}
