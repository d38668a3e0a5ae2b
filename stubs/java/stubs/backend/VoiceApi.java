/*
 * Stand-in backend: the endpoints of the voice assistant and speaker screens, and the voice SDK's
 * licence server.
 *
 * Tables (Store.table(name), JSON rows):
 *   voice.banners    the speaker screen's promo banner: img_url, link, title (tests and the start
 *                    command seed them), answered in row order
 *   voice.licences   every licence request the SDK sent: productId, apiKey, deviceId, packageName,
 *                    ... (what it posted), time
 * The licence server always refuses: no device licence (profile) is ever granted.
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class VoiceApi {
    static final String BANNERS = "voice.banners", LICENCES = "voice.licences";
    /** The licence server's refusal: the API key is not registered (AuthError 070603). */
    static final int REFUSED = 70603;

    private VoiceApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- BoxMainActivity: the promo banner above the assistant
        b.route("/shipment/index/play-banner", r -> {
            List<JSONObject> rows = s.table(BANNERS);
            synchronized (rows) {
                return new ArrayList<>(rows);
            }
        });

        // ---- the voice SDK's licence server (LiteAuthProxy): stores the request, refuses it
        b.route("/auth/device/register", r -> {
            JSONObject request = r.json();
            JSONObject row = new JSONObject(request == null ? "{}" : request.toString());
            row.put("time", System.currentTimeMillis());
            List<JSONObject> rows = s.table(LICENCES);
            synchronized (rows) {
                rows.add(row);
            }
            throw new Fail(REFUSED, "api key not registered for product " + row.optString("productId"));
        });
    }
}
