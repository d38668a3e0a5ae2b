/*
 * Stand-in backend: the account endpoints (phone areas, SMS codes, register, sign-in, user info,
 * profile settings, password reset). The SMS codes are not sent anywhere: the last code "sent" to a
 * phone is kept, and sentCode() lets tests read it as the phone's owner would.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

public final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The areas the phone-area list offers: id, name, dialling code. Id 1 is the screens' default. */
    private static final Object[][] AREAS = {
            {1, "中国大陆", "+86"}, {2, "香港", "+852"}, {3, "澳门", "+853"}, {4, "台湾", "+886"},
            {5, "United States", "+1"}, {6, "United Kingdom", "+44"}, {7, "Singapore", "+65"},
            {8, "Malaysia", "+60"}, {9, "Australia", "+61"}, {10, "Canada", "+1"},
    };

    private AccountApi() {
    }

    static void register(Backend b) {
        b.route("/sms/sms/area-mobile", req -> areas());
        b.route("/sms/sms/send-sms", AccountApi::sendSms);
        Backend.Handler isRegister = req ->
                Json.obj("status", req.backend.store.userByPhone(phone(req, "phone")) == null ? 0 : 1);
        b.route("/universe/index/is-register", isRegister);
        b.route("/app/index/is-register", isRegister);
        b.route("/universe/user/register", AccountApi::signUp);
        b.route("/universe/index/login", AccountApi::login);
        // The user's pea balance rides along as "remnant" (the app checks rewards and purchases against it).
        b.route("/universe/index/info", req -> Json.put(info(req.needUser()), "remnant", String.valueOf(CoursesApi.balance(req.backend.store, req.needUser().id))));
        b.route("/universe/index/settings", AccountApi::settings);
        b.route("/universe/user/forget", AccountApi::forget);
        b.route("/universe/index/reset", AccountApi::changePassword);
        b.route("/app/user/phone-bind", AccountApi::changePhone);
        b.route("/app/user/phone-reset", AccountApi::changePhone);
    }

    /** The last SMS code sent to the phone (any purpose) that was not used yet, or null. */
    public static String sentCode(Backend b, String phone) {
        List<JSONObject> sms = b.store.table("sms");
        synchronized (sms) {
            for (int i = sms.size() - 1; i >= 0; i--) {
                JSONObject row = sms.get(i);
                if (phone.equals(row.optString("mobile")) && !row.optBoolean("used")) return row.optString("code");
            }
        }
        return null;
    }

    /** The user's profile as /universe/index/info answers it (the fields the app's SQUser reads). */
    public static JSONObject info(Store.User u) {
        JSONObject o = Json.obj("uid", u.id, "phone", u.phone, "access_token", u.token, "is_third", 0,
                "third_role", 0, "third_cid", 0, "temple_id", 0, "unique_id", java.util.UUID.nameUUIDFromBytes(("user:" + u.id).getBytes()).toString().replace("-", ""),
                "fahao", "", "head_url", "", "sign", "", "sex", 0, "birthday", "", "level", 1,
                "skin_color", "1", "dev", new JSONArray());
        synchronized (u) {
            for (Iterator<String> it = u.info.keys(); it.hasNext(); ) {
                String k = it.next();
                Json.put(o, k, u.info.opt(k));
            }
        }
        if (o.optString("nickname").isEmpty()) Json.put(o, "nickname", o.optString("fahao"));
        return o;
    }

    private static JSONArray areas() {
        JSONArray a = new JSONArray();
        for (Object[] row : AREAS) a.put(Json.obj("id", row[0], "name", row[1], "area", row[2]));
        return a;
    }

    private static String phone(Req req, String name) {
        String p = req.param(name, "").replace("-", "").trim();
        if (p.isEmpty()) throw new Fail(10010, "phone number missing");
        return p;
    }

    private static Object sendSms(Req req) {
        String mobile = phone(req, "mobile");
        String type = req.param("type", "register");
        boolean known = req.backend.store.userByPhone(mobile) != null;
        if (("register".equals(type) || "bind".equals(type) || "reset".equals(type)) && known) throw new Fail(10011, "this phone number is already registered");
        if ("forget".equals(type) && !known) throw new Fail(10012, "this phone number is not registered");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        List<JSONObject> sms = req.backend.store.table("sms");
        synchronized (sms) {
            for (JSONObject row : sms) if (mobile.equals(row.optString("mobile"))) Json.put(row, "used", true);
            sms.add(Json.obj("mobile", mobile, "area_id", req.intParam("area_id", 1), "type", type, "code", code,
                    "used", false, "time", System.currentTimeMillis()));
        }
        return null;
    }

    /** Uses up the phone's last code of this type if it matches; else the error reply. */
    private static void useCode(Req req, String phone, String type) {
        String code = req.param("code", "").trim();
        List<JSONObject> sms = req.backend.store.table("sms");
        synchronized (sms) {
            for (int i = sms.size() - 1; i >= 0; i--) {
                JSONObject row = sms.get(i);
                if (!phone.equals(row.optString("mobile")) || row.optBoolean("used")) continue;
                if (type.equals(row.optString("type")) && code.equals(row.optString("code"))) {
                    Json.put(row, "used", true);
                    return;
                }
                break;
            }
        }
        throw new Fail(10013, "wrong verification code");
    }

    private static String password(Req req) {
        String pw = req.param("password", "");
        if (pw.length() < 6) throw new Fail(10014, "the password needs at least 6 characters");
        return pw;
    }

    private static Object signUp(Req req) {
        String phone = phone(req, "phone");
        String pw = password(req);
        Store store = req.backend.store;
        synchronized (store) {
            if (store.userByPhone(phone) != null) throw new Fail(10011, "this phone number is already registered");
            useCode(req, phone, "register");
            Store.User u = store.newUser(phone, pw);
            synchronized (u) {
                Json.put(u.info, "area_id", req.intParam("area_id", 1));
                Json.put(u.info, "lang", req.param("lang", ""));
            }
            return Json.obj("uid", u.id);
        }
    }

    private static Object login(Req req) {
        Store.User u = req.backend.store.userByPhone(req.param("login", "").replace("-", "").trim());
        if (u == null || !u.password.equals(req.param("password", ""))) {
            throw new Fail(10015, "wrong phone number or password");
        }
        return Json.obj("access_token", u.token, "uid", u.id);
    }

    private static Object settings(Req req) {
        Store.User u = req.needUser();
        JSONObject posted = req.json().length() > 0 ? req.json() : null;
        synchronized (u) {
            for (String k : req.paramNames()) {
                if (k.equals("access_token") || k.equals("uid") || k.equals("phone")) continue;
                Json.put(u.info, k, posted != null && posted.has(k) ? posted.opt(k) : req.param(k));
            }
        }
        return info(u);
    }

    private static Object forget(Req req) {
        String phone = phone(req, "phone");
        String pw = password(req);
        Store store = req.backend.store;
        Store.User u = store.userByPhone(phone);
        if (u == null) throw new Fail(10012, "this phone number is not registered");
        useCode(req, phone, "forget");
        synchronized (store) {
            u.password = pw;
            u.token = store.newToken();
        }
        return null;
    }

    /** Change of password by the signed-in user: oldpwd must match, newpwd becomes the password. */
    private static Object changePassword(Req req) {
        Store.User u = req.needUser();
        if (!u.password.equals(req.param("oldpwd", ""))) throw new Fail(10016, "the old password is wrong");
        String pw = req.param("newpwd", "");
        if (pw.length() < 6) throw new Fail(10014, "the password needs at least 6 characters");
        synchronized (req.backend.store) {
            u.password = pw;
        }
        return null;
    }

    /** Binding (type bind) or changing (type reset, which needs the user's password) the signed-in user's phone with an SMS code. */
    private static Object changePhone(Req req) {
        Store.User u = req.needUser();
        String phone = phone(req, "phone");
        Store store = req.backend.store;
        synchronized (store) {
            if (store.userByPhone(phone) != null) throw new Fail(10011, "this phone number is already registered");
            boolean bind = req.path.endsWith("phone-bind");
            if (!bind && !u.password.equals(req.param("password", ""))) throw new Fail(10016, "the password is wrong");
            useCode(req, phone, bind ? "bind" : "reset");
            u.phone = phone;
            if (bind && !req.param("password", "").isEmpty()) u.password = password(req);
        }
        return info(u);
    }
}
