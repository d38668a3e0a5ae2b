/*
 * Issues GET requests through the SDK-wide OkHttp client from HttpConfig, using one lazily created
 * instance. getWithOptions adds the caller's headers, enqueues the call and returns it at once, so
 * results arrive later on OkHttp's callback thread. When a progress listener is given, the body is
 * wrapped in ProgressResponseBody before it is read.
 */
package com.quavador.http;

import com.quavador.e.a.progress.ProgressListener2;
import com.quavador.e.a.progress.ProgressResponseBody;
import com.quavador.net.okhttp.config.HttpConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous GET on OkHttp for the SDK's update checks and downloads. The body is handed to
 * the listener in chunks through onData(chunk, 1) and ends with onData(null, 0); an HTTP error
 * or an I/O failure goes to onError.
 */
public class HttpClient {
    /**
     * The code sent to onError when there is no HTTP status: connection failures and read errors
     * in the middle of a body.
     */
    public static final int ERROR_NETWORK = -1;
    private static volatile HttpClient instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public Call get(String url, Map<String, String> headers, ResultListener listener) {
        return getWithOptions(url, headers, listener, null);
    }

    public Call getWithOptions(String url, Map<String, String> headers, final ResultListener listener,
                               final ProgressListener2 progressListener) {
        Request.Builder builder = new Request.Builder().url(url).get();
        // A null headers map simply means no extra headers.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        Call call = HttpConfig.getOkHttpClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx status such as 404 reaches onError with that code and its reason
                    // phrase, and no data is delivered.
                    if (!response.isSuccessful() || body == null) {
                        listener.onError(response.code(), response.message());
                        return;
                    }
                    if (progressListener != null) {
                        // The body is wrapped before byteStream is taken so that progress counts
                        // the bytes read below.
                        body = new ProgressResponseBody(body, progressListener);
                    }
                    InputStream in = body.byteStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Arrays.copyOf trims the chunk to n bytes and detaches it from buf, which
                        // the next read overwrites, so the listener may keep it.
                        listener.onData(Arrays.copyOf(buf, n), 1);
                    }
                    listener.onData(null, 0);
                } catch (IOException e) {
                    // A failure mid-body can follow some onData calls, so the listener may see
                    // chunks and then onError, never the closing null.
                    listener.onError(ERROR_NETWORK, e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early error return.
                    response.close();
                }
            }
        });
        return call;
    }
}
