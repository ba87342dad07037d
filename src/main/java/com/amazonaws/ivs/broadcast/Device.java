package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

public abstract class Device {

    /**
     * Describes a device and its capabilities
     */
    public static class Descriptor {
        /**
         * Used for the id of the default device, so isValid is true for it when streams is
         * non-empty.
         */
        public static final String DEFAULT_ID = "-1";
        /**
         * Code elsewhere uses ordinal(), not value, when passing these types across to native
         * code. Adding or reordering constants changes what native code receives.
         */
        public static enum StreamType {
            PCM(0),
            IMAGE(1);

            private int value;

            StreamType(int v) {
                value = v;
            }
        }

        public static enum Position {
            UNKNOWN(0),
            FRONT(1),
            BACK(2),

            USB(3),
            BLUETOOTH(4),
            AUX(5);

            private int value;
            Position(int v) {
                value = v;
            }
        }

        public static enum DeviceType {
            UNKNOWN(0),
            CAMERA(1),
            MICROPHONE(2),
            SCREEN(3),
            SYSTEM_AUDIO(4),
            USER_IMAGE(5),
            USER_AUDIO(6);

            private int value;
            DeviceType(int v) {
                value = v;
            }
        }

        public String deviceId;
        public AudioDevice.Format audioFormat;
        public StreamType[] streams;
        public Position position;
        public String friendlyName;
        public String urn;
        public DeviceType type;
        public boolean isDefault;

        // Audio-specific
        public int channelCount;
        public int sampleRate;

        // Image-specific
        public CameraCharacteristics cameraCharacteristics;
        public int pixelWidth;
        public int pixelHeight;
        public float rotation;

        /**
         * Throws if streams is null. Descriptors built for removal events never set streams.
         */
        public boolean hasStream(StreamType stream) {
            for (StreamType s : streams) {
                if (s == stream) {
                    return true;
                }
            }

            return false;
        }

        /**
         * deviceId and streams must both be non-null here, or a NullPointerException is thrown.
         */
        public boolean isValid() {
            return deviceId.length() != 0 && streams.length > 0;
        }

        @NonNull
        private static Descriptor[] availableDevices(@NonNull Context c) {
            return listAvailableDevices(c);
        }

        /**
         * Keep stops shrinking from removing or renaming this native entry point.
         */
        @Keep
        @NonNull
        private static native Descriptor[] listAvailableDevices(@NonNull Context context);
    }

    /**
     * List all available devices
     * @param context A context with permissions for Microphone/Camera
     * @return An array of which each item identifies a device and its capabilities
     */
    static Descriptor[] listAvailableDevices(@NonNull Context context) {
        // Each call asks native code again, so the result reflects the devices present right now.
        return Descriptor.availableDevices(context);
    }


    /**
     * Opens the device.
     */
    abstract int open();

    abstract void setCheckThread(TypedLambda<Boolean> check);

    abstract void release();

    /**
     * Returns whether the device represented by this object is still available.
     * @return false if the device is no longer connected or can't be used
     */
    abstract public boolean isValid();
    abstract public String getTag();
    abstract void setHandsetRotation(float rotation);
    abstract public Descriptor getDescriptor();
}
