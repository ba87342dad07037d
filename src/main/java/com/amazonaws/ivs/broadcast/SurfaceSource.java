package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * A {@link SurfaceSource} receives input from a user-supplied Surface.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class SurfaceSource extends ImageDevice {
    private final Surface inputSurface;
    private final SurfaceTexture inputSurfaceTexture;
    private MediaHandler handler;
    protected long handle;
    protected Context context;
    private static int userDeviceIndex = 0;
    private int deviceIndex = -1;
    private final String tag;
    private boolean valid;

    protected TypedLambda<Boolean> checkThread;

    private native void surfaceUpdated(long handle);
    private native ImagePreviewView getPreview(long handle, Context context, float width, float height, int aspect);

    public Surface getInputSurface() { return inputSurface; }

    /**
     * Sets the buffer size of the internal incoming surface texture. Clients should set this
     * to the desired input image size.
     * @param width The image width in pixels.
     * @param height The image height in pixels.
     */
    public void setSize(int width, int height) {
        checkThread.op(false);
        // Sets the size that producers get by default when they draw into the input surface.
        inputSurfaceTexture.setDefaultBufferSize(width, height);
    }

    /**
     * Returns the {@link Device.Descriptor} associated with this source.
     */
    @Override
    public Device.Descriptor getDescriptor() {
        checkThread.op(true);
        Device.Descriptor.StreamType[] streams = new Device.Descriptor.StreamType[1];
        streams[0] = Device.Descriptor.StreamType.IMAGE;
        // surface device ids start at 999
        synchronized (SurfaceSource.class) {
            if (deviceIndex < 0) {
                deviceIndex = userDeviceIndex++ + 999;
            }
        }
        int idx = deviceIndex;
        Device.Descriptor descriptor = new Device.Descriptor();
        descriptor.deviceId = Integer.toString(idx);
        descriptor.urn = "surface:" + idx;
        descriptor.streams = streams;
        descriptor.position = Device.Descriptor.Position.UNKNOWN;
        descriptor.friendlyName = "Surface Source";
        descriptor.type = Device.Descriptor.DeviceType.USER_IMAGE;
        return descriptor;
    }

    /**
     * Returns the {@link ImagePreviewView} associated with this source. Uses the
     * {@link com.amazonaws.ivs.broadcast.BroadcastConfiguration.AspectMode#FIT} aspect mode.
     */
    @Override
    public ImagePreviewView getPreviewView() {
        checkThread.op(false);
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Returns the {@link ImagePreviewView} associated with this source.
     */
    @Override
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode mode) {
        checkThread.op(false);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Passes full display size in pixels and the aspect mode as its ordinal, so the enum order
        // must match what the native side expects.
        return getPreview(handle, context, metrics.widthPixels, metrics.heightPixels, mode.ordinal());
    }

    @Override
    public boolean isValid() { checkThread.op(false); return valid; }

    @Override
    public String getTag() { checkThread.op(true); return tag; }

    @Override
    int open() { return 0; }

    @Override
    void release() {
        // Marks the source invalid before dropping the handler so isValid() reports false right
        // away.
        valid = false;
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    @Override
    void setHandsetRotation(float rot) {
    }

    @Override
    void setCheckThread(TypedLambda<Boolean> checkThread) { this.checkThread = checkThread; }

    protected long getHandle() {
        return handle;
    }

    protected SurfaceSource(Context context, Surface inputSurface, SurfaceTexture inputSurfaceTexture, String tag, long handle) {
        this.inputSurface = inputSurface;
        this.inputSurfaceTexture = inputSurfaceTexture;
        handler = new MediaHandler();
        // Frame notifications arrive on the MediaHandler's thread, not the caller's, and forward
        // to native code through getHandle().
        this.inputSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
            surfaceUpdated(getHandle());
        }, handler.getHandler());
        // The listener reads the handle via getHandle() at frame time, so assigning it after
        // registering the listener still works as long as no frame arrives first.
        this.handle = handle;
        this.context = context;
        this.tag = tag;
        this.valid = true;
    }
}
