/*
 * Drives the app under Robolectric from its manifest launcher activity, against a Backend started
 * in-process, to whatever screen it settles on, then prints that screen's texts and renders it to
 * a PNG. start() resolves the launcher and hands each intent to launch(), which builds the
 * activity. follow() advances the main looper until the current activity starts another, then
 * passes that intent back to launch(). Controllers that launched are recorded in started so
 * tearDown can wind them down before stopping the backend. System properties choose whether to
 * sign in through LoginActivity, with which phone and password, and how long to wait on each
 * screen.
 */
package com.belmelia.universe;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from its launcher activity against the backend
 * stand-in, follows the activities it starts, signs in as a user made on the stand-in if asked,
 * prints the visible texts of the screen it reaches and saves a PNG of it under target/.
 * Not part of the test suite (the name does not end in Test); run it with
 * {@code mvn -q test -Dtest=StartApp [-Dstart.signin=true] [-Dstart.phone=...] [-Dstart.password=...]
 * [-Dstart.seconds=10]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class StartApp {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Backend backend;

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                // Exceptions are swallowed per controller so one broken activity cannot keep the
                // others, or the backend stop, from being torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // an activity that finished or failed already
            }
        }
        if (backend != null) backend.stop();
    }

    @Test
    public void start() throws Exception {
        backend = Backend.start();
        // Boolean.getBoolean is true only for a property set to "true" (any case), so an absent
        // property means no sign-in; start.seconds falls back to 10 when unset or not a valid
        // long.
        boolean signIn = Boolean.getBoolean("start.signin");
        String phone = System.getProperty("start.phone", "13800000000");
        String password = System.getProperty("start.password", "start123");
        long seconds = Long.getLong("start.seconds", 10);
        if (signIn) {
            backend.store.newUser(phone, password);
            System.out.println("[start] user on the backend stand-in: " + phone + " / " + password);
        }
        System.out.println("[start] backend stand-in at " + backend.url() + " (universe.server)");

        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // as a phone declares it
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        ActivityInfo info = found.get(0).activityInfo;
        launcher.setComponent(new ComponentName(info.packageName, info.name));

        Activity current = launch(launcher);
        boolean signedIn = false;
        // At most 40 hops, so screens that keep starting each other cannot loop forever. The loop
        // also ends when a screen starts nothing within the wait or launch() returns null, leaving
        // current on the last screen that came up.
        for (int step = 0; step < 40 && current != null; step++) {
            Activity next = follow(current, seconds);
            // Sign-in runs at most once, and only after the login screen has sat for the full wait
            // without starting anything. Its fields are then filled and submitted, and the wait is
            // repeated for the screen the login leads to.
            if (next == null && signIn && !signedIn && current.getClass().getSimpleName().equals("LoginActivity")) {
                signedIn = true;
                signInThroughScreen(current, phone, password);
                next = follow(current, seconds);
            }
            if (next == null) break;
            current = next;
        }
        if (current == null) throw new IllegalStateException("no screen reached");
        if (current.isFinishing()) System.out.println("[start] (the last screen that could be shown)");
        report(current);
    }

    /** Builds and shows the activity an intent names (an activity-alias resolves to its target). */
    private Activity launch(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the intent's own class name and swaps in targetActivity when the component
        // is an activity-alias, because an alias name has no class of its own to load.
        String name = intent.getComponent().getClassName();
        try {
            ActivityInfo ai = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (ai.targetActivity != null) name = ai.targetActivity;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("[start] not in the manifest: " + name);
        }
        System.out.println("[start] -> " + name);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is not compiled yet; stopping here");
            return null;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        try {
            // setup() takes the activity through create, start, resume and visible. A failure
            // there ends the chain with null, and the controller is not added to started, so
            // tearDown never touches it.
            c.setup();
        } catch (RuntimeException e) {
            System.out.println("[start] " + name + " failed to start; stopping here");
            e.printStackTrace(System.out);
            return null;
        }
        started.add(c);
        return c.get();
    }

    /** Lets the app run (main looper, simulated time) until the activity starts another one. */
    private Activity follow(Activity activity, long seconds) throws Exception {
        // Each pass advances simulated time by 100 ms, so the default 10 seconds gives 100 passes
        // and 10 s of app time. The 10 ms real sleep gives work on other threads, such as network
        // replies, time to post back to the main looper.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents naming an explicit component are followed; getNextStartedActivity
            // consumes an implicit one, and the loop keeps waiting.
            if (next != null && next.getComponent() != null) {
                Activity a = launch(next);
                return a;
            }
        }
        return null;
    }

    private void signInThroughScreen(Activity login, String phone, String password) {
        System.out.println("[start] signing in as " + phone);
        ((EditText) login.findViewById(R.id.alogin_mobile_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.alogin_psw_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        login.findViewById(R.id.alogin_login_btn).performClick();
    }

    private void report(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] reached " + activity.getClass().getName());
        System.out.println("[start] visible texts:");
        printTexts(decor);
        // A dialog has its own window outside the activity's decor view, so the latest one is
        // printed separately while it is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("[start] dialog on top:");
            printTexts(dialog.getWindow().getDecorView());
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Falls back to 1080 by 1920 only when the metrics report zero. Under the class's xhdpi
        // qualifier (2 px per dp), the 400dp width gives 800 px.
        int w = dm.widthPixels > 0 ? dm.widthPixels : 1080;
        int h = dm.heightPixels > 0 ? dm.heightPixels : 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File out = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // Returns at the first view that is not VISIBLE, so an invisible or gone container hides
        // all of its descendants from the listing too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            if (text != null && text.length() > 0) {
                // Password fields print one bullet per character, showing the length but not the
                // content; an empty EditText prints its hint in brackets instead.
                boolean secret = t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
                System.out.println("  " + (secret ? text.toString().replaceAll(".", "•") : text));
            } else if (t instanceof EditText && t.getHint() != null) {
                System.out.println("  [" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
