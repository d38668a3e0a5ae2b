/*
 * Exercises the home screen's calendar, practice, shop and dao tabs and the search screen against
 * a backend started fresh for each test and signed in as one user. Each test seeds backend tables
 * under the table's lock, builds MainActivity or MainSearchActivity, waits until the seeded text
 * is shown, then clicks and checks either the next started intent or the rows the backend stored.
 * Views are found by the exact text they render through withText and fragments by class through
 * fragment, so the tests depend on the strings and formats the screens produce.
 */
package com.belmelia.universe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.R;
import com.belmelia.universe.activity.search.MainSearchActivity;
import com.belmelia.universe.activity.webview.CalendarActivity;
import com.belmelia.universe.activity.webview.WebViewActivity;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The home tabs' side jobs: the day calendar, search and add, the shop tab, the dao tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees only its own seeded rows on top
     * of what the backend holds when it starts; the practice test reads catalog rows it never
     * seeded.
     */
    private Backend backend;
    private Context context;
    /**
     * Its token goes into the bodies the practice test posts, and its id is compared with the uid
     * of stored practice rows.
     */
    private Store.User user;

    @Before
    public void setUp() {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // Done in setUp so the sign-in is in place before any test builds its activity.
        user = MainTestSupport.signIn(backend, "13900000003");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including a failing one, so no backend outlives its
        // test.
        backend.stop();
    }

    /**
     * Holds the table list's own monitor while adding, the same lock the tests take whenever they
     * read a table.
     */
    private void seed(String table, JSONObject... rows) {
        synchronized (backend.store.table(table)) {
            for (JSONObject r : rows) backend.store.table(table).add(r);
        }
    }

    /**
     * Returns the first attached fragment of that class, or null while none is attached yet; the
     * waits check for null before calling getView on it.
     */
    private static <T extends Fragment> T fragment(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly and that isShown,
     * meaning it and every ancestor are visible and attached; the first match in child order wins,
     * so text on a hidden tab is skipped, and a test can wait for a row to go by waiting for null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void dayCalendarShowsTodayAndOpensTheCalendarPage() throws Exception {
        // The calendar row is keyed by today's date as yyyy-MM-dd in the default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        seed("main.calendar", Json.obj("date", today, "calendar", "公历 " + today, "lunar", "冬月初三",
                "tibetan", "藏历十月", "content", "今日宜持咒"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        // The wait below needs the fragment, its view and the seeded lunar text, so the later
        // assertion on tv_sanqianjiyu reads loaded data, not the layout's default text.
        c.get().findViewById(R.id.iv_calendar).performClick();
        MainTestSupport.waitFor(() -> fragment(c.get(), FoLiFragment.class) != null
                && fragment(c.get(), FoLiFragment.class).getView() != null
                && "冬月初三".equals(((TextView) fragment(c.get(), FoLiFragment.class).getView().findViewById(R.id.tv_nongli)).getText().toString()));
        View calendar = fragment(c.get(), FoLiFragment.class).getView();
        assertEquals("今日宜持咒", ((TextView) calendar.findViewById(R.id.tv_sanqianjiyu)).getText().toString());
        calendar.findViewById(R.id.ll_go_calendar).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // starts made after it.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void personalPracticeListOpensAPracticeByItsType() throws Exception {
        // Post ids of catalog rows of kind 30 with types 3, 10 and 11, used as the 供灯, 诵经 and 抄经
        // tiles below; a type missing from the catalog leaves its id at 0.
        long lamp = 0, recite = 0, copy = 0;
        synchronized (backend.store.table("practice.catalog")) {
            for (JSONObject c : backend.store.table("practice.catalog")) {
                if (c.optInt("kind") == 30 && c.optInt("type") == 3) lamp = c.optLong("post_id");
                if (c.optInt("kind") == 30 && c.optInt("type") == 10) recite = c.optLong("post_id");
                if (c.optInt("kind") == 30 && c.optInt("type") == 11) copy = c.optLong("post_id");
            }
        }
        // All three are added to the user's list before the activity is built, so the tab has them
        // on its first load.
        MainTestSupport.post(backend, "/post/pabo/add", Json.obj("access_token", user.token, "post_id", lamp));
        MainTestSupport.post(backend, "/post/pabo/add", Json.obj("access_token", user.token, "post_id", recite));
        MainTestSupport.post(backend, "/post/pabo/add", Json.obj("access_token", user.token, "post_id", copy));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().findViewById(R.id.tv_tab2).performClick();
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "供灯") != null);
        View item = withText(c.get().getWindow().getDecorView(), "供灯");
        assertNotNull(item);
        MainTestSupport.row(item).performClick();
        // The lamp tile must start PracticeMainActivity, the recite tile PracticeListActivity and
        // the copy tile CopyPracticeActivity, each checked by class name.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.practice.PracticeMainActivity.class.getName(),
                next.getComponent().getClassName());
        // the recite and the copy tiles open their lists
        MainTestSupport.row(withText(c.get().getWindow().getDecorView(), "诵经")).performClick();
        assertEquals(com.belmelia.universe.activity.practice.PracticeListActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        MainTestSupport.row(withText(c.get().getWindow().getDecorView(), "抄经")).performClick();
        assertEquals(com.belmelia.universe.activity.practice.CopyPracticeActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // a long press asks, then the stand-in drops the practice and the list loses its row
        MainTestSupport.row(item).performLongClick();
        // The long press must bring up a platform AlertDialog, whose positive button confirms the
        // removal.
        android.app.AlertDialog confirm = com.belmelia.universe.UiWait.dialog(android.app.AlertDialog.class);
        MainTestSupport.settle();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until no shown 供灯 remains, then checks that no practice.hp row still has the
        // lamp's post id, so both the list and the backend lost it.
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "供灯") == null);
        assertEquals(null, withText(c.get().getWindow().getDecorView(), "供灯"));
        synchronized (backend.store.table("practice.hp")) {
            for (JSONObject h : backend.store.table("practice.hp")) assertTrue(h.optLong("post_id") != lamp);
        }
    }

    @Test
    public void shopTabShowsProductsAndPeasGoods() throws Exception {
        // Two type 0 products: 手串 with hot 1 and 念珠 without it; one row is expected in
        // hot_chanpins and one in shop_list, the list row being 念珠.
        seed("main.products", Json.obj("title", "手串", "link", "https://shop.example/1", "img_url", "", "type", 0, "hot", 1),
                Json.obj("title", "念珠", "link", "https://shop.example/2", "img_url", "", "type", 0));
        // A course with goods_id and goods_price, expected on the peas goods page as 香.
        seed("courses", Json.obj("id", 701, "title", "香", "goods_id", "1", "goods_price", "10", "img_url", "", "add_time", 1));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        // the shop tab answers a single tap through its gesture detector, which calls this
        c.get().setChooseItem(2);
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "香") != null);
        assertNotNull(withText(c.get().getWindow().getDecorView(), "香"));
        // the products are pictures: the hot one above, the others in the list, each opening its link
        View products = fragment(c.get(), ShopFragment.class).chanpinFragment.getView();
        RecyclerView hot = products.findViewById(R.id.hot_chanpins);
        RecyclerView list = products.findViewById(R.id.shop_list);
        // getChildCount counts only laid-out rows, so one in each list shows the hot product and
        // the ordinary one were put in separate lists.
        MainTestSupport.waitFor(() -> hot.getChildCount() == 1 && list.getChildCount() == 1);
        assertEquals(1, hot.getChildCount());
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // WebViewActivity gets the product's link under web_url and its title under SQShop.
        assertEquals("https://shop.example/2", next.getStringExtra("web_url"));
        assertEquals("念珠", next.getStringExtra("SQShop"));
    }

    @Test
    public void aFailedProductListLoadsOnTheShopTabsNextRefresh() throws Exception {
        seed("main.products", Json.obj("title", "念珠", "link", "https://shop.example/2", "img_url", "", "type", 0));
        // The registered handler is kept so the replacement route can hand requests to it.
        Backend.Handler products = backend.handler("/shipment/index/index");
        AtomicInteger asked = new AtomicInteger();
        // The first request throws, counted by asked; each later one goes through to the original
        // handler and returns the seeded product.
        backend.route("/shipment/index/index", r -> {
            if (asked.incrementAndGet() == 1) throw new IllegalStateException("the first list request fails");
            return products.handle(r);
        });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().setChooseItem(2);
        // Waiting for the failed request and then settling lets the failure reach the screen
        // before refreshShop asks again, so the one list row can only come from the second
        // request.
        MainTestSupport.waitFor(() -> asked.get() == 1);
        MainTestSupport.settle();
        // a double tap on the shop tab reloads it
        c.get().refreshShop();
        RecyclerView list = fragment(c.get(), ShopFragment.class).chanpinFragment.getView().findViewById(R.id.shop_list);
        MainTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void peasShopsHotPictureIsHalfAsTallAsItIsWide() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().setChooseItem(2);
        MainTestSupport.waitFor(() -> fragment(c.get(), ShopFragment.class) != null
                && fragment(c.get(), ShopFragment.class).wandouFragment.mHot1 != null);
        View hot = fragment(c.get(), ShopFragment.class).wandouFragment.mHot1;
        // At an exact width of 300 and an unbounded height the picture must choose its own height:
        // 300 / 2 = 150.
        hot.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, hot.getMeasuredHeight());
    }

    @Test
    public void daoTabShowsModulesAndListenCourses() throws Exception {
        // The uid string "900" matches each course's lecturer_id "900", which is how the rows name
        // 慧明.
        seed("lecturers", Json.obj("uid", "900", "fahao", "慧明"));
        // The category 1 course is expected in a module row as "慧明 | 入门论道", the category 2 course
        // in the listen grid with "慧明   诵读", three spaces exactly.
        seed("courses", Json.obj("id", 501, "title", "入门论道", "category", 1, "img_url", "", "lecturer_id", "900"),
                Json.obj("id", 502, "title", "心经听讲", "category", 2, "img_url", "", "lecturer_id", "900"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().setChooseItem(4);
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "心经听讲") != null);
        assertNotNull(fragment(c.get(), MainDaoFragment.class));
        assertNotNull(withText(c.get().getWindow().getDecorView(), "心经听讲"));
        // a module's course row reads "author | title", the listen grid names its reader
        assertNotNull(withText(c.get().getWindow().getDecorView(), "慧明 | 入门论道"));
        assertNotNull(withText(c.get().getWindow().getDecorView(), "慧明   诵读"));

        // the thumbnail of a listen course opens that course
        View listen = withText(fragment(c.get(), MainDaoFragment.class).getView().findViewById(R.id.listen_courses), "心经听讲");
        ((View) listen.getParent()).findViewById(R.id.iv_course_thumb).performClick();
        // The thumbnail is found beside the title under the same parent; the started
        // CourseDetailActivity gets the id as the string "502" under CourseId.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.dao.CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("CourseId"));
    }

    @Test
    public void searchOfAllFindsCoursesAndGroups() throws Exception {
        seed("lecturers", Json.obj("uid", "900", "fahao", "慧明"));
        seed("courses", Json.obj("id", 503, "title", "心经讲解", "category", 1, "img_url", "", "lecturer_id", "900"));
        Store.User manager = com.belmelia.universe.activity.meditations.GroupsFixture.user(backend, "13900000009", "管理者");
        com.belmelia.universe.activity.meditations.GroupsFixture.group(backend, manager, "心经共修", 0, 1, "2026-01-01", "2030-01-01");
        // ChosenType 0 searches every kind, and 心经 is in both the course title and the group name,
        // so both must appear.
        Intent intent = new Intent(context, MainSearchActivity.class).putExtra("SearchWord", "心经").putExtra("ChosenType", 0);
        ActivityController<MainSearchActivity> c = Robolectric.buildActivity(MainSearchActivity.class, intent).setup();
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "慧明 | 心经讲解") != null
                && withText(c.get().getWindow().getDecorView(), "心经共修") != null);
        assertNotNull(withText(c.get().getWindow().getDecorView(), "慧明 | 心经讲解"));
        assertNotNull(withText(c.get().getWindow().getDecorView(), "心经共修"));
    }

    @Test
    public void searchFindsAMantraAndAddsItToMyList() throws Exception {
        // ChosenType 1 with 六字 must find 六字大明咒 with nothing seeded, so that entry is in the
        // backend's initial data; the word must also be saved under historySearchData.
        Intent intent = new Intent(context, MainSearchActivity.class)
                .putExtra("SearchWord", "六字").putExtra("ChosenType", 1);
        ActivityController<MainSearchActivity> c = Robolectric.buildActivity(MainSearchActivity.class, intent).setup();
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "六字大明咒") != null);
        assertNotNull(withText(c.get().getWindow().getDecorView(), "六字大明咒"));
        assertTrue(SPPrivateUtils.getString(context, "historySearchData", "").contains("六字"));

        // The screen finishes only after the add reply, so once isFinishing holds, the first
        // practice.hp row must already belong to the signed-in user.
        c.get().findViewById(R.id.tv_add).performClick();
        // the screen closes when the reply comes back, after the stand-in stored the practice
        MainTestSupport.waitFor(() -> c.get().isFinishing());
        assertTrue(c.get().isFinishing());
        synchronized (backend.store.table("practice.hp")) {
            assertEquals(user.id, backend.store.table("practice.hp").get(0).optLong("uid"));
        }
    }
}
