/*
 * Works the settings screen, the environment switch and TV activation against the test backend,
 * and reads back what Config, the user DAO, the clipboard or the backend hold afterwards. settings
 * builds the screen from its own createIntent plus string extras, and confirm answers the yes/no
 * dialog that the theme and log-out changes raise. The environment test fences off a process exit
 * while it picks an environment, and the TV test plays the TV's side itself over a Socket.IO
 * connection.
 */
package com.dranorex.fitness.coach

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.dranorex.fitness.coach.config.ChangeEnvironmentUtil
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    /**
     * Each pair becomes a string extra on the intent, with the first value as its key.
     */
    private fun settings(vararg extras: Pair<String, String>) = Robolectric.buildActivity(SettingActivity::class.java,
        SettingActivity.createIntent(RuntimeEnvironment.getApplication()).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /**
     * Waits for the dialog, requires both answers to reach 3:1 contrast, then clicks the one whose
     * text is the given string; first throws when neither matches.
     */
    private fun confirm(label: Int) {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = listOf(R.id.tvYes, R.id.tvNo).map { dialog.findViewById<TextView>(it) }
        assertTrue("both answers read on the dialog's box", buttons.all { contrastOf(it) >= 3 })
        val button = buttons.first { it.text == dialog.context.getString(label) }
        button.performClick()
    }

    @Test
    fun audioAndVideoSettingsAreSaved() {
        val screen = settings()
        screen.findViewById<RadioButton>(R.id.rbSd).performClick()
        // Choosing SD saves the quality at once and fills the bitrate field with 900.
        assertEquals("video_sd", Config.getAudioVideoSettings().videoQuality)
        assertEquals("900", screen.findViewById<EditText>(R.id.etVideoBitrate).text.toString())
        screen.findViewById<RadioButton>(R.id.rbFps24).performClick()
        screen.findViewById<RadioButton>(R.id.rbMono).performClick()
        screen.findViewById<View>(R.id.ivEchoSwitch).performClick()
        // A zero bitrate is typed after the other choices, yet 900 stays saved, so zero is not
        // taken as a bitrate.
        screen.findViewById<EditText>(R.id.etVideoBitrate).setText("0")
        with(Config.getAudioVideoSettings()) {
            assertEquals(24, fps)
            assertFalse(stereoChannel)
            // One click on the echo switch leaves the canceller off, so it starts on.
            assertFalse(echoCanceller)
            assertEquals(900, videoBitRate)
        }
    }

    @Test
    fun streamUrlAndKeyAreShownAndCopiedDuringALiveActivity() {
        // With both stream extras the screen is in its live state: the URL and key row shows and
        // log-out is disabled.
        val screen = settings("extra_rtmp_url" to "rtmps://ingest.example/live/", "extra_rtmp_key" to "sk_123")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llUrlAndKeyLayout).visibility)
        assertFalse(screen.findViewById<Button>(R.id.btnLogout).isEnabled)
        // Tapping the key puts it on the clipboard as the first item.
        screen.findViewById<View>(R.id.tvStreamingKey).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("sk_123", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun switchingTheThemeSavesItAndRestarts() {
        val screen = settings()
        // Dark counts only when the saved mode is night and the switch is also selected; anything
        // else is treated as light, so night is expected after the toggle.
        val dark = Config.getAppTheme() == AppCompatDelegate.MODE_NIGHT_YES && screen.findViewById<View>(R.id.ivDarkModeSwitch).isSelected
        screen.findViewById<View>(R.id.ivDarkModeSwitch).performClick()
        confirm(R.string.text_yes)
        assertEquals(if (dark) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES, Config.getAppTheme())
        // The theme change restarts the app from the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun logOutKeepsOnlyDeviceSettings() {
        // The session includes a selected studio, so the clearing of that studio on log-out can be
        // checked.
        storeSession("carl.coach@coach.example", "gym-harbor")
        Config.saveFcmToken("fcm-token")
        val deviceId = com.dranorex.fitness.coach.utill.DeviceUtil.getUniqueID()
        val screen = settings()
        screen.findViewById<View>(R.id.btnLogout).performClick()
        confirm(R.string.text_logout)
        // Log-out calls the backend and ends on sign-in; the user row and the selected studio are
        // cleared, while the push token and the device id read earlier survive.
        waitUntil { shadowOf(screen).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertTrue(requested("v1/member/logout"))
        assertNull(runBlocking(Dispatchers.IO) { userDao.getUserData() })
        assertNull(Config.getSelectedGym())
        assertEquals("fcm-token", Config.getFcmToken())
        assertEquals(deviceId, Config.getDeviceUniqueId())
    }

    @Test
    fun fiveTapsOnTheHeadingSwitchTheEnvironment() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Five taps on the sign-in heading open the environment picker.
        repeat(5) { login.findViewById<View>(R.id.tvLoginHeading).performClick() }
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(picker.isShowing)
        val choices = picker.listView
        val exit = SecurityException("exit")
        // checkExit throws so that an exit during the switch lands in the catch below instead of
        // stopping the test JVM; checkPermission is left empty so every other check passes while
        // this manager is set.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw exit
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        try {
            // The picker's rows are taken to be in the enum's order, so the staging ordinal is the
            // staging row.
            val position = Config.AppMode.STAGING.ordinal
            choices.performItemClick(choices.adapter.getView(position, null, choices), position, position.toLong())
        } catch (e: SecurityException) {
            // Only the exception planted above may arrive here; any other SecurityException fails
            // the test.
            assertEquals(exit, e)
        } finally {
            // The manager is removed in every case, so later tests run without it.
            System.setSecurityManager(null)
        }
        assertEquals("STAGING", Config.getCurrentAppModeName())
        val restart = shadowOf(login).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // The restart goes to the splash screen with the environment-changed flag set.
        assertTrue(restart.getBooleanExtra(ChangeEnvironmentUtil.EXTRA_IS_ENVIRONMENT_CHANGED, false))
    }

    @Test
    fun activateATvWithTheCodeItShows() {
        storeSession("carl.coach@coach.example", "gym-harbor")
        // The test acts as the TV: it connects over WebSocket only, asks for a login code once
        // connected and keeps whatever token event the backend sends it.
        val tv = IO.socket(backend.baseUrl, IO.Options().apply { transports = arrayOf(WebSocket.NAME) })
        var code: String? = null
        var tvToken: JSONObject? = null
        tv.on(Socket.EVENT_CONNECT) { tv.emit("generate_tv_app_login_code", JSONObject().put("tvId", "tv-1"), Ack { code = it[0] as String }) }
        tv.on("tv_app_login_access_token") { tvToken = it[0] as JSONObject }
        tv.connect()
        try {
            waitUntil { code != null }
            val screen = Robolectric.buildActivity(ActivateTvActivity::class.java).setup().get()
            val field = screen.findViewById<EditText>(R.id.etCode)
            // The mask keeps only the class bits, so variation flags don't affect the check.
            assertEquals("a digit keyboard", android.text.InputType.TYPE_CLASS_NUMBER, field.inputType and android.text.InputType.TYPE_MASK_CLASS)
            field.setText("999999")
            screen.findViewById<View>(R.id.btnActivateTv).performClick()
            // A wrong code is still sent to the backend and then empties the field, which is the
            // wait's sign that the refusal was handled.
            waitUntil { requested("v1/coach/tv-login-with-code") && field.text.isEmpty() }
            field.setText(code)
            screen.findViewById<View>(R.id.btnActivateTv).performClick()
            waitUntil { tvToken != null }
            assertEquals("tv-1", tvToken!!.getString("tv_id"))
            // The token reaches this socket and names both the TV's id and the socket id the TV
            // connected with.
            assertEquals(tv.id(), tvToken!!.getString("tv_socket_id"))
        } finally {
            // The socket is closed even when an assertion fails, so it doesn't outlive the test.
            tv.close()
        }
    }
}
