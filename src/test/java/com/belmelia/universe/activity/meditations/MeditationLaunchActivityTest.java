/*
 * Robolectric tests for the group creation screen and the two course-list screens it can open. The
 * main test picks a cover by answering the picker's result request itself. It enters the name and
 * initiator through input dialogs filled by type(), then opens the course list screen, chooses a
 * course, sets its target, end date and remark, and hands that screen's result back by hand. After
 * confirming, it reads the new group back from the backend. A shared helper makes the first
 * course-list request throw and checks that a later pull loads the list; it is run for both
 * course-list activities.
 */
package com.belmelia.universe.activity.meditations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.meditations.group.newchange.MeditationPostListNCActivity;
import com.belmelia.universe.entity.MantraPostBean;
import com.belmelia.universe.view.DoubleDatePickerDialog;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Store;

import static com.belmelia.universe.activity.meditations.GroupsFixture.call;
import static com.belmelia.universe.activity.meditations.GroupsFixture.day;
import static com.belmelia.universe.activity.meditations.GroupsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a group typed in through the screen's dialogs; the cover is uploaded first. */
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

    /** Types into the input dialog shown last and confirms it. */
    private static void type(String text) {
        // The dialog is looked up by type each time, so type() always acts on the input dialog the
        // previous click opened.
        MaterialDialog d = UiWait.dialog(MaterialDialog.class);
        ShadowLooper.idleMainLooper();   // the dialog's buttons are wired once it shows
        // The text must be in the field before the positive button is clicked, since that click
        // submits what the field holds.
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void launchesAGroupTypedThroughItsDialogs() throws Exception {
        Store.User founder = GroupsFixture.user(backend, "13900000081", "Founder");
        GroupsFixture.signIn(founder);
        // A small file is written into the app's files directory so that the crop path handed back
        // below names a file that really exists for the upload.
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        MeditationLaunchActivity a = Robolectric.buildActivity(MeditationLaunchActivity.class).setup().get();
        // The camera icon starts the picture picker for a result; Robolectric does not run that
        // picker, so the test answers the request with a LocalMedia whose cut path is the file.
        a.findViewById(R.id.iv_camera).performClick();
        LocalMedia media = new LocalMedia();
        media.setCutPath(cover.getPath());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The group name is entered through an input dialog opened by clicking the field, while
        // the details field is typed into directly.
        a.findViewById(R.id.edit_group_name).performClick();
        type("Dawn circle");
        ((EditText) a.findViewById(R.id.edit_group_details)).setText("We recite at dawn");
        // The initiator is set the same way, through the dialog its row opens.
        a.findViewById(R.id.group_launcher).performClick();
        type("Master Dawn");

        // the course: picked from the list, then its target, dates and remark in the setting dialog
        RecyclerView courses = a.findViewById(R.id.recycler_course);
        // The course area shows one row, whose add button opens the course picker.
        waitFor(() -> courses.getChildCount() == 1);
        courses.getChildAt(0).findViewById(R.id.iv_add_course).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker screen is built from the exact intent the launch screen sent, so it gets the
        // same extras and request.
        MeditationPostListNCActivity list = Robolectric.buildActivity(MeditationPostListNCActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        // The course title row appears only after the list request returns, so the test waits for
        // it before clicking.
        waitFor(() -> GroupsFixture.itemShowing(rows, "六字大明咒") != null);
        GroupsFixture.itemShowing(rows, "六字大明咒").performClick();
        // Saving the selection opens GroupCourseSettingDialog, where each picked course gets its
        // own row.
        UiWait.click(list.findViewById(R.id.tv_save));
        GroupCourseSettingDialog setting = UiWait.dialog(GroupCourseSettingDialog.class);
        RecyclerView settingRows = setting.findViewById(R.id.recycler_list);
        waitFor(() -> settingRows.getChildCount() == 1);
        View row = settingRows.getChildAt(0);
        row.findViewById(R.id.course_task).performClick();
        row.findViewById(R.id.task_total).performClick();
        // The target typed here, 100000, is read back from the stored group as task_target.
        type("100000");
        row.findViewById(R.id.task_date).performClick();
        DoubleDatePickerDialog dates = UiWait.dialog(DoubleDatePickerDialog.class);
        // The end date is set 99 days ahead of today, matching day(99), which the stored task_end
        // is later compared with.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 99);
        dates.getDatePickerEnd().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row.findViewById(R.id.task_remark).performClick();
        type("times");
        UiWait.click(setting.findViewById(R.id.tv_confirm));
        // The picker's result code and intent are delivered back to the launch screen under the
        // original request, since Robolectric does not route them itself.
        shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        a.findViewById(R.id.btn_launch_confirm).performClick();
        // The launch screen finishes once creation succeeds, so waiting for isFinishing marks the
        // point where the group exists on the backend.
        waitFor(a::isFinishing);
        JSONArray mine = ((JSONObject) call(backend, founder, "/group/index/index")).getJSONArray("items");
        assertEquals(1, mine.length());
        JSONObject g = mine.getJSONObject(0);
        assertEquals("Dawn circle", g.getString("group_name"));
        assertEquals("Master Dawn", g.getString("initiator"));
        // The founder is recorded as the group's manager, and the new group has version 1.
        assertEquals(1, g.getInt("is_manager"));
        assertEquals(1, g.getInt("group_version"));
        // A non-empty thumb shows that the cover upload happened and its result was stored with
        // the group.
        assertTrue(g.getString("thumb").length() > 0);
        assertEquals("六字大明咒", g.getJSONArray("posts").getJSONObject(0).getString("post_title"));
        assertEquals(100000, g.getJSONArray("posts").getJSONObject(0).getLong("task_target"));
        assertEquals(day(99), g.getJSONArray("posts").getJSONObject(0).getString("task_end"));
    }

    /** A course list whose first request fails loads on the user's next pull. */
    private void loadsOnThePullAfterAFailure(Class<? extends Activity> screen) throws Exception {
        GroupsFixture.signIn(GroupsFixture.user(backend, "13900000082", "Founder"));
        AtomicInteger calls = new AtomicInteger();
        // The real handler is kept; the replacement throws only on the first call and passes every
        // later call through to it.
        Backend.Handler list = backend.handler("/post/index/index-list");
        backend.route("/post/index/index-list", r -> {
            if (calls.incrementAndGet() == 1) throw new IllegalStateException("server down");
            return list.handle(r);
        });
        // Both screens get an empty selectedCourse list in their intent, so nothing is
        // preselected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putParcelableArrayListExtra("selectedCourse", new ArrayList<MantraPostBean>());
        LRecyclerView rows = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.recycler_list);
        // The test waits until the failing request has been made, then lets the failure handling
        // settle before the user's pull.
        waitFor(() -> calls.get() == 1);
        GroupsFixture.settle(300);
        // refresh() stands in for the pull gesture and sends the second request, which now reaches
        // the real handler.
        rows.refresh();
        waitFor(() -> GroupsFixture.itemShowing(rows, "六字大明咒") != null);
    }

    @Test
    public void theCourseListLoadsOnThePullAfterAFailedRequest() throws Exception {
        loadsOnThePullAfterAFailure(MeditationPostListNCActivity.class);
    }

    @Test
    public void theOldGroupsCourseListLoadsOnThePullAfterAFailedRequest() throws Exception {
        loadsOnThePullAfterAFailure(MeditationPostListActivity.class);
    }
}
