// Stand-in for com.zhy okhttputils GetBuilder (the library is not served): a GET of the url.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public RequestCall build() {
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request buildRequest(Request.Builder builder) {
                return builder.get().build();
            }
        });
    }
}
