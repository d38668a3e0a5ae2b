/*
 * Robolectric tests walk the shop flow against a local Backend seeded with two category 2 courses,
 * of which only the second is marked is_recommend. The shop screen must list both goods and hand
 * off to the search screen, where the recommend area shows only the recommended course. A keyword
 * search then narrows the list to one row, whose click opens the goods detail with its goods_id.
 * goods() reads item counts through the LRecyclerViewAdapter wrapper.
 */
package com.belmelia.universe.activity.shop;

import static com.belmelia.universe.MineTestSupport.find;
import static com.belmelia.universe.MineTestSupport.settle;
import static com.belmelia.universe.MineTestSupport.signIn;
import static com.belmelia.universe.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;
import stubs.backend.Json;

/** The shop: all goods on the shop screen, then the search screen's recommendations and a keyword search. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        signIn(backend, "13900000061", "慧远", "0");
        // Rows are added under the table's lock; goods_id is stored as a string, while the detail
        // test reads it back as an int extra.
        synchronized (backend.store.table("courses")) {
            backend.store.table("courses").add(Json.obj("id", 601, "title", "心经讲解", "goods_id", "81", "goods_price", "12",
                    "category", 2, "add_time", 1));
            backend.store.table("courses").add(Json.obj("id", 602, "title", "金刚经讲解", "goods_id", "82", "goods_price", "20",
                    "category", 2, "add_time", 2, "is_recommend", 1));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void findsGoodsByKeywordAndOpensOne() throws Exception {
        ShopFoundActivity shop = Robolectric.buildActivity(ShopFoundActivity.class).setup().get();
        waitFor("all goods", () -> goods(shop.findViewById(R.id.recycler_list)) == 2);
        shop.findViewById(R.id.search_view).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(SearchShopActivity.class.getName(), next.getComponent().getClassName());

        SearchShopActivity a = Robolectric.buildActivity(SearchShopActivity.class, next).setup().get();
        View recommended = a.findViewById(R.id.fl_recommend);
        // The recommend area must show the recommended course and must not show the other one.
        waitFor("the recommended goods", () -> find(recommended, "金刚经讲解") != null && find(recommended, "心经讲解") == null);

        ((EditText) a.findViewById(R.id.search_toolbar_edit)).setText("心经");
        // Clicking the toolbar submits the typed keyword, which only one course title contains.
        a.findViewById(R.id.search_toolbar).performClick();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        waitFor("the search result", () -> goods(list) == 1);
        // Laying the list out binds its rows, so find can locate the title view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = find(list, "心经讲解");
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        settle();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The string goods_id 81 must arrive as the int extra goodId; the default 0 would mean the
        // extra is missing.
        assertEquals(81, detail.getIntExtra("goodId", 0));
    }

    @Test
    public void theRecommendHeaderListsTheRecommendedGoods() throws Exception {
        ShopFoundActivity shop = Robolectric.buildActivity(ShopFoundActivity.class).setup().get();
        waitFor("all goods", () -> goods(shop.findViewById(R.id.recycler_list)) == 2);
        // The recommend header must filter the shop list down to the one is_recommend course.
        shop.findViewById(R.id.tv_recommend).performClick();
        waitFor("the recommended goods", () -> goods(shop.findViewById(R.id.recycler_list)) == 1
                && find(shop.findViewById(R.id.recycler_list), "金刚经讲解") != null);
    }

    /**
     * Counts only the inner adapter's items, leaving out the wrapper's headers and footers. It
     * returns -1 while no adapter is set, a value no awaited count matches.
     */
    private static int goods(RecyclerView list) {
        LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) list.getAdapter();
        return wrap == null ? -1 : wrap.getInnerAdapter().getItemCount();
    }
}
