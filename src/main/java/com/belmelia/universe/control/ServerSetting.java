package com.belmelia.universe.control;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The server setting: when the system property universe.server is set (e.g. http://127.0.0.1:PORT),
 * requests for the placeholder hosts (*.example) go there, same path and query. Unset, nothing changes.
 */
public final class ServerSetting {
    private static final Pattern PLACEHOLDER = Pattern.compile("^https?://[^/?#]+\\.example(?::\\d+)?(.*)$");

    /** Hands the setting to OkHttp clients. */
    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        String url = request.url().toString();
        String target = rewrite(url);
        // The original request is reused when the URL is unchanged, so an unset property never
        // rebuilds a request.
        return chain.proceed(target.equals(url) ? request : request.newBuilder().url(target).build());
    };

    private ServerSetting() {
    }

    public static String rewrite(String url) {
        // Read on every call, so a property set at runtime applies from the next request on.
        String server = System.getProperty("universe.server");
        if (server == null || server.isEmpty() || url == null) return url;
        Matcher m = PLACEHOLDER.matcher(url);
        return m.matches() ? server + m.group(1) : url;
    }
}
