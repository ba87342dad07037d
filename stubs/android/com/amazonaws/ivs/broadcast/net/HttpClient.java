/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * The HTTP client the broadcast core uses (HttpClientFactory picks one of its implementations).
 */
package com.amazonaws.ivs.broadcast.net;

public interface HttpClient {
    void release();
}
