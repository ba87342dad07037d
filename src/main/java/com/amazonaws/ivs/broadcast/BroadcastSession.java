package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceCallback;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>Exposes methods for obtaining information about the broadcast session as well as controlling its broadcast state.</p>
 * <p>Each {@code BroadcastSession} object is tied to the {@code android.content.Context} within which it was created.</p>
 * <p>{@code BroadcastSession} exposes methods for attaching and detaching input {@link Device}s, and for releasing any
 *  previously attached devices and resources.</p>
 * <p>This type exposes methods for starting and stopping broadcasts, which must be called on the same thread that the
 *  {@code BroadcastSession} was created on.</p>
 * <p>Internally, the {@code BroadcastSession} uses a separate execution thread to attach and detach devices.
 *  Implementers of {@link Listener#onDeviceAdded(Device.Descriptor)} or
 *  {@link Listener#onDeviceRemoved(Device.Descriptor)} should not assume that these callbacks arrive synchronously.</p>
 * <p>{@code BroadcastSession} exposes a {@link Mixer}, which gives access to an interface for binding {@link Device}s to
 *  slots.</p>
 * <p>{@code BroadcastSession} provides an interface for initiating a network connectivity test that identifies
 *  video recommendations based on a connection attempt to an IVS broadcast ingest server.</p>
 * <p>See: {@link Device}, {@link Mixer}</p>
 */
public class BroadcastSession implements Releasable {
    public enum State {
        INVALID, DISCONNECTED, CONNECTING, CONNECTED, ERROR
    }

    public abstract static class Listener {
        /**
         * <p>Signals a change in the {@link State} of the associated {@link BroadcastSession}.</p>
         *
         * @param state The new state
         */
        public abstract void onStateChanged(State state);

        /**
         * <p>Signals an error reported from the {@code BroadcastSession}.</p>
         *
         * @param exception The error produced
         */
        public abstract void onError(BroadcastException exception);

        /**
         * <p>Signals an analytics event, represented by a {@code String}.</p>
         *
         * @param name The name of the event
         * @param data Information about the event
         */
        public void onAnalyticsEvent(String name, String data) {}

        /**
         * <p>Reports the average audibility and the peak audibility since the last callback.</p>
         *
         * @param rootMeanSquare the average audibility across the last interval
         * @param peak           the peak audibility across the last interval
         */
        public void onAudioStats(double rootMeanSquare, double peak) {}

        /**
         * <p>A notification callback sent whenever the broadcast quality is estimated to have changed.</p>
         *
         * @param quality value that represents the estimated quality of the outgoing stream
         */
        public void onBroadcastQualityChanged(double quality) {}

        /**
         * Signals the addition of a device to this session.
         *
         * @param descriptor The descriptor of the device added
         */
        public void onDeviceAdded(Device.Descriptor descriptor) {}

        /**
         * Signals the removal of a device attached to this session.
         *
         * @param descriptor The descriptor of the device removed
         */
        public void onDeviceRemoved(Device.Descriptor descriptor) {}
    }

    public BroadcastSession(
            Context context,
            Listener listener,
            BroadcastConfiguration config,
            Device.Descriptor[] descriptors
    ) {
        this.context = context;
        this.listener = listener;

        // The native session is created first; every other call passes this handle, and 0 means
        // none exists or it has been released.
        this.handle = instantiate(
                context,
                context.getPackageName(),
                config,
                config.logLevel.toString().toLowerCase()
        );

        // Records the creating thread; checkCurrentThread rejects public calls from any other
        // thread, except where the executor thread is explicitly allowed.
        targetThreadId = Thread.currentThread().getId();
        devices = new ArrayList<>();
        mixer = new Mixer(handle, this::checkCurrentThread);
        // Single-thread executor so device attach, detach and release run one at a time in
        // submission order. Its thread id is captured on creation so checkCurrentThread(true) can
        // accept calls from it.
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            executorThreadId = t.getId();
            return t;
        });

        // On failed instantiation the constructor returns early, so no initial devices are
        // attached, the orientation listener is never created and device-change callbacks are
        // never registered; release() checks these for null.
        if (!isReady(handle)) {
            Log.e("AmazonIVS", "JNI instantiation failed");
            return;
        }

        // Initial descriptors are attached asynchronously with autoOpen true and no callback; a
        // null array attaches nothing.
        if (descriptors != null) {
            for (Device.Descriptor descriptor : descriptors) {
                attachDevice(descriptor, null);
            }
        }

        lastNotifiedOrientation = 0;
        orientationListener = new OrientationEventListener(this.context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Also fires when the device lies flat; such readings carry no usable angle and
                // are ignored.
                if (degrees == ORIENTATION_UNKNOWN) return;

                // Negative numbers clockwise, positive counter-clockwise,
                // in range [-pi;pi].
                double abs_rotation = Math.toRadians(-degrees);

                // atan2(sin, cos) wraps the difference into [-pi, pi], so 350 and 10 degrees
                // differ by 20, not 340. Example: last 0, reading 100 degrees gives delta about
                // 1.745 rad, above the threshold.
                final double delta =
                        Math.abs(
                                Math.atan2(
                                        Math.sin(abs_rotation - lastNotifiedOrientation),
                                        Math.cos(abs_rotation - lastNotifiedOrientation)
                                )
                        );
                // 0.375 * pi rad is 67.5 degrees: smaller tilts are ignored so that jitter near a
                // corner does not cause repeated updates.
                if (delta < Math.PI * 0.375) { // 67.5 degrees
                    // Too small change to notify about.
                    return;
                }

                WindowManager window = (WindowManager) BroadcastSession.this.context.getSystemService(Context.WINDOW_SERVICE);
                // The display rotation constant (0..3) times 90 gives degrees, converted to
                // radians; for example ROTATION_270 gives 3*90 = 270 degrees, about 4.712 rad. The
                // value reported is the display rotation, not the sensor angle.
                final double rotation = ((window.getDefaultDisplay().getRotation() * 90) * Math.PI / 180) % (2 * Math.PI);

                if (rotation == lastNotifiedOrientation) {
                    // This rotation has already been reported. Avoid duplicates.
                    return;
                }

                lastNotifiedOrientation = rotation;

                // Locks the session because the executor thread adds and removes devices from the
                // same list.
                synchronized (BroadcastSession.this) {
                    for (Device device : devices) {
                        Device.Descriptor descriptor = device.getDescriptor();
                        if (descriptor.hasStream(Device.Descriptor.StreamType.IMAGE)) {
                            // The cast relies on every device with an IMAGE stream being an
                            // ImageDevice.
                            ImageDevice imageDevice = (ImageDevice) device;
                            imageDevice.setHandsetRotation((float) rotation);
                        }
                    }
                }
            }
        };

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        Handler mainHandler = new Handler(this.context.getMainLooper());
        // Camera availability callbacks are registered only on API 23+, audio device callbacks
        // only on API 26+; release() unregisters them under the same version checks.
        if (Build.VERSION.SDK_INT >= 23) {
            cameraDeviceCallback = CameraSource.registerDeviceListener(this.context, mainHandler, devicesChangedCallback);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            audioDeviceCallback = AudioSource.registerDeviceListener(this.context, mainHandler, devicesChangedCallback);
        }
    }

    /**
     * Returns an array of available {@link Device.Descriptor}s that can be attached to a {@code BroadcastSession}.
     *
     * @param context The {@code Context} in which the {@code Device}s are required
     * @return An array of {@link Device.Descriptor}s available in the caller's {@code Context}
     */
    public static Device.Descriptor[] listAvailableDevices(Context context) {
        return Device.listAvailableDevices(context);
    }

    /**
     * Provides a status signal that the {@link BroadcastSession} is ready to accept {@code Device}s and start an
     * outgoing broadcast or network test.
     *
     * @return {@code true} if the session is ready to accept {@code Device}s
     */
    public boolean isReady() {
        checkCurrentThread();
        return isReady(getHandle());
    }

    /**
     * Attaches a new listener to the {@code BroadcastSession}.
     *
     * @param listener The new {@code Listener} to attach to the {@code BroadcastSession}
     */
    public void setListener(Listener listener) {
        // Executor thread allowed so the task queued by release() can clear the listener.
        checkCurrentThread(true);
        this.listener = listener;
    }

    /**
     * <p>Changes the level at which log messages are filtered from showing up in logs (native logger, not Android's).</p>
     * <p>Messages under severity specified by {@code logLevel} will be omitted.</p>
     *
     * @param logLevel The log level to apply to the logger
     */
    public void setLogLevel(BroadcastConfiguration.LogLevel logLevel) {
        setLogLevel(handle, logLevel.toString().toLowerCase());
    }

    /**
     * <p>Starts broadcasting to the given IVS broadcast ingest server.</p>
     * <p>After a call to {@code start}, call {@link #stop()} to end the broadcast.</p>
     *
     * @param rtmpUrl A valid URL for an IVS broadcast ingest server
     * @param streamKey A valid RTMPS stream key for an IVS broadcast ingest server
     */
    public void start(String rtmpUrl, String streamKey) {
        checkCurrentThread();
        // start requires a live native session; after release or failed instantiation it throws
        // instead of calling native code.
        if (!isReady(getHandle()))
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        startImpl(getHandle(), rtmpUrl, streamKey);
    }

    /**
     * <p>Stops the broadcast.</p>
     */
    public void stop() {
        checkCurrentThread();
        stopImpl(getHandle());
    }

    /**
     * Returns a list of currently attached devices to the {@code BroadcastSession}.
     *
     * @return A copy of the attached devices list
     */
    public synchronized List<Device> listAttachedDevices() {
        // Returns a copy so callers can iterate without holding the session lock while the
        // executor changes the list.
        checkCurrentThread(true);

        return new ArrayList<>(devices);
    }

    /**
     * <p>Attaches an input {@link Device} to be processed by the {@code BroadcastSession}.</p>
     * <p>The device is attached asynchronously on the internal execution thread of the
     * {@code BroadcastSession}; the callback is posted to the main thread.</p>
     *
     * @param deviceDescriptor An input device {@link Device.Descriptor} previously fetched from the
     *                         {@code BroadcastSession}
     * @param autoOpen         Option whether to automatically open the device
     * @param onDeviceAttached Callback to notify of a device being attached
     */
    public void attachDevice(
            Device.Descriptor deviceDescriptor,
            boolean autoOpen,
            TypedLambda<Device> onDeviceAttached
    ) {
        checkCurrentThread();
        // Validation runs on the caller thread so bad input throws right away rather than failing
        // silently inside the executor.
        if (!deviceDescriptor.isValid()) {
            throw new BroadcastException(
                    TAG,
                    ErrorType.ERROR_INVALID_STATE,
                    0,
                    "DeviceDescriptor is not in a valid state",
                    false
            );
        }

        if (!isReady(getHandle()))
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        executor.submit(() -> {
            // Attach tasks queued before release() do nothing once the session is released.
            if (isReleased) return;

            Device device = attachDeviceImpl(getHandle(), deviceDescriptor, context, autoOpen);
            if (device == null) return;
            addDevice(device);

            // Bluetooth microphones need extra routing setup once the device object exists and
            // before it is opened.
            if (deviceDescriptor.type == Device.Descriptor.DeviceType.MICROPHONE &&
                    deviceDescriptor.position == Device.Descriptor.Position.BLUETOOTH) {
                Bluetooth.onBluetoothDeviceActivated(context, device);
            }

            // Open the Device for business now that it's attached to the Session
            device.open();

            if (deviceDescriptor.hasStream(Device.Descriptor.StreamType.IMAGE)) {
                // Newly attached cameras start with the last reported rotation, since the
                // orientation listener only pushes changes.
                device.setHandsetRotation((float) lastNotifiedOrientation);
            }

            if (onDeviceAttached != null) {
                // The callback is posted to the main looper, not run on the executor thread.
                new Handler(context.getMainLooper()).post(() -> onDeviceAttached.op(device));
            }
        });
    }

    /**
     * Attaches an input {@link Device} and opens it right away.
     *
     * @param deviceDescriptor An input device {@link Device.Descriptor} previously fetched from the
     *                         {@code BroadcastSession}
     * @param onDeviceAttached Callback to notify of a device being attached
     */
    public void attachDevice(
            Device.Descriptor deviceDescriptor,
            TypedLambda<Device> onDeviceAttached
    ) {
        // This overload always opens the device after attaching.
        attachDevice(deviceDescriptor, true, onDeviceAttached);
    }

    /**
     * <p>Attaches an input {@link Device} to be processed by the {@code BroadcastSession}.</p>
     * <p>The device is attached asynchronously on the internal execution thread of the
     * {@code BroadcastSession}.</p>
     *
     * @param deviceDescriptor An input device descriptor previously fetched from the {@code BroadcastSession}
     */
    public void attachDevice(Device.Descriptor deviceDescriptor) {
        attachDevice(deviceDescriptor, null);
    }

    /**
     * Detaches a previously attached device from the session.
     *
     * @param deviceDescriptor The device's descriptor
     */
    public void detachDevice(Device.Descriptor deviceDescriptor) {
        checkCurrentThread();
        executor.submit(() -> {
            if (isReleased) return;

            synchronized (BroadcastSession.this) {
                // Matches by deviceId and type. The loop returns right after remove, so the list
                // is not modified while iteration continues.
                for (Device device : devices) {
                    Device.Descriptor testDescriptor = device.getDescriptor();
                    if (deviceDescriptor.deviceId.equals(testDescriptor.deviceId) &&
                            deviceDescriptor.type == testDescriptor.type) {
                        device.release();
                        detachDeviceImpl(getHandle(), device.getTag());
                        devices.remove(device);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Detaches a previously attached device from the session.
     *
     * @param device The device
     */
    public void detachDevice(Device device) {
        checkCurrentThread();
        detachDevice(device.getDescriptor());
    }

    /**
     * Passes execution to the given {@code Runnable} once all pending device changes have been processed.
     *
     * @param onDeviceChangesProcessed {@code Runnable} triggered after device changes are processed
     */
    public void awaitDeviceChanges(Runnable onDeviceChangesProcessed) {
        checkCurrentThread();
        // Because the executor is single-threaded, this task runs only after every change
        // submitted earlier has finished.
        executor.submit(() -> {
            if (isReleased) return;

            new Handler(context.getMainLooper()).post(onDeviceChangesProcessed);
        });
    }

    /**
     * <p>Exchange a device for another of the same type without interrupting any of
     * the other devices in the broadcast. This could be useful to swap a front facing
     * camera for an attached external camera or a built-in microphone for a bluetooth
     * headset. The operation is invoked asynchronously on a different thread.</p>
     *
     * <p>If the device currently occupies a binding on the {@link Mixer},
     * the old device is removed and the new device is placed in the same place.</p>
     *
     * @param from             The {@code Device} to be replaced
     * @param to               The new {@code Descriptor} to be attached
     * @param onDeviceAttached Callback to notify of a successfully attached device
     */
    public void exchangeDevices(Device from, Device.Descriptor to, TypedLambda<Device> onDeviceAttached) {
        checkCurrentThread();
        // Only devices of the same type can be swapped; a mismatch throws before anything is
        // detached.
        if (from.getDescriptor().type != to.type) {
            throw new BroadcastException("session", ErrorType.ERROR_INVALID_PARAMETER, 0, "Device types must match", false);
        }

        if (!isReady(getHandle()))
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        // The binding is read before detach because the mixer binding is lost once the old device
        // goes away.
        String binding = getMixer().getDeviceBinding(from);
        detachDevice(from);
        // Attach is queued after detach on the same executor, so the old device is gone before the
        // new one is added; the new device is bound to the old slot in the main-thread callback.
        attachDevice(
                to,
                false,
                (Device device) -> {
                    if (binding != null) getMixer().bind(device, binding);
                    if (onDeviceAttached != null) onDeviceAttached.op(device);
                }
        );
    }

    /**
     * <p>Exchange a device for another of the same type without interrupting any of
     * the other devices in the broadcast. This could be useful to swap a front facing
     * camera for an attached external camera or a built-in microphone for a bluetooth
     * headset. The operation is invoked asynchronously on a different thread.</p>
     *
     * <p>If the device currently occupies a binding on the {@link Mixer},
     * the old device is removed and the new device is placed in the same place.</p>
     *
     * @param from             The existing attached {@code Device}'s {@code Descriptor}
     * @param to               The new {@code Descriptor} to be attached
     * @param onDeviceAttached Callback to notify of a successfully attached device
     */
    public void exchangeDevices(Device.Descriptor from, Device.Descriptor to, TypedLambda<Device> onDeviceAttached) {
        checkCurrentThread();
        // Matched by urn rather than by deviceId; throws when no attached device has that urn.
        for (Device device : listAttachedDevices()) {
            if (device.getDescriptor().urn.equals(from.urn)) {
                exchangeDevices(device, to, onDeviceAttached);
                return;
            }
        }

        throw new BroadcastException("session", ErrorType.ERROR_INVALID_PARAMETER, 0, "Device not attached", false);
    }

    /**
     * Create a {@link SurfaceSource} Device for use with the {@link Mixer}.
     * This special device hosts a {@link android.view.Surface} that can be drawn to.
     *
     * @return A {@link SurfaceSource} that can be bound to a mixer slot
     */
    public SurfaceSource createImageInputSource() {
        checkCurrentThread();
        // A null result means the native session could not create the source.
        SurfaceSource image = (SurfaceSource) createImageInputSource(this.handle, this.context);
        if (image == null)
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        addDevice(image);
        return image;
    }

    /**
     * Create an {@link AudioDevice} for use with the {@link Mixer}
     * using the provided {@link AudioDevice.Format}.
     *
     * @param channels    The number of channels of the audio data
     * @param sampleRate  The sample rate of the audio data
     * @param inputFormat The format of the data you will be capturing
     * @return An AudioDevice that can be bound to a mixer slot
     */
    public AudioDevice createAudioInputSource(
            int channels,
            BroadcastConfiguration.AudioSampleRate sampleRate,
            AudioDevice.Format inputFormat
    ) {
        checkCurrentThread();

        AudioDevice audio = (AudioDevice) createAudioInputSource(handle);
        if (audio == null)
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        addDevice(audio);
        // Configured after it is added to the list, so the device already has its thread check
        // installed.
        audio.configure(channels, sampleRate, inputFormat);
        return audio;
    }

    /**
     * Creates a new preview view of the broadcast's output that can be added to the display UI.
     * Defaults to fit in the preview.
     *
     * @return A preview view to be added to the screen
     */
    public ImagePreviewView getPreviewView() {
        checkCurrentThread(true);
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Creates a new preview view of the broadcast's output that can be added to the display UI.
     *
     * @param aspectMode The aspect mode to use when viewing the preview of the broadcast.
     * @return A preview view to be added to the screen
     */
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode aspectMode) {
        checkCurrentThread(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return getPreview(handle, context, dm.widthPixels, dm.heightPixels, aspectMode.ordinal());
    }

    /**
     * Returns the {@link Mixer} for this {@link BroadcastSession}.
     *
     * @return The mixer for this broadcast session
     */
    public Mixer getMixer() {
        checkCurrentThread(true);
        return mixer;
    }

    /**
     * Returns the identifier of this session.
     *
     * @return The session identifier
     */
    public String getSessionId() {
        checkCurrentThread();
        return getSessionId(getHandle());
    }

    /**
     * <p>Performs a network quality test against the server located at {@code rtmpUrl} to identify
     *  video recommendations. Uses a timeout of 8 seconds.</p>
     *
     * @param rtmpUrl   A server URL for an IVS broadcast ingest server
     * @param streamKey A valid RTMPS stream key for an IVS broadcast ingest server
     * @param listener  A listener that will handle the results of the broadcast session test
     * @return {@link BroadcastSessionTest} object for the running test
     */
    public BroadcastSessionTest recommendedVideoSettings(
            String rtmpUrl,
            String streamKey,
            TypedLambda<BroadcastSessionTest.Result> listener
    ) {
        checkCurrentThread();
        // Default timeout of 8 seconds.
        return recommendedVideoSettings(rtmpUrl, streamKey, 8.0, listener);
    }

    /**
     * <p>Performs a network quality test against the server located at {@code rtmpUrl} to identify
     *  video recommendations.</p>
     *
     * @param rtmpUrl      A server URL for an IVS broadcast ingest server
     * @param streamKey    A valid RTMPS stream key for an IVS broadcast ingest server
     * @param timeoutInSec The total maximum allotted time for the network test
     * @param listener     A listener that will handle the results of the broadcast session test
     * @return {@link BroadcastSessionTest} object for the running test
     */
    public BroadcastSessionTest recommendedVideoSettings(
            String rtmpUrl,
            String streamKey,
            double timeoutInSec,
            TypedLambda<BroadcastSessionTest.Result> listener
    ) {
        checkCurrentThread();
        if (!isReady(getHandle()))
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);

        BroadcastSessionTest test = recommendedVideoSettingsImpl(handle, rtmpUrl, streamKey, timeoutInSec);
        // The native call may return null, in which case no listener is attached and null is
        // returned to the caller.
        if (test != null) test.attachListener(listener);

        return test;
    }

    @Override
    public void release() {
        checkCurrentThread();
        // Repeated calls do nothing; the flag also makes queued executor tasks return early.
        if (isReleased) return;

        isReleased = true;

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (cameraDeviceCallback != null && Build.VERSION.SDK_INT >= 23) {
            CameraSource.unregisterDeviceListener(context, cameraDeviceCallback);
            cameraDeviceCallback = null;
        }

        if (audioDeviceCallback != null && Build.VERSION.SDK_INT >= 26) {
            AudioSource.unregisterDeviceListener(context, audioDeviceCallback);
            audioDeviceCallback = null;
        }

        // The native release is queued behind pending device work so no queued task uses a freed
        // handle; handle = 0 then makes isReady fail. The executor is shut down after that work runs.
        executor.submit(() -> {
            devices.clear();

            if (handle != 0) {
                releaseImpl(handle);
                handle = 0;
            }

            unbindService();
            setListener(null);
        });
        executor.shutdown();
    }

    /**
     * Creates input sources from the Android system, capturing the screen and system audio.
     *
     * @param data                    The screen capture permission {@link Intent}
     * @param serviceClass            The service to use to launch the system capture sources
     * @param notification            The notification displayed to the user when capturing the system when in the background
     * @param systemCaptureDevicesCallback The callback to provide the returned system capture devices
     */
    public void createSystemCaptureSources(
            Intent data,
            Class<?> serviceClass,
            Notification notification,
            TypedLambda<List<Device>> systemCaptureDevicesCallback
    ) {
        checkCurrentThread();
        // Starting with API 26 a capture service needs a notification to run in the foreground, so
        // it is required there.
        if (Build.VERSION.SDK_INT >= 26 && notification == null) {
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_PARAMETER, 0, "Notification required for Android 26 and higher", false);
        }

        if (!SystemCaptureService.class.isAssignableFrom(serviceClass)) {
            throw new BroadcastException(TAG, ErrorType.ERROR_INVALID_PARAMETER, 0, "serviceClass must extend from SystemCaptureService", false);
        }

        // Stored for onServiceConnected, which runs later, when the bind completes.
        systemCapturePermissionGranted = data;
        systemCaptureNotification = notification;
        onSystemCaptureServiceCreated = systemCaptureDevicesCallback;
        Intent serviceIntent = new Intent(context, serviceClass);
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * Stops capturing system screen and audio started by {@link #createSystemCaptureSources(Intent, Class, Notification, TypedLambda)}.
     */
    public void stopSystemCapture() {
        unbindService();
    }

    /**
     * Attempt to create system audio input source.
     *
     * @param resultData The media projection to capture audio from
     * @param callback   Callback receiving the created devices
     */
    public void createSystemAudioSource(
            final android.media.projection.MediaProjection resultData,
            TypedLambda<List<Device>> callback
    ) {
        executor.submit(() -> {
            MediaProjection projection = new MediaProjection(resultData);
            List<Device> list = new ArrayList<>(1);
            // System audio capture needs API 29 (Q); below it the callback receives an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                list.add(createSystemAudioSource(getHandle(), context, projection));
                addDevice(list.get(0));
            }

            projection.release();
            new Handler(context.getMainLooper()).post(() -> {
                if (callback != null) {
                    callback.op(list);
                }
            });
        });
    }

    /**
     * Creates a notification channel and a notification builder that launches the given intent
     * when the notification is clicked.
     *
     * @param channelId          The channel ID to construct the notification
     * @param channelDescription The name of the notification channel
     * @param activityIntent     The activity {@code Intent} to launch upon clicking the notification
     * @return A {@code Notification.Builder} that can be constructed into a notification
     */
    public Notification.Builder createServiceNotificationBuilder(String channelId, String channelDescription, Intent activityIntent) {
        checkCurrentThread();
        NotificationChannel channel = new NotificationChannel(channelId,
                channelDescription,
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        // Request code 0 and FLAG_IMMUTABLE; on API 31+ PendingIntent requires FLAG_IMMUTABLE or
        // FLAG_MUTABLE.
        PendingIntent intent = PendingIntent.getActivity(
                context,
                0,
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context, channelId)
                .setOngoing(true)
                .setContentIntent(intent);
    }

    /**
     * Send timestamped metadata along with the current broadcast.
     *
     * @param metadataInJsonFormat A JSON string to inject into the broadcast
     * @return true if the metadata was successfully delivered
     */
    private boolean sendTimedMetadata(String metadataInJsonFormat) {
        checkCurrentThread();
        return sendTimedMetadata(getHandle(), metadataInJsonFormat);
    }

    long getHandle() {
        return handle;
    }

    void unbindService() {
        if (systemCaptureService != null) {
            context.unbindService(serviceConnection);
            systemCaptureService = null;
        }
    }

    /**
     * Null devices from failed native creation are skipped. Each added device gets the session's
     * thread check so its own API calls are enforced too.
     */
    private synchronized void addDevice(Device device) {
        if (device != null) {
            device.setCheckThread(this::checkCurrentThread);
            devices.add(device);
        }
    }

    private synchronized void removeDevice(Device device) {
        devices.remove(device);
    }

    synchronized void checkCurrentThread(boolean allowExecutor) {
        final long currentThreadId = Thread.currentThread().getId();
        // A call from the wrong thread stops any live broadcast first. The error then goes to the
        // listener if one is set; otherwise it is thrown.
        if (currentThreadId != targetThreadId && (!allowExecutor || currentThreadId != executorThreadId)) {
            if (isReady(handle)) {
                stopImpl(handle);
            }

            BroadcastException exception = new BroadcastException("BroadcastSession", ErrorType.ERROR_WRONG_THREAD, 0, "Broadcast API called from a thread other than the one it was created on", true);
            if (listener != null) {
                listener.onError(exception);
            } else {
                throw exception;
            }
        }
    }

    synchronized void checkCurrentThread() {
        checkCurrentThread(false);
    }

    //region Native methods
    /////////////////////////////////////////////////////////////////////////////////////////////

    private native long instantiate(Context context, String packageName, BroadcastConfiguration config, String logLevel);

    private native void releaseImpl(long handle);

    private native void setLogLevel(long handle, String logLevel);

    private native boolean sendTimedMetadata(long handle, String metadataInJsonFormat);

    private native boolean isReady(long handle);

    private native void startImpl(long handle, String endpoint, String streamKey);

    private native void stopImpl(long handle);

    private native Device createImageInputSource(long handle, Context context);

    private native Device createAudioInputSource(long handle);

    private native Device createScreenCaptureSource(long handle, Context context, MediaProjection projection);

    private native AudioDevice createSystemAudioSource(long handle, Context context, MediaProjection projection);

    private native ImagePreviewView getPreview(long handle, Context context, float maxWidth, float maxHeight, int aspectMode);

    private native String getSessionId(long handle);

    private native BroadcastSessionTest recommendedVideoSettingsImpl(long handle, String rtmpUrls, String streamKey, double timeoutInSec);

    private native Device attachDeviceImpl(long handle, Device.Descriptor descriptor, Context context, boolean autoOpen);

    private native void detachDeviceImpl(long handle, String tag);

    public static native String getVersion();

    /////////////////////////////////////////////////////////////////////////////////////////////
    //endregion

    //region Fields
    /////////////////////////////////////////////////////////////////////////////////////////////

    private static final String TAG = "BroadcastSession";
    private final Context context;
    private final ExecutorService executor;
    private final Mixer mixer;
    private final ArrayList<Device> devices;
    private final long targetThreadId;
    private long handle = 0, executorThreadId;
    private boolean isReleased;
    private Listener listener;
    private CameraManager.AvailabilityCallback cameraDeviceCallback;
    private AudioDeviceCallback audioDeviceCallback;
    private Intent systemCapturePermissionGranted;
    private TypedLambda<List<Device>> onSystemCaptureServiceCreated;
    private ISystemCaptureService systemCaptureService;
    private Notification systemCaptureNotification;
    private OrientationEventListener orientationListener;
    private double lastNotifiedOrientation;

    /**
     * Bluetooth microphones are handed to the Bluetooth helper before the listener is told of the
     * change.
     */
    final DevicesChangedCallback devicesChangedCallback = new DevicesChangedCallback() {
        @Override
        public void devicesAdded(Device.Descriptor[] descriptors) {
            for (Device.Descriptor descriptor : descriptors) {
                if (descriptor.position == Device.Descriptor.Position.BLUETOOTH &&
                        descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
                    Bluetooth.onNewBluetoothDeviceDiscovered(context, descriptor);
                }
                if (listener != null) {
                    listener.onDeviceAdded(descriptor);
                }
            }
        }

        @Override
        public void devicesRemoved(Device.Descriptor[] descriptors) {
            for (Device.Descriptor descriptor : descriptors) {
                if (descriptor.position == Device.Descriptor.Position.BLUETOOTH &&
                        descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
                    Bluetooth.onBluetoothDeviceDisconnected(context, descriptor);
                }
                if (listener != null) {
                    listener.onDeviceRemoved(descriptor);
                }
            }
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on the main thread once bindService succeeds; the projection is built from the
            // service's context.
            systemCaptureService = (ISystemCaptureService) service;
            systemCaptureService.prepare(BroadcastSession.this, systemCaptureNotification);

            Context context = systemCaptureService.getContext();
            MediaProjection projection = new MediaProjection(systemCapturePermissionGranted, context);

            List<Device> list = new ArrayList<>(1);
            // Screen capture is always created; system audio only on Q and above, so the list has
            // one or two entries.
            list.add(createScreenCaptureSource(getHandle(), BroadcastSession.this.context, projection));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                list.add(createSystemAudioSource(getHandle(), BroadcastSession.this.context, projection));
            }

            for (Device device : list) {
                addDevice(device);
            }

            // The devices are created from the projection before it is released.
            projection.release();
            if (onSystemCaptureServiceCreated != null) {
                onSystemCaptureServiceCreated.op(list);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            systemCaptureService = null;
            systemCapturePermissionGranted = null;
            systemCaptureNotification = null;
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////
    //endregion

    //region Class initialization
    /////////////////////////////////////////////////////////////////////////////////////////////

    static {
        try {
            // A load failure is logged, not rethrown, so the class still loads and native calls
            // fail later instead.
            System.loadLibrary(BuildConfig.BROADCASTCORE_LIB);
            android.util.Log.d("AmazonIVS", "Found library " + BuildConfig.BROADCASTCORE_LIB);
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.e("AmazonIVS", "Failed to load " + BuildConfig.BROADCASTCORE_LIB, e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //endregion
}
