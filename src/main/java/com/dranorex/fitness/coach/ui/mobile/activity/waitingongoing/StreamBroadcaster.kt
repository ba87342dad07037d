/*
 * Wraps an IVS BroadcastSession that streams the device camera and microphone. Construction builds
 * the session from the saved audio/video settings. Each camera that gets attached has its preview
 * view stretched to fill its parent and passed to the registered StreamBroadcastCallback. Session
 * state changes arrive through the Listener overrides, which turn them into the streamStatus
 * string; stopStreaming checks that string and the observer receives it. Previews and status
 * produced while no observer is attached are dropped, so attachObserver replays both. After
 * clearBroadcastSession succeeds, methods that use the session do nothing.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.util.Log
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import com.amazonaws.ivs.broadcast.BroadcastConfiguration
import com.amazonaws.ivs.broadcast.BroadcastException
import com.amazonaws.ivs.broadcast.BroadcastSession
import com.amazonaws.ivs.broadcast.Device
import com.amazonaws.ivs.broadcast.Device.Descriptor
import com.amazonaws.ivs.broadcast.ImageDevice
import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.amazonaws.ivs.broadcast.Presets
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.constant.AudioVideoConstant

/**
 * isFrontCamera only picks the camera preset the session starts with; later switches go through
 * onChangeCameraClick.
 */
class StreamBroadcaster(private val isFrontCamera: Boolean) :
    BroadcastSession.Listener() {

    private val TAG = "StreamBroadcaster"
    private var session: BroadcastSession? = null
    private var mObserver: StreamBroadcastCallback? = null
    /**
     * One-shot flag: shouldAdjustPreview() sets it, and the next DISCONNECTED state clears it and
     * calls onRestartPreview.
     */
    private var shouldAdjustPreview = false

    /**
     * Bounds in bits per second for a fixed bitrate; the settings value is in thousands, so it is
     * multiplied by ONE_THOUSAND before the range check.
     */
    private var minBitRate = 100_000
    private var maxBitRate = 8_500_000
    private var currentCameraDevice: Device? = null
    private var microphoneDevice: Descriptor? = null
    private var ONE_THOUSAND = 1000.toInt()
    /**
     * Holds one of "NOT_STREAMING", "CONNECTING" or "STREAMING", set only by onStateChanged.
     */
    private var streamStatus: String = "NOT_STREAMING"
    private var fps: Int = 30

    init {
        // If appContext is null, session stays null and every session-dependent call becomes a
        // no-op.
        initSession(BaseApplication.appContext)
    }

    private fun initSession(context: Context?) {
        if (context == null) return
        BroadcastSession(
            context,
            this,
            createConfiguration(),
            if (isFrontCamera) Presets.Devices.FRONT_CAMERA(
                context
            ) else Presets.Devices.BACK_CAMERA(context)
        ).apply {
            session = this
            // The runnable runs after the preset's device attachments finish, so
            // listAttachedDevices sees the camera and microphone.
            awaitDeviceChanges(Runnable {
                listAttachedDevices().forEach { device: Device? ->
                    if (device != null) {
                        if (device.descriptor.type === Descriptor.DeviceType.CAMERA) {
                            currentCameraDevice = device
                            // At construction no observer is usually attached yet, so this preview
                            // is dropped; attachObserver sends it again.
                            displayCameraOutput((device as ImageDevice).previewView)
                        }

                        if (device.descriptor.type === Descriptor.DeviceType.MICROPHONE) {
                            microphoneDevice = device.descriptor
                        }
                    }
                }
            })
        }
    }

    fun attachObserver(mStreamBroadcastCallback: StreamBroadcastCallback) {
        mObserver = mStreamBroadcastCallback
        if (session == null) return
        // Replays the last known status so a late observer does not wait for the next state
        // change.
        mStreamBroadcastCallback.onStreamStatus(streamStatus)
        generateCurrentCameraPreview()
    }

    fun detachObserver() {
        mObserver = null
    }

    /**
     * Exceptions are swallowed, so callers learn whether the stream started only through
     * onStreamStatus.
     */
    fun startStreaming(url: String, key: String) {
        try {
            session?.start(url, key)
        } catch (_: Exception) {

        }
    }

    fun stopStreaming() {
        try {
            // stop is only called while a connection is in progress or live; in any other state
            // the call does nothing.
            if (streamStatus == "STREAMING" || streamStatus == "CONNECTING") {
                session?.stop()
            }
        } catch (_: Exception) {
        }
    }

    fun clearBroadcastSession() {
        try {
            session?.release()
            // session is cleared only if release returns normally.
            session = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onChangeCameraClick(
        context: Context,
        isFrontCamera: Boolean
    ): Boolean {
        // isFrontCamera is the current facing and the target is the opposite one: true selects
        // LENS_FACING_BACK. Returns false with no session or no matching camera, and true
        // otherwise, even when an exception was caught.
        if (session == null) return false
        try {
            // Sorting by deviceId makes firstOrNull pick the same camera each time when several
            // share a facing.
            val deviceCameras = BroadcastSession.listAvailableDevices(context)
                .sortedBy { it.deviceId }
                .filter { it.type == Descriptor.DeviceType.CAMERA }
            val targetFacing = if (isFrontCamera) {
                CameraMetadata.LENS_FACING_BACK
            } else CameraMetadata.LENS_FACING_FRONT
            val newCamera = deviceCameras.firstOrNull {
                it.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == targetFacing
            } ?: return false
            val oldCamera = currentCameraDevice
            if (oldCamera == null) {
                attachCameraDevice(newCamera)
            } else {
                try {
                    // Swaps the cameras in place; if that throws, the new camera is attached
                    // directly instead.
                    session?.exchangeDevices(oldCamera, newCamera) { device: Device ->
                        currentCameraDevice = device
                        displayCameraOutput((device as ImageDevice).previewView)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "Camera exchange exception $e")
                    attachCameraDevice(newCamera)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun setDefaultCamera() {
        generateCurrentCameraPreview()
    }

    private fun createConfiguration(): BroadcastConfiguration {
        // Always uses the "video_hd" entry; if it is missing, the size falls back to 1280x720.
        val selectedVideoQuality = AudioVideoConstant.VIDEO_QUALITY_MAP["video_hd"]
        Log.v("createConfiguration", "${selectedVideoQuality?.width} ${selectedVideoQuality?.height} ")
        return BroadcastConfiguration.with { configuration ->
            configuration.apply {
                val audioVideoSettings = Config.getAudioVideoSettings()
                // Two channels when stereo is enabled, otherwise one.
                val stereoChannel = if (audioVideoSettings.stereoChannel) 2 else 1
                audio.setChannels(stereoChannel)
                // Example: videoBitRate 3000 gives 3,000,000, which is inside 100,000..8,500,000,
                // so the bitrate is fixed at that value. 9000 gives 9,000,000, which is outside
                // the range, so auto bitrate is used instead.
                if (audioVideoSettings.videoBitRate * ONE_THOUSAND in minBitRate..maxBitRate) {
                    video.initialBitrate = audioVideoSettings.videoBitRate * ONE_THOUSAND
                    video.setUseAutoBitrate(false)
                } else
                    video.setUseAutoBitrate(true)
                // fps is always 30; nothing changes it.
                video.targetFramerate = fps
                video.setSize(
                    selectedVideoQuality?.width ?: 1280,
                    selectedVideoQuality?.height ?: 720
                )
            }
        }
    }


    private fun attachCameraDevice(device: Descriptor?) {
        try {
            Log.d(TAG, "attachCameraDevice  ")
            // Needs a non-null descriptor and a ready session; otherwise it returns without
            // attaching anything.
            if (device == null || session == null || !session!!.isReady) return
            session?.let {
                if (it.isReady)
                    session?.attachDevice(device, true) { device: Device ->
                        currentCameraDevice = device
                        displayCameraOutput((device as ImageDevice).previewView)
                    }
                else {
                    Log.d(TAG, "Couldn't attach camera device. Session not ready")
                    mObserver?.onDeviceError("Couldn't attach camera device. Session not ready")
                }

            }
        } catch (_: Exception) {

        }
    }

    /**
     * Once pending device changes settle, re-sends the preview of every attached camera to the
     * observer.
     */
    private fun generateCurrentCameraPreview() {
        try {
            session?.awaitDeviceChanges {
                for (device: Device in session!!.listAttachedDevices()) {
                    if (device.descriptor.type == Descriptor.DeviceType.CAMERA) {
                        val devicePreview: ImagePreviewView = (device as ImageDevice).previewView
                        displayCameraOutput(devicePreview)
                    }
                }
            }
        } catch (_: Exception) {

        }
    }


    internal fun displayCameraOutput(devicePreview: ImagePreviewView?) {
        Log.d(TAG, "Displaying camera output")
        if (devicePreview == null)
            return
        // MATCH_PARENT LinearLayout params make the preview fill the container the observer places
        // it in.
        devicePreview.layoutParams =
            LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        mObserver?.onDevicePreview(devicePreview)
    }


    /**
     * ERROR and INVALID count as NOT_STREAMING. Any other state keeps the previous status but
     * still reports it to the observer.
     */
    override fun onStateChanged(state: BroadcastSession.State) {
        when (state) {
            BroadcastSession.State.CONNECTED -> {
                Log.d(TAG, "Connected state")
                streamStatus = "STREAMING"
            }
            BroadcastSession.State.DISCONNECTED -> {
                Log.d(TAG, "Disconnected state")
                streamStatus = "NOT_STREAMING"
            }
            BroadcastSession.State.CONNECTING -> {
                Log.d(TAG, "Connecting state")
                streamStatus = "CONNECTING"
            }
            BroadcastSession.State.ERROR ->{
                Log.d(TAG, "Error state")
                streamStatus = "NOT_STREAMING"
            }
            BroadcastSession.State.INVALID -> {
                Log.d(TAG, "Invalid state")
                streamStatus = "NOT_STREAMING"
            }
            else -> {
                Log.d(TAG, "else")
            }
        }
        Log.d(TAG, "onStateChanged" + state)
        // The status is reported on every state change, even when it did not change.
        mObserver?.onStreamStatus(streamStatus)
        // The restart is requested only once for each shouldAdjustPreview() call.
        if (state == BroadcastSession.State.DISCONNECTED && shouldAdjustPreview) {
                shouldAdjustPreview = false
                mObserver?.onRestartPreview()
            }
    }

    fun shouldAdjustPreview(){
        this.shouldAdjustPreview = true
    }

    override fun onAnalyticsEvent(name: String, properties: String) {
        super.onAnalyticsEvent(name, properties)
        Log.d(TAG, "Analytics " + name + " - " + properties)
    }

    override fun onAudioStats(peak: Double, rms: Double) {
        super.onAudioStats(peak, rms)
    }

    /**
     * Removal is only logged; currentCameraDevice and microphoneDevice are not cleared here.
     */
    override fun onDeviceRemoved(descriptor: Descriptor) {
        super.onDeviceRemoved(descriptor)
        val data = (": " + descriptor.urn + " , " + descriptor.friendlyName + " , " +
                descriptor.deviceId + ", " + descriptor.type)
        Log.d(TAG, "Device removed:$data")
        Log.d("onDevice", "onDeviceRemoved $data")
    }

    override fun onDeviceAdded(descriptor: Descriptor) {
        super.onDeviceAdded(descriptor)
        val data = ("Device added: " + descriptor.urn + " - " + descriptor.friendlyName + " - " +
                descriptor.deviceId + " - " + descriptor.position)
        Log.d("onDevice", "onDeviceAdded$data")

    }

    /**
     * Errors are only logged; the observer is not notified, and any state change reaches it
     * through onStateChanged.
     */
    override fun onError(error: BroadcastException) {
        val data =
            ("Error is: " + error.detail + " Error code: " + error.code + " Error source: " + error.source)
        Log.d(TAG, data)
    }

    private fun isExternal(position: Descriptor.Position): Boolean {
        return position == Descriptor.Position.USB || position == Descriptor.Position.BLUETOOTH || position == Descriptor.Position.AUX
    }

    /**
     * Receives previews, stream status strings and device errors. Calls come from session
     * callbacks and from methods of this class.
     */
    interface StreamBroadcastCallback {
        fun onDeviceError(deviceError: String)
        fun onDevicePreview(imagePreviewView: ImagePreviewView?)
        fun onRestartPreview()
        fun onStreamStatus(streamStatus: String)
    }
}
