/*
 * Drives the app by simulated touches from its launcher entry through sign-in, the privacy dialog
 * and the main tabs. At each screen it asserts that every shown clickable view or non-empty text
 * has a size and lies inside the window. Activities are chained by `next`, which idles the main
 * looper until the current activity records a started intent, and by `launch`, which builds that
 * activity. `tap` turns a view's centre into a down/up pair sent to the Activity or Dialog that
 * owns it. `checkControls` walks the view tree through `collect`, which stops checking window
 * bounds below scrolling containers.
 */
package com.belmelia.universe;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app by touch on a 360x740 dp phone from its launcher activity: the splash, sign-in through the
 * login screen's controls, the privacy dialog, the five bottom tabs and the home tab's three sub-tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkFromStartTest {
    /**
     * Kept in a field so `tearDown` can stop it even when the test fails part way; it stays null
     * if `Backend.start` threw.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void walksFromTheLauncherThroughSignInThePrivacyDialogAndTheMainTabsByTouch() throws Exception {
        backend = Backend.start();
        // The phone number and password must match what is typed into the login fields below, or
        // sign-in cannot succeed.
        backend.store.newUser("13800000041", "walk4141");
        Context context = RuntimeEnvironment.getApplication();
        // Declared before any activity is built, so code that queries this feature from then on
        // sees it present.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first launcher activity the package manager resolves; `get(0)` throws if the
        // package declares none.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        // `setComponent` makes the intent explicit, which `launch` needs for `getActivityInfo`.
        Activity spread = launch(launcher.setComponent(new ComponentName(info.packageName, info.name)));
        checkControls("SpreadActivity", spread.getWindow().getDecorView());

        // `next` asserts the started activity's simple class name, so the splash must hand off
        // directly to LoginActivity.
        Activity login = next(spread, "LoginActivity");
        checkControls("LoginActivity", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.alogin_mobile_edit)).setText("13800000041");
        ((EditText) login.findViewById(R.id.alogin_psw_edit)).setText("walk4141");
        // Ticked by a touch rather than `setChecked`, so the box must actually receive the event
        // through the window; a covering view would make the assertion fail.
        tap(login, login.findViewById(R.id.cb_check));
        assertTrue("a tap ticks the agreement box", ((CheckBox) login.findViewById(R.id.cb_check)).isChecked());
        tap(login, login.findViewById(R.id.alogin_login_btn));
        FragmentActivity main = (FragmentActivity) next(login, "MainActivity");

        // `getLatestDialog` is the most recently shown dialog, so the privacy dialog must be the
        // last one shown after MainActivity starts.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog shows", privacy != null && privacy.isShowing());
        checkControls("the privacy dialog", privacy.getWindow().getDecorView());
        // `withText` returns null when no view has that text, and `tap` would then throw a
        // NullPointerException.
        tap(privacy, withText(privacy.getWindow().getDecorView(), "同意"));
        assertFalse("a tap on agree closes the privacy dialog", privacy.isShowing());

        // the bottom tabs, then the home tab's sub-tabs (its pager holds two pages, so the third turns it to its last)
        ViewPager pager = main.findViewById(R.id.pager);
        // `taps` and `expected` are parallel arrays: the first five are bottom tabs checked by the
        // visible fragment's class, the last three are sub-tabs checked by the pager's current
        // page.
        int[] taps = {R.id.amain_tab_practice_layout, R.id.amain_tab_dao_layout, R.id.amain_tab_shop_layout,
                R.id.amain_tab_set_layout, R.id.amain_tab_index_layout, R.id.tv_tab2, R.id.tv_tab1, R.id.tv_tab3};
        // Example: with an adapter count of 2, min(2, 1) gives "page 1", so a tap on `tv_tab3`
        // must leave the pager on its last page.
        String[] expected = {"MainFellowsFragment", "MainDaoFragment", "ShopFragment", "MainSettingFragment", "MainFragment",
                "page 1", "page 0", "page " + Math.min(2, pager.getAdapter().getCount() - 1)};
        for (int i = 0; i < taps.length; i++) {
            View tab = main.findViewById(taps[i]);
            tap(main, tab);
            UiWait.settle();
            // A mismatch on a bottom tab reports "another page" instead of the absent fragment
            // name, so the assertion message stays readable.
            String reached = i < 5 ? (shown(main, expected[i]) ? expected[i] : "another page") : "page " + pager.getCurrentItem();
            assertEquals("what a tap on " + idName(tab) + " shows", expected[i], reached);
            checkControls(expected[i], main.getWindow().getDecorView());
        }
    }

    /** Builds and shows the activity an intent names (an activity-alias resolves to its target). */
    private static Activity launch(Intent intent) throws Exception {
        // `targetActivity` is set when the component is an activity-alias, whose name is not a
        // loadable class, so the target's class is built instead.
        ActivityInfo ai = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String name = ai.targetActivity != null ? ai.targetActivity : intent.getComponent().getClassName();
        // `setup()` takes the activity through create, start, resume and visible, so its decor
        // view is laid out before `checkControls` reads sizes.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets the app run (simulated time, the stand-in's replies) until the activity starts another, and shows that. */
    private static Activity next(Activity activity, String expected) throws Exception {
        // Wall-clock time bounds the wait to 20 s. Each pass advances simulated time by 100 ms, so
        // delays the app posts elapse far faster than real time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // `getNextStartedActivity` consumes the recorded intent, so each started activity is
            // launched once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Activity started = launch(next);
                assertEquals(expected, started.getClass().getSimpleName());
                return started;
            }
            // A real sleep gives work on other threads time to post its results before the next
            // idle.
            Thread.sleep(10);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
    }

    /** A touch at the view's centre, sent to the window that holds it (a covered view does not get it). */
    private static void tap(Object window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (40,100) sized 200x60 is touched at (140,130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events carry the same down time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            // A dialog has its own window, so its views must be tapped through the dialog and not
            // through the activity beneath it.
            if (window instanceof Dialog) ((Dialog) window).dispatchTouchEvent(e);
            else ((Activity) window).dispatchTouchEvent(e);
            e.recycle();
        }
        // past the tabs' double-tap wait (their gesture detectors select on a confirmed single tap) and the tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Looks only at the activity's top-level fragments; a match also needs `isVisible`, so a
     * hidden or detached fragment of that class does not count.
     */
    private static boolean shown(FragmentActivity a, String page) {
        return a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals(page) && f.isVisible());
    }

    private static View withText(View v, String text) {
        // `contentEquals` compares characters, so styled text still matches. The search is
        // depth-first in child order, and returns null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String idName(View v) {
        // Resource IDs carry a package byte in their top 8 bits. Generated IDs and `NO_ID` have
        // none and no entry name, so they print as an empty string.
        return (v.getId() >>> 24) != 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
    }

    /** Fails on each shown control (click listener) or text that is 0 px, or off the window outside a scrolling container. */
    private static void checkControls(String screen, View decor) {
        StringBuilder faults = new StringBuilder();
        // The decor view's size serves as the window bounds for the off-window check.
        collect(decor, decor.getWidth(), decor.getHeight(), false, faults);
        // Comparing the collected text to an empty string lists every faulty view in one failure
        // message, instead of stopping at the first.
        assertEquals("faulty views on " + screen + " (class#id [x,y wxh]):", "", faults.toString());
    }

    private static void collect(View v, int w, int h, boolean scrolls, StringBuilder faults) {
        // `isShown` is also false when an ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!v.isShown()) return;
        if (v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Example: with a 720 px wide window (360 dp at xhdpi), a view at x=700 with width 40
            // ends at 740 > 720 and counts as off.
            boolean off = !scrolls && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > w || at[1] + v.getHeight() > h);
            if (v.getWidth() <= 0 || v.getHeight() <= 0 || off) {
                faults.append(String.format("%n  %s%s [%d,%d %dx%d]", v.getClass().getSimpleName(), idName(v), at[0], at[1],
                        v.getWidth(), v.getHeight()));
            }
        }
        // Once true, this flag passes to every descendant, so anything inside a scrolling
        // container is checked for zero size only.
        boolean inner = scrolls || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof HorizontalScrollView
                || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ViewPager;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            // a coordinator's children with a behaviour (the app bar, its scrolling sibling) scroll off by design
            boolean behaves = v instanceof CoordinatorLayout && ((CoordinatorLayout.LayoutParams) c.getLayoutParams()).getBehavior() != null;
            collect(c, w, h, inner || behaves, faults);
        }
    }
}
