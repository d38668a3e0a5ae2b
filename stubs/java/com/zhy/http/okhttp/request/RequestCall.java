// Stand-in for com.zhy okhttputils RequestCall (the library is not served): one OkHttp call of
// the shared client, with optional per-call timeouts.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall(Callback callback) {
        Request request = okHttpRequest.generateRequest();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        if (callback != null) {
            callback.onBefore(request, okHttpRequest.getId());
        }
        call = client.newCall(request);
        return call;
    }

    public void execute(Callback callback) {
        buildCall(callback);
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Response execute() throws IOException {
        buildCall(null);
        return call.execute();
    }

    public Call getCall() {
        return call;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
