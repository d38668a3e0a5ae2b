package com.belmelia.universe.activity.shop;

import static com.belmelia.universe.MineTestSupport.clickInLatestDialog;
import static com.belmelia.universe.MineTestSupport.latestDialogText;
import static com.belmelia.universe.MineTestSupport.peas;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belmelia.universe.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** Buying goods with peas: paid when the balance covers the price, refused when it falls short. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {
    private Backend backend;
    private Store.User me;

    @Before
    public void setUp() {
        backend = Backend.start();
        me = signIn(backend, "13900000031", "慧远", "0");
        synchronized (backend.store.table("courses")) {
            backend.store.table("courses").add(Json.obj("id", 501, "title", "心经讲解", "content", "<p>二十讲</p>",
                    "course_isfree", 1, "goods_id", "77", "goods_price", "12", "category", 2, "add_time", 1));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private GoodDetailActivity open() throws Exception {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), GoodDetailActivity.class).putExtra("goodId", 77);
        GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class, i).setup().get();
        TextView pay = a.findViewById(R.id.tv_pay);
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
        assertEquals(8, backend.store.table("peas").get(0).optInt("balance"));
    }

    @Test
    public void purchaseIsRefusedWhenPeasFallShort() throws Exception {
        peas(backend, me, 5);
        GoodDetailActivity a = open();
        a.findViewById(R.id.tv_pay).performClick();
        settle();
        assertTrue(latestDialogText().contains("豌豆不足"));
        assertEquals(0, backend.store.table("purchases").size());
        assertEquals(5, backend.store.table("peas").get(0).optInt("balance"));
    }
}
