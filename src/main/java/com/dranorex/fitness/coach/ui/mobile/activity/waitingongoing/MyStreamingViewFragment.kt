/*
 * Shows the coach's own camera preview and live RTMP broadcast state, and drives a
 * StreamBroadcaster held by the shared WaitingOngoingViewModel. The view model's
 * liveStreamingUrlPair decides what happens: a pair with a non-empty second value starts
 * streaming, and an empty one stops it. isStreamingOngoing applies the same test to decide when a
 * retry is scheduled. Broadcaster callbacks deliver preview views and status strings, and each is
 * handled on the main thread, where statuses become a label and a coloured dot. onStart attaches
 * the broadcaster observer, the connectivity receiver and the saved mute state, and onStop
 * releases them and stops any active stream, so the two must stay paired.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.amazonaws.ivs.broadcast.ImagePreviewView
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.utill.NetworkChangeReceiver

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyStreamingViewFragment : BaseFragment<WaitingOngoingViewModel>(), View.OnClickListener,
    StreamBroadcaster.StreamBroadcastCallback, NetworkChangeReceiver.InternetCallback {
    /**
     * Both are null until initView creates them. The runnable calls checkStreamingStatusAndStream
     * on the main looper, and that call is used both for NOT_STREAMING retries and for reconnect
     * retries.
     */
    private var mRetryRunnable: Runnable? = null
    private var mRetryHandler: Handler? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * Set only when the host context implements the callback interface; while it stays null, the
     * tooltips are skipped.
     */
    private var mObserver: WaitingOngoingFragmentToActivityCallback? = null
    private var mNetworkChangeReceiver: NetworkChangeReceiver? = null

    override fun attachComponent() {
        super.attachComponent()
        if (requireContext() is WaitingOngoingFragmentToActivityCallback) {
            mObserver = requireContext() as WaitingOngoingFragmentToActivityCallback
        }

        // Injection has to run before viewModelFactory is read on the next line. Scoping the view
        // model to requireActivity() gives this fragment the same instance that other
        // requireActivity() lookups with this factory return, broadcaster included.
        BaseApplication.appComponent.inject(this)
        viewModel =
            ViewModelProvider(requireActivity(), viewModelFactory)[WaitingOngoingViewModel::class.java]
        // Created once per attach, then registered in onStart and unregistered in onStop.
        mNetworkChangeReceiver = NetworkChangeReceiver(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_my_streaming_view
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A main-looper handler makes delayed retries run on the UI thread, where the requireView
        // and broadcaster calls in checkStreamingStatusAndStream are made.
        mRetryHandler = Handler(Looper.getMainLooper())
        mRetryRunnable = Runnable {
            checkStreamingStatusAndStream()
        }

        setClickListeners()
        attachDataObservers()

        // Show the tooltips once the views are laid out
        try {
            requireView().findViewById<ImageView>(R.id.ivSwitchCamera)?.post {
                if (requireView().findViewById<ImageView>(R.id.ivMicrophone) != null && requireView().findViewById<ImageView>(R.id.ivSwitchCamera) != null) {
                    mObserver?.checkAndShowTooltips(
                        requireView().findViewById(R.id.ivMicrophone),
                        requireView().findViewById(R.id.ivSwitchCamera)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivMicrophone)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSwitchCamera)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMirrorFrontCamera)?.setOnClickListener(this)
    }

    private fun attachDataObservers() {
        // The fragment itself, not its view, is the lifecycle owner here. detachDataObserver in
        // onDestroyView removes these observers so that a later initView does not add a second
        // set.
        viewModel?.rtmpLiveSteamingStatus?.observe(this) { rtmpLiveStreamingStatus ->
            setUiAccordingToRtmpLiveStreamingStatus(rtmpLiveStreamingStatus)
        }
        // Each new pair either starts streaming with its URL and key or stops streaming, as
        // decided in setLiveStreamingData.
        viewModel?.liveStreamingUrlPair?.observe(this) { liveStreamingUrlPair ->
            setLiveStreamingData(liveStreamingUrlPair)
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel?.streamBroadcaster?.attachObserver(this)
        // Restarts streaming when the screen returns if the view model still holds a key, without
        // waiting for the LiveData observer to fire.
        checkStreamingStatusAndStream()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        requireContext().registerReceiver(mNetworkChangeReceiver, filter)
        // Reapplies the mute choice kept in the view model; a null value leaves the microphone
        // untouched.
        muteUnmuteMicrophone(viewModel?.isMicrophoneMuteForStreaming)
    }

    override fun onStop() {
        super.onStop()
        removeRetryCallback()
        if (isStreamingOngoing()) {
            // Removing the preview here means a fresh preview comes back through onDevicePreview.
            // The key stays in the view model, so onStart can resume the stream.
            stopRtmpStreaming(true)
        }
        viewModel?.streamBroadcaster?.detachObserver()
        mNetworkChangeReceiver?.let { requireContext().unregisterReceiver(it) }
        // Unmutes the device microphone on leaving the screen, while the mute choice saved in the
        // view model is kept for the next onStart.
        muteUnmuteMicrophone(false)
    }

    private fun detachDataObserver() {
        viewModel?.rtmpLiveSteamingStatus?.removeObservers(this)
        viewModel?.liveStreamingUrlPair?.removeObservers(this)
    }

    /**
     * Maps a broadcaster status string to a label and a left-hand dot drawable. For example,
     * "CONNECTING" gives text_connecting with its own circle, and any unrecognised string looks
     * the same as NOT_STREAMING but schedules no retry.
     */
    private fun setUiAccordingToRtmpLiveStreamingStatus(rtmpStatus: String) {
        val drawableResID: Int
        val stringResID: Int
        when (rtmpStatus) {
            "STREAMING" -> {
                stringResID = R.string.text_now_streaming
                drawableResID = R.drawable.background_circle_45f22b_6dp
            }

            "CONNECTING" -> {
                stringResID = R.string.text_connecting
                drawableResID = R.drawable.background_circle_f2aa2b_6dp
            }

            "NOT_STREAMING" -> {
                // A drop to NOT_STREAMING while a stream key is still set is treated as a network
                // loss, so a retry is scheduled RETRY_DELAY (5000 ms) later; each such status
                // replaces any pending retry, and removeRetryCallback in onStop clears it.
                if (isStreamingOngoing()) {
                    //streaming stopped due to some network problem, so retry streaming
                    removeRetryCallback()
                    mRetryHandler?.postDelayed(mRetryRunnable!!, RETRY_DELAY)
                }

                stringResID = R.string.text_not_streaming
                drawableResID = R.drawable.background_circle_ff0000_6dp
            }

            else -> {
                drawableResID = R.drawable.background_circle_ff0000_6dp
                stringResID = R.string.text_not_streaming
            }
        }

        // Passing 0 for the top, right and bottom positions means only a left drawable is shown.
        requireView().findViewById<TextView>(R.id.tvStreamingStatus)
            ?.setCompoundDrawablesWithIntrinsicBounds(
                drawableResID,
                0,
                0,
                0
            )
        requireView().findViewById<TextView>(R.id.tvStreamingStatus)?.setText(stringResID)
    }

    private fun setLiveStreamingData(liveStreamingUrlPair: Pair<String?, String?>) {
        // For example, a pair of (url, "") stops the stream and keeps the preview, while (url,
        // "abc") starts streaming to url with key "abc".
        if (liveStreamingUrlPair.second.isNullOrEmpty()) {
            //no stream key, so stop streaming
            stopRtmpStreaming(false)
        } else {
            //start streaming to rtmp server
            startRtmpStreaming(liveStreamingUrlPair.first.toString(), liveStreamingUrlPair.second.toString())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivMicrophone -> {
                microphoneClicked()
            }

            R.id.ivSwitchCamera -> {
                switchCamera()
            }

            R.id.ivMirrorFrontCamera -> {
                mirrorFrontCamera()
            }
        }
    }

    private fun startRtmpStreaming(url: String, key: String) {
        // When there is no network, the start is skipped; onInternetConnectionChange schedules a
        // retry once connectivity returns.
        if (isNetworkConnected()) {
            viewModel?.streamBroadcaster?.startStreaming(url, key)
        }
    }

    private fun muteUnmuteMicrophone(isMute: Boolean?) {
        if (isMute == null)
            return
        val audioManager = requireContext().applicationContext.getSystemService(Context.AUDIO_SERVICE)
                as AudioManager
        // The audio mode is switched to MODE_IN_CALL before the mute flag is changed, the same as
        // in microphoneClicked.
        audioManager.mode = AudioManager.MODE_IN_CALL
        if (isMute) {
            audioManager.isMicrophoneMute = true
            requireView().findViewById<ImageView>(R.id.ivMicrophone)
                ?.setImageResource(R.drawable.ic_microphone_off)
        } else {
            audioManager.isMicrophoneMute = false
            requireView().findViewById<ImageView>(R.id.ivMicrophone)
                ?.setImageResource(R.drawable.ic_microphone_on)
        }
    }

    /**
     * Passing false keeps the last preview visible, which is the case when the key is cleared.
     * Passing true empties the container, which is the case when the screen stops.
     */
    private fun stopRtmpStreaming(shouldRemovePreview: Boolean) {
        if (shouldRemovePreview) {
            requireView().findViewById<LinearLayout>(R.id.previewContainer)?.removeAllViews()
        }
        viewModel?.streamBroadcaster?.stopStreaming()
    }

    private fun switchCamera() {
        // The current facing is passed so the broadcaster knows which camera to switch away from.
        // The view model is updated only on a true result, so a false or null result leaves it as
        // it was.
        val isFrontCamera = viewModel!!.isFrontCamera
        val isSuccess =
            viewModel?.streamBroadcaster?.onChangeCameraClick(requireContext(), isFrontCamera)
        if (isSuccess == true) {
            //camera switching successful, so change data in model accordingly
            viewModel?.onCameraChanged()
        }
    }

    private fun mirrorFrontCamera() {
        // The choice is saved as the settings screen saves it; a front-camera preview on screen
        // takes it at once, and a later one gets it in onDevicePreview.
        val audioVideoSettings = Config.getAudioVideoSettings()
        audioVideoSettings.isFrontCameraMirrored = !audioVideoSettings.isFrontCameraMirrored
        Config.saveAudioVideoSettings(audioVideoSettings)
        if (viewModel?.isFrontCamera == true) {
            (requireView().findViewById<LinearLayout>(R.id.previewContainer).getChildAt(0) as? ImagePreviewView)
                ?.setMirrored(audioVideoSettings.isFrontCameraMirrored)
        }
    }

    private fun microphoneClicked() {
        val audioManager = requireContext().applicationContext.getSystemService(Context.AUDIO_SERVICE)
                as AudioManager
        audioManager.mode = AudioManager.MODE_IN_CALL
        // The toggle follows the device's actual mute state rather than the view model flag.
        // Afterwards the device, the view model and the icon are all set to the new state.
        if (!audioManager.isMicrophoneMute) {
            requireView().findViewById<ImageView>(R.id.ivMicrophone)
                ?.setImageResource(R.drawable.ic_microphone_off)
            audioManager.isMicrophoneMute = true
            viewModel?.isMicrophoneMuteForStreaming = true
        } else {
            audioManager.isMicrophoneMute = false
            viewModel?.isMicrophoneMuteForStreaming = false
            requireView().findViewById<ImageView>(R.id.ivMicrophone)
                ?.setImageResource(R.drawable.ic_microphone_on)
        }
    }

    private fun isStreamingOngoing(): Boolean {
        // Returns false when the view model, its data or the key is null, or when the key is
        // empty. Returns true only when a non-empty key is present.
        return !viewModel?.liveStreamingUrlPair?.data?.second.isNullOrEmpty()
    }

    private fun checkStreamingStatusAndStream() {
        val currentLiveStreamingUrlPair = viewModel?.liveStreamingUrlPair?.data
        // Called from onStart and from the retry runnable, so a resumed screen and a retry both
        // restart with the latest stored URL and key.
        if (currentLiveStreamingUrlPair != null && !currentLiveStreamingUrlPair.second.isNullOrEmpty()) {
            //streaming to rtmp server is in progress, continue streaming
            startRtmpStreaming(
                currentLiveStreamingUrlPair.first.toString(),
                currentLiveStreamingUrlPair.second.toString()
            )
        }
    }

    private fun removeRetryCallback() {

        // Cancels only pending runs of this fragment's retry runnable; other messages on the main
        // looper are left alone.
        mRetryRunnable?.let { mRetryHandler?.removeCallbacks(it) }
    }

    override fun onDevicePreview(imagePreviewView: ImagePreviewView?) {
        Log.v("MyStreamingViewFragment", "onDevicePreview")
        // The broadcaster may call back off the main thread, so the view work is launched on Main.
        // Clearing the container before adding the new view keeps at most one preview in it, and
        // mirroring is applied only while the front camera is active.
        lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<TextView>(R.id.tvRestartingPreview).hide()
            requireView().findViewById<LinearLayout>(R.id.previewContainer).removeAllViews()
            if (viewModel?.isFrontCamera == true) {
                imagePreviewView?.setMirrored(Config.getAudioVideoSettings().isFrontCameraMirrored)
            }
            requireView().findViewById<LinearLayout>(R.id.previewContainer)
                .addView(imagePreviewView)
        }
    }

    override fun onStreamStatus(streamStatus: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The status is stored in the view model and also applied to the UI right away.
            viewModel?.setRtmpLiveSteamingStatus(streamStatus)
            setUiAccordingToRtmpLiveStreamingStatus(streamStatus)
        }
    }

    override fun onDeviceError(deviceError: String) {
        lifecycleScope.launch(Dispatchers.Main) {
        }
    }

    override fun onRestartPreview() {
        // The restarting label is shown at once. The 3000 ms wait runs on IO so the main thread is
        // not blocked, and only setDefaultCamera switches back to Main.
        lifecycleScope.launch(Dispatchers.Main) {
            requireView().findViewById<TextView>(R.id.tvRestartingPreview).show()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            delay(RESTART_PREVIEW_DELAY)
            withContext(Dispatchers.Main) {
                viewModel?.streamBroadcaster?.setDefaultCamera()
            }
        }

    }

    override fun onDestroyView() {
        // Observers are removed before super tears down the view.
        detachDataObserver()
        super.onDestroyView()
    }

    companion object {
        const val RESTART_PREVIEW_DELAY = 3000L
        const val TAG = "MyStreamingViewFragment"
        private const val RETRY_DELAY = 5000L //in ms
        fun getInstance(): Fragment {
            return MyStreamingViewFragment()
        }
    }

    override fun onInternetConnectionChange(isOnline: Boolean) {
        // For example, when connectivity returns while a key is set, streaming is retried 5000 ms
        // later through the same runnable.
        if (isOnline && isStreamingOngoing()) {
            Log.v("isStreamingOngoing()", isStreamingOngoing().toString())
            mRetryHandler?.postDelayed(mRetryRunnable!!, RETRY_DELAY)
        }
    }
}
