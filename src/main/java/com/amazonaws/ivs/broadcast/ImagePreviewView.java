/*
 * Shows a natively rendered preview by handing a SurfaceTexture to a TextureView, and forwards
 * size changes, destruction and mirroring requests to native code through a handle.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * A {@link TextureView} containing a live underlying {@link com.amazonaws.ivs.broadcast.SurfaceSource}
 */
@SuppressWarnings("unused")
public class ImagePreviewView extends TextureView {

    private long handle;

    ImagePreviewView(@NonNull Context context, @NonNull SurfaceTexture output, long handle) {
        super(context);

        this.handle = handle;
        // Detached from its current GL context first, so the TextureView can attach it to its own
        // when drawing.
        output.detachFromGLContext();

        setSurfaceTexture(output);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * Can be used to stop mirroring the preview video layer. Some applications may wish to only
     * mirror preview display for front-facing devices.
     */
    public synchronized void setMirrored(boolean mirror) {
        // Synchronized with release, so a mirroring call never interleaves with the handle being
        // reset.
        setMirrored(handle, mirror);
    }

    synchronized void release() {
        // After this, later native calls from this view receive handle 0.
        handle = 0;
    }

    private final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // No-Op
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            surfaceShapeUpdated(handle, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            surfaceTextureDestroyed(handle);
            // Returning false tells TextureView not to release the SurfaceTexture itself when the
            // view's surface goes away.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // No-Op
        }
    };

    private native void setMirrored(long handle, boolean mirrored);
    private native void surfaceShapeUpdated(long handle, int width, int height);
    private native void surfaceTextureDestroyed(long handle);
}
