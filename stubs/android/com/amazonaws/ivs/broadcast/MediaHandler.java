/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A background thread with its handler, for camera and codec callbacks.
 */
package com.amazonaws.ivs.broadcast;

import android.os.Handler;
import android.os.HandlerThread;

class MediaHandler {
    private final HandlerThread thread = new HandlerThread("AmazonIVS-media");
    private final Handler handler;

    MediaHandler() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    Handler getHandler() {
        return handler;
    }

    void release() {
        thread.quitSafely();
    }
}
