/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * One implementation HttpClientFactory can pick (Cronet is disabled there); it holds no
 * connections of its own.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;

class CronetHttpClient implements HttpClient {
    CronetHttpClient(Context context) {
    }

    @Override
    public void release() {
    }
}
