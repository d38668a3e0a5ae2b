// Stand-in for the Alipay SDK's PayTask (billing; the SDK is not served). payV2 always answers
// unpaid (resultStatus "6001", the user left the payment) - there is no way to pay here. Only a
// test may call markNextPaymentPaid(); the next payV2 then answers "9000" and sends the backend
// stand-in (the universe.server setting) the payment notice for that order: a form POST to
// /alipay/notify with trade_status=TRADE_SUCCESS, out_trade_no (read from the order string) and
// the whole order string as order_info.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean nextPaymentPaid = false;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the next payV2 counts as paid. */
    public static void markNextPaymentPaid() {
        nextPaymentPaid = true;
    }

    /**
     * Returns at once without any payment screen, and isShowPayLoading and the activity are
     * unused. The real PayTask blocks while the payment runs, so it is called off the main thread.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "payment not made");
            return result;
        }
        String tradeNo = outTradeNo(orderInfo);
        sendNotice(tradeNo, orderInfo);
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + (tradeNo == null ? "" : tradeNo) + "\"}}");
        result.put("memo", "");
        return result;
    }

    /** out_trade_no from the order string: a top-level parameter or inside biz_content. */
    static String outTradeNo(String orderInfo) {
        if (orderInfo == null) return null;
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value;
            try {
                value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (Exception e) {
                value = pair.substring(eq + 1);
            }
            if ("out_trade_no".equals(key)) return value;
            if ("biz_content".equals(key)) {
                try {
                    String no = new JSONObject(value).optString("out_trade_no", null);
                    if (no != null) return no;
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    private static void sendNotice(String tradeNo, String orderInfo) {
        String server = System.getProperty("universe.server");
        if (server == null || server.isEmpty()) return;
        try {
            String body = "trade_status=TRADE_SUCCESS"
                    + "&out_trade_no=" + URLEncoder.encode(tradeNo == null ? "" : tradeNo, "UTF-8")
                    + "&order_info=" + URLEncoder.encode(orderInfo == null ? "" : orderInfo, "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/alipay/notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception ignored) {
        }
    }
}
