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

import com.belmelia.universe.R;
import com.belmelia.universe.activity.search.MainSearchActivity;
import com.belmelia.universe.activity.webview.CalendarActivity;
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

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** The home tabs' side jobs: the day calendar, search and add, the shop tab, the dao tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private Backend backend;
    private Context context;
    private Store.User user;

    @Before
    public void setUp() {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        user = MainTestSupport.signIn(backend, "13900000003");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void seed(String table, JSONObject... rows) {
        synchronized (backend.store.table(table)) {
            for (JSONObject r : rows) backend.store.table(table).add(r);
        }
    }

    private static <T extends Fragment> T fragment(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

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
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        seed("main.calendar", Json.obj("date", today, "calendar", "公历 " + today, "lunar", "冬月初三",
                "tibetan", "藏历十月", "content", "今日宜持咒"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().findViewById(R.id.iv_calendar).performClick();
        MainTestSupport.waitFor(() -> c.get().findViewById(R.id.tv_nongli) != null
                && "冬月初三".equals(((TextView) fragment(c.get(), FoLiFragment.class).getView().findViewById(R.id.tv_nongli)).getText().toString()));
        View calendar = fragment(c.get(), FoLiFragment.class).getView();
        assertEquals("今日宜持咒", ((TextView) calendar.findViewById(R.id.tv_sanqianjiyu)).getText().toString());
        calendar.findViewById(R.id.ll_go_calendar).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void personalPracticeListOpensAPracticeByItsType() throws Exception {
        long lamp = 0;
        synchronized (backend.store.table("practice.catalog")) {
            for (JSONObject c : backend.store.table("practice.catalog")) {
                if (c.optInt("kind") == 30 && c.optInt("type") == 3) lamp = c.optLong("post_id");
            }
        }
        MainTestSupport.post(backend, "/post/pabo/add", Json.obj("access_token", user.token, "post_id", lamp));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainTestSupport.settle();
        c.get().findViewById(R.id.tv_tab2).performClick();
        MainTestSupport.waitFor(() -> withText(c.get().getWindow().getDecorView(), "供灯") != null);
        View item = withText(c.get().getWindow().getDecorView(), "供灯");
        assertNotNull(item);
        MainTestSupport.row(item).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(com.belmelia.universe.activity.practice.PracticeMainActivity.class.getName(),
                next.getComponent().getClassName());
    }

}
