package com.belmelia.universe.activity.dao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.Tools;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

/** Seeds the courses stand-in and signs a user in, for the courses tests. */
public final class CoursesFixture {
    /**
     * Holds static helpers only.
     */
    private CoursesFixture() {
    }

    /** Makes a user on the stand-in and stores him as the signed-in user of the app. */
    public static Store.User signIn(Backend b, String phone, String fahao) {
        Store.User u = b.store.newUser(phone, "secret1");
        Json.put(u.info, "fahao", fahao);
        SQUser user = new SQUser();
        user.setAccess_token(u.token);
        // The app stores uid as an int, so the id is cast and would be cut for ids beyond the int
        // range.
        user.setUid((int) u.id);
        user.setFahao(fahao);
        // Saved under the "SQUser" key, from which the app reads the signed-in user.
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "SQUser", user);
        // Drops the user held by Global so the user saved just above is the one the app uses.
        Global.getG().clearSQUser();
        // signIn begins each test, so the debounce reset is done here.
        resetTapDebounce();
        return u;
    }

    /**
     * A user on the test backend who is not signed in to the app, such as a lecturer.
     */
    public static Store.User user(Backend b, String phone, String fahao) {
        Store.User u = b.store.newUser(phone, "secret1");
        Json.put(u.info, "fahao", fahao);
        return u;
    }

    public static JSONObject lecturer(Backend b, Store.User u) {
        // uid is stored as a string to match the string lecturer_id that course() writes.
        return add(b, "lecturers", Json.obj("uid", String.valueOf(u.id), "fahao", u.info.optString("fahao"),
                "head_url", "", "introduce", "讲师简介", "sign", "签名", "is_recommend", 1));
    }

    /** A course; paid = 1 sells it for price peas, paid = 0 makes it join-only. */
    public static JSONObject course(Backend b, Store.User lecturer, String title, int paid, int price) {
        // Ids come from the store's shared sequence, so courses and chapters never share an id.
        long id = b.store.nextId();
        return add(b, "courses", Json.obj("id", id, "title", title, "content", "内容", "introduce", "介绍",
                "img_url", "", "img_long", "", "lecturer_id", String.valueOf(lecturer.id), "category", 1,
                "configure_type", 1, "is_recommend", 1, "course_isfree", paid, "goods_price", price,
                "goods_id", "course-" + id, "is_gift", 1, "add_time", 1));
    }

    /** A chapter; locked = 1 plays only once the course is paid. */
    public static JSONObject chapter(Backend b, JSONObject course, String title, int locked) {
        // is_free receives locked unchanged: 1 plays only after the course is paid.
        return add(b, "chapters", Json.obj("id", b.store.nextId(), "course_id", course.optLong("id"),
                "chapter_title", title, "audio_url", "https://static.example/" + title + ".mp3", "audio_time", "03:00",
                "img_url", "", "chapter_content", "开示 " + title, "is_free", locked, "status", 1, "add_time", 1));
    }

    public static void peas(Backend b, Store.User u, int balance) {
        // Adds a row per call; a second call for the same user adds a second row, and balance()
        // reads the first.
        add(b, "peas", Json.obj("user_id", u.id, "balance", balance));
    }

    public static int balance(Backend b, Store.User u) {
        // The first row of the user wins; a user with no row reads as 0.
        for (JSONObject x : rows(b, "peas")) if (x.optLong("user_id") == u.id) return x.optInt("balance");
        return 0;
    }

    public static JSONObject add(Backend b, String table, JSONObject row) {
        List<JSONObject> t = b.store.table(table);
        // The backend's threads write the same list, so it is locked on the list itself, the same
        // monitor rows() uses.
        synchronized (t) {
            t.add(row);
        }
        return row;
    }

    public static List<JSONObject> rows(Backend b, String table) {
        List<JSONObject> t = b.store.table(table);
        synchronized (t) {
            // A copy is made under the lock so callers can iterate it without holding the lock
            // while the backend adds rows.
            return new ArrayList<>(t);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock, not Robolectric's clock: 20000 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Running the main looper lets callbacks posted from network threads run; the sleep
            // gives those threads time to post.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass so work posted by the callback that met the condition runs before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app's tap debounce keeps the last accepted tap in a static field, which outlives a test,
     * while Robolectric's clock starts again in each test: start each test with no tap behind it.
     */
    static void resetTapDebounce() {
        try {
            Field f = Tools.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The field is static, so it is set with a null target.
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view a user's moment after the last tap, so the app's tap debounce (Tools.isClick) lets it through. */
    public static void tap(View v) {
        // Moves Robolectric's clock 600 ms ahead so this tap is not inside the debounce interval
        // of the last one.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Rows the list's own adapter holds. */
    public static int count(LRecyclerView list) {
        // The wrapper adapter adds header and footer rows, so rows are counted on the inner
        // adapter.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Lays the list out and taps the row of the inner adapter's position. */
    public static void clickRow(RecyclerView list, int position) {
        // Measuring and laying out creates the view holders; at 4000 px tall every row of these
        // short lists gets bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(
                ((LRecyclerViewAdapter) list.getAdapter()).getAdapterPosition(false, position));
        if (h == null) throw new AssertionError("no row " + position);
        tap(h.itemView);
    }

    /** Lays the list out and reads a text view of the row of the inner adapter's position (null: no such row). */
    public static String rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(
                ((LRecyclerViewAdapter) list.getAdapter()).getAdapterPosition(false, position));
        return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    /** Lays the list out and taps a view inside the row of the inner adapter's position. */
    public static void clickRowChild(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(
                ((LRecyclerViewAdapter) list.getAdapter()).getAdapterPosition(false, position));
        if (h == null) throw new AssertionError("no row " + position);
        tap(h.itemView.findViewById(id));
    }

    /** Scrolls the list to its last row, as a user's fling would, so that it may load the next page. */
    public static void scrollToEnd(RecyclerView list) {
        // Only 800 px tall so that the list is shorter than its content and can scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // Scrolling, laying out again and then reporting IDLE binds the last row and fires the
        // scroll listeners that load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view showing the text in the latest dialog. */
    public static void clickInDialog(String text) {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) throw new AssertionError("no dialog");
        View v = withText(d.getWindow().getDecorView(), text);
        // When the text walk finds nothing, the AlertDialog's three buttons are checked by their
        // text.
        if (v == null && d instanceof AlertDialog) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) d).getButton(which);
                // When several buttons match, the last one checked is tapped.
                if (b != null && text.contentEquals(b.getText())) v = b;
            }
        }
        if (v == null) throw new AssertionError("no '" + text + "' in the dialog");
        tap(v);
    }

    /** Types the text into the first text box of the latest dialog. */
    public static void typeInDialog(String text) {
        ShadowLooper.idleMainLooper();
        // Throws a NullPointerException when no dialog has been shown.
        EditText box = firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        if (box == null) throw new AssertionError("no text box in the dialog");
        box.setText(text);
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText f = firstEditText(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Empty when no dialog is shown; each TextView's text ends in a newline, so contains() can
     * match text in one view only.
     */
    public static String dialogText() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    public static View withText(View v, String text) {
        // Matches the whole text exactly and returns the first match in depth-first order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
