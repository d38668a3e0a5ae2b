// Stand-in for com.zhy okhttputils OkHttpRequestBuilder (the library is not served): url, tag,
// headers, params and id of a request.
package com.zhy.http.okhttp.builder;

import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    /**
     * Only url can be set in this stub; okhttputils also offers tag, headers, addHeader and id
     * setters.
     */
    public T url(String url) {
        this.url = url;
        return (T) this;
    }
}
