package com.belmelia.universe.activity.meditations;

import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.universe.R;
import com.belmelia.universe.entity.GroupBean;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.utils.SPObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: create a group from the draft kept under "launchGroupMemory"; the cover is uploaded first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MeditationLaunchActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = GroupsFixture.start();
    }

    @After
    public void tearDown() {
        GroupsFixture.stop(backend);
    }

    @Test
    public void launchesTheDraftedGroup() throws Exception {
        Store.User founder = GroupsFixture.user(backend, "13900000081", "Founder");
        GroupsFixture.signIn(founder);
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        MantraPostBean course = new MantraPostBean();
        course.setPost_id(7);
        course.setPost_title("Course seven");
        course.setRemark("times");
        course.setTask_target(100000);
        course.setTask_st(day(0));
        course.setTask_end(day(99));
        GroupBean draft = new GroupBean();
        draft.setGroup_name("Dawn circle");
        draft.setGroup_desc("We recite at dawn");
        draft.setInitiator("Founder");
        draft.setThumb(cover.getPath());
        ArrayList<MantraPostBean> posts = new ArrayList<>();
        posts.add(course);
        draft.setPosts(posts);
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "launchGroupMemory", draft);

        MeditationLaunchActivity a = Robolectric.buildActivity(MeditationLaunchActivity.class).setup().get();
        assertEquals("Dawn circle", ((TextView) a.findViewById(R.id.edit_group_name)).getText().toString());
        assertEquals("We recite at dawn", ((EditText) a.findViewById(R.id.edit_group_details)).getText().toString());

        a.findViewById(R.id.btn_launch_confirm).performClick();
        waitFor(a::isFinishing);
        JSONArray mine = ((JSONObject) call(backend, founder, "/group/index/index")).getJSONArray("items");
        assertEquals(1, mine.length());
        JSONObject g = mine.getJSONObject(0);
        assertEquals("Dawn circle", g.getString("group_name"));
        assertEquals(1, g.getInt("is_manager"));
        assertEquals(1, g.getInt("group_version"));
        assertTrue(g.getString("thumb").length() > 0);
        assertEquals("Course seven", g.getJSONArray("posts").getJSONObject(0).getString("post_title"));
        assertEquals(100000, g.getJSONArray("posts").getJSONObject(0).getLong("task_target"));
        GroupBean left = (GroupBean) SPObject.readObject(RuntimeEnvironment.getApplication(), "launchGroupMemory");
        assertNull(left.getGroup_name());
    }
}
