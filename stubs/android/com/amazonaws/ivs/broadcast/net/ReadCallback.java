/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * Receives a response body chunk by chunk.
 */
package com.amazonaws.ivs.broadcast.net;

import java.io.IOException;
import java.nio.ByteBuffer;

interface ReadCallback {
    int getTimeout();

    void onBuffer(ByteBuffer buffer, int size, boolean done);

    void onError(IOException error);
}
