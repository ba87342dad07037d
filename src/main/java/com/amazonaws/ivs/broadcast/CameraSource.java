/*
 * Drives one Camera2 device as a video source for the surface pipeline, and lists, describes and
 * watches the device's cameras. open asks CameraManager to open the camera with callbacks on a
 * private MediaHandler thread. onOpened then builds a preview request aimed at the input surface
 * from SurfaceSource and creates a capture session, and onConfigured picks an auto-exposure
 * frame-rate range and starts the repeating request. Disconnection, errors and release all go
 * through safelyCloseDevice, which is synchronized and nulls the device so repeated closes do
 * nothing. The static methods build Descriptor objects from CameraCharacteristics, choosing an
 * output size near 16:9 capped at full-HD pixel count.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * An implementation of SurfaceSource that uses the Camera2 sdk.
 */

public class CameraSource extends SurfaceSource {
    /**
     * Set once in the constructor; its deviceId is what open passes to openCamera, and its
     * cameraCharacteristics feed the frame-rate choice in onConfigured.
     */
    private Descriptor deviceDescriptor;
    /**
     * Owns the thread on which camera callbacks, repeating-request callbacks and the posted close
     * run; release releases it and sets it to null.
     */
    private MediaHandler handler;
    /**
     * Non-null only between onOpened and safelyCloseDevice.
     */
    private CameraDevice device;

    private CameraCaptureSession captureSession;
    /**
     * Created in setupSession before the session exists, so that onConfigured can finish it and
     * submit it.
     */
    private CaptureRequest.Builder captureBuilder;

    private boolean stopping;

    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            captureSession = session;
            try {
                // CONTROL_MODE_AUTO hands exposure, focus and white balance to the device's
                // automatic routines, within the frame-rate range set below.
                captureBuilder.set(
                        CaptureRequest.CONTROL_MODE,
                        CaptureRequest.CONTROL_MODE_AUTO);

                // Prefer the widest fps range that also reaches a higher upper bound
                Range<Integer>[] ranges = deviceDescriptor.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                // Seed of width 14 and upper bound 15; it stays in use if no advertised range
                // beats it.
                Range<Integer> larger = new Range<>(1, 15);
                for (Range<Integer> sr : ranges) {
                    // A range replaces the current pick only if it is at least as wide and reaches
                    // strictly higher, so the result depends on list order. For [15,15], [7,30],
                    // [30,30] only [7,30] qualifies (width 23 ≥ 14, 30 > 15), giving 7->30. With
                    // [15,30] listed before [7,30], [15,30] wins first and [7,30] then fails the
                    // strict upper test.
                    if (Math.abs(sr.getUpper() - sr.getLower()) >= Math.abs(larger.getUpper() - larger.getLower()) &&
                            sr.getUpper() > larger.getUpper()) {
                        larger = sr;
                    }
                }

                Log.d("AmazonIVS", String.format("Using fps range %d->%d", larger.getLower(), larger.getUpper()));

                captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, larger);
                // Repeats the request until the session closes; the null listener means per-frame
                // results are not observed, and any exception in this block is only logged,
                // leaving no frames flowing.
                session.setRepeatingRequest(captureBuilder.build(), null, handler.getHandler());
            } catch (Exception e) {
                Log.e("AmazonIVS", "Caught " + e);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Log.e("AmazonIVS", "Camera Configuration failed");
        }
    };

    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice device) {
            // Stored before setupSession, which reads the field rather than the callback argument.
            CameraSource.this.device = device;

            try {
                // Runs on the media handler thread because open passed that handler to openCamera.
                setupSession();
            } catch (CameraAccessException e) {
                Log.d("AmazonIVS", "CameraCaptureSession Caught exception " + e.toString());
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice device) {
            Log.d("AmazonIVS", "Camera disconnected");
            safelyCloseDevice();
        }

        @Override
        public void onError(@NonNull CameraDevice device, int error) {
            Log.e("AmazonIVS", String.format("Camera error %d", error));

            // If the camera device errors, close it on the media handler
            CameraSource.this.handler.getHandler().post(() -> safelyCloseDevice());
        }
    };

    @Override
    void release() {
        // Superclass teardown runs first, then the camera is closed, and only then is the handler
        // thread released.
        super.release();

        safelyCloseDevice();

        // The null check keeps a second release from touching the handler again.
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    @Override
    @NonNull
    public Descriptor getDescriptor() {
        return deviceDescriptor;
    }

    CameraSource(
            @NonNull Descriptor descriptor,
            @NonNull Context context,
            Surface surface,
            SurfaceTexture outputSurface,
            String tag,
            long handle
    ) {
        super(context, surface, outputSurface, tag, handle);

        this.deviceDescriptor = descriptor;
        this.handler = new MediaHandler();
    }

    /**
     * Returns 0 once the open request is issued and -1 if CameraManager throws; whether the camera
     * actually opened is only known later, in cameraStateCallback.
     */
    int open() {
        CameraManager m = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            m.openCamera(deviceDescriptor.deviceId, cameraStateCallback, handler.getHandler());
        } catch (CameraAccessException shouldntHappenCheckedAtCompileTime) {
            return -1;
        }

        return 0;
    }

    @Override
    void setHandsetRotation(float rotation) {
        // The native side gets the rotation, keyed by this source's handle, before the superclass
        // applies it.
        setHandsetRotation(getHandle(), rotation);
        super.setHandsetRotation(rotation);
    }

    @NonNull
    static Descriptor[] getCameraDevices(@NonNull Context context) throws CameraAccessException {
        CameraManager m = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Only logs a warning; every id from getCameraIdList is still examined below.
        if (pm != null && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_EXTERNAL)) {
            Log.w("AmazonIVS", "External cameras are not supported on this device, not listing USB devices");
        }

        String[] cameraIds = m.getCameraIdList();
        ArrayList<Descriptor> descriptors = new ArrayList<>();
        for (String ids : cameraIds) {
            Descriptor desc = getDescriptor(ids, m);
            // Ids whose characteristics can't be read, or that offer no SurfaceTexture sizes,
            // yield null and are left out.
            if (desc != null) {
                descriptors.add(desc);
            }
        }

        return descriptors.toArray(new Descriptor[0]);
    }

    static CameraManager.AvailabilityCallback registerDeviceListener(@NonNull Context context, Handler h, DevicesChangedCallback callback) {
        // Callbacks run on h, as given to registerAvailabilityCallback.
        CameraManager.AvailabilityCallback m = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(@NonNull String cameraId) {
                super.onCameraAvailable(cameraId);
                CameraManager c = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // A newly available camera is described in full, just as getCameraDevices would
                // do, and reported only if that succeeds.
                Descriptor desc = getDescriptor(cameraId, c);
                if (desc != null) {
                    callback.devicesAdded(new Descriptor[] {desc});
                }
            }

            @Override
            public void onCameraUnavailable(@NonNull String cameraId) {
                super.onCameraUnavailable(cameraId);
                // For removals only deviceId, urn and type are filled in, using the same camera:
                // urn form as getDescriptor so listeners can match the earlier entry; no
                // characteristics are queried.
                Descriptor desc = new Descriptor();
                desc.deviceId = cameraId;
                desc.urn = "camera:" + cameraId;
                desc.type = Device.Descriptor.DeviceType.CAMERA;
                callback.devicesRemoved(new Descriptor[] {desc});
            }
        };

        CameraManager c = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        c.registerAvailabilityCallback(m, h);

        // The caller must keep this object and hand it to unregisterDeviceListener to stop events.
        return m;
    }

    static void unregisterDeviceListener(Context context, CameraManager.AvailabilityCallback callback) {
        CameraManager c = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        c.unregisterAvailabilityCallback(callback);
    }

    private static Device.Descriptor getDescriptor(@NonNull String deviceId, @NonNull CameraManager m) {
        Device.Descriptor.StreamType[] streamTypes = new Device.Descriptor.StreamType[] {
                Device.Descriptor.StreamType.IMAGE
        };

        CameraCharacteristics camera2Characteristics;
        try {
            // A failure to read characteristics drops the camera from listings instead of
            // propagating.
            camera2Characteristics = m.getCameraCharacteristics(deviceId);
        } catch (CameraAccessException e) {
            return null;
        }

        // Unboxing throws NullPointerException if LENS_FACING is absent; external lenses and any
        // other value map to UNKNOWN.
        int facing = camera2Characteristics.get(CameraCharacteristics.LENS_FACING);
        Device.Descriptor.Position position;
        switch (facing) {
            case CameraMetadata.LENS_FACING_FRONT:
                position = Device.Descriptor.Position.FRONT;
                break;
            case CameraMetadata.LENS_FACING_BACK:
                position = Device.Descriptor.Position.BACK;
                break;
            default:
                position = Device.Descriptor.Position.UNKNOWN;
                break;
        }

        CameraSource.Descriptor descriptor = new CameraSource.Descriptor();

        StreamConfigurationMap map = camera2Characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Only sizes usable with a SurfaceTexture output are considered, matching the kind of
        // surface the session writes to.
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);

        if (sizes == null) {
            return null;
        }

        // Seeded at 1x1 with aspect 1, so the first real size is compared against a distance of
        // about 0.78 from 16:9.
        Size outSize = new Size(1, 1);
        final float targetAspect = 16f / 9f;
        // 1920 x 1080 = 2073600, so nothing with more pixels than full HD is chosen.
        final int maxArea = 2073600;  // in case something gets silly, don't use more than this number of pixels
        float aspect = 1f;

        for (Size size : sizes) {
            final float tempAspect = (float) size.getWidth() / size.getHeight();
            int currentArea = size.getWidth() * size.getHeight();

            // A size wins if its aspect is no farther from 16:9 than the current pick, its area is
            // not smaller, and it fits under maxArea. Example: 4032x3024 is nearer than the seed
            // but over the cap, so it is skipped. 1920x1080 matches exactly and is taken. A later
            // 1280x720 has the same aspect but a smaller area, so 1920x1080 stays.
            if ((Math.abs(targetAspect - tempAspect) <= Math.abs(targetAspect - aspect)) &&
                currentArea >= outSize.getWidth() * outSize.getHeight() && currentArea <= maxArea) {
                aspect = tempAspect;
                outSize = size;
            }
        }

        Log.d("AmazonIVS", String.format("Using size %dx%d (%f)", outSize.getWidth(),
                outSize.getHeight(), aspect));


        descriptor.deviceId = deviceId;
        descriptor.streams = streamTypes;
        descriptor.position = position;
        // Yields names such as "Camera FRONT" or "Camera UNKNOWN", so two cameras facing the same
        // way share a name.
        descriptor.friendlyName = "Camera " + position.toString();
        descriptor.urn = "camera:" + deviceId;
        descriptor.cameraCharacteristics = camera2Characteristics;
        descriptor.type = Device.Descriptor.DeviceType.CAMERA;
        descriptor.pixelWidth = outSize.getWidth();
        descriptor.pixelHeight = outSize.getHeight();
        // Throws NullPointerException rather than storing a missing sensor orientation.
        descriptor.rotation = Objects.requireNonNull(camera2Characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));

        return descriptor;
    }

    private void setupSession() throws CameraAccessException {
        CameraDevice cameraDevice = device;
        // Uses the preview template; onConfigured later sets its control mode and frame-rate
        // range.
        captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        Surface s = getInputSurface();

        captureBuilder.addTarget(s);

        // The session's only output is the same surface the request targets, since a request may
        // only target surfaces configured in its session. With a null handler, the session
        // callbacks use the calling thread's looper, which here is the media handler's.
        cameraDevice.createCaptureSession(Collections.singletonList(s), sessionStateCallback, null);
    }

    private synchronized void safelyCloseDevice() {
        // The session is not closed separately; closing the device ends any session created from
        // it.
        captureSession = null;
        if (device != null) {
            device.close();
            device = null;
        }
    }

    private native void setHandsetRotation(long handle, float rot);
}
