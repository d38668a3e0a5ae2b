/*
 * JsonFilter is tested against replies fetched over HTTP from a per-test Backend and against
 * literal JSON. Success needs errcode 0, given either as a number or a string. The key-path
 * readers walk nested objects and give "", 0 or null when a step is missing, null or not an
 * object, or when the text is not JSON. setUp starts a fresh Backend and tearDown stops it, so
 * routes from one test never carry into the next.
 */
package com.belmelia.universe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.Backend;
import stubs.backend.Fail;
import stubs.backend.Json;

/**
 * Every screen decides success by JsonFilter.getIsSuccess on the {errcode, errmsg, data} reply
 * (errcode 0 is success) and reads lists and paging along key paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonFilterTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the whole body as UTF-8. For status 400 and above, HttpURLConnection.getInputStream
     * would throw, so the error stream is read instead and a failing route's body still reaches
     * getIsSuccess.
     */
    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void successIsErrcodeZeroAsTheBackendAnswers() throws Exception {
        // The ok route returns normally and the fail route throws Fail with errcode 40001. The
        // checks below need the first reply to count as success and the second not, through both
        // the String and the JSONObject overloads.
        backend.route("/t/ok", req -> Json.obj("items", "x"));
        backend.route("/t/fail", req -> {
            throw new Fail(40001, "no");
        });
        String ok = get("/t/ok");
        String fail = get("/t/fail");
        assertTrue(JsonFilter.getIsSuccess(ok));
        assertTrue(JsonFilter.getIsSuccess(new JSONObject(ok)));
        assertFalse(JsonFilter.getIsSuccess(fail));
        assertFalse(JsonFilter.getIsSuccess(new JSONObject(fail)));

        // errcode given as the string "0" still counts. An errmsg of "success" with no errcode
        // does not.
        assertTrue(JsonFilter.getIsSuccess("{\"errcode\":\"0\",\"data\":1}"));
        assertFalse(JsonFilter.getIsSuccess("{\"errmsg\":\"success\"}"));
        assertFalse(JsonFilter.getIsSuccess("not json"));
        assertFalse(JsonFilter.getIsSuccess((JSONObject) null));
    }

    @Test
    public void keyPathsReadNestedValuesAndDefaultWhenMissing() throws Exception {
        // total_counts is beyond int range, so getLong must not narrow to int. pageCount is the
        // string "5", and getInt still reads it as 5.
        JSONObject reply = new JSONObject("{\"errcode\":0,\"data\":{\"_meta\":{\"currentPage\":2,\"pageCount\":\"5\"},"
                + "\"items\":[{\"id\":7}],\"group\":{\"name\":\"g\"},\"total_counts\":12345678901,\"gone\":null}}");
        assertEquals(2, JsonFilter.getInt(reply, "data", "_meta", "currentPage"));
        assertEquals(5, JsonFilter.getInt(reply, "data", "_meta", "pageCount"));
        assertEquals(12345678901L, JsonFilter.getLong(reply, "data", "total_counts"));
        // An array or object at the end of the path comes back as its JSON text.
        assertEquals("[{\"id\":7}]", JsonFilter.getString(reply, "data", "items"));
        assertEquals("g", new JSONObject(JsonFilter.getString(reply, "data", "group")).getString("name"));
        assertEquals("g", JsonFilter.getString(reply.toString(), "data", "group", "name"));

        // A missing key, a JSON null and a path that steps into an array each give "" rather than
        // "null" or an exception.
        assertEquals("", JsonFilter.getString(reply, "data", "missing"));
        assertEquals("", JsonFilter.getString(reply, "data", "gone"));
        assertEquals("", JsonFilter.getString(reply, "data", "items", "id"));
        assertEquals(0, JsonFilter.getInt(reply, "data", "_meta", "totalCount"));
        assertEquals(0, JsonFilter.getLong("oops", "data"));
        assertNull(JsonFilter.parseObject("{broken"));
    }
}
