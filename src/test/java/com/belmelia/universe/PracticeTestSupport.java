package com.belmelia.universe;

import com.alibaba.fastjson.JSON;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.database.GreenDaoManager;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.entity.SQUser;
import com.belmelia.universe.utils.SPObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Json;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the practice tests share: a signed-in user, calls to the stand-in, waiting for replies. */
public final class PracticeTestSupport {
    private PracticeTestSupport() {
    }

    /** A user made on the stand-in and signed in on the app, as the sign-in screen stores it. */
    public static Store.User signIn(Backend backend, String phone, String fahao) {
        Store.User u = backend.store.newUser(phone, "pw" + phone);
        Json.put(u.info, "fahao", fahao);
        SQUser user = new SQUser();
        user.setAccess_token(u.token);
        user.setUid((int) u.id);
        user.setPhone(phone);
        user.setFahao(fahao);
        user.setNickname(fahao);
        SPObject.saveObject(RuntimeEnvironment.getApplication(), "SQUser", user);
        Global.getG().clearSQUser();
        // The instance is dropped after the new user is saved, so the next getInstance builds a
        // fresh one.
        GreenDaoManager.removeInstance();
        return u;
    }

    /** One call to the stand-in as the app makes it (JSON body); returns data, failing on an error. */
    public static Object call(Backend backend, Store.User u, String path, Object... kv) throws Exception {
        JSONObject reply = raw(backend, u, path, kv);
        assertEquals(reply.toString(), 0, reply.getInt("errcode"));
        return reply.opt("data");
    }

    /**
     * Gives the reply without checking "errcode", for calls that are meant to fail.
     */
    public static JSONObject raw(Backend backend, Store.User u, String path, Object... kv) throws Exception {
        JSONObject body = Json.obj(kv);
        if (u != null) Json.put(body, "access_token", u.token);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Above 399 getInputStream throws, so the error body is read from getErrorStream instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The catalogue entry of a title in a list kind (1 counters, 2 recite, 20 copy). */
    public static long postId(Backend backend, Store.User u, int kind, String title) throws Exception {
        // Searches by keyword and takes the first hit, so a title that is part of another may give
        // the other's id.
        JSONObject data = (JSONObject) call(backend, u, "/post/index/index-list", "type", kind, "keywords", title,
                "start_page", 0, "pages", 20);
        JSONArray list = data.getJSONArray("list");
        assertTrue("no " + title + " in the catalogue", list.length() > 0);
        return list.getJSONObject(0).getLong("post_id");
    }

    /** A counter in home slot `sequence`, on the stand-in and as a local row; the row as stored. */
    public static SQPost slot(Backend backend, Store.User u, String title, int sequence) throws Exception {
        JSONObject hp = (JSONObject) call(backend, u, "/post/device/add", "flag", 1, "sequence", sequence,
                "post_id", postId(backend, u, 1, title), "type", 1);
        return store(hp);
    }

    /** A server practice (SQPost JSON) stored as the local row the screens load. */
    public static SQPost store(JSONObject hp) {
        // The row that updateTime returns is the one inserted and returned.
        SQPost row = JSON.parseObject(hp.toString(), SQPost.class).updateTime();
        GreenDaoManager.getInstance().getSession().getSQPostDao().insert(row);
        return row;
    }

    /** The practice as the stand-in computes it now. */
    public static JSONObject practice(Backend backend, Store.User u, int kind, long hpid) throws Exception {
        // Only the first 100 practices are searched; one beyond them fails as missing.
        JSONObject data = (JSONObject) call(backend, u, "/post/index/personal-list", "type", kind, "start_page", 0, "pages", 100);
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("hpid") == hpid) return list.getJSONObject(i);
        }
        throw new AssertionError("no practice " + hpid);
    }

    /** Runs the main looper until the condition holds (replies arrive there), at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The looper runs before each check, so replies already posted count on the first turn.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last turn after the deadline, so a reply that landed during the final sleep still
        // counts.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets pending replies land without a condition (for checks that nothing changed). */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Moves the default time zone so that the local clock stands within a minute of midnight
     * (00:00:ss, or 23:59:ss late in a minute), with at least a minute before it leaves that
     * window. Returns the zone it replaced.
     */
    public static TimeZone clockAtMidnight() {
        TimeZone old = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // floorMod keeps the UTC time of day non-negative.
        long msOfDay = Math.floorMod(now, 24L * 3600 * 1000);
        int minutes = (int) (msOfDay / 60000);
        int seconds = (int) (msOfDay % 60000 / 1000);
        // UTC 10:15:20 gives -615 minutes, local 00:00:20; UTC 10:15:40 gives -616, local
        // 23:59:40.
        int offset = -minutes - (seconds > 30 ? 1 : 0);     // local 00:00:ss, or 23:59:ss
        while (offset < -12 * 60) offset += 24 * 60;
        while (offset > 14 * 60) offset -= 24 * 60;
        // Offsets are kept within -12 h and +14 h by the loops above; UTC 20:00 gives -1200, moved
        // to +240 (local 00:00 at UTC+4). The caller restores the returned zone.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "AtMidnight"));
        return old;
    }

    /** Moves the default time zone so that the local clock stands at noon. */
    public static TimeZone clockAtNoon() {
        TimeZone old = TimeZone.getDefault();
        long msOfDay = Math.floorMod(System.currentTimeMillis(), 24L * 3600 * 1000);
        int minutes = (int) (msOfDay / 60000);
        // Seconds are dropped, so the clock reads 12:00:ss; UTC 03:10 gives +530 minutes
        // (UTC+8:50).
        int offset = 12 * 60 - minutes;
        while (offset < -12 * 60) offset += 24 * 60;
        while (offset > 14 * 60) offset -= 24 * 60;
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "AtNoon"));
        return old;
    }
}
