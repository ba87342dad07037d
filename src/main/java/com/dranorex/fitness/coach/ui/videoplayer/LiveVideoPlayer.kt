/*
 * Plays a live stream URL on a SurfaceView through an IVS Player and shows a ProgressBar while
 * loading. Building it registers it as the surface's holder callback and as an observer of the
 * hosting activity's lifecycle, so start creates a player and loads the URL, resume plays, pause
 * pauses and stop releases. The player listener then drives what happens next: READY plays, ENDED
 * or an error with a non-zero code reloads, and timed metadata refreshes a timestamp that
 * syncCoachVideo uses to reload a stream that has gone quiet. A one-shot callback reports the
 * first playback after each attach.
 */
package com.dranorex.fitness.coach.ui.videoplayer

import android.content.Context
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.MediaPlayer
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.Quality
import com.amazonaws.ivs.player.ViewUtil
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.utill.AppLog
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class LiveVideoPlayer(
    private val mContext: Context,
    private val mSurfaceView: SurfaceView,
    private val mProgressBar: ProgressBar,
    url: String? = null
) : SurfaceHolder.Callback, LifecycleObserver {

    companion object {
        private const val TAG = "LiveVideoPlayer"
    }

    /**
     * Readable from outside but changed only by initializePlayer or clearUrl; the ON_START handler
     * passes it back in to rebuild the player.
     */
    var url: String? = url
        private set

    private var player: Player? = null
    /**
     * Time of the last metadata event or forced reload, set at construction too; syncCoachVideo
     * measures staleness from here.
     */
    private var time: Long = System.currentTimeMillis()

    private val mPlayerListener = object : Player.Listener() {
        override fun onCue(cue: Cue) {
            AppLog.w(TAG, "onCue")
        }

        override fun onDurationChanged(duration: Long) {
            AppLog.w("$TAG.onDurationChanged", "" + duration)
        }

        override fun onError(e: PlayerException) {
            AppLog.e("$TAG.onError " + e.code, e.errorMessage)
            // An error with code 0 is only logged; any other code loads the same url again on the
            // current player.
            if (e.code != 0) loadVideo()
        }

        override fun onRebuffering() {
            AppLog.w(TAG, "onRebuffering")
        }

        override fun onSeekCompleted(position: Long) {
            AppLog.w(TAG, "onSeekCompleted")
            playVideo()
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            AppLog.w(TAG, "onVideoSizeChanged")
            ViewUtil.setLayoutParams(mSurfaceView, width, height)
        }

        override fun onStateChanged(state: Player.State) {
            AppLog.w("$TAG.onStateChanged", state.name)
            // Once the surface view has left the window, any state change releases the player
            // instead of acting on the state.
            if (!mSurfaceView.isAttachedToWindow) {
                releasePlayer()
            } else {
                when (state) {
                    Player.State.READY -> playVideo()
                    Player.State.IDLE -> hideLoader()
                    Player.State.PLAYING -> hideLoader()
                    // An ended live stream is loaded again, which shows the loader until READY
                    // arrives.
                    Player.State.ENDED -> loadVideo()
                    else -> {
                    }
                }
            }
        }

        override fun onQualityChanged(quality: Quality) {
            AppLog.w(TAG, "onQualityChanged")
        }

        override fun onMetadata(mediaType: String, data: ByteBuffer) {
            AppLog.w(TAG, "onMetadata")
            time = System.currentTimeMillis()
        }
    }

    init {
        // The context must be an AppCompatActivity or the cast below throws; adding the observer
        // also replays lifecycle events already passed, so onStart and onResume run at once if the
        // activity is already resumed.
        mSurfaceView.holder.addCallback(this)
        (mContext as AppCompatActivity).lifecycle.addObserver(this)
    }

    fun updateScreenSize(width: Int, height: Int) {
        ViewUtil.setLayoutParams(mSurfaceView, width, height)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        initializePlayer(url)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        playVideo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pauseVideo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        releasePlayer()
    }

    fun initializePlayer(url: String?) {
        // Releasing first means repeated calls never leave an earlier player alive with the
        // listener attached.
        releasePlayer()
        this.url = url
        player = Player.Factory.create(mContext)
        player?.addListener(mPlayerListener)
        // surfaceCreated sets the surface again once the holder has a real one.
        player?.setSurface(mSurfaceView.holder.surface)
        loadVideo()
    }

    private fun showLoader() {
        mProgressBar.show()
    }

    private fun hideLoader() {
        mProgressBar.hide()
    }

    fun syncCoachVideo() {
        // Seconds are truncated before subtracting: now 12345 ms and time 2999 ms give 12 - 2 =
        // 10, so a reload happens though only 9.346 s passed.
        val seconds =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toSeconds(
                time
            )
        if (seconds >= 10) {
            url?.let {
                if (it.isNotEmpty()) {
                    // Cleared so the playing callback fires again after this forced reload.
                    isVideoPlayingCallbackSent = false
                    loadVideo()
                    // Restarts the window, so the next reload needs another 10 s without metadata.
                    time = System.currentTimeMillis()
                }
            }
        }
    }

    private fun loadVideo() {
        showLoader()
        (player as? MediaPlayer)?.setRebufferToLive(true)
        // A null url loads nothing.
        url?.let { player?.load(Uri.parse(it)) }
    }

    private var isVideoPlayingCallbackSent: Boolean = false
    private fun playVideo() {
        hideLoader()
        // A hidden surface view releases the player instead of playing, yet the callback below
        // still fires if it has not yet been sent.
        if (mSurfaceView.visibility == View.VISIBLE) {
            player?.play()
        } else releasePlayer()

        // Fires at most once until onAttach, onDetach or syncCoachVideo resets the flag.
        if (isVideoPlayingCallbackSent) return
        isVideoPlayingCallbackSent = true
        mLiveVideoPlayerCallback?.onLiveVideoPlaying()
    }

    private fun pauseVideo() {
        player?.pause()
    }

    /**
     * The reference is cleared after release, so later calls do not reach the released instance.
     */
    fun releasePlayer() {
        pauseVideo()
        // The listener is removed before release so the released instance sends no more state
        // events here.
        player?.removeListener(mPlayerListener)
        player?.release()
        player = null
    }

    fun clearUrl() {
        // Only forgets the url; the running player is untouched, and later loads and ON_START do
        // nothing until a new url is set.
        url = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setSurface(holder.surface)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Ignore
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaches output while the surface is gone; surfaceCreated reattaches it.
        player?.setSurface(null)
    }

    private var mLiveVideoPlayerCallback: LiveVideoPlayerCallback? = null
    fun onAttach(liveVideoPlayerCallback: LiveVideoPlayerCallback) {
        isVideoPlayingCallbackSent = false
        mLiveVideoPlayerCallback = liveVideoPlayerCallback
    }

    fun onDetach() {
        isVideoPlayingCallbackSent = false
        mLiveVideoPlayerCallback = null
    }

    interface LiveVideoPlayerCallback {
        fun onLiveVideoPlaying()
    }

}
