/*
 * Stand-in backend: the paging reply the app's list screens read (meta): start_page is a 0-based
 * page index; the reply carries the page under its key and _meta {currentPage, pageCount,
 * totalCount, perPage}. currentPage is the 1-based number of the page just served, which the
 * callers send back as the next start_page.
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Paging {
    private Paging() {
    }

    /** The page size a caller sent ("per-page", else "pages"), or def. */
    public static int size(Req req, int def) {
        int n = req.intParam("per-page", req.intParam("pages", def));
        return n > 0 ? n : def;
    }

    /** The rows [from, from + n) of all, clipped. */
    public static <T> List<T> slice(List<T> all, int from, int n) {
        int a = Math.max(0, Math.min(from, all.size()));
        int b = Math.max(a, Math.min(all.size(), a + Math.max(0, n)));
        return new ArrayList<>(all.subList(a, b));
    }

    /** {key: page, _meta: {...}} for a 0-based page index. */
    public static JSONObject meta(List<?> all, int startPage, int perPage, String key) {
        return Json.obj(key, slice(all, startPage * perPage, perPage), "_meta", counts(all, startPage, perPage));
    }

    /** meta() with start_page and the page size read from the request. */
    public static JSONObject meta(Req req, List<?> all, int defSize, String key) {
        return meta(all, Math.max(0, req.intParam("start_page", 0)), size(req, defSize), key);
    }

    private static JSONObject counts(List<?> all, int startPage, int perPage) {
        int pageCount = (all.size() + perPage - 1) / perPage;
        return Json.obj("currentPage", Math.min(startPage + 1, Math.max(pageCount, 1)), "pageCount", pageCount,
                "totalCount", all.size(), "perPage", perPage);
    }
}
