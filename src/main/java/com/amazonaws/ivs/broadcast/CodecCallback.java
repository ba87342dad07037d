/*
 * Relays MediaCodec buffer-ready events to native code, keyed by the handle given at construction,
 * and ignores codec errors and format changes. Its own MediaHandler supplies the thread exposed by
 * getHandler, and release tears that thread down.
 */
package com.amazonaws.ivs.broadcast;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * Passes on buffer callback events from MediaCodec to native code.
 * This class uses its own handler.
 */

class CodecCallback extends MediaCodec.Callback implements Releasable {
    private long handle;
    private MediaHandler handler;

    CodecCallback(long handle) {
        this.handle = handle;
        handler = new MediaHandler();
    }

    public void release() {
        // The null check makes a second release a no-op.
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        // Only the buffer index crosses to native code; the codec object itself is not passed.
        inputBufferAvailable(handle, index);
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        outputBufferAvailable(handle, index, info);
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        // Do nothing
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        // Do nothing
    }

    public Handler getHandler() {
        return handler.getHandler();
    }

    private native void inputBufferAvailable(long handle, int index);
    private native void outputBufferAvailable(long handle, int index, @NonNull MediaCodec.BufferInfo info);
}
