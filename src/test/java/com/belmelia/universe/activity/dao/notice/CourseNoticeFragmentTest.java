/*
 * Tests the notice tab of the course detail screen and the notice screen it opens. openNotices
 * seeds one notice on a new course of the given lecturer and opens CourseDetailActivity. It then
 * waits for the catalogue fragment, switches the pager to tab 2 and waits for the notice row. A
 * student who opens the notice sees its content and no delete button, and a read record for that
 * user appears in notice_reads. When the lecturer deletes the notice, it leaves the store, the
 * notice screen finishes and the list empties; another test recreates the course screen.
 */
package com.belmelia.universe.activity.dao.notice;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmelia.universe.R;
import com.belmelia.universe.UiWait;
import com.belmelia.universe.activity.dao.CourseDetailActivity;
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

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Course notices: the notice tab lists them; opening one shows it and marks it read; the lecturer deletes his. */
@RunWith(RobolectricTestRunner.class)
public class CourseNoticeFragmentTest {
    private Backend backend;
    private ActivityController<?> detail;
    /**
     * The notice screen is opened after the course screen, so tearDown destroys it first.
     */
    private ActivityController<?> info;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        if (info != null) info.pause().stop().destroy();
        if (detail != null) detail.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Returns null until the notice fragment exists and has a view, which the waits poll on.
     */
    private static LRecyclerView noticeList(CourseDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseNoticeFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.meditation_group_notice_recycler);
            }
        }
        return null;
    }

    /** A new course of guru's with one notice, its detail screen open on the notice tab once the notice is listed. */
    private ActivityController<CourseDetailActivity> openNotices(Store.User guru) {
        lecturer(backend, guru);
        // Callers sign in before this; when the lecturer is the signed-in user, the notice screen
        // offers delete.
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        add(backend, "notices", Json.obj("id", 300, "course_id", course.optLong("id"), "title", "开课通知",
                "content", "周日开课", "img_url", "", "audio_url", "", "is_top", 0, "add_time", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("CourseId", course.optString("id"));
        ActivityController<CourseDetailActivity> d = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        detail = d;
        // The catalogue fragment appearing shows that the pager's fragments are set up before the
        // pager is switched to tab 2, the notice tab.
        waitFor(() -> d.get().getCatalogueFragment() != null);
        ((ViewPager) d.get().findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> noticeList(d.get()) != null && count(noticeList(d.get())) == 1);
        return d;
    }

    @Test
    public void studentOpensANoticeWhichIsThenRead() {
        Store.User user = signIn(backend, "13900000101", "学员");
        CourseDetailActivity a = openNotices(user(backend, "13900000102", "讲师")).get();

        clickRow(noticeList(a), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseNoticeInfoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CourseNoticeInfoActivity> i = Robolectric.buildActivity(CourseNoticeInfoActivity.class, next).setup();
        info = i;
        assertEquals("周日开课", ((TextView) i.get().findViewById(R.id.notice_content)).getText().toString());
        // A student gets no delete button on the notice.
        assertEquals(android.view.View.GONE, i.get().findViewById(R.id.iv_notice_delete).getVisibility());
        // Opening the notice records the read asynchronously, so the test waits on the store
        // before checking whose read it is.
        waitFor(() -> rows(backend, "notice_reads").size() == 1);
        assertEquals(user.id, rows(backend, "notice_reads").get(0).optLong("user_id"));
    }

    @Test
    public void aRecreatedCourseScreenShowsItsNoticesAgain() {
        signIn(backend, "13900000104", "学员");
        ActivityController<CourseDetailActivity> d = openNotices(user(backend, "13900000105", "讲师"));

        d.recreate();
        waitFor(() -> noticeList(d.get()) != null && count(noticeList(d.get())) == 1);
    }

    @Test
    public void lecturerDeletesHisNotice() {
        CourseDetailActivity a = openNotices(signIn(backend, "13900000103", "讲师")).get();

        clickRow(noticeList(a), 0);
        ActivityController<CourseNoticeInfoActivity> i = Robolectric.buildActivity(CourseNoticeInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        info = i;
        tap(i.get().findViewById(R.id.iv_notice_delete));
        // Lets pending UI work run before the dialog is searched for its confirm button.
        UiWait.settle();
        clickInDialog(i.get().getString(R.string.confirm_true));
        waitFor(() -> rows(backend, "notices").isEmpty() && i.get().isFinishing());
        // After the notice screen finishes, the list on the course screen must drop the deleted
        // notice.
        waitFor(() -> count(noticeList(a)) == 0);
    }
}
