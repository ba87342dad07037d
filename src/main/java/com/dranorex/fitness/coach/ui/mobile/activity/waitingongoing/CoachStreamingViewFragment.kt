/*
 * Shows a coach's live video stream, switching between a playing SurfaceView and a zero-state
 * message. The fragment gets WaitingOngoingViewModel from the host activity's ViewModelProvider.
 * It observes two LiveData values from it: a streaming-URL one starts or stops a LiveVideoPlayer,
 * and a sync one resyncs playback. The player is created lazily on the first complete stream data
 * and is attached and detached in onResume and onPause. It is released and nulled whenever the
 * stream data is incomplete or the view is destroyed.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.videoplayer.LiveVideoPlayer
import java.util.Locale
import javax.inject.Inject

class CoachStreamingViewFragment : BaseFragment<WaitingOngoingViewModel>(),
    LiveVideoPlayer.LiveVideoPlayerCallback {

    private var mLiveVideoPlayer: LiveVideoPlayer? = null
    private var mWaitingOngoingFragmentToActivityCallback: WaitingOngoingFragmentToActivityCallback? =
        null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun getLayout() = R.layout.fragment_coach_streaming_view

    override fun attachComponent() {
        super.attachComponent()

        // The callback is set only when the host context implements the interface; otherwise it
        // stays null.
        if (requireContext() is WaitingOngoingFragmentToActivityCallback) {
            mWaitingOngoingFragmentToActivityCallback =
                requireContext() as WaitingOngoingFragmentToActivityCallback
        }

        BaseApplication.appComponent.inject(this)
        // The ViewModel is taken from the activity's provider rather than the fragment's, so it is
        // the instance held by the activity and outlives this fragment's view.
        setViewModel(
            ViewModelProvider(
                requireActivity(),
                viewModelFactory
            ).get(WaitingOngoingViewModel::class.java)
        )
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A fragment built with getInstance(null) has no arguments, so the message is formatted
        // with an empty name.
        val coachName = arguments?.getString(ARG_COACH_NAME)?: ""
        requireView().findViewById<TextView>(R.id.tvCoachVideoZeroStateMessage).text = String.format(
            Locale.US, getString(R.string.text_coach_not_started_live_streaming), coachName
        )

        attachDataObservers()
    }

    private fun attachDataObservers() {
        // The emitted value is ignored; each emission re-reads currentJoinActivityData, so that
        // must already be updated when this LiveData changes.
        viewModel?.liveStreamingUrlPair?.observe(this, {
            setLiveStreamingData()
        })

        // Sync requests only take effect once a player exists; emissions before the first complete
        // stream are dropped.
        viewModel?.liveVideoSyncStatusLiveData?.observe(this, {
            mLiveVideoPlayer?.syncCoachVideo()
        })
    }

    private fun setLiveStreamingData() {
        val joinActivityData = viewModel?.currentJoinActivityData

        val coachVideoStreamingUrl = joinActivityData?.playbackUrl
        val rtmpUrl = joinActivityData?.input_rtmp_url
        val streamKey = joinActivityData?.stream_key

        // All three fields must be non-empty to play, although only the playback URL is used. For
        // example, a valid playback URL with an empty stream key still stops the video.
        if (coachVideoStreamingUrl.isNullOrEmpty() || rtmpUrl.isNullOrEmpty() || streamKey.isNullOrEmpty()) {
            stopLiveVideo()
        } else {
            playLiveVideo(coachVideoStreamingUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        mLiveVideoPlayer?.onAttach(this)
    }

    override fun onPause() {
        mLiveVideoPlayer?.onDetach()
        super.onPause()
    }

    private fun playLiveVideo(url: String) {
        // The player is built once with the first URL; later calls reuse it and re-initialize it
        // with the new URL.
        if (mLiveVideoPlayer == null) {
            mLiveVideoPlayer = LiveVideoPlayer(
                requireContext(),
                requireView().findViewById(R.id.coachVideoViewLive),
                requireView().findViewById(R.id.progressBar),
                url
            )
        }

        mLiveVideoPlayer?.initializePlayer(url)
        // Attaching here as well covers the case where onResume ran before the player existed.
        mLiveVideoPlayer?.onAttach(this)

        (requireView().findViewById(R.id.coachVideoViewLive) as SurfaceView).show()
        (requireView().findViewById(R.id.tvLive) as TextView).show()
        requireView().findViewById<TextView>(R.id.tvCoachVideoZeroStateMessage)?.hide()
        requireView().findViewById<View>(R.id.overlayView)?.hide()
    }

    override fun onLiveVideoPlaying() {

    }

    private fun stopLiveVideo() {
        mLiveVideoPlayer?.releasePlayer()
        mLiveVideoPlayer?.onDetach()
        requireView().findViewById<SurfaceView>(R.id.coachVideoViewLive)?.hide()
        requireView().findViewById<TextView>(R.id.tvLive)?.hide()
        requireView().findViewById<TextView>(R.id.tvCoachVideoZeroStateMessage)?.show()
        requireView().findViewById<View>(R.id.overlayView)?.show()
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.hide()

        // Nulling the released player makes the next playLiveVideo call construct a fresh one.
        mLiveVideoPlayer = null
    }

    private fun detachDataObserver() {
        viewModel?.liveStreamingUrlPair?.removeObservers(this)
        viewModel?.liveVideoSyncStatusLiveData?.removeObservers(this)
    }

    override fun onDestroyView() {
        // Observers are removed first so no emission restarts playback mid-teardown, and
        // stopLiveVideo calls requireView, so it must run before super.onDestroyView.
        detachDataObserver()
        stopLiveVideo()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "CoachStreamingViewFragment"
        private const val ARG_COACH_NAME = "arg_coach_name"

        fun getInstance(coachName: String?): Fragment {
            val coachStreamingViewFragment = CoachStreamingViewFragment()

            // When coachName is null, no arguments bundle is set at all.
            coachName?.let {
                coachStreamingViewFragment.arguments = bundleOf(ARG_COACH_NAME to it)
            }

            return coachStreamingViewFragment
        }
    }
}
