/*
 * Pumps an input stream into a ReadCallback in chunks of up to 16 KiB, stopping once the request
 * is cancelled. End of stream arrives as a last onBuffer call with size 0 and done set; an
 * IOException goes to onError unless the request was cancelled meanwhile.
 */
package com.amazonaws.ivs.broadcast.net;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class InputStreamConsumer implements StreamConsumer {
    private final static int BUFFER_SIZE = 16 * 1024;
    private final Request request;
    private final Provider provider;

    InputStreamConsumer(Request request, Provider provider) {
        this.request = request;
        this.provider = provider;
    }

    @Override
    public void consume(ReadCallback handler) {
        int timeout;
        synchronized (request.lock()) {
            if (request.isCancelled()) {
                return;
            }
            timeout = handler.getTimeout();
        }
        IOException error = null;
        try (InputStream inputStream = provider.getInputStream(timeout)) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
            byte[] array = new byte[buffer.capacity()];
            for (boolean done = false; !done && !request.isCancelled(); ) {
                int size = inputStream.read(array);
                ((Buffer) buffer).rewind();
                if (size == -1) {
                    done = true;
                    size = 0;
                } else {
                    buffer.put(array, 0, size);
                }
                synchronized (request.lock()) {
                    // Cancellation is checked again while holding the lock, so no other lock
                    // holder can act between this check and the onBuffer call.
                    if (request.isCancelled()) {
                        break;
                    }
                    handler.onBuffer(buffer, size, done);
                }
            }
        } catch (IOException e) {
            error = e;
            e.printStackTrace();
        }
        if (error != null) {
            synchronized (request.lock()) {
                if (!request.isCancelled()) {
                    handler.onError(error);
                }
            }
        }
    }

    interface Provider {
        InputStream getInputStream(int timeout) throws IOException;
    }
}
