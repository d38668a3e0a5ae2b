package com.belmelia.universe;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelia.universe.control.Global;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the mine, fellows and shop tests share: a signed-in user, calls to the stand-in, waiting. */
public final class MineTestSupport {
    private MineTestSupport() {
    }

    /** A user made on the stand-in and signed in on the app, as the sign-in screen stores it. */
    public static Store.User signIn(Backend backend, String phone, String fahao, String remnant) {
        Store.User u = backend.store.newUser(phone, "pw" + phone);
        Json.put(u.info, "fahao", fahao);
        SQUser user = new SQUser();
        user.setAccess_token(u.token);
        user.setUid((int) u.id);
        user.setPhone(phone);
        user.setFahao(fahao);
        user.setNickname(fahao);
        user.setRemnant(remnant);
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "SQUser", user);
        Global.getG().clearSQUser();
        return u;
    }

    /** A user of the stand-in who is not the one signed in on the app. */
    public static Store.User other(Backend backend, String phone, String fahao) {
        Store.User u = backend.store.newUser(phone, "pw" + phone);
        Json.put(u.info, "fahao", fahao);
        return u;
    }

    /** A pea balance as a paid top-up leaves it (CoursesApi's "peas" table). */
    public static void peas(Backend backend, Store.User u, int balance) {
        synchronized (backend.store.table("peas")) {
            backend.store.table("peas").add(Json.obj("user_id", u.id, "balance", balance));
        }
    }

    /** One call to the stand-in as the app makes it (JSON body); returns data, failing on an error. */
    public static Object call(Backend backend, Store.User u, String path, Object... kv) throws Exception {
        JSONObject body = Json.obj(kv);
        if (u != null) Json.put(body, "access_token", u.token);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply;
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(reply.toString(), 0, reply.getInt("errcode"));
        return reply.opt("data");
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lets replies that should not change anything arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Clicks the view showing this text in the latest dialog (the app's iOS-style AlertDialog). */
    public static void clickInLatestDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in the dialog", v != null);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** All visible text of the latest dialog. */
    public static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** A blank PNG of this size. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The width each image of the text is drawn at (200 while it shows the placeholder). */
    public static List<Integer> imageWidths(TextView text) {
        List<Integer> widths = new ArrayList<>();
        Spanned s = (Spanned) text.getText();
        for (ImageSpan span : s.getSpans(0, s.length(), ImageSpan.class)) {
            widths.add(span.getDrawable().getBounds().width());
        }
        return widths;
    }
}
