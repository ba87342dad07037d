/*
 * Stand-in for the IVS player's HTTP interface: see Client.java. The status, headers and the
 * consumer that reads the body on the given executor.
 */
package com.amazonaws.ivs.player.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class Response {
    private final int status;
    private final Map<String, String> headers = new HashMap<>();
    private ExecutorService executor;
    private InputStreamConsumer consumer;

    public Response(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setConsumer(ExecutorService executor, InputStreamConsumer consumer) {
        this.executor = executor;
        this.consumer = consumer;
    }

    /**
     * Reads the body on the executor, handing each chunk to the callback.
     */
    public void read(InputStreamConsumer.ReadCallback callback) {
        if (consumer != null) executor.execute(() -> consumer.consume(callback));
    }
}
