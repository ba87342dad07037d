/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * Reads a response body, handing it on in chunks.
 */
package com.amazonaws.ivs.broadcast.net;

interface StreamConsumer {
    void consume(ReadCallback handler);
}
