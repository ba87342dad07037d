/*
 * Stand-in for the IVS player's HTTP interface: see Client.java. Reads a response body in chunks
 * until it ends, the request is cancelled or reading fails.
 */
package com.amazonaws.ivs.player.http;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamConsumer {
    private static final int BUFFER_SIZE = 16 * 1024;

    public interface Provider {
        InputStream getInputStream(int httpCodeOrAVSystemError) throws IOException;
    }

    public interface ReadCallback {
        void onData(byte[] data, int size, boolean done);

        void onError(IOException error);
    }

    private final Request request;
    private final Provider provider;

    public InputStreamConsumer(Request request, Provider provider) {
        this.request = request;
        this.provider = provider;
    }

    public void consume(ReadCallback callback) {
        try (InputStream in = provider.getInputStream(0)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            boolean done = false;
            while (!done && !request.isCancelled()) {
                int size = in.read(buffer);
                done = size == -1;
                callback.onData(buffer, Math.max(size, 0), done);
            }
        } catch (IOException e) {
            if (!request.isCancelled()) callback.onError(e);
        }
    }
}
