/*
 * Wraps an OkHttp response body so that reading it reports progress. Type and length come from the
 * wrapped body, and source() wraps the wrapped source so that each read adds its byte count to a
 * running total, which is passed with contentLength to the listener.
 */
package com.quavador.e.a.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody body;
    private ProgressListener2 listener;
    /**
     * Running total shared by every source this body returns.
     */
    private long bytesRead;

    public ProgressResponseBody(ResponseBody body, ProgressListener2 listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ProgressSource(body.source()));
    }

    private class ProgressSource extends ForwardingSource {

        public ProgressSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // -1 marks end of stream and is not counted. E.g. reads of 8192 then 1808 bytes of a
            // 10000-byte body report (10000, 8192) then (10000, 10000).
            if (bytesRead != -1) {
                ProgressResponseBody.this.bytesRead += bytesRead;
                if (listener != null) {
                    listener.onProgress(contentLength(), ProgressResponseBody.this.bytesRead);
                }
            }
            sink.flush();
            return bytesRead;
        }
    }
}
