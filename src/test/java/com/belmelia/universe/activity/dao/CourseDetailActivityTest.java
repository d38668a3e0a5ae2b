/*
 * Opens the course detail screen for courses seeded on a per-test Backend, plays the user's taps
 * through it, and then checks both the screen and the rows the Backend stored. Each test seeds a
 * lecturer and one course and opens it through open(), which waits for the catalogue fragment. It
 * then joins, pays, tops up, shares or evaluates. The two top-up tests share topUpWithAlipay, and
 * whether PayTask.markNextPaymentPaid is called before it decides if the Alipay payment succeeds
 * or fails.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.belmelia.universe.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static com.belmelia.universe.activity.dao.CoursesFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course detail: joining a join-only course, paying a paid one with peas, topping up. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
    private Backend backend;
    /**
     * user is the signed-in student; guru is the lecturer who owns every course seeded here.
     */
    private Store.User user;
    private Store.User guru;
    private ActivityController<CourseDetailActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000001", "学员");
        guru = user(backend, "13900000002", "讲师");
        lecturer(backend, guru);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    private CourseDetailActivity open(JSONObject course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("CourseId", course.optString("id"));
        controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        CourseDetailActivity a = controller.get();
        // Returns only once getCatalogueFragment is non-null, the point every test starts from.
        waitFor(() -> a.getCatalogueFragment() != null);
        return a;
    }

    @Test
    public void joinOnlyCourseIsJoinedPendingTheLecturer() {
        // paid = 0 makes the course join-only: the join button shows and the pay bar is hidden.
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        CourseDetailActivity a = open(course);
        TextView join = a.findViewById(R.id.tv_join);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_pay).getVisibility());

        tap(join);
        clickInDialog("加入");
        // The join is not final: the label turns to the pending text, and the stored join row has
        // status 0, not the 1 used for accepted joins elsewhere.
        waitFor(() -> "待审核中".contentEquals(join.getText()));

        JSONObject row = rows(backend, "joins").get(0);
        assertEquals(user.id, row.optLong("user_id"));
        assertEquals(0, row.optInt("status"));
    }

    @Test
    public void paidCourseIsPaidWithPeasWhenTheBalanceCoversIt() {
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        // A balance of 50 against a price of 30 is enough, so the confirm dialog pays directly and
        // 50 - 30 leaves 20 in the store.
        peas(backend, user, 50);
        CourseDetailActivity a = open(course);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pay).getVisibility());
        assertEquals("50", ((TextView) a.findViewById(R.id.tv_remant)).getText().toString());

        tap(a.findViewById(R.id.tv_pay));
        clickInDialog("确认");
        // The pay bar hides once the course is bought.
        waitFor(() -> a.findViewById(R.id.ll_pay).getVisibility() == View.GONE);

        assertEquals(20, balance(backend, user));
        assertEquals(1, rows(backend, "purchases").size());
    }

    /** Opens the top-up sheet from the pay bar and pays the first amount (600 peas) with Alipay. */
    private void topUpWithAlipay(CourseDetailActivity a) {
        tap(a.findViewById(R.id.tv_pay));
        // With a short balance, the pay tap shows the 豌豆不足 dialog, whose 充值 button leads to the
        // top-up sheet.
        assertTrue(dialogText().contains("豌豆不足"));
        clickInDialog("充值");
        // The fragment is added by a transaction and its dialog is made later, so both are awaited
        // before the Alipay views are looked up.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("topUpFragment") != null);
        DialogFragment topUp = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("topUpFragment");
        waitFor(() -> topUp.getDialog() != null);
        tap(topUp.getDialog().findViewById(R.id.iv_select_ali));
        tap(topUp.getDialog().findViewById(R.id.tv_topup));
    }

    @Test
    public void shortBalanceOffersTopUpAndAnUnpaidTopUpCreditsNothing() {
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        // 10 peas against a price of 30 forces the top-up path.
        peas(backend, user, 10);
        CourseDetailActivity a = open(course);

        topUpWithAlipay(a);
        waitFor(() -> dialogText().contains("充值失败"));

        // The order exists but stays at status 0, and neither the balance nor the purchases
        // change.
        JSONObject order = rows(backend, "orders").get(0);
        assertEquals("top-up", order.optString("kind"));
        assertEquals(0, order.optInt("status"));
        assertEquals(10, balance(backend, user));
        assertEquals(0, rows(backend, "purchases").size());
    }

    @Test
    public void paidTopUpIsCreditedOnThePaymentNotice() {
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        peas(backend, user, 10);
        CourseDetailActivity a = open(course);

        // This must come before the top-up so that the next Alipay payment reports as paid.
        PayTask.markNextPaymentPaid();
        topUpWithAlipay(a);
        waitFor(() -> dialogText().contains("充值成功"));
        // The 10 held plus the 600 of the first amount gives 610, both on screen and in the store.
        waitFor(() -> "610".contentEquals(((TextView) a.findViewById(R.id.tv_remant)).getText()));
        assertEquals(610, balance(backend, user));
    }

    @Test
    public void sharesTheCoursePageThroughTheShareStandIn() {
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        CourseDetailActivity a = open(course);
        // The records are cleared first, so only the share from this test is counted.
        ShareSDK.clearSharedRecords();
        tap(a.findViewById(R.id.toolbar_share));
        // The share menu is a popup window, fetched as the latest one the application has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.popup_share_wechat));
        waitFor(() -> ShareSDK.getSharedRecords().size() == 1);
        ShareSDK.Record shared = ShareSDK.getSharedRecords().get(0);
        assertEquals("入门课", shared.params.get("title"));
        // The shared url must end with this course's id as its course_id parameter.
        assertTrue(String.valueOf(shared.params.get("url")).endsWith("course_id=" + course.optString("id")));
    }

    @Test
    public void joinedStudentEvaluatesTheCourseFromTheEvaluateTab() {
        JSONObject course = course(backend, guru, "入门课", 0, 0);
        // Seeds an accepted join (status 1), so the user opens the course as a joined student.
        add(backend, "joins", Json.obj("id", 1, "course_id", course.optLong("id"), "user_id", user.id, "status", 1));
        CourseDetailActivity a = open(course);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
        // The pager is set to page index 3, the evaluate tab; its button is awaited because it
        // shows only once that page is ready.
        waitFor(() -> a.findViewById(R.id.btn_leave_msg).getVisibility() == View.VISIBLE);

        tap(a.findViewById(R.id.btn_leave_msg));
        typeInDialog("讲得清楚");
        clickInDialog("提交");
        waitFor(() -> rows(backend, "evaluations").size() == 1);
        assertEquals("讲得清楚", rows(backend, "evaluations").get(0).optString("content"));
        // Level 5 is stored even though the test enters only text in the dialog.
        assertEquals(5, rows(backend, "evaluations").get(0).optInt("level"));
        // After one evaluation the button goes away.
        waitFor(() -> a.findViewById(R.id.btn_leave_msg).getVisibility() == View.GONE);
    }
}
