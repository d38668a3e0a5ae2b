package com.belmelia.universe.activity;

import android.content.Context;

import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;
import com.belmelia.universe.utils.SPPrivateUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Store;

/** What the main-screen tests share: a user signed in as sign-in leaves it, waiting for replies. */
final class MainTestSupport {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MainTestSupport() {
    }

    /** A user made on the stand-in, with the token and the SQUser stored the way sign-in stores them. */
    static Store.User signIn(Backend backend, String phone) {
        // The password matches what the sign-out test stores as login_psw.
        Store.User u = backend.store.newUser(phone, "pw123456");
        Context context = RuntimeEnvironment.getApplication();
        SPPrivateUtils.put(context, "accessToken", u.token);
        SPPrivateUtils.put(context, "AgreePrivacy", true);
        SQUser user = new SQUser();
        user.setAccess_token(u.token);
        // The id is cast to int, so an id beyond int range would wrap.
        user.setUid((int) u.id);
        user.setPhone(phone);
        user.setNickname("tester");
        SPObject.saveObject(context, "SQUser", user);
        // Cleared after saving, so Global holds no user from before this sign-in.
        Global.getG().clearSQUser();
        return u;
    }

    /** Posts a JSON body to the stand-in, as the app would (for seeding through the same endpoints). */
    static org.json.JSONObject post(Backend backend, String path, org.json.JSONObject body) throws Exception {
        // No timeout is set. A reply status of 400 or above makes getInputStream throw, so a
        // failed seed fails the test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Whether a view or one of its descendants is a TextView whose text contains the given text. */
    static boolean showsText(android.view.View v, String text) {
        // Depth-first search that stops at the first TextView whose text contains the given text.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The list row (the RecyclerView's direct child) holding a view. */
    static android.view.View row(android.view.View v) {
        // Climbs until the parent is the RecyclerView. With no RecyclerView above, it returns the
        // topmost view.
        while (v.getParent() instanceof android.view.View
                && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** Lets the first requests of a screen come back (about a second of the main looper). */
    static void settle() throws InterruptedException {
        // 50 rounds of 20 ms is about one second. The looper is idled in each round because
        // replies are delivered on it.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on it), at most 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 20 ms is 20 s. A timeout does not fail here, so callers assert
        // afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs whatever was queued along with the reply that made the condition
        // true.
        ShadowLooper.idleMainLooper();
    }
}
