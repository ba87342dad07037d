/*
 * Shows and edits the streaming audio/video settings, the app theme and logout for a screen opened
 * for a result. On start it loads one shared settings object from Config, fills the radio groups,
 * bitrate field and switches from it, and only then attaches listeners. Each listener changes that
 * object in place, saves all of it through saveAudioVideoSettings and marks the view model as
 * changed. Back navigation reports RESULT_OK only when a change was saved. When a stream URL and
 * key are passed in, they are shown for copying and most encoder controls are disabled.
 */
package com.dranorex.fitness.coach.ui.mobile.setting

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.constant.AudioVideoConstant
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isDarkThemeOn
import com.dranorex.fitness.coach.extention.onChange
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity

import kotlinx.android.synthetic.main.activity_setting.*

import javax.inject.Inject

/**
 * Implements SettingViewModelObserver so the view model can call back into this screen; the
 * observer is attached in attachComponent and detached in onDestroy.
 */
class SettingActivity : BaseActivity<SettingViewModel>(), View.OnClickListener,
    SettingViewModelObserver {

    companion object {
        private const val EXTRA_IS_WORKOUT_IN_PROGRESS = "extra_is_workout_in_progress"
        private const val EXTRA_RTMP_URL = "extra_rtmp_url"
        private const val EXTRA_RTMP_KEY = "extra_rtmp_key"
        const val REQ_CODE_SETTINGS = 1110
        /**
         * Builds the launch intent; null URL or key extras are read back as null and lead to the
         * URL and key block being hidden.
         */
        fun createIntent(
            mContext: Context,
            isWorkoutInProgress: Boolean = false,
            rtmpurl: String? = null,
            rtmpKey: String? = null
        ): Intent {
            val intent = Intent(mContext, SettingActivity::class.java)
            intent.putExtra(EXTRA_IS_WORKOUT_IN_PROGRESS, isWorkoutInProgress)
            intent.putExtra(EXTRA_RTMP_URL, rtmpurl)
            intent.putExtra(EXTRA_RTMP_KEY, rtmpKey)
            return intent
        }

        /**
         * mContext must be an Activity, because the cast throws ClassCastException otherwise; the
         * caller gets the result under REQ_CODE_SETTINGS.
         */
        fun startWithResult(
            mContext: Context,
            isWorkoutInProgress: Boolean = false,
            rtmpurl: String? = null,
            rtmpKey: String? = null
        ) {
            val intent = createIntent(mContext, isWorkoutInProgress, rtmpurl, rtmpKey)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_SETTINGS)

        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_setting
    }

    override fun isHideKeyBoardOnOutSideTouch(): Boolean {
        return true
    }

    /**
     * Shared mutable settings that every change handler edits and saves in full; it is set in
     * setAudioVideoSettings during initView.
     */
    internal lateinit var audioVideoSettings: AudioVideoSettings
    /**
     * Holds the single confirmation dialog shown at a time, so a new dialog first dismisses the
     * old one.
     */
    private var mDialog: Dialog? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun attachComponent() {
        super.attachComponent()
        // Injection must run before viewModelFactory is read on the next line, or the lateinit
        // access throws.
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SettingViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvTitle.setText(R.string.text_settings)

        // Steps run in this order: the URL and key check decides which controls are disabled, then
        // the saved values are applied, all before any listener is set, so filling the controls
        // does not trigger saves.
        setUrlAndKeyLayout()
        setAudioVideoSettings()
        setAppThemeSettings()

        btnLogout.setOnClickListener(this)
        rgVideoResolution.setOnCheckedChangeListener { group, checkedId ->
            videoQualityChanged(checkedId)
        }
        rgFrameRate.setOnCheckedChangeListener { group, checkedId ->
            frameRateChanged(group, checkedId)
        }
        rgVideoFormat.setOnCheckedChangeListener { group, checkedId ->
            videoFormatSwitchClicked(checkedId)
        }
        rgFrontCamera.setOnCheckedChangeListener { group, checkedId ->
            frontCameraMirrorOptionClicked(checkedId)
        }
        etVideoBitrate.onChange { videoBitRateChanged(it) }
        rgAudioQuality.setOnCheckedChangeListener { group, checkedId ->
            audioQualityChanged(checkedId)
        }
        rgAudioChannel.setOnCheckedChangeListener { group, checkedId ->
            audioChannelSwitchClicked(checkedId)
        }
        ivEchoSwitch.setOnClickListener(this)
        ivNoiseSwitch.setOnClickListener(this)
        ivDarkModeSwitch.setOnClickListener(this)
        tvStreamingUrl.setOnClickListener(this)
        tvStreamingUrlLabel.setOnClickListener(this)
        tvStreamingKey.setOnClickListener(this)
        tvStreamingKeyLabel.setOnClickListener(this)

        // In V2 mode logout and the dark mode row are hidden, so neither action can be reached.
        if (Config.isV2Enabled()) {
            btnLogout.hide()
            rlDarkMode.hide()
            lineDarkMode.hide()
        } else {
            btnLogout.show()
            rlDarkMode.show()
            lineDarkMode.show()
        }
    }

    private fun setUrlAndKeyLayout() {
        // Compared with true because intent may be null; a workout in progress disables only
        // logout here.
        if (intent?.getBooleanExtra(EXTRA_IS_WORKOUT_IN_PROGRESS, false) == true) {
            btnLogout.setEnabled(false)
        }
        val rtmpUrl = intent?.getStringExtra(EXTRA_RTMP_URL)
        val rtmpKey = intent?.getStringExtra(EXTRA_RTMP_KEY)
        // Both URL and key must be non-empty to show them; if either is missing the block is
        // hidden and the resolution buttons are matched to device support instead.
        if (rtmpUrl.isNullOrEmpty() || rtmpKey.isNullOrEmpty()) {
            llUrlAndKeyLayout.hide()
            checkAvailableResolutionOnDevice()
        } else {
            llUrlAndKeyLayout.show()
            tvStreamingUrl.setText(rtmpUrl?.trim())
            tvStreamingKey.setText(rtmpKey?.trim())
            // Device resolution support is not checked on this branch, since every resolution
            // button is disabled below anyway.
            disableEncodersAndLogoutButton()
        }
    }

    /**
     * Disables every child of the audio quality, resolution, frame rate, format and channel groups
     * plus the bitrate field and the echo and noise switches; the front camera group and the dark
     * mode switch stay enabled.
     */
    private fun disableEncodersAndLogoutButton() {
        for (index in 0 until rgAudioQuality.childCount) {
            (rgAudioQuality.getChildAt(index)).setEnabled(false)
        }
        for (index in 0 until rgVideoResolution.childCount) {
            (rgVideoResolution.getChildAt(index)).setEnabled(false)
        }
        for (index in 0 until rgFrameRate.childCount) {
            (rgFrameRate.getChildAt(index)).setEnabled(false)
        }
        for (index in 0 until rgVideoFormat.childCount) {
            (rgVideoFormat.getChildAt(index)).setEnabled(false)
        }
        etVideoBitrate.setEnabled(false)
        for (index in 0 until rgAudioChannel.childCount) {
            (rgAudioChannel.getChildAt(index)).setEnabled(false)
        }
        ivEchoSwitch.setEnabled(false)
        ivNoiseSwitch.setEnabled(false)
        btnLogout.setEnabled(false)
    }

    private fun checkAvailableResolutionOnDevice() {
        // Half-alpha white on dark theme and half-alpha black on light theme, used as the text
        // color of unsupported options.
        val disabledTint = if (isDarkThemeOn()) {
            ContextCompat.getColor(this, R.color.color_FFFFFF_50_alpha)
        } else {
            ContextCompat.getColor(this, R.color.color_000000_50_alpha)
        }
        // An unsupported HD option stays visible but disabled and greyed, while 1080p, QHD and 4K
        // are hidden when unsupported; a key missing from the map leaves its button untouched.
        AudioVideoConstant.VIDEO_QUALITY_MAP["video_hd"]?.let {
            rbHd.setEnabled(it.isAvailableOnDevice)
            if (!it.isAvailableOnDevice) {
                rbHd.setTextColor(disabledTint)
            }
        }
        AudioVideoConstant.VIDEO_QUALITY_MAP["video_1080p"]?.let {
            rb1080.setEnabled(it.isAvailableOnDevice)
            if (!it.isAvailableOnDevice) {
                rb1080.hide()
                rb1080.setTextColor(disabledTint)
            }
        }
        AudioVideoConstant.VIDEO_QUALITY_MAP["video_qhd"]?.let {
            rbQhd.setEnabled(it.isAvailableOnDevice)
            if (!it.isAvailableOnDevice) {
                rbQhd.hide()
                rbQhd.setTextColor(disabledTint)
            }
        }
        AudioVideoConstant.VIDEO_QUALITY_MAP["video_4k"]?.let {
            rb4k.setEnabled(it.isAvailableOnDevice)
            if (!it.isAvailableOnDevice) {
                rb4k.hide()
                rb4k.setTextColor(disabledTint)
            }
        }
    }

    private fun setAudioVideoSettings() {
        audioVideoSettings = Config.getAudioVideoSettings()

        setVideoQualitySettings()
        setFrameRateSelection()

        // Orientation is stored in degrees: 0 for landscape, 90 for portrait
        val orientationId =
            if (audioVideoSettings.orientation == 0) R.id.rbLandscape else R.id.rbPortrait
        // Any orientation other than 0 selects portrait, so for example 180 would also show as
        // portrait.
        rgVideoFormat.check(orientationId)

        val frontCameraMirroredId =
            if (audioVideoSettings.isFrontCameraMirrored) R.id.rbMirrored else R.id.rbInverted
        rgFrontCamera.check(frontCameraMirroredId)

        // Filled before etVideoBitrate gets its change listener, so this initial text is not saved
        // back.
        etVideoBitrate.setText(audioVideoSettings.videoBitRate.toString())

        ivEchoSwitch.setSelected(audioVideoSettings.echoCanceller)
        ivNoiseSwitch.setSelected(audioVideoSettings.noiseSuppressor)

        setAudioQualitySettings()

        val stereoChannelId =
            if (audioVideoSettings.stereoChannel) R.id.rbStereo else R.id.rbMono
        rgAudioChannel.check(stereoChannelId)
    }

    private fun setAppThemeSettings() {
        ivDarkModeSwitch.setSelected(isDarkThemeOn())
    }

    private fun setAudioQualitySettings() {
        // Nothing is checked when the stored key is absent from the map; a key present in the map
        // but not listed here falls back to rbMedium. For example "audio_high" checks rbHigh and
        // sets the title to the audio text followed by that entry's display text in brackets.
        AudioVideoConstant.AUDIO_QUALITY_MAP[audioVideoSettings.audioQuality]?.let {
            val checkedId = when (audioVideoSettings.audioQuality) {
                "audio_very_high" -> R.id.rbVeryHigh
                "audio_high" -> R.id.rbHigh
                "audio_medium" -> R.id.rbMedium
                "audio_low" -> R.id.rbLow
                else -> R.id.rbMedium
            }
            rgAudioQuality.check(checkedId)
            tvAudioQuality.setText(getString(R.string.text_audio) + " (" + (it.displayText) + ")")
        }
    }

    private fun setVideoQualitySettings() {
        // Same pattern as audio: only keys found in the map select a button, and an unlisted key
        // falls back to rbHd.
        AudioVideoConstant.VIDEO_QUALITY_MAP[audioVideoSettings.videoQuality]?.let {
            val checkedId = when (audioVideoSettings.videoQuality) {
                "video_hd" -> R.id.rbHd
                "video_1080p" -> R.id.rb1080
                "video_qhd" -> R.id.rbQhd
                "video_4k" -> R.id.rb4k
                "video_sd" -> R.id.rbSd
                else -> R.id.rbHd
            }
            rgVideoResolution.check(checkedId)
        }
    }

    /**
     * Matches the stored fps against the numeric button labels; with fps 30 and labels "24", "30",
     * "60" the second button is checked. The loop stops at the first empty label, and a
     * non-numeric label or non-RadioButton child throws, which the catch swallows and which ends
     * the search.
     */
    private fun setFrameRateSelection() {
        try {
            for (index in 0 until rgFrameRate.childCount) {
                val rbButton = (rgFrameRate.getChildAt(index) as RadioButton)
                val frameRate = rbButton.getText().toString().trim()
                if (frameRate.trim().isEmpty()) {
                    break
                }
                if (Integer.parseInt(frameRate.trim()) == audioVideoSettings.fps) {
                    // The frame rate listener is not attached yet, so this check does not call
                    // frameRateChanged.
                    rbButton.isChecked = true
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivEchoSwitch -> {
                echoCancellerSwitchClicked()
            }
            R.id.ivNoiseSwitch -> {
                noiseSuppressorSwitchClicked()
            }
            R.id.ivDarkModeSwitch -> {
                darkModeSwitchClicked()
            }
            R.id.btnLogout -> {
                showLogoutDialog()
            }
            // The value and its label both copy the same text, so either tap target works.
            R.id.tvStreamingKey, R.id.tvStreamingKeyLabel -> {
                copyUrlOrKeyClicked(false)
            }
            R.id.tvStreamingUrl, R.id.tvStreamingUrlLabel -> {
                copyUrlOrKeyClicked(true)
            }
            else -> {}
        }
    }

    private fun copyUrlOrKeyClicked(isForUrl: Boolean) {
        val labelId =
            if (isForUrl) R.string.text_streaming_url else R.string.text_streaming_key
        val tv = if (isForUrl) tvStreamingUrl else tvStreamingKey
        // Trimmed text is copied, matching the trimmed values set in setUrlAndKeyLayout.
        val textToCopy = tv.text.toString().trim()
        val toastTextId = if (isForUrl)
            R.string.text_streaming_url_copied
        else
            R.string.text_streaming_key_copied
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the localized name of the copied field.
        val clip = ClipData.newPlainText(getString(labelId), textToCopy)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, toastTextId, Toast.LENGTH_SHORT).show();
    }

    private fun frameRateChanged(group: RadioGroup?, checkedId: Int) {
        try {
            // If no button matches checkedId, for example -1 when the group is cleared, the null
            // text becomes the string "null", and parsing it throws into the catch, so nothing is
            // saved.
            val text = group?.findViewById<RadioButton>(checkedId)?.getText().toString().trim()
            if (text.trim().isEmpty()) {
                return
            }
            val frameRate = Integer.parseInt(text.trim())
            // Only rates from 1 to 60 are stored; a label such as "120" would be ignored.
            if (frameRate <= 0 || frameRate > 60) {
                return
            }
            audioVideoSettings.fps = frameRate
            saveAudioVideoSettings()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun videoFormatSwitchClicked(checkedId: Int) {
        val orientation =
            if (checkedId == R.id.rbPortrait) 90 else 0
        audioVideoSettings.orientation = orientation
        saveAudioVideoSettings()
    }

    private fun frontCameraMirrorOptionClicked(checkedId: Int) {
        audioVideoSettings.isFrontCameraMirrored = checkedId == R.id.rbMirrored
        saveAudioVideoSettings()
    }

    /**
     * Called on each text change; empty input, zero or negative values are ignored, and
     * non-numeric or out-of-range text such as "99999999999" throws NumberFormatException, which
     * is caught, so the last valid bitrate stays saved.
     */
    private fun videoBitRateChanged(text: String) {
        if (text.trim().isEmpty()) {
            return
        }
        try {
            val bitRate = Integer.parseInt(text.trim())
            if (bitRate <= 0) {
                return
            }
            audioVideoSettings.videoBitRate = bitRate
            saveAudioVideoSettings()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    private fun audioQualityChanged(checkedId: Int) {
        // An unknown id falls back to medium; the setting is saved and the title updated only when
        // that key exists in AUDIO_QUALITY_MAP.
        val audioQualityKey = when (checkedId) {
            R.id.rbVeryHigh -> "audio_very_high"
            R.id.rbHigh -> "audio_high"
            R.id.rbMedium -> "audio_medium"
            R.id.rbLow -> "audio_low"
            else -> "audio_medium"
        }
        AudioVideoConstant.AUDIO_QUALITY_MAP[audioQualityKey]?.let {
            audioVideoSettings.audioQuality = audioQualityKey
            saveAudioVideoSettings()

            tvAudioQuality.setText(getString(R.string.text_audio) + " (" + (it.displayText) + ")")

        }
    }

    private fun videoQualityChanged(checkedId: Int) {
        val qualityKey = when (checkedId) {
            R.id.rbHd -> "video_hd"
            R.id.rb1080 -> "video_1080p"
            R.id.rbQhd -> "video_qhd"
            R.id.rb4k -> "video_4k"
            R.id.rbSd -> "video_sd"
            else -> "video_hd"
        }
        // Choosing a resolution also replaces the bitrate field with that preset's bitrate, so any
        // custom bitrate typed earlier is overwritten on screen.
        AudioVideoConstant.VIDEO_QUALITY_MAP[qualityKey]?.let {
            audioVideoSettings.videoQuality = qualityKey
            saveAudioVideoSettings()
            etVideoBitrate.setText(it.videoBitRate.toString())
        }
    }

    private fun audioChannelSwitchClicked(checkedId: Int) {
        audioVideoSettings.stereoChannel = checkedId == R.id.rbStereo
        saveAudioVideoSettings()
    }

    private fun echoCancellerSwitchClicked() {
        // Toggles the view first and then reads its new state, so the saved flag always matches
        // what the switch shows.
        ivEchoSwitch.setSelected(!ivEchoSwitch.isSelected())
        audioVideoSettings.echoCanceller = ivEchoSwitch.isSelected()
        saveAudioVideoSettings()
    }

    private fun noiseSuppressorSwitchClicked() {
        ivNoiseSwitch.setSelected(!ivNoiseSwitch.isSelected())
        audioVideoSettings.noiseSuppressor = ivNoiseSwitch.isSelected()
        saveAudioVideoSettings()
    }

    private fun darkModeSwitchClicked() {
        dismissDialog()
        // The message asks to turn dark theme off when the switch is currently selected; the
        // switch itself only changes after the user confirms.
        val messageRes = if (ivDarkModeSwitch.isSelected)
            R.string.text_disable_dark_theme_message else R.string.text_enable_dark_theme_message
        this.mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
            .setMessage(messageRes)
            .setPositiveListener(
                R.string.text_yes,
                object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        confirmChangeAppTheme()
                    }
                }
            )
            .setNegativeListener(R.string.text_no, null)
            .setCancelable(true)
            .show()
    }

    /**
     * The switch is flipped before saving; only when Config reports the theme saved is the night
     * mode applied and the app restarted from the splash screen, with finishAffinity closing this
     * task's activities so they are rebuilt with the new theme.
     */
    private fun confirmChangeAppTheme() {
        ivDarkModeSwitch.setSelected(!ivDarkModeSwitch.isSelected())
        val theme =
            if (ivDarkModeSwitch.isSelected) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        val isThemeSaved = Config.saveAppTheme(theme)
        if (isThemeSaved) {
            AppCompatDelegate.setDefaultNightMode(theme)
            startActivity(SplashActivity.createIntent(this))
            finishAffinity();
        }
    }

    private fun saveAudioVideoSettings() {
        // Guards against handlers that fire before audioVideoSettings is assigned, which would
        // throw on a lateinit read.
        if (this::audioVideoSettings.isInitialized) {
            // The change flag is only ever set to true here, never cleared, so one saved change is
            // enough for onBackPressed to return RESULT_OK.
            if (viewModel?.isChangesMade == false) {
                viewModel?.isChangesMade = true
            }
            // Writes the whole settings object on every change, not only the field that changed.
            Config.saveAudioVideoSettings(audioVideoSettings)
        }
    }

    private fun showLogoutDialog() {
        dismissDialog()
        this.mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
            .setMessage(R.string.text_logout_confirmation_message)
            .setPositiveListener(
                R.string.text_logout,
                object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        // Logout runs only from the positive button; the negative button and
                        // cancelling just close the dialog.
                        viewModel?.logout()
                    }
                }
            )
            .setNegativeListener(R.string.text_cancel, null)
            .setCancelable(true)
            .show()
    }

    /**
     * Dismisses only a dialog that is still showing; the reference is kept and replaced by the
     * next dialog.
     */
    private fun dismissDialog() {
        if (mDialog != null) {
            if (mDialog?.isShowing == true) {
                mDialog?.dismiss()
            }
        }
    }

    override fun onBackPressed() {
        // Without a saved change no result is set, so the caller receives the default
        // RESULT_CANCELED; with one, the launching intent is returned unchanged as data.
        if (viewModel?.isChangesMade == true) {
            setResult(RESULT_OK, intent)
        }
        // Finishes directly instead of calling the superclass, so back always closes this screen.
        finish()

    }

    override fun onDestroy() {
        // Detaches the observer before the superclass teardown so the view model stops calling
        // this activity.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
