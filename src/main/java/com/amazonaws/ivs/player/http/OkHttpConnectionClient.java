/*
 * Adapts the player's Request and ResponseCallback onto OkHttp. execute copies the request into an
 * OkHttp request, registers a cancel hook that cancels the OkHttp call, and enqueues it.
 * OkHttpResponseCallback runs on OkHttp's dispatcher threads and checks the request's cancelled
 * flag under the request's lock before it passes an error or a Response to the callback. The body
 * is not read here: an InputStreamConsumer reads it on the same dispatcher executor, so release
 * must come after all use.
 */
package com.amazonaws.ivs.player.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Client using OkHttp connection manager.
 */
class OkHttpConnectionClient implements Client {
    /**
     * One client per instance, limited to HTTP/1.1, with 10-second connect, read and write
     * timeouts.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .build();

    @Override
    public void release() {
        // Shuts down the dispatcher's executor, which is also the executor that each response
        // consumer is given.
        client.dispatcher().executorService().shutdown();
    }

    @Override
    public void execute(final Request request, final ResponseCallback callback) {
        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        RequestBody body = null;
        if (request.getContent() != null) {
            final ByteBuffer content = request.getContent();
            // Copies the bytes from the buffer's position to its limit; get advances the position,
            // so this leaves the request's content buffer drained.
            final byte[] bytes = new byte[content.remaining()];
            content.get(bytes);
            // With a null media type the body sets no Content-Type, so any content type must come
            // from the request headers.
            body = RequestBody.create(null, bytes);
        }

        builder.url(request.getUrl());
        builder.method(request.getMethod().toString().toUpperCase(Locale.ROOT), body);

        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }

        final okhttp3.Request okRequest = builder.build();
        final Call call = client.newCall(okRequest);
        // Registered before enqueue so that a cancel issued any time after this reaches the OkHttp
        // call.
        request.setCancellable(new Request.Cancellable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        });
        call.enqueue(new OkHttpResponseCallback(request, callback));
    }

    class OkHttpResponseCallback implements Callback {
        private final Request request;
        private final ResponseCallback callback;

        OkHttpResponseCallback(Request request, ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // Checking the flag while holding the request's lock keeps a concurrent cancel from
            // slipping in between the check and the callback.
            synchronized (request.lock()) {
                if (!request.isCancelled())
                    callback.onError(e);
            }
        }

        @Override
        public void onResponse(Call call, okhttp3.Response okResponse) {
            synchronized (request.lock()) {
                if (!request.isCancelled()) {
                    final Response response = new Response(okResponse.code());
                    for (Map.Entry<String, List<String>> header : okResponse.headers().toMultimap().entrySet()) {
                        final List<String> values = header.getValue();
                        // Only the first value of each header is kept; a header with an empty
                        // value list becomes an empty string.
                        response.setHeader(header.getKey(), values.isEmpty() ? "" : values.get(0));
                    }

                    final InputStreamConsumer.Provider streamProvider = new InputStreamConsumer.Provider() {
                        @Override
                        public InputStream getInputStream(int httpCodeOrAVSystemError) throws IOException {
                            // The body is fetched only when the consumer asks for the stream, and
                            // a missing body reaches the consumer as an IOException.
                            final ResponseBody body = okResponse.body();
                            if (body == null)
                                throw new IOException("No body");
                            return body.byteStream();
                        }
                    };

                    response.setConsumer(client.dispatcher().executorService(), new InputStreamConsumer(request, streamProvider));
                    callback.onResponse(response);
                }
            }
        }
    }
}
