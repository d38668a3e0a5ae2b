// Stand-in for com.zhy okhttputils PostStringBuilder (the library is not served): posts a string
// body (plain text unless a media type is given).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        final String body = content == null ? "" : content;
        final MediaType type = mediaType == null ? MediaType.parse("text/plain;charset=utf-8") : mediaType;
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request buildRequest(Request.Builder builder) {
                return builder.post(RequestBody.create(type, body)).build();
            }
        });
    }
}
