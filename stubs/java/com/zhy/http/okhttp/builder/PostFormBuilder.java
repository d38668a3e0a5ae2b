// Stand-in for com.zhy okhttputils PostFormBuilder (the library is not served): a form post, or a
// multipart post when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<FileInput> files = new ArrayList<>();

    public RequestCall build() {
        final Map<String, String> form = params;
        final List<FileInput> parts = new ArrayList<>(files);
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request buildRequest(Request.Builder builder) {
                RequestBody body;
                if (parts.isEmpty()) {
                    FormBody.Builder fb = new FormBody.Builder();
                    if (form != null) {
                        for (Map.Entry<String, String> e : form.entrySet()) {
                            // A null value is sent as an empty string in this stub, while the
                            // library passes it to OkHttp's FormBody.Builder unchanged.
                            fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                        }
                    }
                    body = fb.build();
                } else {
                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (form != null) {
                        for (Map.Entry<String, String> e : form.entrySet()) {
                            mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                        }
                    }
                    for (FileInput f : parts) {
                        String type = URLConnection.guessContentTypeFromName(f.filename);
                        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                        mb.addFormDataPart(f.key, f.filename, RequestBody.create(mediaType, f.file));
                    }
                    body = mb.build();
                }
                return builder.post(body).build();
            }
        });
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
