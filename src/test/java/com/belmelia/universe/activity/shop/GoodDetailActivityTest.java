/*
 * Tests buying a priced course with the peas balance, starting from the shop tab of MainActivity
 * against a Backend started per test. setUp signs in, writes the token and privacy flag to private
 * preferences, and adds one course row priced 12. open finds that course on the shop tab, taps its
 * thumbnail and builds GoodDetailActivity from the intent that tap started. Each test seeds a
 * balance with peas and checks the purchases and peas tables: 20 covers the price, 5 does not, and
 * 5 plus a top-up does.
 */
package com.belmelia.universe.activity.shop;

import static com.belmelia.universe.MineTestSupport.clickInLatestDialog;
import static com.belmelia.universe.MineTestSupport.find;
import static com.belmelia.universe.MineTestSupport.latestDialogText;
import static com.belmelia.universe.MineTestSupport.peas;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.alipay.sdk.app.PayTask;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.MainActivity;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** Buying a good the shop tab lists with peas: paid when the balance covers the price, refused when it falls short, bought after a paid top-up. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {
    private Backend backend;
    private Store.User me;
    private ActivityController<MainActivity> main;
    private ActivityController<GoodDetailActivity> screen;

    @Before
    public void setUp() {
        backend = Backend.start();
        me = signIn(backend, "13900000031", "慧远", "0");
        // Stores the user's token and a true AgreePrivacy flag in the app's private preferences
        // before any screen starts.
        SPPrivateUtils.put(ApplicationProvider.getApplicationContext(), "accessToken", me.token);
        SPPrivateUtils.put(ApplicationProvider.getApplicationContext(), "AgreePrivacy", true);
        synchronized (backend.store.table("courses")) {
            // The course carries goods_id 77 and price 12, which the pay button must show before
            // open returns.
            backend.store.table("courses").add(Json.obj("id", 501, "title", "心经讲解", "content", "<p>二十讲</p>",
                    "course_isfree", 1, "goods_id", "77", "goods_price", "12", "category", 2, "add_time", 1, "link_url", "https://web.example/goods/77"));
        }
    }

    @After
    public void tearDown() {
        // the screen's bus subscriptions end with it (the bus outlives the test)
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        backend.stop();
    }

    /** The good as the shop tab of the main screen lists it, opened there. */
    private GoodDetailActivity open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // the shop tab answers a single tap through its gesture detector, which calls this
        main.get().setChooseItem(2);
        View root = main.get().getWindow().getDecorView();
        // The shop shows its goods only after the tab is chosen, so the title is polled for; its
        // parent row holds the thumbnail that opens the good.
        waitFor("the shop's goods", () -> find(root, "心经讲解") != null);
        ((View) find(root, "心经讲解").getParent()).findViewById(R.id.iv_course_thumb).performClick();
        // The tap only records the started intent, so the detail screen is built from it by hand.
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(GoodDetailActivity.class, i).setup();
        GoodDetailActivity a = screen.get();
        TextView pay = a.findViewById(R.id.tv_pay);
        // open returns only once the price 12 is on the pay button, so no test taps before the
        // good has loaded.
        waitFor("the goods", () -> pay.getText().toString().contains("12"));
        return a;
    }

    @Test
    public void buysWithPeasWhenTheBalanceCoversThePrice() throws Exception {
        peas(backend, me, 20);
        GoodDetailActivity a = open();
        a.findViewById(R.id.tv_pay).performClick();
        clickInLatestDialog("确认");
        waitFor("the purchase", () -> backend.store.table("purchases").size() == 1);
        // 20 peas less the price of 12 leaves a balance of 8.
        assertEquals(8, backend.store.table("peas").get(0).optInt("balance"));
    }

    @Test
    public void purchaseIsRefusedWhenPeasFallShort() throws Exception {
        peas(backend, me, 5);
        GoodDetailActivity a = open();
        a.findViewById(R.id.tv_pay).performClick();
        settle();
        // 5 is below 12, so a dialog about too few peas appears instead of a purchase, and neither
        // table changes.
        assertTrue(latestDialogText().contains("豌豆不足"));
        assertEquals(0, backend.store.table("purchases").size());
        assertEquals(5, backend.store.table("peas").get(0).optInt("balance"));
    }

    @Test
    public void shortBalanceTopsUpThroughBillingThenBuys() throws Exception {
        peas(backend, me, 5);
        GoodDetailActivity a = open();
        a.findViewById(R.id.tv_pay).performClick();
        settle();
        // The short-balance dialog offers a top-up, which opens the sheet under the tag
        // topUpFragment.
        clickInLatestDialog("充值");
        waitFor("the top-up sheet", () -> a.getSupportFragmentManager().findFragmentByTag("topUpFragment") != null);
        DialogFragment topUp = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("topUpFragment");
        waitFor("the sheet shown", () -> topUp.getDialog() != null);
        // Called before the payment method is chosen and top up is tapped, so the payment the
        // sheet starts comes back as paid and the success dialog follows.
        PayTask.markNextPaymentPaid();
        settle();
        topUp.getDialog().findViewById(R.id.iv_select_ali).performClick();
        settle();
        topUp.getDialog().findViewById(R.id.tv_topup).performClick();
        waitFor("the payment result", () -> latestDialogText().contains("充值成功"));
        TextView balance = a.findViewById(R.id.tv_remant);
        // The balance shown goes from 5 to 605, a top-up of 600, which then covers the 12 of the
        // purchase below.
        waitFor("the new balance shown", () -> "605".contentEquals(balance.getText()));

        settle();
        a.findViewById(R.id.tv_pay).performClick();
        clickInLatestDialog("确认");
        waitFor("the purchase", () -> backend.store.table("purchases").size() == 1);
    }
}
