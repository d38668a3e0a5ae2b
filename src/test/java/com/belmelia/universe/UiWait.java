package com.belmelia.universe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait for the app's replies on the main looper, click past the tap debounce. */
public final class UiWait {
    private UiWait() {
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void until(BooleanSupplier condition, String what) {
        // Times out with an AssertionError only after at least one check past the deadline.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes a failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // The intent is kept as soon as it is seen, because each getNextStartedActivity call
        // removes it from the queue.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, "a started activity");
        return next[0];
    }

    /** The dialog of this type shown last, waiting for one to show. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // A dialog of the type that was already dismissed does not count.
        until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(),
                "a " + type.getSimpleName());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Lets replies that are under way arrive (300 ms). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks after the app's tap debounce (Tools.isClick, 500 ms) has passed, then runs what the
     * click posted (ButterKnife's click listeners take clicks again only after that).
     */
    public static void click(View view) {
        try {
            // 510 ms clears the 500 ms debounce with a 10 ms margin; each click costs half a
            // second of real time.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Work posted before the click runs first.
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
