/*
 * Creates a post through UploadBehaviourActivity against an in-process backend with a user signed
 * in. The helper chooses a topic in the picker dialog, then taps the grid's add tile. It answers
 * the gallery request with temporary files packed as a PictureSelector result. Each test then
 * presses send and waits for the dynamics table, checking the stored title, author, topic id and
 * picture URLs. The second test makes the first add-dynamic call fail, to check that sending again
 * still carries the uploaded picture.
 */
package com.belmelia.universe.activity.fellows;

import static com.belmelia.universe.MineTestSupport.find;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Store;

/** A new post: a topic, two pictures from the gallery and a text; the pictures are uploaded, then add-dynamic. */
@RunWith(RobolectricTestRunner.class)
public class UploadBehaviourActivityTest {
    private Backend backend;
    private Store.User me;

    @Before
    public void setUp() {
        backend = Backend.start();
        me = signIn(backend, "13900000051", "慧远", "0");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Picks the topic 共修打卡, then n pictures from the gallery the add tile opens. */
    private static RecyclerView chooseTopicAndPictures(UploadBehaviourActivity a, int n) throws Exception {
        a.findViewById(R.id.tv_chosen_label).performClick();
        settle();
        DialogFragment labels = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("chosenLabelFragment");
        waitFor("the topics", () -> find(labels.getView(), "共修打卡") != null);
        find(labels.getView(), "共修打卡").performClick();
        settle();

        RecyclerView grid = a.findViewById(R.id.recy);
        // measure(0, 0) uses unspecified specs; the 480 by 200 layout then creates view holders so
        // findViewHolderForAdapterPosition finds position 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 200);
        // Position 0 holds the add tile while no picture has been chosen.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_drag).performClick();
        // Robolectric records the gallery's startActivityForResult; its intent is answered below.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pic", ".png");
            // The last byte is the index, so every file's content differs.
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            LocalMedia m = new LocalMedia();
            m.setRealPath(f.getAbsolutePath());
            m.setPath(f.getAbsolutePath());
            picked.add(m);
        }
        // Delivers RESULT_OK with the picked list packed the way PictureSelector reads it back, as
        // if the gallery had returned.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        return grid;
    }

    @Test
    public void postsATextWithTopicAndPictures() throws Exception {
        UploadBehaviourActivity a = Robolectric.buildActivity(UploadBehaviourActivity.class).setup().get();
        RecyclerView grid = chooseTopicAndPictures(a, 2);
        assertEquals("共修打卡", ((TextView) a.findViewById(R.id.tv_chosen_label)).getText().toString());
        // 3 = the two pictures plus the add tile.
        assertEquals(3, grid.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.edit_content)).setText("今日随喜");
        a.findViewById(R.id.btn_launch_confirm).performClick();
        List<JSONObject> posts = backend.store.table("dynamics");
        waitFor("the post stored", () -> posts.size() == 1);
        JSONObject post = posts.get(0);
        assertEquals("今日随喜", post.optString("title"));
        assertEquals(me.id, post.optLong("uid"));
        // Compares the post's label_id with the id of the label carrying the chosen title; nothing
        // is checked if no label has that title.
        for (JSONObject l : backend.store.table("labels")) {
            if ("共修打卡".equals(l.optString("label_title"))) assertEquals(l.optString("label_id"), post.optString("label_id"));
        }
        // img_url is a comma-joined list: two pictures give two entries, and the second must start
        // with the backend's URL, so it was uploaded rather than sent as a local path.
        String[] urls = post.optString("img_url").split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[1], urls[1].startsWith(backend.url()));
    }

    @Test
    public void aPostRefusedOnceIsSentAgainWithItsPicture() throws Exception {
        Backend.Handler add = backend.handler("/circle/index/add-dynamic");
        int[] calls = {0};
        // The first call fails with a 500; every later call is passed to the real handler.
        backend.route("/circle/index/add-dynamic", r -> {
            if (calls[0]++ == 0) throw new Fail(500, "busy");
            return add.handle(r);
        });
        UploadBehaviourActivity a = Robolectric.buildActivity(UploadBehaviourActivity.class).setup().get();
        chooseTopicAndPictures(a, 1);

        ((EditText) a.findViewById(R.id.edit_content)).setText("今日随喜");
        a.findViewById(R.id.btn_launch_confirm).performClick();
        waitFor("the refused post", () -> calls[0] == 1);
        // After the refused request arrives, settle lets its failure reach the screen before send
        // is pressed again.
        settle();
        a.findViewById(R.id.btn_launch_confirm).performClick();
        List<JSONObject> posts = backend.store.table("dynamics");
        waitFor("the post stored", () -> posts.size() == 1);
        // The retried post still carries an uploaded picture URL starting with the backend's
        // address.
        assertTrue(posts.get(0).optString("img_url"), posts.get(0).optString("img_url").startsWith(backend.url()));
    }
}
