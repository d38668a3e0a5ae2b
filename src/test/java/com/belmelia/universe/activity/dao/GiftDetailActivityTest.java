/*
 * Exercises buying and giving course gift cards across GiftListActivity, GiftDetailActivity,
 * MyGiftListActivity and GivePresentActivity against the in-process backend. setUp signs in a
 * buyer. giftOfACourse seeds a lecturer's paid course with one card at 9.9 or 100 peas, and
 * openGift starts the detail screen with the gift and course ids as extras. Tests pick a quantity
 * and a payment method, confirm, and then check the backend's orders, gift_codes and pea balance.
 * Other cases cover a short pea balance, an Alipay payment, taps before the detail loads, inline
 * images in the card content, and sharing a bought code.
 */
package com.belmelia.universe.activity.dao;

import android.content.Intent;

import com.belmelia.universe.MineTestSupport;
import com.belmelia.universe.R;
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

/** Gift cards: chosen from the course's list, bought with peas (codes the buyer's list shows) or not, given. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {
    private Backend backend;
    private Store.User user;
    /**
     * One field holds whichever screen is current; tests destroy the previous screen themselves
     * before reassigning it, so tearDown only has to clean up the last one.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = signIn(backend, "13900000031", "学员");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** A lecturer's course (price 30) with gift card giftId (9.9, or 100 peas). */
    private JSONObject giftOfACourse(int giftId, String guruPhone) {
        Store.User guru = user(backend, guruPhone, "讲师");
        lecturer(backend, guru);
        JSONObject course = course(backend, guru, "经论课", 1, 30);
        // These prices drive every sum asserted below: 9.9 per card in money and 100 peas per
        // card.
        add(backend, "gifts", Json.obj("gift_id", giftId, "course_id", course.optString("id"), "name", "课程卡",
                "title", "经论课", "img_url", "", "price", 9.9, "peas_price", 100, "content", "赠送好友"));
        return course;
    }

    private GiftDetailActivity openGift(int giftId, JSONObject course) {
        // The detail screen receives both ids as string extras, GiftId and CourseId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class)
                .putExtra("GiftId", String.valueOf(giftId)).putExtra("CourseId", course.optString("id"));
        ActivityController<GiftDetailActivity> c = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
        controller = c;
        return c.get();
    }

    @Test
    public void buysTwoCardsWithPeasAndListsTheirCodes() {
        JSONObject course = giftOfACourse(77, "13900000032");
        // 500 peas covers two cards at 100 each; the assert further down expects 500 − 2 × 100 =
        // 300 left.
        peas(backend, user, 500);

        ActivityController<GiftListActivity> gifts = Robolectric.buildActivity(GiftListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GiftListActivity.class).putExtra("CourseId", course.optString("id"))).setup();
        controller = gifts;
        LRecyclerView cards = gifts.get().findViewById(R.id.gift_list);
        waitFor(() -> count(cards) == 1);
        clickRow(cards, 0);
        Intent intent = org.robolectric.Shadows.shadowOf(gifts.get()).getNextStartedActivity();
        // The list screen is destroyed before the detail screen is built, because the single
        // controller field can only track one for tearDown.
        gifts.pause().stop().destroy();
        ActivityController<GiftDetailActivity> c = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
        controller = c;
        GiftDetailActivity a = c.get();
        // A pea balance label reading 500 shows that the detail and the balance have loaded; taps
        // made before that are ignored, as tapsBeforeTheDetailArrivesAreIgnored checks.
        waitFor(() -> "500".contentEquals(((android.widget.TextView) a.findViewById(R.id.tv_pea2)).getText()));

        // tv2 picks a quantity of two, as the two codes and the 200-pea charge show.
        tap(a.findViewById(R.id.tv2));
        tap(a.findViewById(R.id.iv_select_pea));
        tap(a.findViewById(R.id.tv_cofirm_pay));
        waitFor(() -> rows(backend, "gift_codes").size() == 2);
        assertEquals(300, balance(backend, user));
        c.pause().stop().destroy();

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyGiftListActivity.class)
                .putExtra("CourseId", course.optString("id"));
        ActivityController<MyGiftListActivity> m = Robolectric.buildActivity(MyGiftListActivity.class, mine).setup();
        controller = m;
        LRecyclerView list = m.get().findViewById(R.id.give_list);
        waitFor(() -> count(list) == 2);
    }

    @Test
    public void shortBalanceHidesPeasAndAnUnpaidOrderIssuesNoCodes() {
        JSONObject course = giftOfACourse(78, "13900000033");
        // 150 peas cover one card (100) but not two (200).
        peas(backend, user, 150);

        GiftDetailActivity a = openGift(78, course);
        waitFor(() -> "150".contentEquals(((android.widget.TextView) a.findViewById(R.id.tv_pea2)).getText()));
        // Peas are chosen first and the quantity is raised afterwards, so the screen must hide the
        // pea option and offer a top-up once 200 peas would be needed.
        tap(a.findViewById(R.id.iv_select_pea));

        tap(a.findViewById(R.id.tv2));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.iv_select_pea).getVisibility());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.top_up).getVisibility());
        assertEquals("\uFFE519.80", ((android.widget.TextView) a.findViewById(R.id.tv_amount)).getText().toString());

        tap(a.findViewById(R.id.tv_cofirm_pay));
        waitFor(() -> rows(backend, "orders").size() == 1);
        assertEquals("gift", rows(backend, "orders").get(0).optString("kind"));
        // Status 0 is an order still unpaid; it issues no codes and leaves the pea balance at 150.
        assertEquals(0, rows(backend, "orders").get(0).optInt("status"));
        assertEquals(0, rows(backend, "gift_codes").size());
        assertEquals(150, balance(backend, user));
    }

    @Test
    public void buysFiftyCardsWithAlipayOnceTheBillingStandInIsPaid() {
        JSONObject course = giftOfACourse(79, "13900000035");

        GiftDetailActivity a = openGift(79, course);
        // No peas were seeded, so the balance shows 0 once loaded.
        waitFor(() -> "0".contentEquals(((android.widget.TextView) a.findViewById(R.id.tv_pea2)).getText()));
        tap(a.findViewById(R.id.tv50));
        // Pressing the add button after choosing 50 still leaves 50, as the next assert expects;
        // the amount is then 50 × 9.9 = 495.00.
        tap(a.findViewById(R.id.iv_add_num));
        assertEquals("50", ((android.widget.TextView) a.findViewById(R.id.tv_choosen_num)).getText().toString());
        tap(a.findViewById(R.id.iv_select_ali));
        assertEquals("\uFFE5495.00", ((android.widget.TextView) a.findViewById(R.id.tv_amount)).getText().toString());

        // Makes the next payment-SDK call report success, so confirming completes the order
        // without a real payment.
        com.alipay.sdk.app.PayTask.markNextPaymentPaid();
        tap(a.findViewById(R.id.tv_cofirm_pay));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.belmelia.universe.view.ExchangeSuccessDialog);
        assertEquals(1, rows(backend, "orders").get(0).optInt("status"));
        // Only codes owned by the buyer and tied to gift 79 are counted, so codes from elsewhere
        // cannot satisfy the 50.
        assertEquals(50, rows(backend, "gift_codes").stream().filter(x -> x.optLong("owner") == user.id
                && "79".equals(x.optString("gift_id"))).count());
        // Confirming the success dialog must lead to the buyer's card list.
        clickInDialog("确定");
        assertEquals(MyGiftListActivity.class.getName(), org.robolectric.Shadows.shadowOf(a)
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsBeforeTheDetailArrivesAreIgnored() {
        JSONObject course = giftOfACourse(81, "13900000036");
        // The detail request always fails, so the screen never gets gift data and shows the
        // network-error toast the next line waits for.
        backend.route("/course/index/gift-detail", r -> { throw new IllegalStateException(); });

        GiftDetailActivity a = openGift(81, course);
        waitFor(() -> a.getString(R.string.net_connection_erro).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.tv2));
        tap(a.findViewById(R.id.iv_select_ali));
        tap(a.findViewById(R.id.tv_cofirm_pay));
        // No order reaches the store: selecting and paying before the detail loads must do
        // nothing.
        assertEquals(0, rows(backend, "orders").size());
    }

    @Test
    public void eachImageOfTheContentShowsItsOwnPicture() throws Exception {
        JSONObject course = giftOfACourse(82, "13900000037");
        // Two images with distinct widths, 30 and 40, served by the backend so the content can
        // load them.
        backend.route("/a.png", r -> new Backend.Raw("image/png", MineTestSupport.png(30, 20)));
        backend.route("/b.png", r -> new Backend.Raw("image/png", MineTestSupport.png(40, 10)));
        Json.put(rows(backend, "gifts").get(0), "content",
                "<img src=\"" + backend.url() + "/a.png\"><img src=\"" + backend.url() + "/b.png\">");

        GiftDetailActivity a = openGift(82, course);
        android.widget.TextView content = a.findViewById(R.id.tv_gift_content);
        // Polls until image widths appear and 200 is not among them, then expects each image at
        // its own width, in source order.
        waitFor(() -> !MineTestSupport.imageWidths(content).isEmpty() && !MineTestSupport.imageWidths(content).contains(200));
        assertEquals(java.util.Arrays.asList(30, 40), MineTestSupport.imageWidths(content));
    }

    @Test
    public void givesABoughtCodeThroughTheShareStandIn() {
        JSONObject course = giftOfACourse(80, "13900000034");
        // A code already owned by the buyer with status 1, so the buyer's card list shows exactly
        // one row.
        add(backend, "gift_codes", Json.obj("exchange_id", "6", "exchange_code", "EF34GH", "gift_id", "80",
                "course_id", course.optString("id"), "owner", user.id, "status", "1", "exchange_name", ""));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyGiftListActivity.class)
                .putExtra("CourseId", course.optString("id"));
        ActivityController<MyGiftListActivity> m = Robolectric.buildActivity(MyGiftListActivity.class, mine).setup();
        controller = m;
        LRecyclerView list = m.get().findViewById(R.id.give_list);
        waitFor(() -> count(list) == 1);
        clickRow(list, 0);
        Intent give = org.robolectric.Shadows.shadowOf(m.get()).getNextStartedActivity();
        m.pause().stop().destroy();

        ActivityController<GivePresentActivity> g = Robolectric.buildActivity(GivePresentActivity.class, give).setup();
        controller = g;
        waitFor(() -> "EF34GH".contentEquals(((android.widget.TextView) g.get().findViewById(R.id.course_code)).getText()));
        // Recorded shares are cleared first, so the count of 1 below is this share alone.
        cn.sharesdk.framework.ShareSDK.clearSharedRecords();
        tap(g.get().findViewById(R.id.btn_give));
        // Give opens a popup window; the application's latest popup holds the share targets.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.popup_share_wechat));
        waitFor(() -> cn.sharesdk.framework.ShareSDK.getSharedRecords().size() == 1);
        // The shared link must carry the code's exchange_id, 6.
        assertEquals("https://home.example/listen/gift?exchange_id=6",
                cn.sharesdk.framework.ShareSDK.getSharedRecords().get(0).params.get("url"));
    }
}
