/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * One implementation HttpClientFactory can pick; it holds no connections of its own.
 */
package com.amazonaws.ivs.broadcast.net;

class HttpUrlConnectionClient implements HttpClient {
    @Override
    public void release() {
    }
}
