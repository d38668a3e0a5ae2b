/*
 * On an auth failure, builds an error reply that ends the session, choosing the error by the
 * current auth type. The auth type comes from the bus key "/local_keys/auth_type", or from the
 * AUTH_TYPE setting when that is empty. Profile auth reports "auth failed", or "not authed" when
 * the payload names errId 071319. Any other type reports an invalid access token. The session id
 * is then cleared.
 */
package com.quavador.libprocessor.dialog3;

import android.text.TextUtils;

import com.quavador.libbase.config.PlayerConfig;
import com.quavador.libbase.naming.NamePrefixes;

import org.json.JSONObject;

public class AuthInvalidTask extends EventTask {
    private static final String tag = NamePrefixes.processorKey("DmsAuthInvalid");

    @Override
    public void process(DialogContext state, JSONObject reply, String topic) throws Exception {
        String authMode = state.bus.call("/local_keys/auth_type", "get").getStringResult();
        authMode = TextUtils.isEmpty(authMode) ? PlayerConfig.getInstance().get("AUTH_TYPE") : authMode;
        boolean authAsProfile = TextUtils.equals("profile", authMode);

        JSONObject errjson = null;
        String nlg = "";

        if (authAsProfile) {
            errjson = ErrorCodes.getInstance().getErrorById("071322");
            nlg = "鉴权失败，请先授权";
            // The topic parameter carries the event payload. It is only parsed when it looks like
            // a JSON object, so a plain-text payload keeps the profile error instead of throwing.
            if (topic.startsWith("{")) {
                JSONObject obj = new JSONObject(topic);
                if (TextUtils.equals("071319", obj.optString("errId"))) {
                    errjson = ErrorCodes.getInstance().getErrorById("071319");
                    nlg = "未授权，请先授权";
                }
            }
        } else {
            errjson = ErrorCodes.getInstance().getErrorById("071320");
            nlg = "鉴权失败，请使用合法凭证";
        }

        reply.put("error", errjson);
        reply.put("nlg", nlg);
        reply.put("shouldEndSession", true);

        JSONObject endInfo = new JSONObject();
        endInfo.put("reason", "error");
        endInfo.put("errId", errjson.optString("errId"));
        endInfo.put("errMsg", errjson.optString("errMsg"));
        reply.put("endSessionReason", endInfo);

        state.sessionId = null;
    }
}
