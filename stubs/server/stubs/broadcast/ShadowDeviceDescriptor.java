/*
 * Stand-in for the IVS broadcast native core (libbroadcastcore), which is not served for this host:
 * under Robolectric the native methods of com.amazonaws.ivs.broadcast do nothing (the package is
 * instrumented, robolectric.properties), and this shadow lists the devices the host has, the
 * device's part: a front and a back camera, known to the camera service with the way they face,
 * and a microphone.
 */
package stubs.broadcast;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;

import com.amazonaws.ivs.broadcast.AudioDevice;
import com.amazonaws.ivs.broadcast.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.Arrays;

/**
 * Returns the same fixed device list on every call, whatever hardware the host has, and registers
 * each camera with Robolectric's camera service so that lookups by id find it.
 */
@Implements(Device.Descriptor.class)
public class ShadowDeviceDescriptor {

    @Implementation
    protected static Device.Descriptor[] listAvailableDevices(Context context) {
        return new Device.Descriptor[]{
                camera(context, "1", Device.Descriptor.Position.FRONT),
                camera(context, "0", Device.Descriptor.Position.BACK),
                microphone()
        };
    }

    private static Device.Descriptor camera(Context context, String id, Device.Descriptor.Position position) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.LENS_FACING, position == Device.Descriptor.Position.FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
        // The frame-rate range here and the 1280x720 size below are fixed values, not read from a
        // real camera.
        shadowCharacteristics.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        CameraManager cameras = context.getSystemService(CameraManager.class);
        try {
            if (!Arrays.asList(cameras.getCameraIdList()).contains(id)) {
                ((ShadowCameraManager) Shadow.extract(cameras)).addCamera(id, characteristics);
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        Device.Descriptor camera = new Device.Descriptor();
        camera.cameraCharacteristics = characteristics;
        camera.deviceId = id;
        camera.urn = "camera:" + id;
        camera.type = Device.Descriptor.DeviceType.CAMERA;
        camera.position = position;
        camera.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.IMAGE};
        camera.friendlyName = position + " camera";
        camera.pixelWidth = 1280;
        camera.pixelHeight = 720;
        camera.isDefault = position == Device.Descriptor.Position.FRONT;
        return camera;
    }

    private static Device.Descriptor microphone() {
        Device.Descriptor microphone = new Device.Descriptor();
        microphone.deviceId = "-1";
        microphone.urn = "microphone:-1";
        microphone.type = Device.Descriptor.DeviceType.MICROPHONE;
        microphone.position = Device.Descriptor.Position.UNKNOWN;
        microphone.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
        microphone.friendlyName = "Microphone";
        microphone.sampleRate = 48000;
        microphone.channelCount = 2;
        microphone.audioFormat = AudioDevice.Format.INT16;
        microphone.isDefault = true;
        return microphone;
    }
}
